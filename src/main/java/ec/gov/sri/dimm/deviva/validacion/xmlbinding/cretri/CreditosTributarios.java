/*
 * Binds the root element creditosTributarios by field access. Each creditoTributario child
 * directly under the root becomes one CreditoTributario in items, and getCreditoTributario returns
 * that list as bound.
 */
package ec.gov.sri.dimm.deviva.validacion.xmlbinding.cretri;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Catalogo catalogos/creditosTributarios.xml: la lista de elementos creditoTributario.
 */
@XmlRootElement(name = "creditosTributarios")
@XmlAccessorType(XmlAccessType.FIELD)
public class CreditosTributarios {

    @XmlElement(name = "creditoTributario")
    private List<CreditoTributario> items;

    public List<CreditoTributario> getCreditoTributario() {
        return items;
    }
}
