/*
 * Stand-in for the host's annex validation library (ec.gov.sri.anexo.validacion): one critica as
 * that library reports it, with a numeric severity.
 */
package ec.gov.sri.anexo.validacion;

public class CriticasType {

    private final String descripcion;
    private final long severidad;

    public CriticasType(String descripcion, long severidad) {
        this.descripcion = descripcion;
        this.severidad = severidad;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public long getSeveridad() {
        return severidad;
    }
}
