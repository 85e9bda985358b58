package ec.gov.sri.dimm.deviva.util;

/**
 * 
 * Muestra mensajes personalizados para la devolución de IVA (planta central)
 * 
 * 
 */
public class MessageError {
	/**
	 * Código del Error
	 */
	private String code;
	/**
	 * Descripción corta del error
	 */
	private String shortDescription;
	/**
	 * Descripción Completa del error
	 */
	private String description;
	
	/**
	 * Values are stored as given, null included; none of them is checked here.
	 */
	public MessageError(String code,String shortDescription,String description){
		this.code=code;
		this.shortDescription=shortDescription;
		this.description=description;
	}

}
