/*
 * Static, stateless helpers for the validation code. They convert an external Resultado into
 * Critica objects, format and round numbers, test whether a slash-separated day/month/year falls
 * in a range, and check the length and suffix of RUC identifiers. transformar relies on the
 * private crearSeveridad to map numeric severities onto Severidad values.
 */
package ec.gov.sri.dimm.deviva.validacion.util;

import ec.gov.sri.analisis.Critica;
import ec.gov.sri.analisis.Severidad;
import ec.gov.sri.anexo.validacion.CriticasType;
import ec.gov.sri.anexo.validacion.CriticasTypeCol;
import ec.gov.sri.anexo.validacion.Resultado;
import ec.gov.sri.rig.exception.ExcepcionServicio;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * <p/>
 * Utilidades varias.
 */
public class ResultadoUtils {
    /**
     * Convierte un objeto de tipo ec.gov.sri.anexo.validacion.Resultado a objetos de tipo ec.gov.sri.analisis.Critica
     */
    public static Collection<Critica> transformar(Resultado resultado)  {
        // A null Resultado is rejected with ExcepcionServicio, while any exception thrown during
        // the conversion is caught below and gives a null return, so callers see two different
        // failure signals.
        if (resultado == null)
            throw new ExcepcionServicio("El Resultado obtenido no puede ser null!");
        
        try {
            Collection<Critica> criticasNuevas = new ArrayList<Critica>();

            CriticasTypeCol criticas = resultado.getCriticas();
            Iterator iter = criticas.getIterator();
            while (iter.hasNext()) {
                CriticasType critica = (CriticasType) iter.next();                
                // Entries whose description is null or only whitespace are dropped, so the output
                // can be shorter than the input; kept descriptions are copied untrimmed.
                if (critica.getDescripcion() == null || "".equals(critica.getDescripcion().trim()))
                    continue;

                Critica criticaNueva = new Critica();
                criticaNueva.setDescripcion(critica.getDescripcion());
                // A source severity of 2 becomes ADVERTENCIA, while an unrecognised value such as
                // 7 becomes ERROR.
                criticaNueva.setSeveridad(crearSeveridad(critica.getSeveridad()));
                criticasNuevas.add(criticaNueva);
            }

            return criticasNuevas;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Gives an empty string for null instead of "null"; otherwise it uses BigDecimal.toString,
     * which can produce exponent notation for some scales.
     */
    public static String bigDecimalToString(BigDecimal valor) {
        if(valor != null){
            return valor.toString();
        }
        
        return "";
    }

    /**
     * Maps 0 and 1 to ERROR, 2 to ADVERTENCIA and 3 to COMENTARIO; every other value, negatives
     * included, falls back to ERROR.
     */
    private static Severidad crearSeveridad(long severidad) {
        Severidad severidadCritica;
        if (severidad == 0) {
            severidadCritica = Severidad.ERROR;
        
        } else if (severidad == 1) {
            severidadCritica = Severidad.ERROR;
            
        } else if (severidad == 2) {
            severidadCritica = Severidad.ADVERTENCIA;
            
        } else if (severidad == 3) {
            severidadCritica = Severidad.COMENTARIO;
        
        } else {
            severidadCritica = Severidad.ERROR;
        
        }
        return severidadCritica;
    }
    
    /*
    * Finds whether actual date is between an initial and final date.
    */  
    @SuppressWarnings("empty-statement")
    public static boolean between(String fechaInicio, String fechaFin, String fechaActual)
    {
        // Each argument is read as day/month/year split on "/", with index 0 the day, 1 the month
        // and 2 the year, and the parts are compared as integers from the year down to the day.
        // fechaInicio and fechaActual must be non-empty with three parts, since their parts are
        // parsed on every path; an empty or null fechaFin selects the open-ended branch. A current
        // day of "00" lets any day of the start month pass.
        String[] inicio = null;
        String[] fin = null;
        String[] actual = null;

        if(fechaInicio != null && !fechaInicio.equalsIgnoreCase("")){
            inicio = fechaInicio.split("/");
        }

        if(fechaFin != null && !fechaFin.equalsIgnoreCase("")){
            fin = fechaFin.split("/");
        }

        if(fechaActual != null && !fechaActual.equalsIgnoreCase("")){
            actual = fechaActual.split("/");
        }

        // With an end date, the current date must lie between start and end, both inclusive.
        // Example within one year: start day 15 month 3, end day 10 month 6, current day 1 month
        // 4. Start month 3 is below 4, so the end check runs; end month 6 exceeds 4, so the result
        // is true.
        if(fechaFin != null && !fechaFin.equalsIgnoreCase(""))
        {
            if(Integer.parseInt(inicio[2])<=Integer.parseInt(actual[2]))
            {
                if(Integer.parseInt(inicio[2])==Integer.parseInt(actual[2]))
                {
                    if(Integer.parseInt(inicio[1])<=Integer.parseInt(actual[1]))
                    {
                        // A start day of "00" with an end year later than the current year accepts
                        // at once, skipping the day and end comparisons.
                        if(inicio[0].equalsIgnoreCase("00") && Integer.parseInt(fin[2])>Integer.parseInt(actual[2]))
                        {
                            return true;
                        }
                        else if(actual[0].equalsIgnoreCase("00") || Integer.parseInt(inicio[1])<Integer.parseInt(actual[1]) || Integer.parseInt(inicio[0])<=Integer.parseInt(actual[0]))
                            {
                                if(Integer.parseInt(fin[2])>=Integer.parseInt(actual[2]))
                                {
                                    if(Integer.parseInt(fin[2])==Integer.parseInt(actual[2]))
                                    {
                                        if(Integer.parseInt(fin[1])>=Integer.parseInt(actual[1]))
                                        {
                                            if(Integer.parseInt(fin[1])>Integer.parseInt(actual[1]) || Integer.parseInt(fin[0])>=Integer.parseInt(actual[0]))
                                            { 
                                                return true;
                                            }
                                            else if(Integer.parseInt(fin[0])<Integer.parseInt(actual[0]))
                                                {
                                                    return false;
                                                }
                                        }
                                        else if(Integer.parseInt(fin[1])<Integer.parseInt(actual[1]))
                                            {
                                                return false;
                                            }
                                    }
                                    else
                                    {
                                        return true;
                                    }
                                }
                                else if(Integer.parseInt(fin[2])<Integer.parseInt(actual[2]))
                                    {
                                        return false;
                                    }
                                
                            }
                            else if(Integer.parseInt(inicio[0])>Integer.parseInt(actual[0]))
                                {
                                    return false;
                                }
                    }
                    else if(Integer.parseInt(inicio[1])>Integer.parseInt(actual[1]))
                        {
                            return false;
                        }
                }
                else
                {
                    if(Integer.parseInt(fin[2])>=Integer.parseInt(actual[2]))
                    {
                        if(Integer.parseInt(fin[2])==Integer.parseInt(actual[2]))
                        {
                            if(Integer.parseInt(fin[1])>=Integer.parseInt(actual[1]))
                            {
                                if(Integer.parseInt(fin[1])>Integer.parseInt(actual[1]) || Integer.parseInt(fin[0])>=Integer.parseInt(actual[0]))
                                {
                                    return true;
                                }
                                else if(Integer.parseInt(fin[0])<Integer.parseInt(actual[0]))
                                    {
                                        return false;
                                    }
                            }
                            else if(Integer.parseInt(fin[1])<Integer.parseInt(actual[1]))
                                {
                                    return false;
                                }
                        }
                        else
                        {
                            return true;
                        }
                    }
                    else if(Integer.parseInt(fin[2])<Integer.parseInt(actual[2]))
                        {
                            return false;
                        }
                 }
            }
            else if(Integer.parseInt(inicio[2])>Integer.parseInt(actual[2]))
            {
                return false;
            }

        }
        else
        {
            if(Integer.parseInt(inicio[2])<=Integer.parseInt(actual[2]))
            {
                if(Integer.parseInt(inicio[2])==Integer.parseInt(actual[2]))
                {
                    if(Integer.parseInt(inicio[1])<=Integer.parseInt(actual[1]))
                    {
                        if(Integer.parseInt(inicio[1])<=Integer.parseInt(actual[1]))
                        {
                            if(actual[0].equalsIgnoreCase("00"))
                            {
                                return true;
                            }                        
                            else if(Integer.parseInt(inicio[1])<Integer.parseInt(actual[1]) || Integer.parseInt(inicio[0])<=Integer.parseInt(actual[0]))
                            {
                                return true;
                            }
                            else if(Integer.parseInt(inicio[0])>Integer.parseInt(actual[0]))
                            {
                                return false;
                            }
                        }
                        else if(Integer.parseInt(inicio[1])>Integer.parseInt(actual[1]))
                        {
                            return false;
                        }
                    }
                    else if(Integer.parseInt(inicio[2])>Integer.parseInt(actual[2]))
                    {
                        return false;
                    }


                }
                else
                {
                    return true;
                }
            }
        }
        // Any path that has not returned earlier ends here as outside the range.
        return false;
    }
    
    /**
     * BigDecimal.valueOf uses the double's shortest decimal text, so 2.345 with 2 decimals rounds
     * half up to 2.35. A null pValue throws NullPointerException.
     */
    public static Double formatoNumeroXDecimal(Double pValue, int decimales) 
    {
       BigDecimal decimal = BigDecimal.valueOf(pValue.doubleValue());
       return decimal.setScale(decimales,
       BigDecimal.ROUND_HALF_UP).doubleValue();
    }
    
    /**
     * The input passes through a double first, so digits beyond double precision are lost before
     * rounding; 1.005 at scale 2 becomes 1.01, and the result keeps exactly that scale.
     */
    public static BigDecimal formatoNumeroXBigDec(BigDecimal decimal, int decimales) 
    {
       BigDecimal resultado = BigDecimal.valueOf(decimal.doubleValue());
       return resultado.setScale(decimales,
       BigDecimal.ROUND_HALF_UP);
    }
    
    /**
     * Only type "R" is checked, and any other type or a null argument yields an empty list. An R
     * number must have 13 characters and end in 001: a 10-character number gets the length
     * message, and a 13-character one ending in 002 gets the invalid-RUC message, never both.
     */
    public static List<String> validarIdentificacion(String tipoId, String numeroId){
        List<String> errores = new ArrayList<String>();
        if(tipoId != null && numeroId != null && "R".equals(tipoId)) {
            if(numeroId.length() == 13){
                if(!numeroId.endsWith("001")){
                    errores.add("El n\u00famero de Identificaci\u00f3n no es un RUC v\u00e1lido");
                }
            } else {
                errores.add("El n\u00famero de Identificaci\u00f3n debe tener 13 d\u00edgitos");
            }
        }
        
        return errores;
    }
    
}
