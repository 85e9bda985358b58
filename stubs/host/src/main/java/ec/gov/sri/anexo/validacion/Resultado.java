/*
 * Stand-in for the host's annex validation library (ec.gov.sri.anexo.validacion): the result of
 * validating an annex.
 */
package ec.gov.sri.anexo.validacion;

public class Resultado {

    private final CriticasTypeCol criticas;

    public Resultado(CriticasTypeCol criticas) {
        this.criticas = criticas;
    }

    public CriticasTypeCol getCriticas() {
        return criticas;
    }
}
