/*
 * Stand-in for the host's analysis library (ec.gov.sri.analisis): one finding of a validation,
 * with its code, description and severity.
 */
package ec.gov.sri.analisis;

public class Critica {

    private int codigoError;
    private String descripcion;
    private Severidad severidad;

    public int getCodigoError() {
        return codigoError;
    }

    public void setCodigoError(int codigoError) {
        this.codigoError = codigoError;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public Severidad getSeveridad() {
        return severidad;
    }

    public void setSeveridad(Severidad severidad) {
        this.severidad = severidad;
    }
}
