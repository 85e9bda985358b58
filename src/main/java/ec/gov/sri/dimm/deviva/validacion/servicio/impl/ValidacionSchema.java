/*
 * Checks an XML stream against an XSD loaded from the classpath and returns the reported problems
 * as Critica objects instead of stopping at the first one. validarXml compiles the schema and
 * builds a validator that records problems in a ValidatorErrorHandler; validarEsquemaDevIva runs
 * it with the fixed declaration schema path.
 */
package ec.gov.sri.dimm.deviva.validacion.servicio.impl;

import ec.gov.sri.analisis.Critica;
import ec.gov.sri.dimm.deviva.validacion.util.ResourceUtils;
import ec.gov.sri.dimm.deviva.validacion.util.ValidatorErrorHandler;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;

import javax.xml.XMLConstants;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;

import org.xml.sax.SAXException;

/**
 * <p/>
 * Validador de esquema del archivo.
 */
public class ValidacionSchema {

    /**
     * Classpath path of the schema used by validarEsquemaDevIva.
     */
    private String SCHEMA = "schemas/devIva.xsd";
 
    /**
     * The schema is compiled again on every call; an empty result means the document conformed.
     */
    public Collection<Critica> validarXml(InputStream is, String schemaSource) throws IOException, SAXException {
        SchemaFactory factory = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);
        
        InputStream isSchema = ResourceUtils.loadStream(schemaSource);
        StreamSource ss = new StreamSource(isSchema);
        Schema schema = factory.newSchema(ss);
        Validator v = schema.newValidator();
        // The validated document must not pull in external DTDs or schemas
        v.setProperty(XMLConstants.ACCESS_EXTERNAL_DTD, "");
        v.setProperty(XMLConstants.ACCESS_EXTERNAL_SCHEMA, "");
        ValidatorErrorHandler errorHandler = new ValidatorErrorHandler();

        v.setErrorHandler(errorHandler);
        v.validate(new StreamSource(is));
        return errorHandler.getCriticas();
    }

    public Collection<Critica> validarEsquemaDevIva(InputStream is) throws IOException, SAXException {
        return validarXml(is, SCHEMA);
    }
}
