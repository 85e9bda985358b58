/*
 * Binds the root element tiposComprobantes by field access. Each tipoComprobante child directly
 * under the root becomes one tipcom TipoComprobante in items, and getTipoComprobante returns that
 * list unchanged.
 */
package ec.gov.sri.dimm.deviva.validacion.xmlbinding.tipcom;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Catalogo catalogos/tiposComprobantes.xml: la lista de elementos tipoComprobante.
 */
@XmlRootElement(name = "tiposComprobantes")
@XmlAccessorType(XmlAccessType.FIELD)
public class TiposComprobantes {

    @XmlElement(name = "tipoComprobante")
    private List<TipoComprobante> items;

    public List<TipoComprobante> getTipoComprobante() {
        return items;
    }
}
