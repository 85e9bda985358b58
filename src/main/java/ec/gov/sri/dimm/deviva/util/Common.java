package ec.gov.sri.dimm.deviva.util;

import ec.gov.sri.dimm.core.CalendarDialog;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Contiene m\u00e9todos  que pueden ser usandos en varios puntos de la aplicaci\u00f3n
 * 
 * {@link Common#mostrarCalendario(Shell, Text)}
 * {@link Common#validarFecha(String)}
 * {@link Common#doubleToString(Double)}
 * {@link Common#stringToBigDecimal(String)}
 * {@link Common#truncarDecimales(String, int)}
 * {@link Common#redondearDecimales(String)}
 * {@link Common#formatoNumeroXDecimal(Double, int)}
 * {@link Common#applyMascDecimal(String, String, int)}
 * {@link Common#split(String, String)}
 * {@link Common#formatoNumeroXDecimal(BigDecimal, int)} 
 *
 */
public class Common {

	/**
	 * 
	 * 
	 * abre un Calendario el cual permite seleccionar un dia
	 * @param shell padre
	 * @param text campo de texto de salida
	 */
	public static void mostrarCalendario(Shell shell, Text text)
	{
		
		CalendarDialog calendar=new CalendarDialog(shell);
		calendar.open(text);
	}
	/**
	 * 
	 * 
	 * valida la fecha proporcionada
	 * @param fecha, fecha a validar
	 * @return resultado final de la validacion, si la fecha es correcta true caso contrario false
	 */
	public static boolean validarFecha(String fecha){
	
		char[] auxFecha=fecha.toCharArray();
		
		// Returns false as soon as any checked position still holds its mask letter (D at 0-1, M
		// at 3-4, Y at 6-9), and true only when none does; fecha must be non-null and long enough
		// for the checks reached.
		if('D'!= auxFecha[0] && 'D'!= auxFecha[1] && 'M' != auxFecha[3] && 'M' != auxFecha[4] && 'Y' != auxFecha[6] 
		                                 && 'Y' != auxFecha[7] && 'Y' != auxFecha[8] && 'Y' != auxFecha[9]){
		} else
		{
			return false;
		}
		
	
		return true;
	}
	
	/**
	 * Coverte un Double en una cadena de caracteres
	 * @param valor
	 * @return cadena de valor
	 */
	public static String doubleToString(Double valor){
		if(valor!=null){
			return valor.toString();
		}
		return "";
	}
	
	/**
	 * 
	 * 
	 * Covierte un BigDecimal a String y lo retorna
	 * @param valor
	 * @return
	 */
	public static String bigDecimalToString(BigDecimal valor){
		if(valor!=null){
			return valor.toString();
		}
		return "";
	}
	
	/**
	 * Convierte una cadena a BigDecimal; una cadena nula o vacia se convierte en 0.00
	 * @param valor
	 * @return
	 */
	public static BigDecimal stringToBigDecimal(String valor){
		// Non-empty text must be a valid BigDecimal literal, otherwise NumberFormatException is
		// thrown.
		if(valor!=null && !valor.equalsIgnoreCase("")){
			return new BigDecimal(valor);
		}
		return new BigDecimal("0.00");
	}
	
	/**
	 * 
	 * 
	 * Trunca la cadena de decimales a trunc digitos, redondeando segun el digito siguiente
	 * @param numeroStr
	 * @param trunc
	 * @return
	 */
	public static String truncarDecimales(String numeroStr, int trunc) {
        String num = numeroStr;
        int numero = 0;
        String cadenaCeros = "";
        String cadenaNueves = "";
        boolean x = false; //indica si se debe redondear hacia arriba
        
        // Inputs no longer than trunc come back as they are, except that a single digit gets a
        // zero: "5" becomes "50".
        if (num.length() <= trunc) {
        	if(num.length()==1){
        		num=num + "0";
        	}
            return num;
        }else {
            if (num.length() > trunc) {
                // The digit after the kept ones decides rounding: "4567" with trunc 2 keeps "45"
                // and, since 6 >= 5, returns "46".
                x = redondearDecimales(num.substring(trunc,trunc+1));
            }
            
            num = num.substring(0,trunc);
            
            //Obtener ceros a la izquierda y nueves
            for (int i=0; i < trunc && num.substring(i,i+1).equals("0"); i++) {
                cadenaCeros += "0";
            }
            
            for (int i = 0; i < trunc; i++) {
                cadenaNueves += "9";
            }
            
            //convertir a numero
            numero = Integer.parseInt(num);
            
            if (x) {
                // Rounding never carries past the kept digits: "996" with trunc 2 stays "99".
                if (numero < new Long(cadenaNueves).intValue()) {
                    numero = numero + 1;
                }
            }
            
            num = String.valueOf(numero);
            
            // Only trunc digits are kept: "001" with trunc 2 gives "00", and "096" gives "10".
            String resultado = cadenaCeros.concat(num);
            return resultado.substring(resultado.length() - trunc);
        }
	}
	/**
	 * 
	 * @param num numero para redondear
	 * @return true si el numero es mayor o igual a 5 de lo contrario false
	 */
	public static boolean redondearDecimales(String num){
		int numero = Integer.parseInt(num);
		if (numero >= 5) {
			return true;
		}
		return false;
	}
	
	/**
	 * Redondea un numero en base a los decimales
	 * @param pValue valor
	 * @param X cantidad de decimales
	 * @return
	 */
	public static Double formatoNumeroXDecimal(Double pValue, int X){
        // pValue must not be null. BigDecimal.valueOf goes through Double.toString, so 2.675 at
        // X=2 gives 2.68.
        BigDecimal decimal = BigDecimal.valueOf(pValue.doubleValue());
        decimal = decimal.setScale(X, BigDecimal.ROUND_HALF_UP);
        return decimal.doubleValue();
	}
	
	/**
	 * Agrega ceros a la parte decimal segun la cantidad de decimales
	 * @param value valor
	 * @param mask cadena a tomar en cuenta
	 * @param sizeDecimales cantidad de decimales
	 * @return valor con los decimales agregados
	 */
	public static String applyMascDecimal(String value, String mask, int sizeDecimales){
		String maskToApply ="";
		String[] enteroConDecimal =null;
		

		if (value != null){
			enteroConDecimal=split(value,".");
			// Without decimals, sizeDecimales copies of mask follow a dot: "12" with "0" and 3
			// gives "12.000", and an empty value gives ".000".
			if (enteroConDecimal == null || enteroConDecimal.length<=1 || enteroConDecimal[1]==null || enteroConDecimal[1].length()==0){
				for (int i = 0; i< sizeDecimales; i++){
					maskToApply = mask + maskToApply;
				}
				return value + "." + maskToApply;
			}
			else {
				// Existing decimals are padded, never cut: "12.5" with 3 gives "12.500", and
				// "12.34567" with 2 is unchanged.
				if (sizeDecimales - enteroConDecimal[1].length() > 0){
					for (int i=0; i<(sizeDecimales - enteroConDecimal[1].length()); i++){
						maskToApply = mask + maskToApply;
					}
				}
				return enteroConDecimal[0]+ "."+enteroConDecimal[1]+maskToApply;
			}
		}
		return value;
	}
	
	/**
	 * Divide la cadena
	 * en base al separador tratando de formar un vector
	 * @param cadena
	 * @param separador
	 * @return
	 */
	public static String[] split(String cadena,String separador)
	{
		// A null or empty cadena, or an empty separator, yields an empty array.
		if(cadena!=null && !cadena.equalsIgnoreCase("")){
			int i=0;
			int aux = 0;
			int bandera = 0;
			int sepLength = separador.length();
			int cadLength = cadena.length();
			String[] resp = null;
			for (i=0;i<cadLength;i++)
			{
				// A longer separator splits only at its first occurrence; with none found, the
				// whole string comes back alone.
				if (sepLength > 1){

					// Lowers the bound once so substring(i, i+sepLength) stays inside the string:
					// length 5 with "::" stops at index 3.
					if (i==0) {cadLength = cadLength - sepLength + 1;}
					if (cadena.substring(i,i+sepLength).equals(separador)){
	                    resp=new String[2];
	                    resp[0]= cadena.substring(0,i);
	                    resp[1]= cadena.substring(i+sepLength);
	                    return resp;
					}
					else if (resp==null && i==cadLength-1){
	                    resp=new String[1];
	                    resp[0]= cadena;
	                    return resp;					
					}
				}
				else if (sepLength == 1){
					if (cadena.charAt(i)==separador.charAt(0)){
						bandera = 1;
					}else{bandera = 0;}
					aux=aux + bandera;
				}
			}

			if (sepLength==1){
	
			   // One slot per counted separator plus one, and empty pieces are kept: "a..b." gives
			   // "a", "", "b", "".
			   String[] arreglo = new String[aux+1];

			   int b=0;
			   //convirtiendo a caracter
			   char sep = separador.charAt(0);
			   int itemStat = 0;
			   int itemStop = 0;
			   
			   try{
				   //Recorriendo y concatenando
				   while(cadena.indexOf(sep,itemStat)>-1){ 
					   itemStop = cadena.indexOf(sep,itemStat); 
					   arreglo[b++]=cadena.substring(itemStat,itemStop); 
					   itemStat = itemStop +1; 
				   }	
				   arreglo[b]= cadena.substring(itemStat); 
				   return arreglo;
			   }catch (Exception e){
				   return null;
			   }
			   
			}		
		}
		return new String[0];
	}
	
	/**
	 * Obtiene el numero de decimales proporcionado
	 * @param decimal valor
	 * @param X cantidad de decimales
	 * @return valor con los decimales aplicados
	 */
	public static BigDecimal formatoNumeroXDecimal(BigDecimal decimal, int X){
        decimal = decimal.setScale(X, BigDecimal.ROUND_HALF_UP);
        return decimal;
	}
	/**
	 * Devuelve la fecha sin milisegundos
	 * @param unformatedDate
	 * @return
	 */
	public static Timestamp getformatedDateTime(Timestamp unformatedDate) {        
        try   
        {    
        	String fomatDate = "yyyy-MM-dd HH:mm:ss"; 
            // Formatting to whole seconds and parsing back drops the milliseconds, so 10:15:30.789
            // becomes 10:15:30.000. A null argument lands in the catch and returns null.
            SimpleDateFormat sd = new SimpleDateFormat(fomatDate);    
            String appliedformat = sd.format(new Date(unformatedDate.getTime()));    
            return new Timestamp(sd.parse(appliedformat).getTime());  		
        }
        catch(Exception exc)
        {
        	exc.printStackTrace();
        }
		return null;
	}
	/**
	 * Devuelve la fecha y hora actual con el formato dd/MM/yyyy HH:mm
	 * @return
	 */
	public static String getformatedDateTimeSRI() {        
        try   
        {    
			// Timestamp.toString reads yyyy-mm-dd hh:mm:ss.fffffffff. Characters 0-10 are the date
			// and 10-16 are a space plus hh:mm, giving dd/MM/yyyy hh:mm.
			String fecha=getSystemDate().toString().substring(0,10);
			String[] datos=fecha.split("-");
			String hora=getSystemDate().toString().substring(10,16);
			return(datos[2]+"/"+datos[1]+"/"+datos[0]+hora);  		
        }
        catch(Exception exc)
        {
        	exc.printStackTrace();
        }
		return null;
	}	
	public static Timestamp getSystemDate() {        
        try   
        {    
            return new Timestamp(System.currentTimeMillis());  		
        }
        catch(Exception exc)
        {
        	exc.printStackTrace();
        }
		return null;
	}
}
