/*
 * Stand-in for the host application's core library (DIMM core): a Verify listener that lets
 * into a Text only the characters a number is written with (digits, point, minus sign).
 */
package ec.gov.sri.dimm.core;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;

public class NumericListener implements Listener {

    /** The Verify event carries the inserted text, so the field itself is not kept. */
    public NumericListener(Text text) {
    }

    @Override
    public void handleEvent(Event event) {
        event.doit = event.text.matches("[0-9.\\-]*");
    }
}
