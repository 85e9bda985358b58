/*
 * Stand-in for the host's service exception (ec.gov.sri.rig.exception): an unchecked error of a
 * service call.
 */
package ec.gov.sri.rig.exception;

public class ExcepcionServicio extends RuntimeException {

    public ExcepcionServicio(String mensaje) {
        super(mensaje);
    }
}
