/*
 * Stand-in for the host application's core library (DIMM core): a date picker that writes the
 * chosen day as dd/MM/yyyy into a Text.
 */
package ec.gov.sri.dimm.core;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class CalendarDialog extends Dialog {

    public CalendarDialog(Shell parent) {
        super(parent, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
    }

    public void open(final Text text) {
        final Shell shell = new Shell(getParent(), getStyle());
        shell.setText("Calendario");
        shell.setLayout(new GridLayout());
        final DateTime calendario = new DateTime(shell, SWT.CALENDAR);
        Button aceptar = new Button(shell, SWT.PUSH);
        aceptar.setText("Aceptar");
        aceptar.addListener(SWT.Selection, event -> {
            text.setText(String.format("%02d/%02d/%04d", calendario.getDay(), calendario.getMonth() + 1,
                    calendario.getYear()));
            shell.close();
        });
        shell.setDefaultButton(aceptar);
        shell.pack();
        shell.open();
        Display display = getParent().getDisplay();
        while (!shell.isDisposed()) {
            if (!display.readAndDispatch()) {
                display.sleep();
            }
        }
    }
}
