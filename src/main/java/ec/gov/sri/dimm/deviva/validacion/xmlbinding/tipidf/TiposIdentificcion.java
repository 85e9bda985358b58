/*
 * Binds the root element tiposIdentificacion by field access. Identificacion declares no fields,
 * so each identificacion child becomes an empty object, and only the number of entries is kept.
 */
package ec.gov.sri.dimm.deviva.validacion.xmlbinding.tipidf;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Catalogo catalogos/tiposIdentificacion.xml: la lista de elementos identificacion.
 */
@XmlRootElement(name = "tiposIdentificacion")
@XmlAccessorType(XmlAccessType.FIELD)
public class TiposIdentificcion {

    @XmlElement(name = "identificacion")
    private List<Identificacion> items;

    public List<Identificacion> getIdentificacion() {
        return items;
    }
}
