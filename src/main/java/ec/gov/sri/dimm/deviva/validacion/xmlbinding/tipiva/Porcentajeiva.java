/*
 * Binds the root element porcentajeIVA by field access. Each porcentajeIVADetalle child becomes
 * one PorcentajeIVADetalle in items, keeping its dates and percentage as text for whoever reads
 * the list.
 */
package ec.gov.sri.dimm.deviva.validacion.xmlbinding.tipiva;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Catalogo catalogos/porcentajeIVA.xml: la lista de elementos porcentajeIVADetalle.
 */
@XmlRootElement(name = "porcentajeIVA")
@XmlAccessorType(XmlAccessType.FIELD)
public class Porcentajeiva {

    @XmlElement(name = "porcentajeIVADetalle")
    private List<PorcentajeIVADetalle> items;

    public List<PorcentajeIVADetalle> getPorcentajeIVADetalle() {
        return items;
    }
}
