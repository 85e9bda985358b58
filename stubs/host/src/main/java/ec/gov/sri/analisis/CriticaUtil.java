/*
 * Stand-in for the host's analysis library (ec.gov.sri.analisis): builds criticas.
 */
package ec.gov.sri.analisis;

public class CriticaUtil {

    public static Critica crearCriticaError(String descripcion) {
        Critica critica = new Critica();
        critica.setDescripcion(descripcion);
        critica.setSeveridad(Severidad.ERROR);
        return critica;
    }
}
