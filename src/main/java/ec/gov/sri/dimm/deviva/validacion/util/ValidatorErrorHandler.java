/*
 * Collects SAX validation problems as Critica objects and serves as the validator's error handler
 * in ValidacionSchema. None of the callbacks rethrows, so validation can carry on past recoverable
 * errors. Warnings are recorded as error criticas too, through CriticaUtil.crearCriticaError, and
 * only the exception message is kept.
 */
package ec.gov.sri.dimm.deviva.validacion.util;

import ec.gov.sri.analisis.Critica;
import ec.gov.sri.analisis.CriticaUtil;

import java.util.ArrayList;
import java.util.Collection;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * <p/>
 * Error handler de validaciones.
 */
public class ValidatorErrorHandler implements ErrorHandler {
    private Collection<Critica> criticas = new ArrayList<Critica>();

    public Collection<Critica> getCriticas() {
        return criticas;
    }

    public void error(SAXParseException ex) throws SAXException {
        Critica critica = CriticaUtil.crearCriticaError(ex.getMessage());
        criticas.add(critica);
    }

    public void fatalError(SAXParseException ex) throws SAXException {
        Critica critica = CriticaUtil.crearCriticaError(ex.getMessage());
        criticas.add(critica);
    }

    public void warning(SAXParseException ex) throws SAXException {
        Critica critica = CriticaUtil.crearCriticaError(ex.getMessage());
        criticas.add(critica);
    }
}
