/*
 * Binds the root element codigosDistritoAduanero by field access. Each distritoAduanero child
 * directly under the root becomes one DistritoAduanero in items, and getDistritoAduanero returns
 * that list unchanged.
 */
package ec.gov.sri.dimm.deviva.validacion.xmlbinding.disadu;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Catalogo catalogos/codigosDistritoAduanero.xml: la lista de elementos distritoAduanero.
 */
@XmlRootElement(name = "codigosDistritoAduanero")
@XmlAccessorType(XmlAccessType.FIELD)
public class CodigosDistritoAduanero {

    @XmlElement(name = "distritoAduanero")
    private List<DistritoAduanero> items;

    public List<DistritoAduanero> getDistritoAduanero() {
        return items;
    }
}
