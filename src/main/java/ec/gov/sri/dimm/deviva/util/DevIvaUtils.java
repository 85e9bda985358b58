package ec.gov.sri.dimm.deviva.util;

import ec.gov.sri.dimm.core.CalendarDialog;
import ec.gov.sri.dimm.core.DimmCoreUtils;
import ec.gov.sri.dimm.deviva.ActivatorDevIva;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Path;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchWindow;
import org.osgi.framework.Bundle;

/**
 * Contiene m\u00e9todos  que pueden ser usandos en varios puntos de la aplicaci\u00f3n 
 * {@link DevIvaUtils#mostrarCalendario(Shell, Text)} 
 * {@link DevIvaUtils#generarXml(InputStream, String)} 
 * {@link DevIvaUtils#getFullPath(String)} 
 * 
 */
public class DevIvaUtils {

	/**
	 * Abre un calendario para seleccionar una fecha.
	 * @param shell padre
	 * @param text campo de texto de salida
	 */
	public static void mostrarCalendario(Shell shell, Text text)
	{
		
		CalendarDialog calendar=new CalendarDialog(shell);
		calendar.open(text);
	}
	/**
	 * Abre el dialogo para salvar el xml generado.
	 * @param file Archivo xml en el parametro que es la devolucion iva planta.
	 * @param fileName Nombre para el archivo.
	 */
	public static void generarXml(InputStream file, String fileName)
	{
		FileHandler fh=new FileHandler();
		IWorkbenchWindow window = ActivatorDevIva.getDefault().getWorkbench().getActiveWorkbenchWindow();
		FileDialog dialog=new FileDialog(window.getShell(),SWT.SAVE);
		dialog.setText("Save");
		dialog.setFilterPath(".");
		String []filterExt={"*.xml","*.*"};
		dialog.setFileName(fileName); 
		dialog.setFilterExtensions(filterExt); 
		String filename=dialog.open();
		
		// open returns null when the user cancels, and then nothing is written.
		if(filename!=null){
			try {
				// Folder and name are set separately, the folder with a trailing slash. Any
				// failure is shown to the user instead of thrown.
				fh.setPath(dialog.getFilterPath()+"/");
				fh.setFile(dialog.getFileName());
				fh.inputStreamToByteArray(file);
				fh.writeFile();
			} catch (Throwable e) {
				DimmCoreUtils.desplegarError("Error generando el archivo XML.", e);
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Obtiene la ruta completa.
	 * 
	 *  @param localPath ruta relativa al bundle
	 * 
	 */
	public static String getFullPath(String localPath)
	{
		try {
			Bundle currentBundle =ActivatorDevIva.getDefault().getBundle();
			Path myPath=new Path(localPath);
			// find returns null when localPath does not exist in the bundle, which gives an empty
			// string too.
			URL myFileUrl =  FileLocator.find(currentBundle,  myPath,null);
			if (myFileUrl == null) {
				return "";
			}
			// resolve turns the bundle URL into a local one so getFile yields a usable path. An
			// IOException gives an empty string.
			URL myResolve = FileLocator.resolve(myFileUrl);
			return myResolve.getFile();
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		} 
	}
	
}
