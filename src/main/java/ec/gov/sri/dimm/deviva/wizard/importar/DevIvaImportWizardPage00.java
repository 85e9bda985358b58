/*
 * Provides the only page of the import wizard: a read-only text box and a "Buscar" button that
 * opens a file dialog. The chosen path is kept in filePath, which the wizard reads through
 * getFilePath when Finish is pressed. checkCompleto turns the page messages and completion on or
 * off from whether a path is held.
 */
package ec.gov.sri.dimm.deviva.wizard.importar;

import com.swtdesigner.ResourceManager;

import ec.gov.sri.dimm.deviva.ActivatorDevIva;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class DevIvaImportWizardPage00 extends WizardPage
{
  // ~ Instance fields ---------------------------------------------------------------------------
  private Text txt_nombreArchivo;
  /**
   * Null after a cancelled dialog; otherwise the path the dialog returned.
   */
  private String filePath = null;

  // ~ Constructors ------------------------------------------------------------------------------
  public DevIvaImportWizardPage00()
  {
    super("wizardPage");
    setTitle("Carga de Archivos");
    setDescription("Seleccione el archivo que desea validar y/o editar");
    setImageDescriptor(ResourceManager.getPluginImageDescriptor(ActivatorDevIva.getDefault(), "icons/logowizards.jpg"));
  }

  // ~ Methods -----------------------------------------------------------------------------------

  @Override
  public void createControl(Composite parent)
  {
    Composite container = new Composite(parent, SWT.NULL);
    container.setLayout(new FormLayout());
    setControl(container);

    Composite composite = new Composite(container, SWT.NONE);
    FormData fd_composite = new FormData();
    // Fixed pixel offsets from the top-left corner: the row spans x 5 to 422 and y 5 to 38
    // whatever the dialog size.
    fd_composite.bottom = new FormAttachment(0, 38);
    fd_composite.top = new FormAttachment(0, 5);
    fd_composite.right = new FormAttachment(0, 422);
    fd_composite.left = new FormAttachment(0, 5);
    composite.setLayoutData(fd_composite);
    GridLayout gridLayout = new GridLayout();
    // Three columns hold the label, the text box and the button on one row.
    gridLayout.numColumns = 3;
    composite.setLayout(gridLayout);

    Label archivoLabel = new Label(composite, SWT.NONE);
    archivoLabel.setText("Archivo");

    txt_nombreArchivo = new Text(composite, SWT.BORDER);
    // Read-only, so the path can only be set through the file dialog.
    txt_nombreArchivo.setEditable(false);
    GridData gd_txt_nombreArchivo = new GridData(SWT.FILL, SWT.CENTER, true, false);
    gd_txt_nombreArchivo.widthHint = 305;
    txt_nombreArchivo.setLayoutData(gd_txt_nombreArchivo);

    Button buscarButton = new Button(composite, SWT.NONE);
    buscarButton.addSelectionListener(new SelectionAdapter()
    {
      @Override
      public void widgetSelected(SelectionEvent e)
      {
        buscarArchivo();
      }
    });
    // The new text box is empty, so filePath becomes a non-null empty value here rather than
    // staying null.
    filePath = txt_nombreArchivo.getText();
    buscarButton.setText("Buscar");

    checkCompleto();
    // Needed after checkCompleto, which sees the non-null empty path and marks the page complete;
    // this keeps Finish disabled until a file is chosen.
    setPageComplete(false);

  }

  private void buscarArchivo()
  {
    FileDialog dialog = new FileDialog(getShell(), SWT.OPEN);
    dialog.setText("Abrir");
    dialog.setFilterPath(".");
    filePath = dialog.open();
    // the dialog returns null when cancelled
    txt_nombreArchivo.setText(filePath != null ? filePath : "");
    // Updates the messages for the new path; a cancel leaves filePath null, which the wizard
    // rejects on Finish.
    checkCompleto();

  }

  public String getFilePath()
  {
    return filePath;
  }

  /**
   * Only ever sets completion to true; the page starts incomplete only because createControl sets
   * it that way.
   */
  private void checkCompleto()
  {

    if(filePath != null)
    {
      setMessage("Haga click en finalizar para validar el archivo");
      setErrorMessage("");
      setPageComplete(true);
    }
    else
    {
      setErrorMessage("Seleccione un archivo");
    }
  }
}
