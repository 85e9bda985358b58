package ec.gov.sri.dimm.deviva.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Clase Java para importacionesType complex type.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "importacionesType", propOrder =
{
    "importacionesBienes",
    "importacionesActivosFijos"
})
public class ImportacionesType
{

    // These may be null until first read. Because access is FIELD, unmarshalling writes the fields
    // directly and bypasses the lazy getters.
    protected ImportacionesBienesType importacionesBienes;
    protected ImportacionesActivosFijosType importacionesActivosFijos;

    /**
     * Obtiene el valor de la propiedad importacionesBienes; si no existe, la crea vacía.
     *
     * @return possible object is {@link ImportacionesBienesType }
     *
     */
    public ImportacionesBienesType getImportacionesBienes()
    {
        // This getter never returns null, but calling it changes the object. After one read, a
        // previously absent child marshals as an element whose amounts are null.
        if(importacionesBienes == null){
            importacionesBienes = new ImportacionesBienesType();
        }
        return importacionesBienes;
    }

    /**
     * Obtiene el valor de la propiedad importacionesActivosFijos; si no existe, la crea vacía.
     *
     * @return possible object is {@link ImportacionesActivosFijosType }
     *
     */
    public ImportacionesActivosFijosType getImportacionesActivosFijos()
    {
        // The lazy creation matches getImportacionesBienes: reading the value adds an empty child
        // to the output.
        if(importacionesActivosFijos == null){
            importacionesActivosFijos = new ImportacionesActivosFijosType();
        }
        return importacionesActivosFijos;
    }

    /**
     * Define el valor de la propiedad importacionesBienes.
     *
     * @param importacionesBienes allowed object is {@link ImportacionesBienesType }
     *
     */
    public void setImportacionesBienes(ImportacionesBienesType importacionesBienes)
    {
        // Null is accepted here. The next get replaces it with a fresh empty instance.
        this.importacionesBienes = importacionesBienes;
    }

    /**
     * Define el valor de la propiedad importacionesActivosFijos.
     *
     * @param importacionesActivosFijos allowed object is {@link ImportacionesActivosFijosType }
     *
     */
    public void setImportacionesActivosFijos(ImportacionesActivosFijosType importacionesActivosFijos)
    {
        this.importacionesActivosFijos = importacionesActivosFijos;
    }

}
