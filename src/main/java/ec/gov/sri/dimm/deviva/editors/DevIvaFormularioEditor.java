/*
 * Multi-page form editor that reads its DevIvaFormularioInput and builds two pages from it: a
 * local purchases page with id "1", which also receives the DevIva XML form, and an imports page
 * with id "3". Both pages get the form id, month, year and RUC. The toolkit takes the activator's
 * form colours for the display, saving does nothing and Save As is refused.
 */
package ec.gov.sri.dimm.deviva.editors;

import ec.gov.sri.dimm.deviva.ActivatorDevIva;
import ec.gov.sri.dimm.deviva.forms.DevIvaFormularioPageCompras;
import ec.gov.sri.dimm.deviva.forms.DevIvaFormularioPageImportaciones;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * <p>
 * </p>
 * Pagina con Forms que se va a ocupar para los diferentes tipos de Talon de Deviva
 */
public class DevIvaFormularioEditor extends FormEditor{

    public static String ID = "ec.gov.sri.dimm.deviva.editors.DevIvaFormularioEditor";

    @Override
    protected FormToolkit createToolkit(Display display) {
        return new FormToolkit(ActivatorDevIva.getDefault().getFormColors(display));
    }

    @Override
    protected void addPages() {
        try {
            // The cast requires the editor to be opened with a DevIvaFormularioInput; any other
            // input throws ClassCastException, which the PartInitException catch does not handle.
            DevIvaFormularioInput input = (DevIvaFormularioInput) getEditorInput();
            DevIvaFormularioPageCompras formC = new DevIvaFormularioPageCompras(this,
                    "1", "Compras Locales", 
                    input.getIdFormulario(), 
                    input.getMes(),
                    input.getAnio(),
                    input.getRuc(),
                    input.getFormDevIva());
            DevIvaFormularioPageImportaciones formE = new DevIvaFormularioPageImportaciones(this,
                    "3", "Importaciones", 
                    input.getIdFormulario(), 
                    input.getMes(),
                    input.getAnio(),
                    input.getRuc());
            addPage(formC);
            addPage(formE);
            setActivePage("2");
            // Leaves the purchases page, id "1", as the active page.
            setActivePage("1");
        } catch (PartInitException e) {
            // If the second addPage fails, the purchases page stays added and the error is only
            // printed.
            e.printStackTrace();
        }
    }

    @Override
    public void doSave(IProgressMonitor monitor) {
    }

    @Override
    public void doSaveAs() {
    }

    @Override
    public boolean isSaveAsAllowed() {
        return false;
    }
}
