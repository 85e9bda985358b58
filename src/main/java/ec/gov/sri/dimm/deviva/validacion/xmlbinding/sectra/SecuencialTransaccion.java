package ec.gov.sri.dimm.deviva.validacion.xmlbinding.sectra;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * Tipo de identificacion del proveedor y la letra con que se valida (R: RUC, C: cedula, P: pasaporte).
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class SecuencialTransaccion {

    private String codigo;

    private String codigoIdentificacion;

    public String getCodigo() {
        return codigo;
    }

    public String getCodigoIdentificacion() {
        return codigoIdentificacion;
    }
}
