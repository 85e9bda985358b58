package ec.gov.sri.dimm.deviva.util;

/**
 * Implementación del IndicadorProgreso que no hace nada.
 *  
 *
 */
/**
 * {@link DevIvaIndicadorProgresoDummy#subTask(String)}
 * {@link DevIvaIndicadorProgresoDummy#worked(int)}
 *
 */
public class DevIvaIndicadorProgresoDummy implements DevIvaIndicadorProgreso {

	/* (non-Javadoc)
	 * @see ec.gov.sri.dimm.deviva.util.DevIvaIndicadorProgreso#subTask(java.lang.String)
	 */
	@Override
	public void subTask(String msg) {
		//does nothing
		
	}

	/* (non-Javadoc)
	 * @see ec.gov.sri.dimm.deviva.util.DevIvaIndicadorProgreso#worked(int)
	 */
	@Override
	public void worked(int work) {
		//does nothing
		
	}

}
