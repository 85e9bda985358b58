/*
 * Extends the goods import type with an id and a "validado" marker, both excluded from XML
 * binding. It mirrors the fixed-asset variant, with a constructor that takes a taxable base and a
 * VAT amount.
 */
package ec.gov.sri.dimm.deviva.xmlModel;

import ec.gov.sri.dimm.deviva.model.ImportacionesBienesType;

import java.math.BigDecimal;

import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

@XmlRootElement(name = "importacionesBienesType")
public class DevIvaXmlImportacionesBienes extends ImportacionesBienesType
{
  /**
   * Not part of the XML binding; these values are kept only in the object itself.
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
  public DevIvaXmlImportacionesBienes()
  {
    super();
  }

  /**
   * Assigns only the taxable base and the VAT amount; every other inherited field keeps its
   * default value.
   */
  public DevIvaXmlImportacionesBienes(BigDecimal baseImponible, BigDecimal montoIva)
  {
    this.baseImponible = baseImponible;
    this.montoIva = montoIva;
  }
}
