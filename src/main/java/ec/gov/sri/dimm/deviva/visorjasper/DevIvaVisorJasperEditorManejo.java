/*
 * Hosts one form page that fills and shows a Jasper report described by a DevIvaVisorJasperInput.
 * addPages reads the report name, bean list and parameters from the editor input and hands them to
 * the page before adding it. It also uses the input's title as the tab name. Saving does nothing,
 * and Save As is refused.
 */
package ec.gov.sri.dimm.deviva.visorjasper;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.forms.editor.FormEditor;

public class DevIvaVisorJasperEditorManejo extends FormEditor {

	public static String ID=DevIvaVisorJasperEditorManejo.class.getCanonicalName();

	// -------------------------------------------------------------------------
	//		Generic Method
	// -------------------------------------------------------------------------
	public void doSave(IProgressMonitor monitor) {	
	}
	public void doSaveAs() {
	}
	public boolean isSaveAsAllowed() {return false;}
	

	// -------------------------------------------------------------------------
	//		Page Management
	// -------------------------------------------------------------------------
	protected void addPages() {
		try {
			IEditorInput editorInput = getEditorInput();
			DevIvaVisorJasperInput input=(DevIvaVisorJasperInput) editorInput;
			DevIvaVisorJasperPage form = new DevIvaVisorJasperPage(this,"id","Talon de resumen");
			
			// The fields are set before addPage, because the page reads them when it builds its
			// content.
			form.setReportName(input.getReportName());
			form.setDsList(input.getDsList());
			form.setParams(input.getParams());
			setPartName(input.getReportTitle());
			this.addPage(form);
						
							
		} catch (PartInitException e) {
			e.printStackTrace();
		}
	}

}
