/*
 * Extends the generated import type with links that JAXB does not bind: an id plus the matching
 * fixed-asset and goods import records. The subclass adds no XML content of its own and keeps
 * these links only in memory.
 */
package ec.gov.sri.dimm.deviva.xmlModel;

import ec.gov.sri.dimm.deviva.model.ImportacionesType;

import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

@XmlRootElement(name = "importacionesType")
public class DevIvaXmlImportaciones extends ImportacionesType
{
  /**
   * Excluded from XML binding, so marshalling neither writes nor reads these fields; they hold
   * values only while the object is in memory.
   */
  @XmlTransient
  private int id;
  @XmlTransient
  private DevIvaXmlImportacionesActivos devIvaXmlImportacionesActivos;
  @XmlTransient
  private DevIvaXmlImportacionesBienes devIvaXmlImportacionesBienes;

  // ~ Setters and getters
  // --------------------------------------------------------------------------------
  public int getId()
  {
    return id;
  }

  public void setId(int id)
  {
    this.id = id;
  }

  public DevIvaXmlImportacionesActivos getDevIvaXmlImportacionesActivos()
  {
    return devIvaXmlImportacionesActivos;
  }

  public void setDevIvaXmlImportacionesActivos(DevIvaXmlImportacionesActivos devIvaXmlImportacionesActivos)
  {
    this.devIvaXmlImportacionesActivos = devIvaXmlImportacionesActivos;
  }

  public DevIvaXmlImportacionesBienes getDevIvaXmlImportacionesBienes()
  {
    return devIvaXmlImportacionesBienes;
  }

  public void setDevIvaXmlImportacionesBienes(DevIvaXmlImportacionesBienes devIvaXmlImportacionesBienes)
  {
    this.devIvaXmlImportacionesBienes = devIvaXmlImportacionesBienes;
  }
}
