/*
 * Stand-in for the host application's core library (DIMM core): date and number formatting.
 */
package ec.gov.sri.dimm.core;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class DimmCoreUtilsCommon {

    private static final Locale ESPANOL = new Locale("es", "EC");

    /** Turns dd/MM/yyyy into the long form, e.g. "01 de marzo de 2024"; unparsable text comes back as is. */
    public static String getLongDate(String fecha) {
        try {
            return new SimpleDateFormat("dd 'de' MMMM 'de' yyyy", ESPANOL)
                    .format(new SimpleDateFormat("dd/MM/yyyy").parse(fecha));
        } catch (ParseException e) {
            return fecha;
        }
    }

    /** Writes a number with two decimals, e.g. "7.5" as "7.50"; text that is no number comes back as is. */
    public static String formatDecimal(String valor) {
        try {
            return new BigDecimal(valor.trim()).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
        } catch (NumberFormatException e) {
            return valor;
        }
    }
}
