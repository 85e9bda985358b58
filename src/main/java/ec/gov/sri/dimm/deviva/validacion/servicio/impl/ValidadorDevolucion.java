/*
 * Checks the fields of a VAT refund declaration and reports each problem found as a Critica with
 * code 1, a message and a severity of ERROR or ADVERTENCIA. The constructor loads the reference
 * catalogs once through AdministradorCatalogos and keeps them in lists, and the code checks scan
 * those lists. Most checks return null when the input passes, or a single Critica when it fails.
 * The identification and cédula checks return a list or a map so they can report several problems.
 * The static helpers then pick out the ERROR-severity entries from what the other checks produced.
 */
package ec.gov.sri.dimm.deviva.validacion.servicio.impl;

import ec.gov.sri.analisis.Critica;
import ec.gov.sri.analisis.Severidad;
import ec.gov.sri.anexo.validacion.global.ValidacionesGlobales;
import ec.gov.sri.dimm.deviva.validacion.util.ResultadoUtils;
import ec.gov.sri.dimm.deviva.validacion.xmlbinding.codreg.Regimen;
import ec.gov.sri.dimm.deviva.validacion.xmlbinding.cretri.CreditoTributario;
import ec.gov.sri.dimm.deviva.validacion.xmlbinding.cretri.TipoComprobante;
import ec.gov.sri.dimm.deviva.validacion.xmlbinding.disadu.DistritoAduanero;
import ec.gov.sri.dimm.deviva.validacion.xmlbinding.sectra.SecuencialTransaccion;
import ec.gov.sri.dimm.deviva.validacion.xmlbinding.tipiva.PorcentajeIVADetalle;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.bind.JAXBException;

public class ValidadorDevolucion {

    /**
     * Error code placed on every Critica this class builds, whatever the check or severity.
     */
    private final int CODIGO_CRITICA = 1;

    /**
     * Tolerance, in currency units, around the computed VAT amount. A registered amount within
     * plus or minus 5 of it gets a warning, and one further away gets an error.
     */
    private final BigDecimal RANGO_CALCULO = new BigDecimal(5);

    /**
     * Kept after construction because validarPeriodoInformadoMes asks it for the periods map on
     * every call, not only at load time.
     */
    private AdministradorCatalogos catalogo;

    /**
     * Credit (sustento) codes. Each entry may carry the list of comprobante types allowed with it,
     * which validarTipoComprobanteCodigoSustento reads.
     */
    private List<CreditoTributario> codigosSustento;

    /**
     * Customs districts whose codes validarCodigoReferendo accepts.
     */
    private List<DistritoAduanero> distritosAduanero;

    private List<Regimen> regimenes;

    private List<PorcentajeIVADetalle> porcentajes;

    /**
     * Maps a transaction identification type code to the identification code letter that
     * getCodigoTipoId returns.
     */
    private List<SecuencialTransaccion> secuenciales;

    /**
     * The catalogs load in this order, and an IOException or JAXBException stops the remaining
     * loads after printing the stack trace. For example, a failure in loadSecuencialesTransaccion
     * leaves secuenciales, distritosAduanero and regimenes null. The methods that guard with a
     * null check then treat those lists as empty.
     */
    public ValidadorDevolucion() {
        try {
            this.catalogo = new AdministradorCatalogos();
            this.codigosSustento = this.catalogo.loadCreditosTributarios();
            this.porcentajes = this.catalogo.loadPorcentajeIva();
            this.secuenciales = this.catalogo.loadSecuencialesTransaccion();
            this.distritosAduanero = this.catalogo.loadDistritosAduaneros();
            this.regimenes = this.catalogo.loadCodigosRegimenes();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JAXBException e) {
            e.printStackTrace();
        }
    }

    /**
     * Any year from 2002 on passes and yields null. For example, 2001 yields an ERROR.
     */
    public Critica validarPeriodoInformadoAnio(int anio, String seccion) {
        Critica critica = null;
        if (anio < 2002) {
            critica = getCritica(CODIGO_CRITICA, seccion
                    + ":ERROR 2002 en adelante año máximo vigente",
                    Severidad.ERROR);
            return critica;
        }
        return critica;
    }

    /**
     * Same year rule as the two-argument overload, but the message also carries infoComplementaria
     * and speaks of the registration date.
     */
    public Critica validarPeriodoInformadoAnio(String infoComplementaria,
                                               int anio, String seccion) {
        Critica critica = null;
        if (anio < 2002) {
            critica = getCritica(CODIGO_CRITICA, seccion + ":"
                            + infoComplementaria
                            + ":ERROR La fecha de registro no corresponde al periodo fiscal",
                    Severidad.ERROR);
            return critica;
        }
        return critica;
    }

    public Critica validarPeriodoInformadoMes(String infoComplementaria,
                                              String mes, String seccion) {
        Critica critica = null;
        // The periods map is fetched from the catalog again on each call. The month is matched as
        // an exact key, so the caller must spell it the same way as the catalog keys.
        Map<String, String> periodos = this.catalogo.loadPeriodos();

        if (!periodos.containsKey(mes)) {
            critica = getCritica(CODIGO_CRITICA, seccion + ":"
                            + infoComplementaria
                            + ":ERROR La fecha de registro no corresponde al periodo fiscal",
                    Severidad.ERROR);
            return critica;
        }
        return critica;
    }

    /**
     * Expects fecha to hold at least three slash-separated parts, with the month second and the
     * year third. For example, "15/03/2015" passes for mes "03" and anio "2015", but fails for mes
     * "3" because the parts are compared as text. A fecha with fewer than three parts throws
     * ArrayIndexOutOfBoundsException.
     */
    public Critica validarFecha(String infoComplementaria, String fecha,
                                String mes, String anio, String seccion) {
        Critica critica = null;
        String[] elementos = fecha.split("/");
        if (elementos != null) {

            // The month is checked before the year, and both failures produce the same message, so
            // the text does not say which part differed.
            if (!mes.equalsIgnoreCase(elementos[1])) {
                critica = getCritica(CODIGO_CRITICA, seccion + ":"
                                + infoComplementaria
                                + ":ERROR La fecha de registro " + fecha
                                + " no corresponde al periodo fiscal " + mes + "/"
                                + anio,
                        Severidad.ERROR);
                return critica;
            } else if (!anio.equalsIgnoreCase(elementos[2])) {
                critica = getCritica(CODIGO_CRITICA, seccion + ":"
                                + infoComplementaria
                                + ":ERROR La fecha de registro " + fecha
                                + " no corresponde al periodo fiscal " + mes + "/"
                                + anio,
                        Severidad.ERROR);
                return critica;
            }
        }
        return critica;
    }

    /**
     * Warns only when montoIva is strictly greater than baseImponible; equal amounts pass. The
     * section prefix is always "COMPRAS", whatever the caller's section.
     */
    public Critica validarMontoIva(String infoComplementaria,
                                   BigDecimal montoIva, BigDecimal baseImponible) {
        Critica critica = null;
        if (montoIva.compareTo(baseImponible) > 0) {
            critica = getCritica(CODIGO_CRITICA, "COMPRAS: "
                            + infoComplementaria + ": ADVERTENCIA El valor del IVA " +
                            "solicitado no puede ser mayor al monto IVA",
                    Severidad.ADVERTENCIA);
            return critica;
        }
        return critica;
    }

    /**
     * Same strict comparison as validarMontoIva, but reported as ERROR with a message about the
     * taxable base.
     */
    public Critica validarMontoIvaRango(String infoComplementaria,
                                        BigDecimal montoIva, BigDecimal baseImponible) {
        Critica critica = null;
        if (montoIva.compareTo(baseImponible) > 0) {
            critica = getCritica(CODIGO_CRITICA, "COMPRAS: "
                            + infoComplementaria + ":ERROR El valor " +
                            "del Monto IVA no puede ser mayor a la base imponible",
                    Severidad.ERROR);
            return critica;
        }
        return critica;
    }

    /**
     * Warns when the requested VAT is strictly greater than the current VAT amount; equal values
     * pass. The message is always prefixed with "COMPRAS".
     */
    public Critica validarIvaSolicitado(String infoComplementaria,
                                        BigDecimal ivaSolicitado, BigDecimal montoIva, String seccion) {
        Critica critica = null;
        if (ivaSolicitado.compareTo(montoIva) > 0) {
            critica = getCritica(CODIGO_CRITICA, "COMPRAS: " +
                            infoComplementaria +
                            ":ADVERTENCIA El valor " +
                            "del IVA solicitado para devolucion es mayor al monto de IVA actual ",
                    Severidad.ADVERTENCIA);
            return critica;
        }
        return critica;
    }

    /**
     * ERROR-severity counterpart of validarIvaSolicitado, using the same strict greater-than test.
     */
    public Critica validarIvaSolicitadoRango(String infoComplementaria,
                                             BigDecimal ivaSolicitado, BigDecimal montoIva, String seccion) {
        Critica critica = null;
        if (ivaSolicitado.compareTo(montoIva) > 0) {
            critica = getCritica(CODIGO_CRITICA, "COMPRAS: " +
                            infoComplementaria +
                            ":ERROR El valor " +
                            "del IVA solicitado para devolucion es mayor al monto de iva actual ",
                    Severidad.ERROR);
            return critica;
        }
        return critica;
    }

    public Critica validarCodigoSustento(String infoComplementaria,
                                         String codigoSustento, String seccion) {
        Critica critica = null;
        int i = 0;
        // Case-insensitive match, and the loop stops at the first hit, so i ends as 0 or 1. A null
        // codigoSustento never matches and produces the error.
        for (CreditoTributario cre : this.codigosSustento) {
            if (cre.getCodigo().equalsIgnoreCase(codigoSustento)) {
                i++;
                break;
            }
        }

        if (i == 0) {
            critica = getCritica(CODIGO_CRITICA, seccion + ":"
                            + infoComplementaria + ":ERROR El codigo de sustento "
                            + codigoSustento + " no es valido",
                    Severidad.ERROR);
            return critica;
        }
        return critica;
    }

    public Critica validarCodigoReferendo(String infoComplementaria,
                                          String codigoReferendo, String seccion) {
        Critica critica = null;
        int i = 0;
        // Same lookup pattern as validarCodigoSustento, run against the customs districts catalog.
        for (DistritoAduanero cre : this.distritosAduanero) {
            if (cre.getCodigo().equalsIgnoreCase(codigoReferendo)) {
                i++;
                break;
            }
        }

        if (i == 0) {
            critica = getCritica(CODIGO_CRITICA, seccion + ":"
                            + infoComplementaria + ":ERROR El codigo de referendo "
                            + codigoReferendo + " no es valido",
                    Severidad.ERROR);
            return critica;
        }
        return critica;
    }

    public Critica validarCodigoRegimen(String infoComplementaria,
                                         String codigoRegimen, String seccion) {
        Critica critica = null;
        int i = 0;
        // Same lookup pattern, run against the regimen catalog.
        for (Regimen cre : this.regimenes) {
            if (cre.getCodigo().equalsIgnoreCase(codigoRegimen)) {
                i++;
                break;
            }
        }

        if (i == 0) {
            critica = getCritica(CODIGO_CRITICA, seccion + ":"
                            + infoComplementaria + ":ERROR El codigo de regimen "
                            + codigoRegimen + " no es valido",
                    Severidad.ERROR);
            return critica;
        }
        return critica;
    }

    /**
     * j counts the credit entries whose code matches, with no break, so duplicate catalog entries
     * are all visited. i counts the matching comprobante types across all of them. An unknown
     * sustento is reported before the comprobante is looked at. For example, sustento "01" with
     * allowed types "01" and "02" and comprobante "03" gives j=1 and i=0, so the tipo de
     * comprobante error is returned.
     */
    public Critica validarTipoComprobanteCodigoSustento(
            String infoComplementaria, String codigoComprobante,
            String codigoSustento, String seccion) {
        Critica critica = null;
        int i = 0;
        int j = 0;
        for (CreditoTributario cre : this.codigosSustento) {
            if (cre.getCodigo().equalsIgnoreCase(codigoSustento)) {
                // An entry with no type list accepts no comprobante, yet still counts as a known
                // sustento.
                if (cre.getTipoComprobante() != null) {
                    for (TipoComprobante tipo : cre.getTipoComprobante()) {
                        if (tipo.getCodigo().equalsIgnoreCase(codigoComprobante)) {
                            i++;
                        }
                    }
                }
                j ++;
            }
        }

        if (j == 0) {
            critica = getCritica(CODIGO_CRITICA, seccion + ":"
                            + infoComplementaria + ":ERROR El codigo de sustento  "
                            + codigoSustento + " no es valido",
                    Severidad.ERROR);
            return critica;
        }

        if (i == 0) {
            critica = getCritica(CODIGO_CRITICA, seccion + ":"
                            + infoComplementaria + ":ERROR El tipo de comprobante  "
                            + codigoComprobante + " no es valido",
                    Severidad.ERROR);
            return critica;
        }

        return critica;
    }

    /**
     * Computes a weighted check digit for a customs refrendo and compares it with verificador. The
     * weights are 2,3,4 on the three district digits, 5,6 on the last two digits of the
     * four-character year, 7,8 on the two regimen digits, and 9,3,4,5,6,7 on the six correlativo
     * digits. The sum is then taken modulo 11. For example, "028", "2015", "10", "000123" gives
     * 38+35+7+38=118, and 118 mod 11 is 8, so verificador 8 passes.
     */
    public Critica validaIva72(String anio, String disAduanero,
                               String regimen, String correlativo, int verificador) {
        Critica critica = null;

        int digitoVerificador = 0;
        try {
            digitoVerificador += Integer.parseInt(disAduanero.substring(0, 1)) * 2;
            digitoVerificador += Integer.parseInt(disAduanero.substring(1, 2)) * 3;
            digitoVerificador += Integer.parseInt(disAduanero.substring(2, 3)) * 4;

            // Only the third and fourth characters of the year are used, so anio must have at
            // least four characters.
            digitoVerificador += Integer.parseInt(anio.substring(2, 3)) * 5;
            digitoVerificador += Integer.parseInt(anio.substring(3, 4)) * 6;

            digitoVerificador += Integer.parseInt(regimen.substring(0, 1)) * 7;
            digitoVerificador += Integer.parseInt(regimen.substring(1, 2)) * 8;

            digitoVerificador += Integer.parseInt(correlativo.substring(0, 1)) * 9;
            digitoVerificador += Integer.parseInt(correlativo.substring(1, 2)) * 3;
            digitoVerificador += Integer.parseInt(correlativo.substring(2, 3)) * 4;
            digitoVerificador += Integer.parseInt(correlativo.substring(3, 4)) * 5;
            digitoVerificador += Integer.parseInt(correlativo.substring(4, 5)) * 6;
            digitoVerificador += Integer.parseInt(correlativo.substring(5, 6)) * 7;

            // The remainder lies between 0 and 10. A remainder of 10 cannot be a single digit, so
            // it is replaced by 1 below.
            digitoVerificador %= 11;

            if (digitoVerificador == 10) {
                digitoVerificador = 1;
            }

            // A mismatch returns an ERROR ending in "no es válido". Parse or length problems go to
            // the catch block instead.
            if (verificador != digitoVerificador) {
                StringBuffer sb = new StringBuffer();
                sb.append("ERROR 1. El refrendo (compuesto por Distrito Aduanero, Año, Régimen y Correlativo) correspondiente a numero de refrendo ");
                sb.append(disAduanero);
                sb.append(" - ");
                sb.append(anio);
                sb.append(" - ");
                sb.append(regimen);
                sb.append(" - ");
                sb.append(correlativo);
                sb.append(" - ");
                sb.append(verificador);
                sb.append(" no es válido");
                critica = getCritica(CODIGO_CRITICA, sb.toString(),
                        Severidad.ERROR);
                return critica;
            }
        } catch (Exception e) {
            // Any exception in the computation is caught here, such as a short string, a non-digit
            // character or a null part. It is reported as an ERROR ending in "no es correcto"
            // rather than propagated.
            StringBuffer sb = new StringBuffer();
            sb.append("ERROR 1. El refrendo (compuesto por Distrito Aduanero, Año, Régimen y Correlativo) correspondiente a la Importacion con el comprobante ");
            sb.append(disAduanero);
            sb.append(" - ");
            sb.append(anio);
            sb.append(" - ");
            sb.append(regimen);
            sb.append(" - ");
            sb.append(correlativo);
            sb.append(" - ");
            sb.append(verificador);
            sb.append(" no es correcto");
            critica = getCritica(CODIGO_CRITICA, sb.toString(),
                    Severidad.ERROR);
            return critica;
        }
        return critica;

    }

    /**
     * Checks a 10-digit cédula or 13-digit RUC, chosen by the third digit. For 0 to 5 (natural
     * person), it uses modulo 10 and the tenth digit is the check digit. For 6 (public), it uses
     * modulo 11 and the ninth digit is the check digit. For 9 (private), it uses modulo 11 and the
     * tenth digit is the check digit. The third digits 7 and 8 are rejected at once. Every
     * character parsed must be a digit, and numero needs at least 10 characters; otherwise a
     * NumberFormatException or StringIndexOutOfBoundsException escapes, since nothing here catches
     * them.
     */
    public List<Critica> validarCedula(String numero, String seccion) {
        List<Critica> criticas = new ArrayList<Critica>();
        Integer suma = 0;
        Integer residuo = 0;
        boolean pri = false;
        boolean pub = false;
        boolean nat = false;
        Integer numeroProvincias = 23;
        Integer modulo = 11;

        /* Productos ponderados de los digitos de la cedula. */
        Integer p1 = 0;
        Integer p2 = 0;
        Integer p3 = 0;
        Integer p4 = 0;
        Integer p5 = 0;
        Integer p6 = 0;
        Integer p7 = 0;
        Integer p8 = 0;
        Integer p9 = 0;

        // Verifico la provincia

        if (Integer.valueOf(numero.substring(0, 2)).intValue() > numeroProvincias
                .intValue()) {
            // A province code above 23 adds an error, but the check digit is still computed, so
            // more errors can follow in the same list.
            criticas.add(getCritica(
                    CODIGO_CRITICA,
                    numero + ":"
                            + seccion
                            + ":ERROR El código de la provincia (dos primeros dígitos) es inválido",
                    Severidad.ERROR));
        }

        // Splits the first ten characters into single-digit strings. Each branch below parses
        // these with its own weights.
        String d1 = numero.substring(0, 1);
        String d2 = numero.substring(1, 2);
        String d3 = numero.substring(2, 3);
        String d4 = numero.substring(3, 4);
        String d5 = numero.substring(4, 5);
        String d6 = numero.substring(5, 6);
        String d7 = numero.substring(6, 7);
        String d8 = numero.substring(7, 8);
        String d9 = numero.substring(8, 9);
        String d10 = numero.substring(9, 10);

        // El tercer digito es:
        // 9 ==> sociedades privadas y extranjeros
        // 6 ==> sociedades publicas
        // menor que 6 (0,1,2,3,4,5) ==> personas naturales

        if (Integer.parseInt(d3) == 7 || Integer.parseInt(d3) == 8) {
            // Third digits 7 and 8 end the check with only this error, apart from any province
            // error already added.
            criticas.add(getCritica(
                    CODIGO_CRITICA,
                    numero + ":" + seccion
                            + ":ERROR El tercer digito ingresado no es valido",
                    Severidad.ERROR));
            return criticas;
        } else if (Integer.parseInt(d3) < 6) { // Personas naturales
            // Natural persons use alternating weights 2 and 1 on the first nine digits, and any
            // product of 10 or more has 9 subtracted. For example, for "1710034065" the products
            // are 2,7,2,0,0,3,8,0,12→3, which sum to 25. 25 mod 10 is 5, so the check digit is
            // 10-5=5, matching the tenth digit.
            nat = true;
            p1 = Integer.parseInt(d1) * 2;
            if (p1.intValue() >= 10) {
                p1 = p1.intValue() - 9;
            }
            p2 = Integer.parseInt(d2) * 1;
            if (p2.intValue() >= 10) {
                p2 = p2.intValue() - 9;
            }
            p3 = Integer.parseInt(d3) * 2;
            if (p3.intValue() >= 10) {
                p3 = p3.intValue() - 9;
            }
            p4 = Integer.parseInt(d4) * 1;
            if (p4.intValue() >= 10) {
                p4 = p4.intValue() - 9;
            }
            p5 = Integer.parseInt(d5) * 2;
            if (p5.intValue() >= 10) {
                p5 = p5.intValue() - 9;
            }
            p6 = Integer.parseInt(d6) * 1;
            if (p6.intValue() >= 10) {
                p6 = p6.intValue() - 9;
            }
            p7 = Integer.parseInt(d7) * 2;
            if (p7.intValue() >= 10) {
                p7 = p7.intValue() - 9;
            }
            p8 = Integer.parseInt(d8) * 1;
            if (p8.intValue() >= 10) {
                p8 = p8.intValue() - 9;
            }
            p9 = Integer.parseInt(d9) * 2;
            if (p9.intValue() >= 10) {
                p9 = p9.intValue() - 9;
            }
            modulo = 10;
        } else if (Integer.parseInt(d3) == 6) { // Sociedades publicas
            // Public entities weigh only the first eight digits, with 3,2,7,6,5,4,3,2. p9 stays 0
            // because the ninth digit is the check digit itself.
            pub = true;
            p1 = Integer.parseInt(d1) * 3;
            p2 = Integer.parseInt(d2) * 2;
            p3 = Integer.parseInt(d3) * 7;
            p4 = Integer.parseInt(d4) * 6;
            p5 = Integer.parseInt(d5) * 5;
            p6 = Integer.parseInt(d6) * 4;
            p7 = Integer.parseInt(d7) * 3;
            p8 = Integer.parseInt(d8) * 2;
            p9 = 0;
        } else if (Integer.parseInt(d3) == 9) { // Sociedades privadas
            // Private entities weigh all nine leading digits, with 4,3,2,7,6,5,4,3,2.
            pri = true;
            p1 = Integer.parseInt(d1) * 4;
            p2 = Integer.parseInt(d2) * 3;
            p3 = Integer.parseInt(d3) * 2;
            p4 = Integer.parseInt(d4) * 7;
            p5 = Integer.parseInt(d5) * 6;
            p6 = Integer.parseInt(d6) * 5;
            p7 = Integer.parseInt(d7) * 4;
            p8 = Integer.parseInt(d8) * 3;
            p9 = Integer.parseInt(d9) * 2;
        }

        // The sum is the same in every branch. If none of the branches above ran, all products are
        // still 0 and modulo stays 11.
        suma = p1.intValue() + p2.intValue() + p3.intValue() + p4.intValue()
                + p5.intValue() + p6.intValue() + p7.intValue() + p8.intValue()
                + p9.intValue();
        // The check digit is 0 for a zero remainder, and modulo minus the remainder otherwise.
        // With modulo 11, a remainder of 1 gives 10, which can never equal a single digit, so such
        // numbers always fail.
        residuo = suma.intValue() % modulo.intValue();
        // Se revisa cual es el residuo para asi determinar
        // el valor del digito verificador
        Integer digitoVerificador = residuo.intValue() == 0 ? 0 : modulo.intValue()
                - residuo.intValue();

        // Public RUCs are compared with the ninth digit. The suffix test reads characters 10 to
        // 13, so it needs a 13-character number, and a shorter one throws
        // StringIndexOutOfBoundsException.
        if (pub) { // El noveno digito se compara con el digito verificador
            if (digitoVerificador.intValue() != Integer.parseInt(d9)) {
                criticas.add(getCritica(
                        CODIGO_CRITICA,
                        numero
                                + ":"
                                + seccion
                                + ":ERROR El ruc de la empresa del sector público es incorrecto.",
                        Severidad.ERROR));
                return criticas;
            }// El ruc de las empresas del sector publico
            // terminan con 0001
            if (!numero.substring(9, 13).equalsIgnoreCase("0001")) {
                criticas.add(getCritica(
                        CODIGO_CRITICA,
                        numero
                                + ":"
                                + seccion
                                + ":ERROR El ruc de la empresa del sector público debe terminar con 0001.",
                        Severidad.ERROR));
                return criticas;
            }
        } else if (pri) {// El decimo digito se compara con el digito
            // verificador
            if (digitoVerificador.intValue() != Integer.parseInt(d10)) {
                // A private-entity mismatch returns at once, so the 001 suffix is only checked
                // when the check digit is correct.
                criticas.add(getCritica(
                        CODIGO_CRITICA,
                        numero
                                + ":"
                                + seccion
                                + ":ERROR El ruc de la empresa del sector privado es incorrecto.",
                        Severidad.ERROR));
                return criticas;
            }// El ruc de las empresas del sector privado
            // terminan con 001
            if (numero.length() > 10
                    && !numero.substring(10, 13).equalsIgnoreCase("001")) {
                // The suffix test applies only when numero is longer than 10 characters, so a bare
                // 10-digit private number passes here. A length of 11 or 12 throws on
                // substring(10, 13).
                criticas.add(getCritica(
                        CODIGO_CRITICA,
                        numero
                                + ":"
                                + seccion
                                + ":ERROR El ruc de la empresa del sector privado debe terminar con 001.",
                        Severidad.ERROR));
                return criticas;
            }// Solo para personas naturales (modulo 10)
        } else if (nat) {
            // Unlike the other two branches, a natural-person mismatch does not return, so the 001
            // suffix test below still runs and both errors can appear in the result.
            if (digitoVerificador.intValue() != Integer.parseInt(d10)) {
                criticas.add(getCritica(
                        CODIGO_CRITICA,
                        numero
                                + ":"
                                + seccion
                                + ":ERROR El número de cédula de la persona natural es incorrecto.",
                        Severidad.ERROR));
            }// El ruc de las personas naturales
            // terminan con 001
            if (numero.length() > 10
                    && !numero.substring(10, 13).equalsIgnoreCase("001")) {
                criticas.add(getCritica(
                        CODIGO_CRITICA,
                        numero
                                + ":"
                                + seccion
                                + ":ERROR El ruc de la persona natural debe terminar con 001.",
                        Severidad.ERROR));
                return criticas;
            }
        }
        return criticas;
    }

    /**
     * Resolves tipoIdentificacion to its code letter through the secuenciales catalog. An unknown
     * type yields a single error naming it. For code "R",
     * ValidacionesGlobales.validaIdentificacion runs first, and a failure there returns one error
     * without calling ResultadoUtils. Otherwise every message from
     * ResultadoUtils.validarIdentificacion becomes its own ERROR entry, and an empty list means
     * the identification passed.
     */
    public List<Critica> validarIdentificacion(String infoComplementaria,
                                               String tipoIdentificacion, String identificacion, String seccion) {
        List<Critica> criticas = new ArrayList<Critica>();

        List<String> errores = null;

        String codTipId = getCodigoTipoId(tipoIdentificacion);

        if (codTipId != null) {

            // The comparison trims and ignores case, but the character passed on is the first one
            // of the untrimmed code.
            if (codTipId.trim().toUpperCase().equalsIgnoreCase("R") &&
                    !ValidacionesGlobales.validaIdentificacion(codTipId.toCharArray()[0], identificacion)) {
                criticas.add(getCritica(
                        CODIGO_CRITICA,
                        seccion + ":" + infoComplementaria + ":ERROR El numero de identificación no es valido",
                        Severidad.ERROR));
                return criticas;
            }


            errores = ResultadoUtils.validarIdentificacion(codTipId, identificacion);

            if (errores != null && !errores.isEmpty()) {
                for (String error : errores) {
                    criticas.add(getCritica(
                            CODIGO_CRITICA,
                            seccion + ":" + infoComplementaria + ":ERROR " + error,
                            Severidad.ERROR));
                }
                return criticas;
            }

        } else {
            criticas.add(getCritica(
                    CODIGO_CRITICA,
                    seccion + ":" + infoComplementaria
                            + ":ERROR El tipo de identificación "
                            + tipoIdentificacion + " no es valido",
                    Severidad.ERROR));
            return criticas;
        }

        return criticas;
    }

    /**
     * Runs the same sequence as the list overload, but stores every Critica under the single key
     * codigo. When ResultadoUtils returns several messages, each put replaces the previous one, so
     * only the last message remains in the map.
     */
    public Map<String, Critica> validarIdentificacion(String codigo,
                                                      String infoComplementaria,
                                                      String tipoIdentificacion,
                                                      String identificacion,
                                                      String seccion) {
        Map<String, Critica> criticas = new HashMap<String, Critica>();

        List<String> errores = null;

        String codTipId = getCodigoTipoId(tipoIdentificacion);

        if (codTipId != null) {

            if (codTipId.trim().toUpperCase().equalsIgnoreCase("R") &&
                    !ValidacionesGlobales.validaIdentificacion(codTipId.toCharArray()[0], identificacion)) {
                criticas.put(codigo, getCritica(
                                CODIGO_CRITICA,
                                seccion + ":" + infoComplementaria +
                                        ":ERROR El numero de identificación no es valido",
                                Severidad.ERROR));
                return criticas;
            }

            errores = ResultadoUtils.validarIdentificacion(codTipId, identificacion);

            if (errores != null && !errores.isEmpty()) {
                for (String error : errores) {
                    criticas.put(codigo, getCritica(
                            CODIGO_CRITICA,
                            seccion + ":" + infoComplementaria +
                                    ":ERROR " + error, Severidad.ERROR));
                }
                return criticas;
            }

        } else {
            criticas.put(codigo, getCritica(
                    CODIGO_CRITICA,
                    seccion + ":" + infoComplementaria
                            + ":ERROR El tipo de identificación "
                            + tipoIdentificacion + " no es valido",
                    Severidad.ERROR));
            return criticas;
        }

        return criticas;
    }

    /**
     * Returns the identification code of the first catalog entry whose code equals tipoId,
     * ignoring case. It returns null when the catalog is null, empty or has no match. A null
     * tipoId throws NullPointerException on the equalsIgnoreCase call.
     */
    private String getCodigoTipoId(String tipoId) {

        if (this.secuenciales != null && !this.secuenciales.isEmpty()) {
            for (SecuencialTransaccion sec : this.secuenciales) {
                if (tipoId.equalsIgnoreCase(sec.getCodigo())) {
                    return sec.getCodigoIdentificacion();
                }
            }
        }

        return null;
    }

    /**
     * Picks the first percentage period whose dates contain fechaRegistro and computes base times
     * percentage over 100, formatted to 2 decimals. It warns only if montoIva is strictly above
     * that value, so lower amounts pass. For example, base 100.00 at 12 gives 12.00, and a
     * montoIva of 12.50 warns. When the catalog is null or empty, the method returns null without
     * checking.
     */
    public Critica validarMontoIvaPorcentaje(String infoComplementaria,
                                             String fechaRegistro, BigDecimal montoIva,
                                             BigDecimal baseImponible, String seccion) {
        Critica critica = null;

        if (this.porcentajes != null && !this.porcentajes.isEmpty()) {
            int count = 0;
            BigDecimal calculo = null;
            for (PorcentajeIVADetalle porcentaje : this.porcentajes) {
                if (ResultadoUtils.between(porcentaje.getFechaInicio(),
                        porcentaje.getFechaFin(), fechaRegistro)) {
                    // Dividing by 100 always has an exact decimal result, so BigDecimal.divide
                    // without a MathContext cannot throw ArithmeticException here.
                    calculo = baseImponible.multiply(new BigDecimal(porcentaje
                            .getPorcentaje()).divide(new BigDecimal(100)));
                    // Passing through the formatting and string helpers gives calculo two decimals
                    // before the comparison.
                    calculo = new BigDecimal(ResultadoUtils.bigDecimalToString(ResultadoUtils.formatoNumeroXBigDec(calculo, 2)));
                    if (montoIva.compareTo(calculo) > 0) {
                        critica = getCritica(CODIGO_CRITICA,
                                seccion
                                        + ":"
                                        + infoComplementaria
                                        + ":ADVERTENCIA "
                                        + "  El monto IVA registrado no es igual al calculado: "
                                        + calculo, Severidad.ADVERTENCIA);
                        return critica;
                    }
                    // Reached only when a period matched and the amount did not exceed calculo.
                    // The break means later overlapping periods are never considered.
                    count ++;
                    break;
                }
            }

            // When no period covers the date, the rate falls back to a fixed 12%, with no
            // two-decimal formatting. It warns only when montoIva exceeds base × 0.12.
            if (count == 0) {
                if (montoIva.compareTo(baseImponible.multiply(new BigDecimal(
                        "12").divide(new BigDecimal(100)))) > 0) {
                    critica = getCritica(
                            CODIGO_CRITICA,
                            seccion
                                    + ":"
                                    + infoComplementaria
                                    + ": "
                                    + "  ADVERTENCIA al validar el motnto IVA "
                                    + montoIva + " con base imponible "
                                    + baseImponible
                                    + " porcentaje de IVA 12% con fecha "
                                    + fechaRegistro, Severidad.ADVERTENCIA);
                }
                return critica;
            }
        }
        return critica;
    }

    /**
     * Uses the same period lookup and calculo as validarMontoIvaPorcentaje, but compares in both
     * directions. An exact match passes. A difference of up to RANGO_CALCULO in either direction
     * gives ADVERTENCIA, and anything further gives ERROR. For example, with calculo 12.00, a
     * montoIva of 15.00 warns, while 18.00 (above 17.00) or 6.00 (below 7.00) is an error.
     */
    public Critica validarMontoIvaPorcentajeRango(String infoComplementaria,
                                                  String fechaRegistro, BigDecimal montoIva,
                                                  BigDecimal baseImponible, String seccion) {
        Critica critica = null;

        if (this.porcentajes != null && !this.porcentajes.isEmpty()) {
            int count = 0;
            BigDecimal calculo = null;
            for (PorcentajeIVADetalle porcentaje : this.porcentajes) {
                if (ResultadoUtils.between(porcentaje.getFechaInicio(),
                        porcentaje.getFechaFin(), fechaRegistro)) {
                    calculo = baseImponible.multiply(new BigDecimal(porcentaje
                            .getPorcentaje()).divide(new BigDecimal(100)));
                    calculo = new BigDecimal(ResultadoUtils.bigDecimalToString(ResultadoUtils.formatoNumeroXBigDec(calculo, 2)));
                    // The bounds are inclusive, so an amount exactly 5 away, such as 17.00 against
                    // 12.00, still counts as a warning.
                    if (montoIva.compareTo(calculo) != 0
                            && montoIva.compareTo(calculo.add(RANGO_CALCULO)) <= 0
                            && montoIva.compareTo(calculo.subtract(RANGO_CALCULO)) >= 0) {

                        critica = getCritica(CODIGO_CRITICA,
                                seccion
                                        + ":"
                                        + infoComplementaria
                                        + ": "
                                        + "  ADVERTENCIA El monto IVA registrado no es igual al calculado: "
                                        + calculo, Severidad.ADVERTENCIA);
                        return critica;
                    }
                    //ERROR por estar fuera de rango
                    if (montoIva.compareTo(calculo) != 0
                            && (montoIva.compareTo(calculo.add(RANGO_CALCULO)) > 0
                            || montoIva.compareTo(calculo.subtract(RANGO_CALCULO)) < 0)) {

                        // Together with the previous test, this covers every unequal amount, so
                        // count is only incremented when montoIva equals calculo exactly.
                        critica = getCritica(CODIGO_CRITICA,
                                seccion
                                        + ":"
                                        + infoComplementaria
                                        + ": "
                                        + "  ERROR El monto IVA registrado no es igual al calculado: "
                                        + calculo, Severidad.ERROR);
                        return critica;
                    }
                    count ++;
                    break;
                }
            }

            // Without a matching period, amounts above base × 0.12 are reported. The Critica
            // carries ADVERTENCIA severity and quotes montoIva rather than a computed value, and
            // validarSeveridadError does not count an ADVERTENCIA.
            if (count == 0) {
                if (montoIva.compareTo(baseImponible.multiply(new BigDecimal(
                        "12").divide(new BigDecimal(100)))) > 0) {
                    critica = getCritica(
                            CODIGO_CRITICA, seccion + ":" + infoComplementaria +
                                    ": " + "  ERROR El monto IVA registrado no es igual al calculado: "
                                    + montoIva, Severidad.ADVERTENCIA);
                }
                return critica;
            }
        }
        return critica;
    }

    /**
     * Applies the same tolerance rules, bounds and 12% fallback as validarMontoIvaPorcentajeRango,
     * step for step. It returns null for an exact match or for a null or empty percentage catalog.
     */
    public Critica validarMontoIvaPorcentajeRangoGlobal(
            String infoComplementaria, String fechaRegistro,
            BigDecimal montoIva, BigDecimal baseImponible, String seccion) {
        Critica critica = null;

        if (this.porcentajes != null && !this.porcentajes.isEmpty()) {
            int count = 0;
            BigDecimal calculo = null;
            for (PorcentajeIVADetalle porcentaje : this.porcentajes) {
                if (ResultadoUtils.between(porcentaje.getFechaInicio(),
                        porcentaje.getFechaFin(), fechaRegistro)) {
                    calculo = baseImponible.multiply(new BigDecimal(porcentaje
                            .getPorcentaje()).divide(new BigDecimal(100)));
                    calculo = new BigDecimal(ResultadoUtils.bigDecimalToString(ResultadoUtils.formatoNumeroXBigDec(calculo, 2)));

                    // Inclusive ±RANGO_CALCULO band around the formatted calculo, excluding exact
                    // equality.
                    if (montoIva.compareTo(calculo) != 0
                            && montoIva.compareTo(calculo.add(RANGO_CALCULO)) <= 0
                            && montoIva.compareTo(calculo.subtract(RANGO_CALCULO)) >= 0) {

                        critica = getCritica(CODIGO_CRITICA,
                                seccion
                                        + ":"
                                        + infoComplementaria
                                        + ": "
                                        + "  ADVERTENCIA El monto IVA registrado no es igual al calculado: "
                                        + calculo, Severidad.ADVERTENCIA);
                        return critica;
                    }
                    //Error por estar fuera de rango
                    if (montoIva.compareTo(calculo) != 0
                            && (montoIva.compareTo(calculo.add(RANGO_CALCULO)) > 0
                            || montoIva.compareTo(calculo.subtract(RANGO_CALCULO)) < 0)) {

                        critica = getCritica(CODIGO_CRITICA,
                                seccion
                                        + ":"
                                        + infoComplementaria
                                        + ": "
                                        + "  ERROR El monto IVA registrado no es igual al calculado: "
                                        + calculo, Severidad.ERROR);
                        return critica;
                    }
                    count ++;
                    break;
                }
            }

            // The fallback result again has ADVERTENCIA severity, so callers filtering for ERROR
            // will not see it.
            if (count == 0) {
                if (montoIva.compareTo(baseImponible.multiply(new BigDecimal(
                        "12").divide(new BigDecimal(100)))) > 0) {
                    critica = getCritica(
                            CODIGO_CRITICA,
                            seccion
                                    + ":"
                                    + infoComplementaria
                                    + ": "
                                    + "  ERROR El monto IVA registrado no es igual al calculado: "
                                    + montoIva, Severidad.ADVERTENCIA);
                }
                return critica;
            }
        }
        return critica;
    }


    /**
     * Returns true as soon as the collection holds at least one Critica whose severity text equals
     * ERROR, ignoring case. Null or empty input returns false. An element with a null severity
     * throws NullPointerException.
     */
    public static boolean validarSeveridadError(Collection<Critica> criticas) {
        if (criticas != null && !criticas.isEmpty()) {
            int cont = 0;
            for (Critica critica : criticas) {
                if (critica.getSeveridad().toString().equalsIgnoreCase(Severidad.ERROR.toString())) {
                    cont++;
                }
            }
            if (cont == 0) {
                return false;
            } else {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns a new list of the ERROR-severity entries, in the collection's iteration order. It
     * returns an empty list, never null, for null or empty input.
     */
    public static List<Critica> validarSeveridadErrorCompras(Collection<Critica> criticas) {
        List<Critica> errores = new ArrayList<Critica>();
        if (criticas != null && !criticas.isEmpty()) {
            int cont = 0;
            for (Critica critica : criticas) {
                if (critica.getSeveridad().toString().equalsIgnoreCase(Severidad.ERROR.toString())) {
                    errores.add(critica);
                    cont++;
                }
            }

            return errores;
        }
        return errores;
    }


    /**
     * Map overload that filters the values by the same ERROR test. Order follows the map's key
     * iteration, which a HashMap does not fix, and a null value in the map throws
     * NullPointerException.
     */
    public static List<Critica> validarSeveridadErrorCompras(Map<String, Critica> criticas) {
        List<Critica> errores = new ArrayList<Critica>();
        Critica local = null;
        if (criticas != null && !criticas.isEmpty()) {
            int cont = 0;
            Set<String> criticasSet = criticas.keySet();

            for (String critica : criticasSet) {
                local = criticas.get(critica);
                if (local.getSeveridad().toString().equalsIgnoreCase(Severidad.ERROR.toString())) {
                    errores.add(local);
                    cont++;
                }
            }
            return errores;
        }
        return errores;
    }


    /**
     * Builds a fresh Critica on each call, so no two results share an instance.
     */
    private Critica getCritica(int codigoCritica, String mensaje,
                               Severidad severidad) {
        Critica critica = new Critica();
        critica.setCodigoError(codigoCritica);
        critica.setDescripcion(mensaje);
        critica.setSeveridad(severidad);
        return critica;
    }

}
