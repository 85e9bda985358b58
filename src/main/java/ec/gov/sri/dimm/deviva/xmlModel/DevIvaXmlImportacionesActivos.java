/*
 * Extends the fixed-asset import type with an id and a "validado" marker, both excluded from XML
 * binding. The second constructor builds an entry from a taxable base and a VAT amount alone.
 */
package ec.gov.sri.dimm.deviva.xmlModel;

import ec.gov.sri.dimm.deviva.model.ImportacionesActivosFijosType;

import java.math.BigDecimal;

import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

@XmlRootElement(name = "importacionesActivosFijosType")
public class DevIvaXmlImportacionesActivos extends ImportacionesActivosFijosType
{
  /**
   * These fields are never read from or written to the XML; they exist only on the in-memory
   * object.
   */
  @XmlTransient
  private int id;
  @XmlTransient
  private String validado;

  public int getId()
  {
    return id;
  }

  public void setId(int id)
  {
    this.id = id;
  }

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
  public DevIvaXmlImportacionesActivos()
  {
    super();
  }

  /**
   * Sets the inherited fields directly and leaves every other inherited field at its default.
   */
  public DevIvaXmlImportacionesActivos(BigDecimal baseImponible, BigDecimal montoIva)
  {
    this.baseImponible = baseImponible;
    this.montoIva = montoIva;
  }
}
