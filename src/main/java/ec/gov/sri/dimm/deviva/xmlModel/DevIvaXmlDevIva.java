package ec.gov.sri.dimm.deviva.xmlModel;

import ec.gov.sri.dimm.deviva.model.DevIvaType;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * Root of a request document: the contribuyente, the period, and the compras and importaciones
 * sections of DevIvaType.
 */
@XmlRootElement(name = "DevIvaXmlDevIva")
public class DevIvaXmlDevIva extends DevIvaType
{
}
