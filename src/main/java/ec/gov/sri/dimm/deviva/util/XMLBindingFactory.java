package ec.gov.sri.dimm.deviva.util;

import java.io.InputStream;
import java.io.StringWriter;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.sax.SAXSource;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Factory que maneja la conversión de objetos a xml y vice versa.
 * 
 *
 */
public class XMLBindingFactory {
	
	/**
	 * The marshalled XML declares this encoding, but marshall returns a String, so whoever writes
	 * it out must use the same charset.
	 */
	public static final String JAXB_ENCODING = "ISO-8859-1";

	/**
	 * Creates a JAXBContext from a class.
	 * 
	 * @param generic 
	 * 
	 * @return JAXBContext with data binding information
	 */
	public static JAXBContext getContext(Class generic) {
		try {
			return JAXBContext.newInstance(generic);
		} catch (JAXBException e) {			
			// Context failures surface as an unchecked Error, not as the JAXBException the callers
			// declare.
			throw new Error(e);
		}

	}

	/**
	 * Unmarshall the given InputStream to the given class.
	 */
	public static Object unmarshall(Class generic, InputStream is) throws JAXBException {
		Unmarshaller u = null;
		try {
			u = getContext(generic).createUnmarshaller();
		} catch (JAXBException e) {
			e.printStackTrace();
			throw e;
		}
		// parser sin resolucion de entidades externas
		try {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			// Namespace awareness lets JAXB match namespaced elements to the bound classes.
			spf.setNamespaceAware(true);
			// External entities and DTDs are never fetched. A parser that rejects one of these
			// features fails with a JAXBException.
			spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			spf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			return u.unmarshal(new SAXSource(spf.newSAXParser().getXMLReader(), new InputSource(is)));
		} catch (ParserConfigurationException e) {
			throw new JAXBException(e);
		} catch (SAXException e) {
			throw new JAXBException(e);
		}

	}

	/**
	 * Marshal the given java object to a String.
	 * 
	 * @param obj Object to be marshalled
	 * @throws JAXBException
	 */
	public static String marshall(Object obj) throws JAXBException {
		Marshaller u = null;
		try {
			u = getContext(obj.getClass()).createMarshaller();
			u.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
			u.setProperty(Marshaller.JAXB_ENCODING, JAXB_ENCODING);
		} catch (JAXBException e) {
			e.printStackTrace();
			throw e;
		}

		StringWriter sWriter = new StringWriter();
		u.marshal(obj, sWriter);

		return sWriter.toString();
	}

}
