/*
 * Stand-in for the host's annex validation library (ec.gov.sri.anexo.validacion.global): checks
 * an identification number of the given type. Only RUC numbers (type 'R') are checked; other
 * types are not this library's concern here and pass.
 */
package ec.gov.sri.anexo.validacion.global;

public class ValidacionesGlobales {

    private static final int[] PESOS_PRIVADA = {4, 3, 2, 7, 6, 5, 4, 3, 2};
    private static final int[] PESOS_PUBLICA = {3, 2, 7, 6, 5, 4, 3, 2};

    /**
     * A RUC has 13 digits: a province code (01 to 24, or 30), a third digit that tells natural
     * persons (0 to 5), public entities (6) and private companies (9) apart, a check digit and an
     * establishment number ending in 001.
     */
    public static boolean validaIdentificacion(char tipo, String numero) {
        if (tipo != 'R') {
            return true;
        }
        if (numero == null || !numero.matches("\\d{13}") || !numero.endsWith("001")) {
            return false;
        }
        int provincia = Integer.parseInt(numero.substring(0, 2));
        if ((provincia < 1 || provincia > 24) && provincia != 30) {
            return false;
        }
        int tercero = digito(numero, 2);
        if (tercero < 6) {
            return digitoModulo10(numero) == digito(numero, 9);
        }
        if (tercero == 6) {
            return numero.endsWith("0001") && digitoModulo11(numero, PESOS_PUBLICA) == digito(numero, 8);
        }
        if (tercero == 9) {
            return digitoModulo11(numero, PESOS_PRIVADA) == digito(numero, 9);
        }
        return false;
    }

    private static int digito(String numero, int posicion) {
        return numero.charAt(posicion) - '0';
    }

    private static int digitoModulo10(String numero) {
        int suma = 0;
        for (int i = 0; i < 9; i++) {
            int producto = digito(numero, i) * (i % 2 == 0 ? 2 : 1);
            suma += producto > 9 ? producto - 9 : producto;
        }
        return (10 - suma % 10) % 10;
    }

    private static int digitoModulo11(String numero, int[] pesos) {
        int suma = 0;
        for (int i = 0; i < pesos.length; i++) {
            suma += digito(numero, i) * pesos[i];
        }
        int residuo = suma % 11;
        return residuo == 0 ? 0 : 11 - residuo;
    }
}
