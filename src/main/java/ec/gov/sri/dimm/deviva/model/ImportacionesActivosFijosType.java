package ec.gov.sri.dimm.deviva.model;

import java.math.BigDecimal;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Clase Java para importacionesActivosFijosType complex type.
 *
 * <p>El siguiente fragmento de esquema especifica el contenido que se espera que haya en esta clase.
 *
 * <pre>
 * &lt;complexType name="importacionesActivosFijosType">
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
@XmlType(name = "importacionesActivosFijosType", propOrder =
{
    "baseImponible",
    "montoIva"
})
public class ImportacionesActivosFijosType
{

    // Both amounts are required in the schema, but nothing here sets a default. A new instance
    // holds nulls until both setters are called. BigDecimal keeps its scale, so 10.50 stays 10.50
    // rather than 10.5.
    @XmlElement(required = true)
    protected BigDecimal baseImponible;
    // This class never derives montoIva from baseImponible and never checks one against the other.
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
        // The same instance is returned. BigDecimal is immutable, so sharing it cannot change this
        // object.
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
