package ec.gov.sri.dimm.deviva.model;

import java.math.BigDecimal;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Clase Java para importacionesBienesType complex type.
 *
 * <p>El siguiente fragmento de esquema especifica el contenido que se espera que haya en esta clase.
 *
 * <pre>
 * &lt;complexType name="importacionesBienesType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="baseImponible" type="{http://www.w3.org/2001/XMLSchema}decimal"/>
 *         &lt;element name="montoIva" type="{http://www.w3.org/2001/XMLSchema}decimal"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "importacionesBienesType", propOrder =
{
    "baseImponible",
    "montoIva"
})
public class ImportacionesBienesType
{

    // The fields match importacionesActivosFijosType, but this is a separate XML type. The schema
    // requires both amounts, yet a fresh instance holds null for each. BigDecimal keeps the scale
    // it was given.
    @XmlElement(required = true)
    protected BigDecimal baseImponible;
    // No rule here links montoIva to baseImponible. Each value is stored exactly as set.
    @XmlElement(required = true)
    protected BigDecimal montoIva;

    /**
     * Obtiene el valor de la propiedad baseImponible.
     *
     * @return possible object is {@link BigDecimal }
     *
     */
    public BigDecimal getBaseImponible()
    {
        // The instance is returned as is. BigDecimal cannot be modified through it.
        return baseImponible;
    }

    /**
     * Define el valor de la propiedad baseImponible.
     *
     * @param baseImponible allowed object is {@link BigDecimal }
     *
     */
    public void setBaseImponible(BigDecimal baseImponible)
    {
        this.baseImponible = baseImponible;
    }

    /**
     * Obtiene el valor de la propiedad montoIva.
     *
     * @return possible object is {@link BigDecimal }
     *
     */
    public BigDecimal getMontoIva()
    {
        return montoIva;
    }

    /**
     * Define el valor de la propiedad montoIva.
     *
     * @param montoIva allowed object is {@link BigDecimal }
     *
     */
    public void setMontoIva(BigDecimal montoIva)
    {
        this.montoIva = montoIva;
    }

}
