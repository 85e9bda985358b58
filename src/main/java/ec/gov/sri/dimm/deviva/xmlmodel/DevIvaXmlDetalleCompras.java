/*
 * Extends the generated detalleComprasType binding with a validado mark. Marshalling and
 * unmarshalling both skip this mark because it is @XmlTransient, so only the inherited elements
 * travel in the XML. JAXB builds instances through the no-argument constructor, and the
 * twelve-argument one fills every inherited field at once.
 */
package ec.gov.sri.dimm.deviva.xmlmodel;

import ec.gov.sri.devolucion.iva.anexo.v01.DetalleComprasType;

import java.math.BigDecimal;

import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

@XmlRootElement(name = "detalleComprasType")
public class DevIvaXmlDetalleCompras extends DetalleComprasType
{
  /**
   * The value lives only in memory and is lost on any XML round trip; it has to be set again after
   * unmarshalling.
   */
  @XmlTransient
  private String validado;

  public String getValidado()
  {
    return validado;
  }

  public void setValidado(String validado)
  {
    this.validado = validado;
  }

  // ~ Constructor
  // ------------------------------------------------------------------------------------
  public DevIvaXmlDetalleCompras()
  {
    super();
  }

  /**
   * Sets every inherited field, in the order of the detalleComprasType elements; validado stays
   * null.
   */
  public DevIvaXmlDetalleCompras(String codSustento, String tpIdProv, String idProv, int tipoComprobante,
      String fechaRegistro, String establecimiento, String puntoEmision, String secuencial, String autorizacion,
      BigDecimal baseImponible, BigDecimal montoIva, BigDecimal ivaSolicitado)
  {
    // Assigns the inherited fields directly rather than through setters, which relies on
    // DetalleComprasType exposing them to subclasses.
    this.codSustento = codSustento;
    this.tpIdProv = tpIdProv;
    this.idProv = idProv;
    this.tipoComprobante = tipoComprobante;
    this.fechaRegistro = fechaRegistro;
    this.establecimiento = establecimiento;
    this.puntoEmision = puntoEmision;
    this.secuencial = secuencial;
    this.autorizacion = autorizacion;
    this.baseImponible = baseImponible;
    this.montoIva = montoIva;
    this.ivaSolicitado = ivaSolicitado;
  }
}
