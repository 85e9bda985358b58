/*
 * Binds one tipoComprobante element of the sales-voucher catalog by field access, so its codigo
 * and descripcion children fill the fields of the same name.
 */
package ec.gov.sri.dimm.deviva.validacion.xmlbinding.tipcom;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * Tipo de comprobante de venta.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class TipoComprobante {

    private String codigo;

    private String descripcion;

    public String getCodigo() {
        return codigo;
    }

    public String getDescripcion() {
        return descripcion;
    }
}
