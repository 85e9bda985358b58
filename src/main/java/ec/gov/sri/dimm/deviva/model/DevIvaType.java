package ec.gov.sri.dimm.deviva.model;

import ec.gov.sri.devolucion.iva.anexo.v01.ComprasType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Clase Java para devIvaType complex type.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "devIvaType", propOrder = {
    "numeroRuc",
    "anio",
    "mes",
    "compras",
    "importaciones"
})
public class DevIvaType
{

    // propOrder fixes the element order as numeroRuc, anio, mes, compras, importaciones. Every
    // mapped field must be listed there, or JAXB rejects the class when the context is built.
    // required=true only marks the element as mandatory in the schema. A null numeroRuc is simply
    // left out unless the output is validated.
    @XmlElement(required = true)
    protected String numeroRuc;
    // This is a primitive, so it is never null. An unset year is still written, as 0.
    protected int anio;
    @XmlElement(required = true)
    protected String mes;
    // Compras and importaciones are optional. When either is null, its element is omitted.
    protected ComprasType compras;
    protected ImportacionesType importaciones;

    /**
     * Obtiene el valor de la propiedad numeroRuc.
     *
     * @return possible object is {@link String }
     *
     */
    public String getNumeroRuc()
    {
        return numeroRuc;
    }

    /**
     * Define el valor de la propiedad numeroRuc.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setNumeroRuc(String value)
    {
        this.numeroRuc = value;
    }

    /**
     * Obtiene el valor de la propiedad anio.
     *
     */
    public int getAnio()
    {
        return anio;
    }

    /**
     * Define el valor de la propiedad anio.
     *
     */
    public void setAnio(int value)
    {
        this.anio = value;
    }

    /**
     * Obtiene el valor de la propiedad mes.
     *
     * @return possible object is {@link String }
     *
     */
    public String getMes()
    {
        return mes;
    }

    /**
     * Define el valor de la propiedad mes.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setMes(String value)
    {
        this.mes = value;
    }

    /**
     * Obtiene el valor de la propiedad compras.
     *
     * @return possible object is {@link ComprasType }
     *
     */
    public ComprasType getCompras()
    {
        return compras;
    }

    /**
     * Define el valor de la propiedad compras.
     *
     * @param value allowed object is {@link ComprasType }
     *
     */
    public void setCompras(ComprasType value)
    {
        this.compras = value;
    }

    /**
     * Obtiene el valor de la propiedad importaciones.
     *
     * @return possible object is {@link ImportacionesType }
     *
     */
    public ImportacionesType getImportaciones()
    {
        return importaciones;
    }

    /**
     * Define el valor de la propiedad importaciones.
     *
     * @param value allowed object is {@link ImportacionesType }
     *
     */
    public void setImportaciones(ImportacionesType value)
    {
        this.importaciones = value;
    }

}
