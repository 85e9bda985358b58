/*
 * Binds one distritoAduanero element by field access, so its codigo child fills the codigo field
 * directly.
 */
package ec.gov.sri.dimm.deviva.validacion.xmlbinding.disadu;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * Distrito aduanero, por su codigo.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class DistritoAduanero {

    private String codigo;

    public String getCodigo() {
        return codigo;
    }
}
