/*
 * Binds the root element secuencialesTransaccion by field access. A document whose root has any
 * other name is not read as this type. Each secuencialTransaccion child becomes one
 * SecuencialTransaccion in items.
 */
package ec.gov.sri.dimm.deviva.validacion.xmlbinding.sectra;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Catalogo catalogos/secuencialesTransacciones.xml: la lista de elementos secuencialTransaccion.
 */
@XmlRootElement(name = "secuencialesTransaccion")
@XmlAccessorType(XmlAccessType.FIELD)
public class SecuencialesTransaccion {

    @XmlElement(name = "secuencialTransaccion")
    private List<SecuencialTransaccion> items;

    public List<SecuencialTransaccion> getSecuencialTransaccion() {
        return items;
    }
}
