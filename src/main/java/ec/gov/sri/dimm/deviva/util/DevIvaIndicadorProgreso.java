package ec.gov.sri.dimm.deviva.util;

/**
 * Interface que tiene declaradas las especificaciones que se usaan para setear el texto y el trabajo realizado de la
 * barra de progeso. 
 *
 */
/**
 * {@link DevIvaIndicadorProgreso#subTask(String)}
 * {@link DevIvaIndicadorProgreso#worked(int)}
 *
 */
public interface DevIvaIndicadorProgreso {

	/**
	 * Metodo invocado para mostrar progreso.
	 * @param msg
	 */
	public abstract void subTask(String msg);

	/**
	 * Metodo llamado para incrementar un porcentage de avance
	 * @param work
	 */
	public abstract void worked(int work);

}
