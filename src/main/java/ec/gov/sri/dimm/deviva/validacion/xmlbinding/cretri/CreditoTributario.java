/*
 * Binds one creditoTributario entry by field access: the codigo and descripcion children fill the
 * fields of the same name, and every tipoComprobante child becomes one cretri TipoComprobante.
 */
package ec.gov.sri.dimm.deviva.validacion.xmlbinding.cretri;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

/**
 * Codigo de sustento tributario con los tipos de comprobante que acepta.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class CreditoTributario {

    private String codigo;

    private String descripcion;

    /**
     * Repeated tipoComprobante children are collected here in document order, with no wrapper
     * element around them.
     */
    @XmlElement(name = "tipoComprobante")
    private List<TipoComprobante> tipoComprobantes;

    public String getCodigo() {
        return codigo;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public List<TipoComprobante> getTipoComprobante() {
        return tipoComprobantes;
    }
}
