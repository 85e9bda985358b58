/*
 * Wizard that lets the user pick a saved refund form from its only page and reopen it. On finish,
 * the selected record's form id and RUC go to guardarContribuyente, together with the current time
 * as formatted by Common. An editor then opens on the form's id, year, month and RUC. If nothing
 * is selected, the wizard just closes. If the editor cannot open, the error is shown and the
 * wizard stays open.
 */
package ec.gov.sri.dimm.deviva.wizard.editar;

import ec.gov.sri.dimm.core.DimmCoreUtils;
import ec.gov.sri.dimm.deviva.editors.DevIvaFormularioEditor;
import ec.gov.sri.dimm.deviva.editors.DevIvaFormularioInput;
import ec.gov.sri.dimm.deviva.persistencia.Devivacontribuyente;
import ec.gov.sri.dimm.deviva.servicios.ServicioDevolucionIva;
import ec.gov.sri.dimm.deviva.util.Common;
import ec.gov.sri.dimm.principal.factory.BeanFactory;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public class DevIvaEditarWizard extends Wizard implements INewWizard {

	private DevIvaEditarWizardPage01 page1_editar;
	/**
	 * The service bean is looked up once, when the wizard object is created.
	 */
	private ServicioDevolucionIva servicioTxt = (ServicioDevolucionIva) BeanFactory.getBean("servicioDevolucionIva");
	
	public static String ID=DevIvaEditarWizard.class.getCanonicalName();
	
	public DevIvaEditarWizard() {
		setNeedsProgressMonitor(true);
		setWindowTitle("Devolucion IVA");
	}

	public void addPages() {
		page1_editar = new DevIvaEditarWizardPage01();
		addPage(page1_editar);
	}

	public boolean performFinish() {
		Devivacontribuyente contribuyente = page1_editar.getFormularioSeleccionado();
		boolean presentar = false;
		if (contribuyente != null) {
			servicioTxt.guardarContribuyente(contribuyente.getId().getIdFormulario(),contribuyente.getId().getRuc(),Common.getformatedDateTimeSRI());
			presentar = true;
		}
		if (presentar) {
			IWorkbench workbench = PlatformUI.getWorkbench();
			// This takes the first workbench window, not the active one, so with several windows
			// open the editor opens in the first.
			IWorkbenchWindow window = workbench.getWorkbenchWindows()[0];
			IWorkbenchPage page = window.getActivePage();
			
			try {
				// The form id is a String converted with Integer.valueOf. A non-numeric id throws
				// NumberFormatException, which the catch below reports in the error dialog before
				// returning false.
				page.openEditor(new DevIvaFormularioInput(Integer.valueOf(contribuyente.getId().getIdFormulario()),Integer.valueOf(contribuyente.getAnio()),Integer.valueOf(contribuyente.getMes()),contribuyente.getId().getRuc()),DevIvaFormularioEditor.ID);
			} catch (Exception e) {
				DimmCoreUtils.desplegarError("Error abriendo el formulario de la solicitud.", e);
				e.printStackTrace();
				return false;
			}
		}
		
        // Returns true, so the wizard closes, unless the editor failed to open; also when nothing
        // was selected.
        return true;
	}

	public void init(IWorkbench workbench, IStructuredSelection selection) {

	}

	@Override
	public IWizardPage getNextPage(IWizardPage page) {
		return super.getNextPage(page);
	}
	
	@Override
	public boolean canFinish() {
		return super.canFinish();
	}

}
