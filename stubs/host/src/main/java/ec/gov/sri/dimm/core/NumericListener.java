/*
 * Stand-in for the host application's core library (DIMM core): a Verify listener that lets a
 * Text hold only a decimal number (digits with at most one point).
 */
package ec.gov.sri.dimm.core;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;

public class NumericListener implements Listener {

    private final Text text;

    public NumericListener(Text text) {
        this.text = text;
    }

    @Override
    public void handleEvent(Event event) {
        String actual = text.getText();
        String resultado = actual.substring(0, event.start) + event.text + actual.substring(event.end);
        event.doit = resultado.matches("\\d*(\\.\\d*)?");
    }
}
