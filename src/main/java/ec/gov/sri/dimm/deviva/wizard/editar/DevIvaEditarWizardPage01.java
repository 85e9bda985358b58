/*
 * Wizard page that lists every saved refund form returned by the service, lets the user pick one,
 * and can delete the picked form together with its purchase and import detail rows. The table rows
 * and the contribuyentes list share indices: llenarTabla reloads both together, and selection
 * lookups read the list at the table's selected index. Selecting a row enables Eliminar, marks the
 * page complete and stores the form id that a later deletion uses. The page starts incomplete, so
 * Finish stays disabled until a row is first selected.
 */
package ec.gov.sri.dimm.deviva.wizard.editar;

import com.swtdesigner.ResourceManager;

import ec.gov.sri.dimm.deviva.ActivatorDevIva;
import ec.gov.sri.dimm.deviva.persistencia.Devivacompras;
import ec.gov.sri.dimm.deviva.persistencia.DevivacomprasId;
import ec.gov.sri.dimm.deviva.persistencia.Devivacontribuyente;
import ec.gov.sri.dimm.deviva.persistencia.Devivaimportaciones;
import ec.gov.sri.dimm.deviva.persistencia.DevivaimportacionesId;
import ec.gov.sri.dimm.deviva.servicios.ServicioDevolucionIva;
import ec.gov.sri.dimm.principal.factory.BeanFactory;

import java.util.List;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

public class DevIvaEditarWizardPage01 extends WizardPage {
	private Table table;
	private Button eliminarButton;
	/**
	 * Form id of the last selected row. Deletion acts on this id, and reloading the table does not
	 * clear it.
	 */
	private String idFormEditar;
	private ServicioDevolucionIva servicioTxt = (ServicioDevolucionIva) BeanFactory.getBean("servicioDevolucionIva");
	private List<Devivacontribuyente> contribuyentes;

	/**
	 * Create the wizard page.
	 */
	public DevIvaEditarWizardPage01() {
		super("wizardPage");
		setTitle("Listado de Compras Locales e importaciones");
		setDescription("Seleccione un registro del listado");
		setImageDescriptor(ResourceManager.getPluginImageDescriptor(ActivatorDevIva.getDefault(), "icons/logowizards.jpg"));
	}

	/**
	 * Create contents of the wizard page.
	 */
	public void createControl(Composite parent) {

		setPageComplete(false);
		Composite container = new Composite(parent, SWT.NULL);
		container.setLayout(new GridLayout());
		setControl(container);

		table = new Table(container, SWT.BORDER | SWT.FULL_SELECTION);
		table.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Eliminar is enabled only here, on a row selection, which also stores that row's
				// form id for eliminarRegistro.
				eliminarButton.setEnabled(true);
				seleccionarFormulario();
				seleccionarContribuyente();
			}
		});
		
		table.setLinesVisible(true);
		   table.setHeaderVisible(true);
		GridData gd_table = new GridData(SWT.FILL, SWT.TOP, true, false);
		// The table has a fixed height hint of 132 pixels, and with vertical grab set to false it
		// does not grow with the dialog.
		gd_table.heightHint = 132;
		table.setLayoutData(gd_table);

		TableColumn newColumnTableColumn = new TableColumn(table, SWT.NONE);
		newColumnTableColumn.setWidth(40);
		newColumnTableColumn.setText("Nro.");

		final TableColumn newColumnTableColumn_1 = new TableColumn(table, SWT.NONE);
		newColumnTableColumn_1.setWidth(400);
		newColumnTableColumn_1.setText("Nombre");

		TableColumn newColumnTableColumn_2 = new TableColumn(table, SWT.NONE);
		newColumnTableColumn_2.setWidth(150);
		newColumnTableColumn_2.setText("Fecha de Modificación");

		eliminarButton = new Button(container, SWT.NONE);
		eliminarButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				eliminarRegistro();
				// After a deletion the table is reloaded from the service. removeAll clears the
				// selection, so getFormularioSeleccionado then returns null.
				llenarTabla();
			}
		});
		eliminarButton.setEnabled(false);
		eliminarButton.setText("Eliminar");

		llenarTabla();
	}

	public void seleccionarContribuyente() {
		// An index of -1 means no selection, in which case idFormEditar keeps its previous value.
		int itemSeleccion = table.getSelectionIndex();
		if (itemSeleccion >= 0) {
			Devivacontribuyente cont = contribuyentes.get(itemSeleccion);
			idFormEditar = cont.getId().getIdFormulario();
		}
	}

	public void llenarTabla() {
		// The list is reloaded on every call and kept in contribuyentes, so row indices keep
		// pointing into the current data.
		contribuyentes = servicioTxt.loadDevivaContribuyente();

		// Every row is dropped before refilling, so a shorter list after a deletion leaves no
		// stale rows.
		table.removeAll();
		if (contribuyentes != null) {
			int cont = 0;
			for (Devivacontribuyente contribuyente : contribuyentes) {
				cont++;
				// Inserting at cont - 1 appends each row, keeping row i aligned with
				// contribuyentes.get(i). Numbering starts at 1, so the third form shows "3".
				TableItem item = new TableItem(table, SWT.NONE, cont - 1);
				item.setText(0, String.valueOf(cont));
				// The Nombre column shows month/year, then a space and the RUC.
				item.setText(1, contribuyente.getMes() + "/" + contribuyente.getAnio() + " " + contribuyente.getId().getRuc());
				
				if(contribuyente.getFechaModificacion()!=null){
					item.setText(2, contribuyente.getFechaModificacion());
				}else{
					item.setText(2, "");
				}
			}
		}
	}
	
	private void eliminarRegistro(){
		
		//Elimina los detalles de compras e importaciones del formulario
		
		Devivacompras devIvaCompras=new Devivacompras();
		// The lookups pass an example object whose id carries the form id and a null registro id.
		// Each returned row is then deleted on its own, by its form id and registro id.
		devIvaCompras.setId(new DevivacomprasId(idFormEditar, null));
		List<Devivacompras> compras=servicioTxt.loadDevivacompras(devIvaCompras);
		// A null or empty result skips the loop, so a form with no purchases goes straight to the
		// imports.
		if (compras!=null && !compras.isEmpty()){
			for (Devivacompras dev:compras){
				servicioTxt.eliminarDetalleCompras(dev.getId().getIdFormulario(),dev.getId().getIdRegistro());
			}
		}
		
		Devivaimportaciones devIvaImp=new Devivaimportaciones();
		devIvaImp.setId(new DevivaimportacionesId(idFormEditar, null));
		List<Devivaimportaciones> imps=servicioTxt.loadDevivaImportaciones(devIvaImp);
		if (imps!=null && !imps.isEmpty()){
			for (Devivaimportaciones devImp:imps){
				servicioTxt.eliminarDetalleImportaciones(devImp.getId().getIdFormulario(),devImp.getId().getIdRegistro());
			}
		}
		
		
		//Elimina el formulario
		servicioTxt.eliminarContribuyente(idFormEditar);
		
	}

	/**
	 * Runs on each table selection. Table.getSelection returns an array rather than null, so the
	 * first branch is taken: it clears the error and marks the page complete.
	 */
	private void seleccionarFormulario() {
		if (table.getSelection() != null) {
			setErrorMessage(null);
			setPageComplete(true);
		} else {
			setErrorMessage("Seleccione el año para continuar");
			setPageComplete(false);
		}
	}

	/**
	 * Resolves the form from the table's current selection index against the reloaded list, not
	 * from idFormEditar, and checks the index bounds before calling get.
	 */
	public Devivacontribuyente getFormularioSeleccionado() {
		int idx = table.getSelectionIndex();
		// Sin seleccion (p. ej. tras eliminar un registro) no hay formulario
		if (idx < 0 || contribuyentes == null || idx >= contribuyentes.size()) {
			return null;
		}
		return contribuyentes.get(idx);
	}

}
