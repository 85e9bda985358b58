/*
 * Generates a DevIva summary talon under a progress dialog, then opens it in a Jasper report
 * viewer editor. run() does nothing when the activator reports a window already open; otherwise it
 * runs generarReporte on a worker thread through ProgressMonitorDialog, then calls exportarTalon.
 * The two steps share the talon and excepcion fields: generarReporte sets talon or records a
 * failure, and exportarTalon reads talon for the report parameters and data source. The IAction
 * methods after obtenerMes are overridden with empty bodies or return null, 0 or false.
 */
package ec.gov.sri.dimm.deviva.accion;

import ec.gov.sri.dimm.core.DimmCoreUtils;
import ec.gov.sri.dimm.deviva.ActivatorDevIva;
import ec.gov.sri.dimm.deviva.talon.DevIvaGeneradorTalon;
import ec.gov.sri.dimm.deviva.talon.DevIvaTalonHandlerBase;
import ec.gov.sri.dimm.deviva.util.DevIvaIndicadorProgreso;
import ec.gov.sri.dimm.deviva.util.DevIvaUtils;
import ec.gov.sri.dimm.deviva.visorjasper.DevIvaVisorJasperEditorManejo;
import ec.gov.sri.dimm.deviva.visorjasper.DevIvaVisorJasperInput;
import ec.gov.sri.dimm.deviva.xmlModel.DevIvaXmlDevIva;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuCreator;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.swt.events.HelpListener;
import org.eclipse.swt.widgets.Event;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;

public class DevIvaReporteTalonAction extends Action implements IAction {

    public static String ID = "ec.gov.sri.dimm.at.acciones.DevIvaReporteTalonAction";

    /**
     * This initializer still calls the activator when an instance is built, but both constructors
     * then replace the value with the window they receive.
     */
    private IWorkbenchWindow window = ActivatorDevIva.getDefault()
            .getWorkbench().getActiveWorkbenchWindow();

    /**
     * Form id handed unchanged to DevIvaGeneradorTalon.generarTalon.
     */
    private int idForm = 0;
    /**
     * Stays null when the two-argument constructor is used; passed to the generator as given.
     */
    private DevIvaXmlDevIva devol = null;
    /**
     * Last generation failure; run, generarReporte and exportarTalon each reset it to null when
     * they start.
     */
    private Exception excepcion = null;
    /**
     * Result of the latest generarReporte; null before any generation and after a failed one.
     */
    private DevIvaTalonHandlerBase talon = null;

    public DevIvaReporteTalonAction(int id,
                                    IWorkbenchWindow window) {
        super();
        this.window = window;
        this.idForm = id;
    }

    public DevIvaReporteTalonAction(int id, DevIvaXmlDevIva devol,
                                    IWorkbenchWindow window) {
        super();
        this.window = window;
        this.idForm = id;
        this.devol = devol;
    }

    /**
     * Runs on the progress dialog's worker thread. A generation failure is stored in excepcion
     * instead of being thrown, and leaves no talon from an earlier run. The indicator forwards
     * sub-task text and work units to the dialog's monitor.
     */
    public void generarReporte(final IProgressMonitor monitor) throws Exception {
        excepcion = null;
        talon = null;
        monitor.subTask("Generando talón");
        try {
            talon = DevIvaGeneradorTalon.generarTalon(idForm, devol, "Tipo",
                    new DevIvaIndicadorProgreso() {
                        @Override
                        public void subTask(String msg) {
                            monitor.subTask(msg);
                        }
                        @Override
                        public void worked(int work) {
                            monitor.worked(work);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            excepcion = e;
        }
    }

    /**
     * Builds a Jasper input for reportes/reporteResumen.jasper with the logo path, the RUC and the
     * period as parameters and talon's summary list as data source, then opens it in the viewer
     * editor. A failed generation leaves talon null, so the first getter call on it throws and the
     * outer catch shows the save-as-XML message.
     */
    public void exportarTalon() {
        excepcion = null;
        List<String> error = new ArrayList<String>();
        try {
            if (error.isEmpty()) {
                DevIvaVisorJasperInput inputJasper = new DevIvaVisorJasperInput();
                String path = DevIvaUtils
                        .getFullPath("reportes/reporteResumen.jasper");
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("p_pathToImage",
                        DevIvaUtils.getFullPath("icons/logo.jpg"));
                params.put("ruc", talon.getNumeroRuc());
                // The period is getMes(), a slash and getAnio() joined as text, month first.
                params.put("periodoFiscal", talon.getMes() + "/" + talon.getAnio());
                inputJasper.setReportName(path);
                inputJasper.setParams(params);
                inputJasper.setDsList(talon.getResumenDTO());
                // The page is taken from the workbench's active window at this moment, which need
                // not be the window field.
                IWorkbenchPage page = window.getWorkbench()
                        .getActiveWorkbenchWindow().getActivePage();
                try {
                    page.openEditor(inputJasper,
                            DevIvaVisorJasperEditorManejo.ID);
                } catch (PartInitException e) {
                    e.printStackTrace();
                }
            } else {
                error.add("No se puede generar talón resumen porque existen registros con errores. ");
                DimmCoreUtils.desplegarError(error);
            }
        } catch (Exception e) {
            error.add("No se puede generar talón resumen porque existen registros con errores. Guarde el archivo en XML para desplegar los errores ");
            DimmCoreUtils.desplegarError(error);
        }
        if (excepcion != null) {
            error.add("No se puede generar talón resumen porque existen registros con errores. Guarde el archivo en XML para desplegar los errores ");
            DimmCoreUtils.desplegarError(error);
        }
    }
    
    /**
     * Generation runs on a forked thread that cannot be cancelled (pd.run's two booleans are fork
     * and cancelable). pd.run returns only after the runnable ends, so exportarTalon sees the
     * final talon.
     */
    @Override
    public void run() {
        if (ActivatorDevIva.getDefault().isWindowOpened()) {
            return;
        }
        excepcion = null;
        ProgressMonitorDialog pd = new ProgressMonitorDialog(window.getShell());
        try {
            pd.run(true, false, new IRunnableWithProgress() {
                @Override
                public void run(IProgressMonitor monitor) {
                    // Ten units are declared; the generator may report work through the indicator
                    // before worked(10), and done() closes the task either way.
                    monitor.beginTask("Generando talón", 10);
                    try {
                        generarReporte(monitor);
                    } catch (Exception e) {
                        excepcion = e;
                        e.printStackTrace();
                        
                    }
                    monitor.worked(10);
                    monitor.done();
                }
            });

        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        exportarTalon();
    }
    
    /**
     * Maps a 1-based month number to its Spanish name: 1 gives "Enero" and 12 gives "Diciembre".
     * Values outside 1 to 12 throw ArrayIndexOutOfBoundsException; 0 reads index -1.
     */
    public String obtenerMes(int index) {
        String[] meses = {
                "Enero", "Febrero", "Marzo", "Abril", "Mayo", "Junio", "Julio", "Agosto", "Septiembre", "Octubre", "Noviembre", "Diciembre"
        };
        return meses[index - 1];
    }
    
    /**
     * From here on, the overrides replace Action's own storage, so text, id, images or enabled
     * state set on this object are not kept and the getters return null, 0 or false.
     */
    @Override
    public void addPropertyChangeListener(IPropertyChangeListener listener) {
        
    }

    @Override
    public int getAccelerator() {
        return 0;
    }

    @Override
    public String getActionDefinitionId() {
        return null;
    }

    @Override
    public String getDescription() {
        return null;
    }

    @Override
    public ImageDescriptor getDisabledImageDescriptor() {
        return null;
    }

    @Override
    public HelpListener getHelpListener() {
        return null;
    }

    @Override
    public ImageDescriptor getHoverImageDescriptor() {
        return null;
    }

    @Override
    public String getId() {
        return null;
    }

    @Override
    public ImageDescriptor getImageDescriptor() {
        return null;
    }

    @Override
    public IMenuCreator getMenuCreator() {
        return null;
    }

    @Override
    public int getStyle() {
        return 0;
    }

    @Override
    public String getText() {
        return null;
    }

    @Override
    public String getToolTipText() {
        return null;
    }

    @Override
    public boolean isChecked() {
        return false;
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public boolean isHandled() {
        return false;
    }

    @Override
    public void removePropertyChangeListener(IPropertyChangeListener listener) {

    }

    /**
     * The body is empty, so invoking the action through an SWT event does not reach run(); only a
     * direct run() call starts generation.
     */
    @Override
    public void runWithEvent(Event event) {

    }

    @Override
    public void setAccelerator(int keyCode) {

    }

    @Override
    public void setActionDefinitionId(String id) {

    }

    @Override
    public void setChecked(boolean checked) {

    }

    @Override
    public void setDescription(String description) {

    }

    @Override
    public void setDisabledImageDescriptor(ImageDescriptor newImage) {

    }

    /**
     * The flag is not stored; isEnabled returns false whatever is passed here.
     */
    @Override
    public void setEnabled(boolean enabled) {

    }

    @Override
    public void setHelpListener(HelpListener listener) {

    }

    @Override
    public void setHoverImageDescriptor(ImageDescriptor newImage) {

    }

    @Override
    public void setId(String id) {

    }

    @Override
    public void setImageDescriptor(ImageDescriptor newImage) {

    }

    @Override
    public void setMenuCreator(IMenuCreator creator) {

    }

    @Override
    public void setText(String text) {

    }

    @Override
    public void setToolTipText(String toolTipText) {

    }
}
