/*
 * Stand-in for the host's analysis library (ec.gov.sri.analisis): the severity of a critica.
 */
package ec.gov.sri.analisis;

public enum Severidad {
    ERROR, ADVERTENCIA, COMENTARIO
}
