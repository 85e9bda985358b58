/*
 * Runs a one-page wizard that imports a refund request from an XML file the user picks. It then
 * checks the file, shows any findings and saves the request. performFinish reads the path from the
 * page, binds the file to a DevIvaXmlDevIva and validates it against the full XML rules and the
 * identification rules. It then gathers purchase and import findings, which are maps keyed by
 * String, and decides from their severity whether to save. After a save it opens the form editor
 * for the new request. Returning false at any step keeps the wizard open so the user can pick
 * another file.
 */
package ec.gov.sri.dimm.deviva.wizard.importar;

import ec.gov.sri.analisis.Critica;
import ec.gov.sri.dimm.core.DimmCoreUtils;
import ec.gov.sri.dimm.deviva.editors.DevIvaFormularioEditor;
import ec.gov.sri.dimm.deviva.editors.DevIvaFormularioInput;
import ec.gov.sri.dimm.deviva.servicios.ServicioDevolucionIva;
import ec.gov.sri.dimm.deviva.util.FileHandler;
import ec.gov.sri.dimm.deviva.validacion.servicio.impl.ValidadorDevolucion;
import ec.gov.sri.dimm.deviva.validacion.servicio.impl.ValidadorDevolucionImportacion;
import ec.gov.sri.dimm.deviva.validacion.util.XMLBindingFactory;
import ec.gov.sri.dimm.deviva.xmlModel.DevIvaXmlDevIva;
import ec.gov.sri.dimm.principal.factory.BeanFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import javax.xml.bind.JAXBException;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public class DevIvaImportWizard extends Wizard implements INewWizard
{
  // ~ Instance fields ---------------------------------------------------------------------------
  private DevIvaImportWizardPage00 pageCarga;
  /**
   * Service bean looked up by name in the constructor; it validates the XML, builds the finding
   * maps and saves the request.
   */
  private ServicioDevolucionIva servicioTxt;
  private String path;
  /**
   * Set only when the request is saved; openEditor later parses it as the form number.
   */
  private String idform;

  // ~ Constructors ------------------------------------------------------------------------------
  public DevIvaImportWizard()
  {
    servicioTxt = (ServicioDevolucionIva) BeanFactory.getBean("servicioDevolucionIva");
    path = "";
    idform = "";
    setNeedsProgressMonitor(true);
    setWindowTitle("Devolucion IVA");
  }

  /**
   * Adding the page to the wizard.
   */
  public void addPages()
  {
    pageCarga = new DevIvaImportWizardPage00();
    addPage(pageCarga);
  }

  // ~ Methods -----------------------------------------------------------------------------------

  /**
   * This method is called when 'Finish' button is pressed in the wizard.
   */
  public boolean performFinish()
  {
    boolean presentar = true;
    // The page returns null for its path when the file dialog is cancelled, so that case goes to
    // the alert at the end instead.
    if(pageCarga.getFilePath() != null)
    {
      path = pageCarga.getFilePath();

      Collection<Critica> criticas = new ArrayList<Critica>();
      Collection<Critica> errores = new ArrayList<Critica>();
      Map<String, Critica> criticasMapImp = new HashMap<String, Critica>();
      Map<String, Critica> criticasMapCom = new HashMap<String, Critica>();
      DevIvaXmlDevIva devIva;
      try
      {
        FileHandler fh = new FileHandler();

        fh.setFile("");
        fh.setPath(path);

        // The file is read twice through separate getLocalInputStream calls: once here to bind it,
        // and once below for full validation.
        devIva = (DevIvaXmlDevIva) XMLBindingFactory.unmarshall(DevIvaXmlDevIva.class, fh.getLocalInputStream());

        criticas = servicioTxt.validateFullXML(fh.getLocalInputStream());

        // A null result counts as a failure, the same as a non-empty one; the findings dialog is
        // shown and the wizard stays open.
        if(criticas == null || !criticas.isEmpty())
        {
          DimmCoreUtils.desplegarCriticasDialog(criticas, true);
          return false;
        }

        ValidadorDevolucion validador = new ValidadorDevolucion();
        ValidadorDevolucionImportacion validadorImp = new ValidadorDevolucionImportacion();

        // The RUC is passed both as the identification and as the taxpayer, so the check runs on
        // the file's own number.
        criticas = validador.validarIdentificacion(devIva.getNumeroRuc(), "01", devIva.getNumeroRuc(), "GENERAL");

        if(criticas == null || !criticas.isEmpty())
        {
          DimmCoreUtils.desplegarCriticasDialog(criticas, true);
          return false;
        }

        // From here on, errores and the two maps decide the outcome, not criticas.
        criticas = null;

        criticasMapCom = servicioTxt.getCriticasComprasMap(devIva,devIva.getCompras(), validador);

        // An empty, non-null purchase map means purchases passed, so only the import findings can
        // block the save; a null or non-empty map goes through the purchase severity check in the
        // else branch.
        if(criticasMapCom != null && criticasMapCom.isEmpty())
        {
          criticasMapImp = servicioTxt.getCriticasImportacionesMap(devIva,devIva.getImportaciones(), validadorImp);
          errores = ValidadorDevolucionImportacion.validarSeveridadErrorImportacion(criticasMapImp);

          if(errores != null && errores.isEmpty())
          {
            // The non-blocking import findings are shown before saving, so the user sees warnings
            // for a request that is still saved.
            DimmCoreUtils.desplegarCriticasDialog(criticasMapImp.values(), true);
            // idform is later parsed with Integer.valueOf when opening the editor. A non-numeric
            // value makes that step throw, and the error is shown.
            idform = servicioTxt.guardarSolicitudDevolucionIva(devIva, criticasMapImp, criticasMapCom);
          }
          else if(errores != null && !errores.isEmpty())
          {
            DimmCoreUtils.desplegarCriticasDialog(errores, true);
            return false;
          }
        }
        else
        {
          // Only the findings that errores returns as blocking stop the save; the rest of the
          // purchase map still goes to the save call.
          errores = ValidadorDevolucion.validarSeveridadErrorCompras(criticasMapCom);
          if(errores != null && errores.isEmpty())
          {

            criticasMapImp.putAll(servicioTxt.getCriticasImportacionesMap(devIva,devIva.getImportaciones(), validadorImp));
            errores = ValidadorDevolucionImportacion.validarSeveridadErrorImportacion(criticasMapImp);

            if(errores != null && errores.isEmpty())
            {
              // On a shared key the import finding overwrites the purchase finding, because it is
              // put second; for example, key "A" in both maps shows only the import entry.
              Map<String, Critica> total = new HashMap<String, Critica>();
              total.putAll(criticasMapCom);
              total.putAll(criticasMapImp);
              DimmCoreUtils.desplegarCriticasDialog(total.values(), true);
              idform = servicioTxt.guardarSolicitudDevolucionIva(devIva, criticasMapImp, criticasMapCom);
            }
            else if(errores != null && !errores.isEmpty())
            {
              DimmCoreUtils.desplegarCriticasDialog(errores, true);
              return false;
            }
          }
          else if(errores != null && !errores.isEmpty())
          {
            // Purchases already block the save, but import findings are still gathered and merged
            // so that one dialog lists every problem; a null or empty import map adds nothing.
            Map<String, Critica> total = new HashMap<String, Critica>();
            total.putAll(criticasMapCom);
            criticasMapImp = servicioTxt.getCriticasImportacionesMap(devIva,devIva.getImportaciones(), validadorImp);
            if(criticasMapImp != null && criticasMapImp.size() > 0)
            {
              total.putAll(criticasMapImp);
            }

            DimmCoreUtils.desplegarCriticasDialog(total.values(), true);
            return false;
          }
        }
      }
      catch(JAXBException e)
      {
        // Binding failures are caught here and reported apart from other failures, which fall to
        // the generic handler below.
        MessageBox messageBox = new MessageBox(getShell(), SWT.ICON_ERROR | SWT.YES);
        messageBox.setMessage(e.getLocalizedMessage() + " Error xml- " + e.toString());
        messageBox.open();
        return false;
      }
      catch(Exception e)
      {
        MessageBox messageBox = new MessageBox(getShell(), SWT.ICON_ERROR | SWT.YES);
        messageBox.setMessage(e.getLocalizedMessage() + " Error NO XML- " + e.toString());
        messageBox.open();
        return false;
      }
      if(presentar)
      {
        IWorkbench workbench = PlatformUI.getWorkbench();
        // The editor opens in the first workbench window, whatever window the wizard was started
        // from.
        IWorkbenchWindow window = workbench.getWorkbenchWindows()[0];
        IWorkbenchPage page = window.getActivePage();
        try
        {
          // The month from the file is also parsed with Integer.valueOf, so a non-numeric month
          // ends in the same catch as a bad form number.
          page.openEditor(new DevIvaFormularioInput(Integer.valueOf(idform),devIva.getAnio(),Integer.valueOf(devIva.getMes()),devIva.getNumeroRuc(),devIva),
              DevIvaFormularioEditor.ID);
        }
        catch(Exception e)
        {
          // A failure to open the editor is shown, and the wizard still closes, as the request is
          // already saved.
          DimmCoreUtils.desplegarError("Error abriendo el formulario de la solicitud.", e);
          e.printStackTrace();
        }
      }
      return true;

    }
    else
    {
      // show alert
      MessageBox messageBox = new MessageBox(getShell(), SWT.ICON_ERROR | SWT.YES);
      messageBox.setMessage("No seleccionó ningún archivo");
      messageBox.open();
      return false;
    }

  }

  /**
   * Delegates to the default page order, which with one page returns null.
   */
  @Override
  public IWizardPage getNextPage(IWizardPage page)
  {
    return super.getNextPage(page);
  }

  /**
   * Default behaviour: finish is enabled once every page reports complete, which here is only the
   * file page.
   */
  @Override
  public boolean canFinish()
  {
    return super.canFinish();
  }

  /**
   * Nothing is taken from the workbench or the selection; all state comes from the constructor and
   * the page.
   */
  public void init(IWorkbench workbench, IStructuredSelection selection)
  {
  }
}
