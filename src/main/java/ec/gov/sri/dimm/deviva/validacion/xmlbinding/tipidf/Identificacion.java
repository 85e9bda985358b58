package ec.gov.sri.dimm.deviva.validacion.xmlbinding.tipidf;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * Tipo de identificacion. Las paginas solo guardan la lista; ningun dato se lee de ella.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class Identificacion {
}
