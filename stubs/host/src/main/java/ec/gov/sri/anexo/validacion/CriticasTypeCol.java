/*
 * Stand-in for the host's annex validation library (ec.gov.sri.anexo.validacion): the criticas
 * of one result.
 */
package ec.gov.sri.anexo.validacion;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CriticasTypeCol {

    private final List<CriticasType> criticas;

    public CriticasTypeCol(List<CriticasType> criticas) {
        this.criticas = new ArrayList<CriticasType>(criticas);
    }

    public Iterator<CriticasType> getIterator() {
        return criticas.iterator();
    }
}
