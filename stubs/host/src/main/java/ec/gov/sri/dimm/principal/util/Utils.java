/*
 * Stand-in for the host application (DIMM): shared UI helpers.
 */
package ec.gov.sri.dimm.principal.util;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;

public class Utils {

    /** Shows a message box over the active shell and returns the button the user pressed. */
    public static int showMessage(String titulo, String mensaje, int estilo) {
        Display display = Display.getDefault();
        Shell shell = display.getActiveShell();
        MessageBox box = new MessageBox(shell != null ? shell : new Shell(display), estilo);
        box.setText(titulo);
        box.setMessage(mensaje);
        return box.open();
    }
}
