/*
 * Checks the fields of an import VAT refund declaration and turns each failed check into a
 * Critica. Each Critica carries code 1, a message prefixed with the section and context text, and
 * a severity. The constructor loads four catalogs once through AdministradorCatalogos: support
 * codes with their voucher types, customs districts, regimes and VAT percentage periods. The
 * lookup methods scan those lists, while the month check asks the catalog for periods on each
 * call. A passing value gives null, or an empty list, and the static
 * validarSeveridadErrorImportacion overloads filter a batch of results down to those of ERROR
 * severity.
 */
package ec.gov.sri.dimm.deviva.validacion.servicio.impl;

import ec.gov.sri.analisis.Critica;
import ec.gov.sri.analisis.Severidad;
import ec.gov.sri.dimm.deviva.validacion.util.ResultadoUtils;
import ec.gov.sri.dimm.deviva.validacion.xmlbinding.codreg.Regimen;
import ec.gov.sri.dimm.deviva.validacion.xmlbinding.cretri.CreditoTributario;
import ec.gov.sri.dimm.deviva.validacion.xmlbinding.cretri.TipoComprobante;
import ec.gov.sri.dimm.deviva.validacion.xmlbinding.disadu.DistritoAduanero;
import ec.gov.sri.dimm.deviva.validacion.xmlbinding.tipiva.PorcentajeIVADetalle;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.bind.JAXBException;

public class ValidadorDevolucionImportacion {
	
	/**
	 * Error code given to every Critica built here; the static getCritica hardcodes the same value
	 * 1.
	 */
	private final int CODIGO_CRITICA=1;
	/**
	 * Tolerance, in the same units as the amounts, that the range checks allow between the
	 * declared and the calculated VAT; 5 means a calculated 12.00 accepts 7.00 through 17.00 as
	 * "close".
	 */
	private final BigDecimal RANGO_CALCULO = new BigDecimal(5);
	/**
	 * Catalog source used by the constructor and again by validarPeriodoInformadoMes on every
	 * call.
	 */
	private AdministradorCatalogos catalogo;
	private List<CreditoTributario> codigosSustento;
	private List<DistritoAduanero> distritosAduanero;
	private List<Regimen> regimenes;
	private List<PorcentajeIVADetalle> porcentajes;
	

	
	
	/**
	 * Loads every catalog list once so later checks only scan memory. If a load throws IOException
	 * or JAXBException, the stack trace is printed and that list and those after it stay null.
	 */
	public ValidadorDevolucionImportacion() {
		try {
			
			catalogo=new AdministradorCatalogos();
			codigosSustento=catalogo.loadCreditosTributarios();
			distritosAduanero = catalogo.loadDistritosAduaneros();
			regimenes = catalogo.loadCodigosRegimenes();
			porcentajes = catalogo.loadPorcentajeIva();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JAXBException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Pure year floor check; any year from 2002 upward passes and no upper bound is applied.
	 */
	public Critica validarPeriodoInformadoAnio(int anio,String seccion){
		
		//ANIO
		if(anio < 2002){
			return getCritica(CODIGO_CRITICA, seccion+
			":ADVERTENCIA 2002 en adelante a\u00f1o m\u00e1ximo vigente",Severidad.ADVERTENCIA);
			
		}	
		
		return null;
	}
	
	/**
	 * fecha must be day/month/year with slashes; a string with fewer than two slashes makes
	 * elementos[1] or elementos[2] throw. Month and year are compared as text ignoring case, so
	 * "3" does not match "03".
	 */
	public Critica validarFecha(String infoComplementaria,String fecha, String mes,String anio,String seccion){
		//DIA/MES/ANIO
		String elementos[]=fecha.split("/");
			if(elementos!=null){
				// The month is checked before the year, so when both differ only one Critica, with
				// the same message, is returned.
				if(!mes.equalsIgnoreCase(elementos[1])){	
					return getCritica(CODIGO_CRITICA, seccion+":"+infoComplementaria+
							":ERROR La fecha de registro "+fecha+" no corresponde al periodo fiscal "+mes+"/"+anio,Severidad.ERROR);
				}
				if(!anio.equalsIgnoreCase(elementos[2])){
					return getCritica(CODIGO_CRITICA, seccion+":"+infoComplementaria+
							":ERROR La fecha de registro "+fecha+" no corresponde al periodo fiscal "+mes+"/"+anio,Severidad.ERROR);
				}
			}
		
		return null;
	}
	
	public Critica validarPeriodoInformadoMes(String infoComplementaria,String mes,String seccion){
		
		
		//MES
		Map<String, String> periodos = catalogo.loadPeriodos();
		// Only the keys of the period map matter; mes must match a key exactly, with case and
		// leading zeros.
		if(!periodos.containsKey(mes) ){
			return getCritica(CODIGO_CRITICA, seccion+
					":"+infoComplementaria+":ADVERTENCIA La fecha de registro no corresponde al periodo fiscal ",Severidad.ADVERTENCIA);
		}	
		
		return null;
	}	
	
	/**
	 * Same check as the int-only overload, with infoComplementaria added to the message prefix.
	 */
	public Critica validarPeriodoInformadoAnio(String infoComplementaria,int anio,String seccion){
		//ANIO
		
		if(anio < 2002){
			return getCritica(CODIGO_CRITICA, seccion+":"+infoComplementaria+
			":ADVERTENCIA 2002 en adelante a\u00f1o m\u00e1ximo vigente",Severidad.ADVERTENCIA);
		}	
		
		
		return null;
	}
	
	/**
	 * Passes when montoIva equals baseImponible; only a strictly larger VAT amount triggers the
	 * warning. The section prefix is fixed to IMPORTACION.
	 */
	public Critica validarMontoIva(String infoComplementaria,BigDecimal montoIva,BigDecimal baseImponible){
		
		//MONTO IVA DEBE DE SER MENOR AL BASE IIMPONIBLE	
		if(montoIva.compareTo(baseImponible) > 0){
			return getCritica(CODIGO_CRITICA, 
					"IMPORTACION::"+infoComplementaria+":ADVERTENCIA El valor del IVA solicitado no puede ser mayor al monto IVA",Severidad.ADVERTENCIA);
		}
		
		return null;
	}
	
	
	/**
	 * Strictly greater fails, equal passes; compareTo ignores scale, so 10.0 and 10.00 count as
	 * equal.
	 */
	public Critica validarIvaSolicitado(String infoComplementaria,BigDecimal ivaSolicitado,BigDecimal montoIva,String seccion){
		
		//IVA SOLICITADO  NO PUEDE SER MAYOR AL MONTOIVA
		if(ivaSolicitado.compareTo(montoIva) > 0){
			return getCritica(CODIGO_CRITICA, 
					seccion+":"+infoComplementaria+
					":ADVERTENCIA El valor del IVA solicitado para devolucion es mayor al monto de IVA actual ",Severidad.ADVERTENCIA);
		}
		
		return null;
	}
	
/**
 * Same comparison as validarIvaSolicitado, but the result has ERROR severity, so it survives
 * validarSeveridadErrorImportacion.
 */
public Critica validarIvaSolicitadoRango(String infoComplementaria,BigDecimal ivaSolicitado,BigDecimal montoIva,String seccion){
		
		//IVA SOLICITADO  NO PUEDE SER MAYOR AL MONTOIVA
		if(ivaSolicitado.compareTo(montoIva) > 0){
			return getCritica(CODIGO_CRITICA, 
					seccion+":"+infoComplementaria+
					":ERROR El valor del IVA solicitado para devolucion es mayor al monto de IVA actual ",Severidad.ERROR);
		}
		
		return null;
	}	

	
	
	
	/**
	 * Same comparison as validarMontoIva, but the message has neither a section nor the
	 * infoComplementaria prefix.
	 */
	public Critica validarMontoIvaImportacion(String infoComplementaria,BigDecimal montoIva,BigDecimal baseImponible){
		
		//MONTO IVA DEBE DE SER MENOR AL BASE IIMPONIBLE	
		if(montoIva.compareTo(baseImponible) > 0){
			return getCritica(CODIGO_CRITICA, 
					"ADVERTENCIA El valor del IVA solicitado no puede ser mayor al monto IVA",Severidad.ADVERTENCIA);
		}
		
		
		return null;
	}	
	
	
	
	/**
	 * Linear, case-insensitive search of the loaded support codes; i is only a found flag, set
	 * once before the break.
	 */
	public Critica validarCodigoSustento(String infoComplementaria,String codigoSustento,String seccion){
		int i=0;
		for(CreditoTributario cre:codigosSustento){
			if(cre.getCodigo().equalsIgnoreCase(codigoSustento)){
				i++;
				break;
			}
		}
		
		if(i==0)
			return getCritica(CODIGO_CRITICA,
					seccion+":"+infoComplementaria+":ADVERTENCIA El codigo de sustento "+codigoSustento+" no valido" ,Severidad.ADVERTENCIA);
			
		
		return null;
	}
	
	/**
	 * Same search as validarCodigoSustento; only the severity differs, ERROR instead of
	 * ADVERTENCIA.
	 */
	public Critica validarCodigoSustentoGuardaXml(String infoComplementaria,String codigoSustento,String seccion){
		int i=0;
		for(CreditoTributario cre:codigosSustento){
			if(cre.getCodigo().equalsIgnoreCase(codigoSustento)){
				i++;
				break;
			}
		}
		
		if(i==0)
			return getCritica(CODIGO_CRITICA,
					seccion+":"+infoComplementaria+":ERROR El codigo de sustento "+codigoSustento+" no valido" ,Severidad.ERROR);
			
		
		return null;
	}
	
		
	/**
	 * The reference code is looked up among the customs district codes, not in a separate catalog.
	 */
	public Critica validarCodigoReferendo(String infoComplementaria,String codigoReferendo,String seccion){
		
		int i=0;
		for(DistritoAduanero cre:distritosAduanero){
			if(cre.getCodigo().equalsIgnoreCase(codigoReferendo)){
				i++;
				break;
			}
		}
		
		if(i==0)
			return getCritica(CODIGO_CRITICA,
					seccion+":"+infoComplementaria+":ADVERTENCIA El codigo de referendo "+codigoReferendo+" no es valido" ,Severidad.ADVERTENCIA);
			
		
		return null;
	}	

	
	/**
	 * Case-insensitive lookup against the regime catalog; the first match ends the scan.
	 */
	public Critica validarCodigoRegimen(String infoComplementaria,String codigoRegimen,String seccion){
		
		int i=0;
		for(Regimen cre:regimenes){
			if(cre.getCodigo().equalsIgnoreCase(codigoRegimen)){
				i++;
				break;
			}
		}
		
		if(i==0)
			return getCritica(CODIGO_CRITICA,
					seccion+":"+infoComplementaria+":ADVERTENCIA El codigo de regimen "+codigoRegimen+" no es valido" ,Severidad.ADVERTENCIA);
			
		
		return null;
	}	
	
	/**
	 * Passes only when some support entry with codigoSustento lists codigoComprobante among its
	 * voucher types. The loop has no break and counts every matching pair, but only zero versus
	 * non-zero matters. Entries with a null voucher list are skipped.
	 */
	public Critica validarTipoComprobanteCodigoSustento(String infoComplementaria,String codigoComprobante,String codigoSustento,String seccion){
		int i=0;	
		for(CreditoTributario cre:codigosSustento){
			if(cre.getCodigo().equalsIgnoreCase(codigoSustento)){
				if(cre.getTipoComprobante()!=null){
					for(TipoComprobante tipo: cre.getTipoComprobante()){
						if(tipo.getCodigo().equalsIgnoreCase(codigoComprobante))
							i++;
					}
				}
			}
		
		
		}
		if(i==0)
			return getCritica(CODIGO_CRITICA,
					seccion+":"+infoComplementaria+":ADVERTENCIA El codigo de sustento "+codigoSustento+" no es valido" ,Severidad.ADVERTENCIA);
			
		
		return null;
	}	
	
	/**
	 * Same pairing search as validarTipoComprobanteCodigoSustento; the message text says
	 * ADVERTENCIA while the severity set is ERROR.
	 */
	public Critica validarTipoComprobanteCodigoSustentoGuardaXml(String infoComplementaria,String codigoComprobante,String codigoSustento,String seccion){
		int i=0;	
		for(CreditoTributario cre:codigosSustento){
			if(cre.getCodigo().equalsIgnoreCase(codigoSustento)){
				if(cre.getTipoComprobante()!=null){
					for(TipoComprobante tipo: cre.getTipoComprobante()){
						if(tipo.getCodigo().equalsIgnoreCase(codigoComprobante))
							i++;
					}
				}
			}
		
		
		}
		if(i==0)
			return getCritica(CODIGO_CRITICA,
					seccion+":"+infoComplementaria+":ADVERTENCIA El codigo de sustento "+codigoSustento+" no es valido" ,Severidad.ERROR);
			
		
		return null;
	}	
	
	/**
	 * Recomputes the check digit of a reference from its parts. The three district digits get
	 * weights 2,3,4, the last two year digits 5,6, the two regime digits 7,8 and the first six
	 * correlative digits 9,3,4,5,6,7. The weighted sum is taken modulo 11 and a remainder of 10
	 * becomes 1. Example: district 028, year 2015, regime 10, correlative 123456 gives
	 * 0+6+32+5+30+7+0+9+6+12+20+30+42 = 199, and 199 mod 11 = 1, so verificador must be 1.
	 */
	public Critica validaIva72(String anio,String disAduanero,String regimen,
			String correlativo,int verificador){
		
		int digitoVerificador=0;
		
		try {
			
			// Each substring picks one character; a shorter string or a non-digit throws and lands
			// in the catch, which returns the same warning as a wrong digit.
			digitoVerificador+=Integer.parseInt(disAduanero.substring(0,1))*2;
			digitoVerificador+=Integer.parseInt(disAduanero.substring(1,2))*3;
			digitoVerificador+=Integer.parseInt(disAduanero.substring(2,3))*4;
			digitoVerificador+=Integer.parseInt(anio.substring(2,3))*5;
			digitoVerificador+=Integer.parseInt(anio.substring(3,4))*6;
			digitoVerificador+=Integer.parseInt(regimen.substring(0,1))*7;
			digitoVerificador+=Integer.parseInt(regimen.substring(1,2))*8;
			
			// Correlative characters beyond the sixth are never read, so they don't affect the
			// digit.
			digitoVerificador+=Integer.parseInt(correlativo.substring(0,1))*9;
			
			digitoVerificador+=Integer.parseInt(correlativo.substring(1,2))*3;
			digitoVerificador+=Integer.parseInt(correlativo.substring(2,3))*4;
			digitoVerificador+=Integer.parseInt(correlativo.substring(3,4))*5;
			digitoVerificador+=Integer.parseInt(correlativo.substring(4,5))*6;
			digitoVerificador+=Integer.parseInt(correlativo.substring(5,6))*7;
			digitoVerificador%=11;
			
			// A remainder of 10 cannot be one digit, so it maps to 1; a remainder of 0 stays 0.
			if(digitoVerificador==10){
				digitoVerificador=1;
			}
			
			if(verificador==digitoVerificador){
				return null;
			}
			else{
				StringBuffer sb = new StringBuffer();
				
				sb.append("IMPORTACIONES:  " + disAduanero+"-"+
							anio+"-"+regimen+"-"+correlativo+"-"+
							verificador+
							":"+
							"ADVERTENCIA El refrendo   "+
							disAduanero+"-"+
							anio+"-"+regimen+"-"+correlativo+"-"+verificador+" no es valido ");
				
				
				return getCritica(CODIGO_CRITICA,sb.toString(),Severidad.ADVERTENCIA);
			}
				
		} catch (Exception e) {
			// Parsing failures are reported with the same text as a mismatch, so the caller cannot
			// tell a malformed part from a wrong check digit.
			StringBuffer sb = new StringBuffer();	
			
			sb.append("IMPORTACIONES:  " + disAduanero+"-"+
						anio+"-"+regimen+"-"+correlativo+"-"+
						verificador+
						":"+
						"ADVERTENCIA El refrendo   "+
						disAduanero+"-"+
						anio+"-"+regimen+"-"+correlativo+"-"+verificador+" no es valido ");
			
			return getCritica(CODIGO_CRITICA,sb.toString(),Severidad.ADVERTENCIA);
		}
		
	
	}
	
	/**
	 * Identical algorithm and outcomes to validaIva72; only the message differs, with an extra
	 * space before ADVERTENCIA.
	 */
	public Critica validaIva72Rango(String anio,String disAduanero,String regimen,
			String correlativo,int verificador){
		
		int digitoVerificador=0;
		
		try {
			
			digitoVerificador+=Integer.parseInt(disAduanero.substring(0,1))*2;
			digitoVerificador+=Integer.parseInt(disAduanero.substring(1,2))*3;
			digitoVerificador+=Integer.parseInt(disAduanero.substring(2,3))*4;
			digitoVerificador+=Integer.parseInt(anio.substring(2,3))*5;
			digitoVerificador+=Integer.parseInt(anio.substring(3,4))*6;
			digitoVerificador+=Integer.parseInt(regimen.substring(0,1))*7;
			digitoVerificador+=Integer.parseInt(regimen.substring(1,2))*8;
			
			digitoVerificador+=Integer.parseInt(correlativo.substring(0,1))*9;
			
			digitoVerificador+=Integer.parseInt(correlativo.substring(1,2))*3;
			digitoVerificador+=Integer.parseInt(correlativo.substring(2,3))*4;
			digitoVerificador+=Integer.parseInt(correlativo.substring(3,4))*5;
			digitoVerificador+=Integer.parseInt(correlativo.substring(4,5))*6;
			digitoVerificador+=Integer.parseInt(correlativo.substring(5,6))*7;
			digitoVerificador%=11;
			
			if(digitoVerificador==10){
				digitoVerificador=1;
			}
			
			if(verificador==digitoVerificador){
				return null;
			}
			else{
				StringBuffer sb = new StringBuffer();
				
				sb.append("IMPORTACIONES:  " + disAduanero+"-"+
							anio+"-"+regimen+"-"+correlativo+"-"+
							verificador+
							":"+
							" ADVERTENCIA El refrendo   "+
							disAduanero+"-"+
							anio+"-"+regimen+"-"+correlativo+"-"+verificador+" no es valido ");
				
				
				return getCritica(CODIGO_CRITICA,sb.toString(),Severidad.ADVERTENCIA);
			}
				
		} catch (Exception e) {
			StringBuffer sb = new StringBuffer();	
			
			sb.append("IMPORTACIONES:  " + disAduanero+"-"+
						anio+"-"+regimen+"-"+correlativo+"-"+
						verificador+
						":"+
						" ADVERTENCIA El refrendo   "+
						disAduanero+"-"+
						anio+"-"+regimen+"-"+correlativo+"-"+verificador+" no es valido ");
			
			return getCritica(CODIGO_CRITICA,sb.toString(),Severidad.ADVERTENCIA);
		}
		
	
	}

	
	/**
	 * Delegates the identification rules to ResultadoUtils and wraps each returned message as a
	 * warning. The result is always a non-null list, empty when nothing failed or when the utility
	 * returns null.
	 */
	public List<Critica> validarIdentificacion(String infoComplementaria,String tipoIdentificacion,
			String identificacion,String seccion){
		
		List<Critica> criticas = new ArrayList<>();
		
		
		List<String> errores = ResultadoUtils.validarIdentificacion(tipoIdentificacion, identificacion);
		
		
		if(errores!=null && !errores.isEmpty()){
		
			for(String error:errores){
				
				criticas.add(getCritica(CODIGO_CRITICA,
					seccion+":"+infoComplementaria+
					": "+
					error,Severidad.ADVERTENCIA));
			}
			
			return criticas;
			
		}
		
		return criticas;
	}
	
	/**
	 * Same as validarIdentificacion, but each wrapped message gets ERROR severity.
	 */
	public List<Critica> validarIdentificacionGuardarXml(String infoComplementaria,String tipoIdentificacion,
			String identificacion,String seccion){
		
		List<Critica> criticas = new ArrayList<>();
		
		
		List<String> errores = ResultadoUtils.validarIdentificacion(tipoIdentificacion, identificacion);
		
		
		if(errores!=null && !errores.isEmpty()){
		
			for(String error:errores){
				
				criticas.add(getCritica(CODIGO_CRITICA,
					seccion+":"+infoComplementaria+
					": "+
					error,Severidad.ERROR));
			}
			
			return criticas;
			
		}
		
		return criticas;
	}
	
	/**
	 * Uses only the first percentage period whose dates contain fechaRegistro. With no percentage
	 * list, or an empty one, no check runs and null is returned.
	 */
	public Critica validarMontoIvaPorcentaje(String infoComplementaria,String fechaRegistro,BigDecimal montoIva,BigDecimal baseImponible,String seccion){
		
		//Compara el monto IVA con el porcentaje vigente a la fecha de registro; sin porcentaje vigente se usa 12%
		
		if((porcentajes!=null && !porcentajes.isEmpty())){  
			
			int count=0;
			
			for(PorcentajeIVADetalle porcentaje:porcentajes){
				if(ResultadoUtils.between(porcentaje.getFechaInicio(), porcentaje.getFechaFin(), fechaRegistro)){
					
					// Dividing by 100 always gives a terminating decimal, so divide without a
					// MathContext cannot throw here. Example: base 100.00 at 12 gives 12.0000
					// before formatting.
					BigDecimal calculo = baseImponible.multiply(
							new BigDecimal(porcentaje.getPorcentaje()).divide(new BigDecimal(100)));
					//Formatear valor
					calculo = new BigDecimal(ResultadoUtils.bigDecimalToString(ResultadoUtils.formatoNumeroXBigDec(calculo, 2)));
					
					// Only a higher declared amount fails; anything equal or lower passes.
					// Example: calculated 12.00 rejects 12.01 but accepts 11.00.
					if(montoIva.compareTo(calculo) > 0 ){
						return getCritica(CODIGO_CRITICA, 
								seccion+":"+infoComplementaria+": "+
								"  ADVERTENCIA El monto IVA registrado" +
								" no es igual al calculado: "+calculo
								,Severidad.ADVERTENCIA);
					}
					else{
						// count marks that a matching period was found, so the 12% fallback below
						// is skipped.
						count++;
						break;
					}
				}		
			}
			// When no period covers fechaRegistro, the declared amount is compared with base times
			// 0.12, without formatting; only a larger amount warns.
			if(count==0){
				if(montoIva.compareTo(baseImponible.multiply( new BigDecimal("12").divide(new BigDecimal(100)))) > 0 ){

						return getCritica(CODIGO_CRITICA, 
								seccion+":"+infoComplementaria+": "+
								"  ERROR al validar el motnto Iva "+montoIva
								+" con base imponible "+baseImponible
								+" porcentaje de IVA 12% con fecha "+
								fechaRegistro
								,Severidad.ADVERTENCIA);
				}
			}
		}		
		
		return null;
	}
	
	/*
	 * MONTO RANGO GLOBAL 
	 * */
	
	public Critica validarMontoIvaPorcentajeRangoGlobal(String infoComplementaria,String fechaRegistro,BigDecimal montoIva,BigDecimal baseImponible,String seccion){
		
		//Compara el monto IVA con el porcentaje vigente, con una tolerancia de RANGO_CALCULO
		
		if((porcentajes!=null && !porcentajes.isEmpty())){  
			
			int count=0;
			
			for(PorcentajeIVADetalle porcentaje:porcentajes){
				// Same period selection and calculation as validarMontoIvaPorcentaje; the decision
				// below runs in three bands around the calculated value.
				if(ResultadoUtils.between(porcentaje.getFechaInicio(), porcentaje.getFechaFin(), fechaRegistro)){
					
					BigDecimal calculo = baseImponible.multiply(
							new BigDecimal(porcentaje.getPorcentaje()).divide(new BigDecimal(100)));
					//Formatear valor
					calculo = new BigDecimal(ResultadoUtils.bigDecimalToString(ResultadoUtils.formatoNumeroXBigDec(calculo, 2)));
					
					// An exact match, ignoring scale, passes and stops the scan.
					if(montoIva.compareTo(calculo) == 0){
						count++;
						break;
					}
					else if( montoIva.compareTo(calculo.add(RANGO_CALCULO))<=0 &&
							montoIva.compareTo(calculo.subtract(RANGO_CALCULO))>=0){
						
						// Within plus or minus RANGO_CALCULO but not equal gives a warning.
						// Example: calculated 12.00 and declared 15.00 lie within 7.00..17.00.
						return getCritica(CODIGO_CRITICA, 
								seccion+":"+infoComplementaria+": "+
								"  ADVERTENCIA El monto IVA registrado" +
								" no es igual al calculado: "+calculo
								,Severidad.ADVERTENCIA);
						
					}else if( montoIva.compareTo(calculo) !=0 &&
							(montoIva.compareTo(calculo.add(RANGO_CALCULO)) > 0 ||
							montoIva.compareTo(calculo.subtract(RANGO_CALCULO)) < 0)
							){
						// Outside the tolerance band, such as 20.00 against 12.00, the message
						// says ERROR but the severity is ADVERTENCIA, so
						// validarSeveridadErrorImportacion will not keep it.
						return getCritica(CODIGO_CRITICA, 
								seccion+":"+infoComplementaria+": "+
								"  ERROR El monto IVA registrado" +
								" no es igual al calculado: "+calculo
								,Severidad.ADVERTENCIA);
						
					}else{
						count++;
						break;
					}
				}
			}

			if(count==0){
				// Fallback for dates outside every period: only amounts above base times 0.12 are
				// reported, and the message shows the declared amount.
				if(montoIva.compareTo(baseImponible.multiply( new BigDecimal("12").divide(new BigDecimal(100)))) > 0 ){
						return getCritica(CODIGO_CRITICA, 
								seccion+":"+infoComplementaria+": "+
								"  ERROR El monto IVA registrado" +
								" no es igual al calculado: "+montoIva
								,Severidad.ADVERTENCIA);
				}
			}
			
			
		}		
		
		return null;
	}
	
	
	/**
	 * Central factory for the instance checks; it sets the code, the message and the severity, and
	 * returns a new Critica each time.
	 */
	public Critica getCritica(int codigoCritica,String mensaje,Severidad severidad){
		Critica critica = new Critica();
		critica.setCodigoError(codigoCritica);
		critica.setDescripcion(mensaje);
		critica.setSeveridad(severidad);
			
		
		return critica;
	}
	
	/**
	 * Static variant for callers without an instance; the code is fixed at 1, matching
	 * CODIGO_CRITICA.
	 */
	public static Critica getCritica(String mensaje,Severidad severidad){
		Critica critica = new Critica();
		critica.setCodigoError(1);
		critica.setDescripcion(mensaje);
		critica.setSeveridad(severidad);
			
		
		return critica;
	}
	
	/**
	 * Keeps, in iteration order, the results whose severity name equals ERROR ignoring case. Null
	 * or empty input yields an empty list, never null.
	 */
	public static List<Critica> validarSeveridadErrorImportacion(Collection<Critica> criticas){
		
		List<Critica> errores = new ArrayList<>();
		
		if(criticas!=null && !criticas.isEmpty()){
		
			int cont=0;	
			
			for(Critica critica:criticas){
				// Severities are compared through toString, so they must have a non-null severity.
				if(critica.getSeveridad().toString().equalsIgnoreCase(Severidad.ERROR.toString())){
					errores.add(critica);
					cont++;
				}
			}			
			
			if(cont!=0)
				return errores;	
			else
				return errores;
			
		}
		
		
		return errores;
	}
	
	/**
	 * Map variant of the filter: it walks the keys, skips null values, and returns the ERROR
	 * entries in key-set order.
	 */
	public static List<Critica> validarSeveridadErrorImportacion(Map<String,Critica> criticas){
		
		List<Critica> errores = new ArrayList<>();
		
		if(criticas!=null && !criticas.isEmpty()){
		
			int cont=0;	
			
			Set<String> setCriticas = criticas.keySet();
			for(String criticaKey:setCriticas){
				Critica critica = criticas.get(criticaKey);
				if(critica!=null && critica.getSeveridad().toString().equalsIgnoreCase(Severidad.ERROR.toString())){
					errores.add(critica);
					cont++;
				}
			}
			return errores;
		}
		
		
		return errores;
	}
	
	/**
	 * Same bands as validarMontoIvaPorcentajeRangoGlobal, except that an amount outside the
	 * tolerance gets ERROR severity, so it is kept by validarSeveridadErrorImportacion. The 12%
	 * fallback still reports ADVERTENCIA.
	 */
	public Critica validarMontoIvaPorcentajeRango(String infoComplementaria,String fechaRegistro,BigDecimal montoIva,BigDecimal baseImponible,String seccion){
		
		//Compara el monto IVA con el porcentaje vigente, con una tolerancia de RANGO_CALCULO
		
		if((porcentajes!=null && !porcentajes.isEmpty())){  
			
			int count=0;
			
			for(PorcentajeIVADetalle porcentaje:porcentajes){
				if(ResultadoUtils.between(porcentaje.getFechaInicio(), porcentaje.getFechaFin(), fechaRegistro)){
					
					BigDecimal calculo = baseImponible.multiply(
							new BigDecimal(porcentaje.getPorcentaje()).divide(new BigDecimal(100)));
					//Formatear valor
					calculo = new BigDecimal(ResultadoUtils.bigDecimalToString(ResultadoUtils.formatoNumeroXBigDec(calculo, 2)));
					
					// Exact equality, compared by value and not by scale, is the only outcome that
					// passes silently for a matching period.
					if(montoIva.compareTo(calculo) == 0){
						count++;
						break;
					}
					else if( montoIva.compareTo(calculo.add(RANGO_CALCULO))<=0 &&
							montoIva.compareTo(calculo.subtract(RANGO_CALCULO))>=0){
						
						return getCritica(CODIGO_CRITICA, 
								seccion+":"+infoComplementaria+": "+
								"  ADVERTENCIA El monto IVA registrado" +
								" no es igual al calculado: "+calculo
								,Severidad.ADVERTENCIA);
						
					}else if( montoIva.compareTo(calculo) !=0 &&
							(montoIva.compareTo(calculo.add(RANGO_CALCULO)) > 0 ||
							montoIva.compareTo(calculo.subtract(RANGO_CALCULO)) < 0)
							){
						return getCritica(CODIGO_CRITICA, 
								seccion+":"+infoComplementaria+": "+
								"  ERROR El monto IVA registrado" +
								" no es igual al calculado: "+calculo
								,Severidad.ERROR);
						
					}else{
						count++;
						break;
					}
				}
			}

			if(count==0){
				// Example of the fallback: base 100 allows up to 12.00; a declared 12.50 is
				// reported with the base, the amount and fechaRegistro in the message.
				if(montoIva.compareTo(baseImponible.multiply( new BigDecimal("12").divide(new BigDecimal(100)))) > 0 ){ //12%
						return getCritica(CODIGO_CRITICA, 
								seccion+":"+infoComplementaria+": "+
								"  ERROR al validar el motnto IVA "+montoIva
								+" con base imponible "+baseImponible
								+" porcentaje de IVA 12% con fecha "+
								fechaRegistro
								,Severidad.ADVERTENCIA);
				}
			}
			
			
		}		
		
		return null;
	}
	
	/*FIN VALIDAR MONTO IVA PORCENTAJE*/	
	
}
