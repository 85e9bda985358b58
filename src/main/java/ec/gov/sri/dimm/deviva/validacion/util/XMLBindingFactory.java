/*
 * Wraps JAXB to turn XML streams into bound objects and objects back into XML text. A new
 * JAXBContext is built for the given class on every unmarshall or marshall call, so nothing is
 * shared between calls.
 */
package ec.gov.sri.dimm.deviva.validacion.util;

import java.io.InputStream;
import java.io.StringWriter;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;

/**
 * <p/>
 * Utilidades para binding de XML.
 */
public class XMLBindingFactory {

    public static final String JAXB_ENCODING = "ISO-8859-1";

    public static JAXBContext getContext(Class generic) throws JAXBException {
        return JAXBContext.newInstance(generic);
    }

    public static Object unmarshall(Class generic, InputStream inputStream)
    throws JAXBException {
        Unmarshaller unmarshaller = getContext(generic).createUnmarshaller();
        return unmarshaller.unmarshal(inputStream);
    }

    public static String marshall(Object obj) throws JAXBException {
        Marshaller marshaller = getContext(obj.getClass()).createMarshaller();
        marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
        // Because the output goes to a StringWriter, this only sets the encoding named in the XML
        // declaration; the returned text is still a Java String.
        marshaller.setProperty(Marshaller.JAXB_ENCODING, JAXB_ENCODING);
        StringWriter writer = new StringWriter();
        marshaller.marshal(obj, writer);

        return writer.toString();
    }
}
