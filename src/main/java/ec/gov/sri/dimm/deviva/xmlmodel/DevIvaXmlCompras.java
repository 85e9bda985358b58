package ec.gov.sri.dimm.deviva.xmlmodel;

import ec.gov.sri.devolucion.iva.anexo.v01.ComprasType;

import java.util.List;

import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

@XmlRootElement(name = "comprasType")
public class DevIvaXmlCompras extends ComprasType
{
  /**
   * The same details with their validado mark, as the service reads them back from the database.
   */
  @XmlTransient
  private List<DevIvaXmlDetalleCompras> detalleComprasXml;

  // ~ Setters and getters
  // --------------------------------------------------------------------------------
  public List<DevIvaXmlDetalleCompras> getDetalleComprasXml()
  {
    return detalleComprasXml;
  }

  public void setDetalleComprasXml(List<DevIvaXmlDetalleCompras> detalleComprasXml)
  {
    this.detalleComprasXml = detalleComprasXml;
  }
}
