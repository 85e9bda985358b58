/*
 * Binds one regimen element by field access, so its codigo child fills the codigo field directly.
 */
package ec.gov.sri.dimm.deviva.validacion.xmlbinding.codreg;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * Regimen aduanero, por su codigo.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class Regimen {

    private String codigo;

    public String getCodigo() {
        return codigo;
    }
}
