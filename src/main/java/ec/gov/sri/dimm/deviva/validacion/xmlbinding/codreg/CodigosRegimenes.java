/*
 * Binds the root element codigosRegimenes by field access. JAXB fills items from the regimen
 * children that sit directly under the root, with no wrapper element, and getRegimen hands back
 * that bound list as it is.
 */
package ec.gov.sri.dimm.deviva.validacion.xmlbinding.codreg;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Catalogo catalogos/codigosRegimen.xml: la lista de elementos regimen.
 */
@XmlRootElement(name = "codigosRegimenes")
@XmlAccessorType(XmlAccessType.FIELD)
public class CodigosRegimenes {

    @XmlElement(name = "regimen")
    private List<Regimen> items;

    public List<Regimen> getRegimen() {
        return items;
    }
}
