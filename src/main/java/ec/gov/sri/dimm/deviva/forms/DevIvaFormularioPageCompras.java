/*
 * Shows the local purchase records of one IVA refund form in a checkable table, lets the user
 * change the requested IVA of one record, and produces the validated XML file or the summary
 * report. createFormContent builds the widgets, loads the catalogs and then fills the table from
 * localDevIva, from the cached list or from the service. A row click copies that record into the
 * detail section, and Guardar validates it, saves it through the service, patches the in-memory
 * lists and redraws the table. Each checkbox change is saved through the service, and each change
 * to the data sets the cached XML devol to null and clears the hidden "VAL" flag so that the next
 * export or report validates again. Table item i, detalleCompras.get(i) and the statusCheck key
 * String.valueOf(i) all describe the same record, so the lists must stay in table order.
 */
package ec.gov.sri.dimm.deviva.forms;

import ec.gov.sri.analisis.Critica;
import ec.gov.sri.analisis.Severidad;
import ec.gov.sri.devolucion.iva.anexo.v01.DetalleComprasType;
import ec.gov.sri.dimm.core.DimmCoreUtils;
import ec.gov.sri.dimm.core.DimmCoreUtilsCommon;
import ec.gov.sri.dimm.core.NumericListener;
import ec.gov.sri.dimm.deviva.ActivatorDevIva;
import ec.gov.sri.dimm.deviva.accion.DevIvaReporteTalonAction;
import ec.gov.sri.dimm.deviva.persistencia.Devivacompras;
import ec.gov.sri.dimm.deviva.persistencia.DevivacomprasId;
import ec.gov.sri.dimm.deviva.servicios.ServicioDevolucionIva;
import ec.gov.sri.dimm.deviva.util.Common;
import ec.gov.sri.dimm.deviva.util.DevIvaUtils;
import ec.gov.sri.dimm.deviva.util.XMLBindingFactory;
import ec.gov.sri.dimm.deviva.validacion.servicio.impl.AdministradorCatalogos;
import ec.gov.sri.dimm.deviva.validacion.servicio.impl.ValidadorDevolucion;
import ec.gov.sri.dimm.deviva.validacion.servicio.impl.ValidadorDevolucionImportacion;
import ec.gov.sri.dimm.deviva.validacion.xmlbinding.codreg.Regimen;
import ec.gov.sri.dimm.deviva.validacion.xmlbinding.cretri.CreditoTributario;
import ec.gov.sri.dimm.deviva.validacion.xmlbinding.disadu.DistritoAduanero;
import ec.gov.sri.dimm.deviva.validacion.xmlbinding.tipcom.TipoComprobante;
import ec.gov.sri.dimm.deviva.validacion.xmlbinding.tipidf.Identificacion;
import ec.gov.sri.dimm.deviva.xmlModel.DevIvaXmlDevIva;
import ec.gov.sri.dimm.deviva.xmlmodel.DevIvaXmlDetalleCompras;
import ec.gov.sri.dimm.principal.factory.BeanFactory;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.JAXBException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.forms.editor.FormPage;
import org.eclipse.ui.forms.widgets.ColumnLayout;
import org.eclipse.ui.forms.widgets.ColumnLayoutData;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.eclipse.ui.forms.widgets.Section;

/**
 * Three hidden text widgets also hold state: txtIdItemSelected holds the table index of the loaded
 * row, txtIdRegistro holds that record's idRegistro, and txtValidadoTalSav holds "VAL" once the
 * cached XML has been validated.
 */
public class DevIvaFormularioPageCompras extends FormPage {

	private Text txtIdRegistro;	

	private Text txtSpacio;	
	
	private Text txtIVADev;
	
	private Text txtMontoIva;
	
	private Text txtBaseIvaDife;

	private Text txtFechaRegistro;
	
	private Text txtFechaEmision;
	
	private Combo cmbCodSustento;

	private Text txtValorRetServ100;

	private Text txtRetencionIVAServicios;

	private Text txtAutorizacion;

	private Text txtMontoIce;

	private Text txtNoComproComp;

	private Text txtBaseImponible;
	
	private Text txtIdProv;
	
	private Combo cmbTpIdProv;
	
	private Text txtNumIdBuscar;

	private Text txtSecuencial;

	private Text txtPuntoEmision;

	private Text txtEstablecimiento;
	
	private Text txtValidadoTalSav;
	
	private Combo cmbTipoComprobante;

	private Section comprasSection;

	private Section detalleComprasSection;

	private Table table_compras;

	private Button btnEditarIVA;
	
	private Button btnEliminar;
	
	private Button chkSoloError;
	
	private Button btnSelectAll;
	
	private Button btnDeSelectAll;
		
	private Text txtIdItemSelected;
	
	private BigDecimal montoIVACalculado = new BigDecimal("0");

	
	/**
	 * Static, so every instance shares it; each call to createFormContent overwrites it with the
	 * first day of the page's month.
	 */
	private static String fechaDefecto = "";
	
	/**
	 * Catalogs filled by cargarListas. The table looks up the descriptions it shows in
	 * creditosTributario and tiposComprobante.
	 */
	private List<DistritoAduanero> distritosAduanero = new ArrayList<DistritoAduanero>();
	
	private List<Regimen> regimenes = new ArrayList<Regimen>();
	
	private List<CreditoTributario> creditosTributario = new ArrayList<CreditoTributario>();
	
	private List<TipoComprobante> tiposComprobante = new ArrayList<TipoComprobante>();
	
	private List<Identificacion> tiposIdentificacion = new ArrayList<Identificacion>();

	
	/**
	 * Records currently shown, in table order. It is either the full list (the same object as
	 * detalleComprasBkp) or a separate result of a search by provider id.
	 */
	private List<Devivacompras> detalleCompras = new ArrayList<Devivacompras>();
	
	/**
	 * Full list of the form's records, kept so a cleared search can redisplay it without calling
	 * the service again. It may be the very same list object as detalleCompras.
	 */
	private List<Devivacompras> detalleComprasBkp = new ArrayList<Devivacompras>();
	
	/**
	 * Criticas from the last validation of devol. They are reused while txtValidadoTalSav holds
	 * "VAL".
	 */
	private List<Critica> criticasMemory = new ArrayList<Critica>();

	/**
	 * Record returned by the last successful save in actualizarRegistro. llenarTablaLazy puts it
	 * into the lists in place of the old record.
	 */
	private Devivacompras guardadoDevivacompras;
	
	

	/**
	 * Cached XML of the whole form, fetched from the service on first use by Guardar XML or
	 * Resumen. Setting it to null forces a new fetch.
	 */
	private DevIvaXmlDevIva devol = null;

	/**
	 * Taken once, when the page is constructed. It supplies the parent shell of the message boxes
	 * and the display for the cyan row color.
	 */
	private IWorkbenchWindow window =  ActivatorDevIva.getDefault().getWorkbench().getActiveWorkbenchWindow();

	/**
	 * Service used for every load, save, check update, XML fetch and validation on this page.
	 */
	private ServicioDevolucionIva servicioTxt = (ServicioDevolucionIva) BeanFactory.getBean("servicioDevolucionIva");

	private AdministradorCatalogos adminCatalogos = new AdministradorCatalogos();

	private int idFormulario = 0;

	private int mes = 0;

	private int anio = 0;
	
	private String ruc = "";
	
	private String nombre = "";
	
	/**
	 * Picks the character filter of txtIdProv. It starts as "C", which takes the numeric branch of
	 * that filter.
	 */
	private String seleccion = "C";
	
	/**
	 * Check state of each row at the last table fill or the last save, keyed by row index as text.
	 * actualizarInformacionCheckItem compares it with the widgets to find the rows that changed.
	 */
	private Map<String, Boolean> statusCheck;
	
	/**
	 * XML content handed in by the second constructor. llenarDetalleCompras reads it once and then
	 * sets it to null.
	 */
	private DevIvaXmlDevIva localDevIva;



	/**
	 * Keeps the period and form identity. localDevIva stays null, so the records come from the
	 * service.
	 */
	public DevIvaFormularioPageCompras(FormEditor editor, String id, String title, int idFormulario, int mes, int anio, String ruc) {
		super(editor, id, title);
		this.mes = mes;
		this.anio = anio;
		this.idFormulario = idFormulario;
		this.ruc = ruc;
	}

	/**
	 * Same as the first constructor, but the records are first built from the given XML instead of
	 * being loaded.
	 */
	public DevIvaFormularioPageCompras(FormEditor editor, String id, String title, int idFormulario, int mes, int anio, String ruc,
			DevIvaXmlDevIva localDevIva) {
		super(editor, id, title);
		this.mes = mes;
		this.anio = anio;
		this.idFormulario = idFormulario;
		this.ruc = ruc;

		this.localDevIva = localDevIva;
	}

	/**
	 * Builds the page without an editor and also stores nombre.
	 */
	public DevIvaFormularioPageCompras(String id, String title, int idFormulario, int mes, int anio,
			String ruc, String nombre) {
		super(id, title);
		this.mes = mes;
		this.anio = anio;
		this.idFormulario = idFormulario;
		this.nombre = nombre;
		this.ruc = ruc;
	}
	

	

	/**
	 * Loads all five catalogs in a fixed order. An IOException or JAXBException is only printed,
	 * so the lists from that point on keep their earlier values, which start out empty, and the
	 * table cells that need those lists stay blank.
	 */
	private void cargarListas() {
		try {
			distritosAduanero = adminCatalogos.loadDistritosAduaneros();
			tiposComprobante = adminCatalogos.loadTiposComprobante();
			tiposIdentificacion = adminCatalogos.loadTiposIdentificacion();
			regimenes = adminCatalogos.loadCodigosRegimenes();
			creditosTributario = adminCatalogos.loadCreditosTributarios();
		}  catch (IOException e) {
			e.printStackTrace();
		} catch (JAXBException e) {
			e.printStackTrace();
		}
	}
		
		
		
	@Override
	protected void createFormContent(IManagedForm managedForm) {
		try {
			// Pads a one-digit month with a leading zero, so month 3 becomes "03" inside
			// fechaDefecto.
			if (String.valueOf(mes).length()==1) {
				fechaDefecto = "01" + "/0" + mes + "/"+anio;
			} else {
				fechaDefecto = "01" + "/" + mes + "/"+anio;
			}

			// The catalogs must be loaded before llenarTablaCompras at the end of this method,
			// because the table takes its descriptions from them.
			cargarListas();


			FormToolkit toolkit = managedForm.getToolkit();			 
			ScrolledForm form = managedForm.getForm();

			// Pads the month in the title the same way, so month 7 shows as "07".
			if (mes >= 10) {
				form.setText(mes+"/"+anio + " "+ ruc);
			} else {
				form.setText("0"+mes+"/"+anio + " "+ ruc);
			}

			Composite body = form.getBody();
			ColumnLayout columnLayout = new ColumnLayout();
			columnLayout.maxNumColumns = 1;
			body.setLayout(columnLayout);
			toolkit.paintBordersFor(body);
			PlatformUI.getWorkbench().getHelpSystem().setHelp(form, "ec.gov.sri.dimm.devIva.ayuda.editaDevIva");
	
			comprasSection = toolkit.createSection(body, Section.TITLE_BAR | Section.DESCRIPTION | Section.EXPANDED | Section.COMPACT
					| Section.CLIENT_INDENT | Section.FOCUS_TITLE | Section.TWISTIE);
			comprasSection.setText("Compras Locales");
			
			Composite composite = new Composite(comprasSection, SWT.NONE);
			ColumnLayout columnLayout_1 = new ColumnLayout();
			columnLayout_1.maxNumColumns = 1;
			composite.setLayout(columnLayout_1);
			toolkit.adapt(composite);
			comprasSection.setClient(composite);
				
			Composite composite_8 = new Composite(composite, SWT.NONE);
			GridLayout gridLayout_16 = new GridLayout();
			gridLayout_16.numColumns = 4;
			composite_8.setLayout(gridLayout_16);
			ColumnLayoutData cd_composite_8 = new ColumnLayoutData();
			cd_composite_8.horizontalAlignment = ColumnLayoutData.LEFT;
			composite_8.setLayoutData(cd_composite_8);
			toolkit.adapt(composite_8);
			
			Label label_3 = new Label(composite_8, SWT.NONE);
			toolkit.adapt(label_3, true, true);
			label_3.setText("No. Identificación");
			
			txtNumIdBuscar = new Text(composite_8, SWT.BORDER);
			txtNumIdBuscar.setLayoutData(new GridData(100, SWT.DEFAULT));
			txtNumIdBuscar.setTextLimit(13);
			toolkit.adapt(txtNumIdBuscar, true, true);
			
			Button btnIr = new Button(composite_8, SWT.NONE);			
			btnIr.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {							
					// Rebuilds the table for the typed id, then clears the edit fields and
					// collapses the detail section, because any row that was loaded before may no
					// longer be at the same index.
					buscar();
					limpiarFormularioNuevoCompra();
					detalleComprasSection.setExpanded(false);
				}
			});
			toolkit.adapt(btnIr, true, true);
			btnIr.setText("Ir");
			
			Group group_1 = new Group(composite, SWT.NONE);
			GridLayout gridLayout_10 = new GridLayout();
			group_1.setLayout(gridLayout_10);
			toolkit.adapt(group_1);
			
			btnSelectAll = new Button(group_1, SWT.CHECK);			
			btnSelectAll.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					// The two bulk checkboxes act like radio buttons: pressing one marks it and
					// clears the other. Only the row checks change here;
					// actualizarInformacionCheckItem then saves every row whose state differs from
					// statusCheck.
					btnSelectAll.setSelection(true);
					btnDeSelectAll.setSelection(false);
					seleccionarTodo();
					actualizarInformacionCheckItem();
					// Resetting devol and the "VAL" flag makes the next Guardar XML or Resumen
					// fetch the XML again from the service and validate it, so it reflects the
					// new selection.
					devol = null;
					txtValidadoTalSav.setText("");
				}
			});
			GridData gd_btnSelectAll = new GridData(147, SWT.DEFAULT);
			btnSelectAll.setLayoutData(gd_btnSelectAll);
			toolkit.adapt(btnSelectAll, true, true);
			btnSelectAll.setText("Seleccionar Todo");
			
			btnDeSelectAll = new Button(group_1, SWT.CHECK);
			btnDeSelectAll.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					btnDeSelectAll.setSelection(true);
					btnSelectAll.setSelection(false);
					deSeleccionarTodo();
					actualizarInformacionCheckItem();
					devol = null;
					txtValidadoTalSav.setText("");
				}
			});
			btnDeSelectAll.setLayoutData(gd_btnSelectAll);
			toolkit.adapt(btnDeSelectAll, true, true);
			btnDeSelectAll.setText("Borrar Selección");
			
			table_compras = new Table(group_1, SWT.CHECK | SWT.BORDER | SWT.V_SCROLL | SWT.FULL_SELECTION);
			table_compras.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					int itemSelecionado = table_compras.getSelectionIndex();
					try {
						// A detail of SWT.CHECK means the row checkbox was toggled
						if(e.detail != SWT.CHECK){
							// getSelectionIndex returns -1 when no row is selected, so a click
							// that leaves nothing selected loads nothing.
							if (itemSelecionado >=0 ){	
								btnEliminar.setVisible(false);
								
								detalleComprasSection.setExpanded(false);
								detalleComprasSection.setEnabled(true);
								
								// Fills the collapsed detail section and records the row index and
								// idRegistro in the hidden fields. The user opens the section with
								// Editar IVA Solicitado.
								cargarDatos(itemSelecionado);
							}
						} else {
							btnDeSelectAll.setSelection(false);
							btnSelectAll.setSelection(false);						
							actualizarInformacionCheckItem();
							// A checkbox toggled by hand clears both bulk-selection buttons, then
							// persists the change and drops the cached XML and its criticas.
							devol = null;
							txtValidadoTalSav.setText("");
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}		
				}
			});
			GridData gd_table_compras = new GridData(913, 150);
			table_compras.setLayoutData(gd_table_compras);
			toolkit.adapt(table_compras, true, true);
			table_compras.setHeaderVisible(true);
			table_compras.setLinesVisible(true);
			// These three placeholder rows only last until llenarTablaCompras calls removeAll at
			// the end of createFormContent.
			table_compras.setItemCount(3);
			
			// Column 0 carries the row checkbox and the text "Seleccionar n". Columns 1 to 9
			// follow in the order that llenarTablaCompras fills them.
			TableColumn columnNoRegistro = new TableColumn(table_compras, SWT.CHECK);
			columnNoRegistro.setResizable(false);
			columnNoRegistro.setWidth(137);
			columnNoRegistro.setText("No.");
			columnNoRegistro.setToolTipText("Seleccione registro");
			
			TableColumn columnSustento = new TableColumn(table_compras, SWT.NONE);
			columnSustento.setWidth(99);
			columnSustento.setText("Sustento");
			
			TableColumn columnIdProveedor = new TableColumn(table_compras, SWT.NONE);
			columnIdProveedor.setWidth(130);
			columnIdProveedor.setText("No. Identificación");
			
			TableColumn columnTipoComprobante = new TableColumn(table_compras, SWT.NONE);
			columnTipoComprobante.setWidth(125);
			columnTipoComprobante.setText("Tipo Comprobante");
			
			TableColumn columnCompCompra = new TableColumn(table_compras, SWT.NONE);
			columnCompCompra.setWidth(106);
			columnCompCompra.setText("Comp. Compra");
			
			TableColumn columnAutorizacion = new TableColumn(table_compras, SWT.NONE);
			columnAutorizacion.setWidth(150);
			columnAutorizacion.setText("Autorización");
			
			TableColumn columnFechaReg = new TableColumn(table_compras, SWT.NONE);
			columnFechaReg.setWidth(120);
			columnFechaReg.setText("Fecha de Resgistro");

			TableColumn columnBaseIVADiferente = new TableColumn(table_compras, SWT.NONE);
			columnBaseIVADiferente.setWidth(146);
			columnBaseIVADiferente.setText("Base IVA Diferente a 0%");
			
			TableColumn columnMontoIVA = new TableColumn(table_compras, SWT.NONE);
			columnMontoIVA.setWidth(81);
			columnMontoIVA.setText("Monto IVA");
			
			// Column 9 is the requested IVA, the cell that llenarDatosCompra rewrites.
			TableColumn columnIvaSolicitado = new TableColumn(table_compras, SWT.NONE);
			columnIvaSolicitado.setWidth(90);
			columnIvaSolicitado.setText("IVA Solicitado");
			
			Composite composite_4 = new Composite(composite, SWT.NONE);
			GridLayout gridLayout_7 = new GridLayout();
			gridLayout_7.numColumns = 4;
			composite_4.setLayout(gridLayout_7);
			toolkit.adapt(composite_4);
			
			// Only opens the detail section. If no row was clicked first, actualizarRegistro finds
			// txtIdItemSelected empty and refuses to save.
			btnEditarIVA = new Button(composite_4, SWT.NONE);
			btnEditarIVA.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {		
					
					btnEliminar.setVisible(false);
					detalleComprasSection.setEnabled(true);
					detalleComprasSection.setExpanded(true);	
				}

			});
			GridData gd_btnEditarIva = new GridData(172, SWT.DEFAULT);
			btnEditarIVA.setLayoutData(gd_btnEditarIva);
			toolkit.adapt(btnEditarIVA, true, true);
			btnEditarIVA.setText("Editar IVA Solicitado");
			
			btnEliminar = new Button(composite_4, SWT.NONE);
			// Starts hidden, and the row click, Editar and Eliminar handlers all hide it again.
			btnEliminar.setVisible(false);
			btnEliminar.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					btnEliminar.setVisible(false);
					detalleComprasSection.setExpanded(false);
					detalleComprasSection.setEnabled(false);
					eliminarCompra();
					limpiarFormularioNuevoCompra();
				}
			});
			GridData gd_btnEliminar = new GridData(90, SWT.DEFAULT);
			btnEliminar.setLayoutData(gd_btnEliminar);
			toolkit.adapt(btnEliminar, true, true);
			btnEliminar.setText("Eliminar");

			Button btnGuardarXML = new Button(composite_4, SWT.NONE);
			btnGuardarXML.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {	
					try{
						
					// The flag is read before any branch, so a validation done earlier in this
					// same handler call does not count as cached.
					String validadoFlag = txtValidadoTalSav.getText();
					if (validadoFlag == null) {
						validadoFlag = "";
					}					
						
						// When no row is checked, the user must confirm. Answering YES runs the
						// same fetch, validation and export as the branch further down that
						// handles checked rows.
						if(!validarSeleccionado()){
							MessageBox messageBox = new MessageBox(window.getShell(), SWT.APPLICATION_MODAL | SWT.YES | SWT.NO);
							messageBox.setText("Advertencia");
							messageBox.setMessage("No ha seleccionado registros de compras para generar el listado de devolucion."+"\n "+"Desea continuar");
							if(messageBox.open() == SWT.YES ) {
								// Fetched only when nothing is cached. Every data change on this
								// page sets devol back to null.
								if (devol == null) {
									devol = servicioTxt.getDevolucionesIvaXml(String.valueOf(idFormulario));
								}

								List<Critica> criticado;
								// The hidden txtValidadoTalSav holds "VAL" once
								// validarCriticasGuardarArchivo has run. After that,
								// criticasMemory is reused instead of validating again, until
								// devol is reset, which clears the flag too.
								if (!validadoFlag.equalsIgnoreCase("VAL")) {
									criticado = servicioTxt.validarCriticasGuardarArchivo(devol);
									txtValidadoTalSav.setText("VAL");
								} else {
									criticado = criticasMemory;
								}


								// validarSeveridadError returns true when the criticas hold a
								// blocking error. Only when it returns false are the criticas
								// shown as information and the XML written.
								if (!ValidadorDevolucion.validarSeveridadError(criticado)) {
									criticasMemory = criticado;
									System.out.println("===>> Inicia dialogo guardar");
									DimmCoreUtils.desplegarCriticasDialog(criticado, true);	
									System.out.println("===>> rpesemta errores");
									// The file name is "D", the RUC, an underscore, then the month
									// and the year run together without padding, so month 3 and
									// month 12 give names of different length.
									DevIvaUtils.generarXml(new ByteArrayInputStream(	XMLBindingFactory
											.marshall(devol).getBytes()), "D" + ruc + "_" +mes+anio);

									System.out.println("===>> termina dialogo guardar");


								} else {
									criticasMemory = criticado;
									DimmCoreUtils.desplegarCriticasDialog(criticado, true);	
								}

							}
						} else {							
							// Same steps as the confirmed branch above, without asking the user
							// first.
							if (devol == null) {
								devol = servicioTxt.getDevolucionesIvaXml(String.valueOf(idFormulario));
							}						
							
							List<Critica> criticado;
							if (!validadoFlag.equalsIgnoreCase("VAL")) {
								criticado = servicioTxt.validarCriticasGuardarArchivo(devol);
								txtValidadoTalSav.setText("VAL");
							} else {
								criticado = criticasMemory;
							}

		
							if (!ValidadorDevolucion.validarSeveridadError(criticado)) {
								criticasMemory = criticado;
								System.out.println("===>> Inicia dialogo guardar");
								DimmCoreUtils.desplegarCriticasDialog(criticado, true);	
								System.out.println("===>> presenta info errores");
								DevIvaUtils.generarXml(new ByteArrayInputStream(	XMLBindingFactory
										.marshall(devol).getBytes()), "D" + ruc + "_" +mes+anio);

								System.out.println("===>> termina dialogo guardar");


							} else {
								criticasMemory = criticado;
								DimmCoreUtils.desplegarCriticasDialog(criticado, true);	
							}
						}
					} catch (JAXBException e1) {
						// Raised by XMLBindingFactory.marshall. It is shown to the user, and the
						// cached devol and flag are left as they are.
						DimmCoreUtils.desplegarError("Error generando el archivo XML.", e1);
						e1.printStackTrace();
					} 
				}
			});
			btnGuardarXML.setText(" Guardar XML ");
			toolkit.adapt(btnGuardarXML, true, true);
			
			
			Button btnResumen = new Button(composite_4, SWT.NONE);
			btnResumen.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					// Runs the same cached fetch and validation as Guardar XML, then opens the
					// report instead of writing a file.
					reporteTalon();
				}

			});
			btnResumen.setText(" Resumen ");
			toolkit.adapt(btnResumen, true, true);

			detalleComprasSection = toolkit.createSection(composite, Section.TITLE_BAR | Section.DESCRIPTION | Section.COMPACT
					| Section.CLIENT_INDENT | Section.FOCUS_TITLE | Section.TWISTIE);
			// Stays disabled until a row click or Editar IVA Solicitado enables it, and Guardar,
			// Cancelar and Eliminar disable it again.
			detalleComprasSection.setEnabled(false);
			detalleComprasSection.setText("IVA Solicitado para Devolución");
			
			Composite composite_1 = new Composite(detalleComprasSection, SWT.NONE);
			composite_1.setLayout(new GridLayout());
			GridData gd_composite_1 = new GridData(SWT.FILL, SWT.FILL, false, false);
			gd_composite_1.widthHint = 835;
			gd_composite_1.heightHint = 883;
			composite_1.setLayoutData(gd_composite_1);
			
			toolkit.adapt(composite_1);
			detalleComprasSection.setClient(composite_1);
			
			
			Composite composite_9 = new Composite(composite_1, SWT.NONE);
			GridLayout gridLayout_4 = new GridLayout();
			gridLayout_4.numColumns = 7;
			composite_9.setLayout(gridLayout_4);
			toolkit.adapt(composite_9);
			
			Label label_5 = new Label(composite_9, SWT.NONE);
			label_5.setEnabled(false);
			toolkit.adapt(label_5, true, true);
			label_5.setText("No. Identificación Proveedor   ");
			
			txtIdProv = new Text(composite_9, SWT.BORDER);
			txtIdProv.setEnabled(false);
			txtIdProv.setTextLimit(13);
			txtIdProv.addFocusListener(new FocusAdapter() {
				@Override
				public void focusGained(FocusEvent e) {
					txtIdProv.setSelection(0, txtIdProv.getText().length());
				}
			});
			toolkit.adapt(txtIdProv, true, true);
			GridData gd_txtIdProv = new GridData(SWT.LEFT, SWT.CENTER, true, false);
			gd_txtIdProv.widthHint = 125;
			txtIdProv.setLayoutData(gd_txtIdProv);
			txtIdProv.addKeyListener(new KeyAdapter()  {
				@Override
				public void keyPressed(KeyEvent e) {
					// Function keys always pass. Other keys pass only if they fit the id type
					// chosen by seleccion: digits for "C" or "R", passport characters for "P",
					// letters for anything else.
					if (!DimmCoreUtils.isFunctionKey(e.keyCode)) {
						if ("C".equalsIgnoreCase(seleccion) || "R".equalsIgnoreCase(seleccion)) {
							e.doit = DimmCoreUtils.isNumeric(e.character);
						} else if ("P".equalsIgnoreCase(seleccion)) {
							e.doit = DimmCoreUtils.isPasaport(e.character);
						} else {
							e.doit = DimmCoreUtils.isAlphabetical(e.character);
						}
					}else {
						e.doit = true;
					}
				}
			});		
			// Upper-cases every inserted text, both typed and set by program, before the widget
			// stores it.
			txtIdProv.addVerifyListener(new VerifyListener() {
				@Override
				public void verifyText(VerifyEvent e) {
					e.text = e.text.toUpperCase();
				}
			});
			
			Label baseIvaDifeLabel = new Label(composite_9, SWT.NONE);
			baseIvaDifeLabel.setEnabled(false);
			baseIvaDifeLabel.setLayoutData(new GridData());
			toolkit.adapt(baseIvaDifeLabel, true, true);
			baseIvaDifeLabel.setText("Base IVA Diferente a 0%");
			
			txtBaseIvaDife = new Text(composite_9, SWT.BORDER);
			txtBaseIvaDife.setEnabled(false);
			txtBaseIvaDife.setTextLimit(12);
			toolkit.adapt(txtBaseIvaDife, true, true);
			GridData gd_txtBaseIvaDife = new GridData(SWT.LEFT, SWT.CENTER, true, false);
			gd_txtBaseIvaDife.widthHint = 80;
			txtBaseIvaDife.setLayoutData(gd_txtBaseIvaDife);

			// Three empty labels fill the rest of this seven-column grid row, so No. Comprobante
			// de Compra starts the next row.
			new Label(composite_9, SWT.NONE);
			new Label(composite_9, SWT.NONE);
			new Label(composite_9, SWT.NONE);
			
			
			Label noComprobanteComp = new Label(composite_9, SWT.NONE);
			noComprobanteComp.setEnabled(false);
			toolkit.adapt(noComprobanteComp, true, true);
			noComprobanteComp.setText("No. Comprobante de Compra");
			
			Composite composite_12 = new Composite(composite_9, SWT.NONE);
			composite_12.setLayoutData(new GridData(162, SWT.DEFAULT));
			GridLayout gridLayout_3 = new GridLayout();
			composite_12.setLayout(gridLayout_3);
			toolkit.adapt(composite_12);
					
			txtNoComproComp = new Text(composite_12, SWT.BORDER);
			txtNoComproComp.setEnabled(false);
			txtNoComproComp.setTextLimit(20);
			toolkit.adapt(txtNoComproComp, true, true);
			GridData gd_txtNoComproComp = new GridData(SWT.LEFT, SWT.CENTER, true, false);
			gd_txtNoComproComp.widthHint = 125;
			txtNoComproComp.setLayoutData(gd_txtNoComproComp);
			// Function keys pass, and any other key must pass DimmCoreUtils.isDecimal.
			txtNoComproComp.addKeyListener(new KeyAdapter() {
				@Override
				public void keyPressed(KeyEvent e) {
					if (!DimmCoreUtils.isFunctionKey(e.keyCode)) {
						e.doit = DimmCoreUtils.isDecimal(e.character);
					} else {
						e.doit = true;
					}
				}
			});
			
			txtNoComproComp.addFocusListener(new FocusAdapter() {
				@Override
				public void focusLost(FocusEvent e) {
					// Reformats the typed value with DimmCoreUtilsCommon.formatDecimal when focus
					// leaves the field.
					txtNoComproComp.setText(DimmCoreUtilsCommon.formatDecimal((txtNoComproComp.getText())));
				}
				@Override
				public void focusGained(FocusEvent e) {
					txtNoComproComp.setSelection(0, txtNoComproComp.getText().length());
				}
			});
			txtNoComproComp.addListener(SWT.Verify, new NumericListener(txtNoComproComp));
			
			Label montoDeIvaLabel = new Label(composite_9, SWT.NONE);
			montoDeIvaLabel.setEnabled(false);
			toolkit.adapt(montoDeIvaLabel, true, true);
			montoDeIvaLabel.setText("Monto de IVA");
			
			txtMontoIva = new Text(composite_9, SWT.BORDER);
			txtMontoIva.setEnabled(false);
			txtMontoIva.setTextLimit(12);
			toolkit.adapt(txtMontoIva, true, true);
			GridData gd_txtMontoIva = new GridData(SWT.LEFT, SWT.CENTER, true, false);
			gd_txtMontoIva.widthHint = 80;
			txtMontoIva.setLayoutData(gd_txtMontoIva);

			
			
			// Invisible and one pixel wide, it only fills the fifth cell of the second grid row so
			// the requested IVA label and field line up.
			txtSpacio = new Text(composite_9, SWT.BORDER);
			txtSpacio.setVisible(false);
			txtSpacio.setEnabled(false);
			txtSpacio.setEditable(false);
			txtSpacio.setTextLimit(12);
			toolkit.adapt(txtSpacio, true, true);
			GridData gd_txtSpacio = new GridData(SWT.LEFT, SWT.CENTER, true, false);
			gd_txtSpacio.widthHint = 1;
			txtSpacio.setLayoutData(gd_txtSpacio);
			
			Label ivaBienesLabel = new Label(composite_9, SWT.NONE);
			ivaBienesLabel.setLayoutData(new GridData());
			toolkit.adapt(ivaBienesLabel, true, true);
			ivaBienesLabel.setText("IVA Solicitado para Devoluciones");
			
			// The only enabled entry in the detail section. Its value becomes the IvaSolicitado
			// that actualizarRegistro saves, and validarRequeridos rejects an empty value or a
			// zero.
			txtIVADev = new Text(composite_9, SWT.BORDER);
			txtIVADev.setTextLimit(12);
			toolkit.adapt(txtIVADev, true, true);		
			
			txtIVADev.addKeyListener(new KeyAdapter() {
				@Override
				public void keyPressed(KeyEvent e) {
					if (!DimmCoreUtils.isFunctionKey(e.keyCode)) {
						e.doit = DimmCoreUtils.isDecimal(e.character);
					} else {
						e.doit = true;
					}
				}
			});
			GridData gd_txtIVADev = new GridData(SWT.LEFT, SWT.CENTER, true, false);
			gd_txtIVADev.widthHint = 80;
			txtIVADev.setLayoutData(gd_txtIVADev);
	
			// Hidden holder of the idRegistro of the loaded row. actualizarRegistro passes it to
			// the service as the key of the record to update.
			txtIdRegistro = new Text(composite_9, SWT.BORDER);
			txtIdRegistro.setVisible(false);
			txtIdRegistro.setEnabled(true);
			txtIdRegistro.setEditable(false);
			txtIdRegistro.setTextLimit(20);
			toolkit.adapt(txtIdRegistro, true, true);
			GridData gd_txtIdRegistro = new GridData(SWT.LEFT, SWT.CENTER, true, false);
			gd_txtSpacio.widthHint = 1;
			txtIdRegistro.setLayoutData(gd_txtIdRegistro);
			
			// Hidden holder of the table index of the loaded row, as text. An empty value means no
			// row is loaded.
			txtIdItemSelected = new Text(composite_9, SWT.BORDER);
			txtIdItemSelected.setVisible(false);
			txtIdItemSelected.setEnabled(true);
			txtIdItemSelected.setEditable(false);
			txtIdItemSelected.setTextLimit(20);
			toolkit.adapt(txtIdRegistro, true, true);
			GridData gd_txtIdItemSelected = new GridData(SWT.LEFT, SWT.CENTER, true, false);
			gd_txtSpacio.widthHint = 1;
			txtIdItemSelected.setLayoutData(gd_txtIdItemSelected);
			
			// Hidden holder of the "VAL" flag. Every handler that changes data sets it to empty
			// along with devol.
			txtValidadoTalSav = new Text(composite_9, SWT.BORDER);
			txtValidadoTalSav.setVisible(false);
			txtValidadoTalSav.setEnabled(true);
			txtValidadoTalSav.setEditable(false);
			txtValidadoTalSav.setTextLimit(20);
			toolkit.adapt(txtValidadoTalSav, true, true);
			GridData gd_txtValidadoTalSav = new GridData(SWT.LEFT, SWT.CENTER, true, false);
			gd_txtValidadoTalSav.widthHint = 1;
			txtIdItemSelected.setLayoutData(gd_txtValidadoTalSav);
			
			
			Composite composite_6 = new Composite(composite_1, SWT.NONE);
			GridLayout gridLayout_15 = new GridLayout();
			gridLayout_15.numColumns = 2;
			composite_6.setLayout(gridLayout_15);
			toolkit.adapt(composite_6);

			Button btnGuardar = new Button(composite_6, SWT.NONE);
			btnGuardar.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					// Returns true only when the service accepted the save, and only then are the
					// form and lists refreshed.
					boolean flag = actualizarRegistro();
					if (flag){
						// limpiarFormularioNuevoCompra leaves txtIdItemSelected as it is, and
						// llenarTablaLazy below needs it to know which list position to replace.
						limpiarFormularioNuevoCompra();
						detalleComprasSection.setExpanded(false);
						detalleComprasSection.setEnabled(false);
						llenarTablaLazy();
						
						// The saved row changed the data, so the cached XML must be rebuilt and
						// validated on the next use.
						devol = null;
						txtValidadoTalSav.setText("");
					}
				}
			});

			toolkit.adapt(btnGuardar, true, true);
			btnGuardar.setText("Guardar");

			// Also clears both hidden ids, unlike limpiarFormularioNuevoCompra, so a later Guardar
			// cannot write to the row that was loaded before.
			Button btnCancelar = new Button(composite_6, SWT.NONE);
			
			btnCancelar.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {					
					detalleComprasSection.setExpanded(false);
					detalleComprasSection.setEnabled(false);
					
					limpiarFormularioNuevoCompra();
					txtIdItemSelected.setText("");
					txtIdRegistro.setText("");
				}
			});
			GridData gd_btnCancelar = new GridData();
			btnCancelar.setLayoutData(gd_btnCancelar);
			toolkit.adapt(btnCancelar, true, true);
			btnCancelar.setText("Cancelar");
			
			
			llenarCombosCompra();

			// Called last because it writes to txtIdItemSelected, txtIdRegistro and table_compras,
			// which are all created above.
			llenarTablaCompras();		

	
	} catch (Exception e) {
		e.printStackTrace();
	}
}
	
	
	/**
	 * Finds each row whose checkbox differs from statusCheck, saves the new state through the
	 * service as "true" or "false", updates statusCheck so the same change is not sent twice, and
	 * puts the updated record into the backup list.
	 */
	private void actualizarInformacionCheckItem() {
		int items = table_compras.getItemCount();
		for (int i = 0; i < items; i++) {
			TableItem item = table_compras.getItem(i);
			
			
			// Relies on the table rows being built in list order. Both table fill methods
			// guarantee this.
			Devivacompras compras = detalleCompras.get(i);
			

			// A row whose index is missing from statusCheck, or whose state has not changed, is
			// skipped and no service call is made for it.
			if (statusCheck != null && statusCheck.containsKey(String.valueOf(i)) && statusCheck.get(String.valueOf(i)) != item.getChecked()) {
				statusCheck.remove(String.valueOf(i));
				statusCheck.put(String.valueOf(i), item.getChecked());
				
				try {
					servicioTxt.guardarDetalleComprasCheck(String.valueOf(idFormulario), compras.getId().getIdRegistro(), String.valueOf(item.getChecked()));
					
				
					// The record's seleccion is updated only when a non-empty backup exists. The
					// record is then put into the backup in place of the entry with the same
					// idRegistro.
					if (detalleComprasBkp != null && !detalleComprasBkp.isEmpty()){

						compras.setSeleccion(String.valueOf(item.getChecked()));
						int j = 0;
						for (Devivacompras compraskp : detalleComprasBkp) {
							if(compraskp.getId().getIdRegistro().equalsIgnoreCase(compras.getId().getIdRegistro()))
							{
								// Adding at j pushes the old entry to j+1, and removing j+1 drops
								// it. The break right after leaves the for-each loop before its
								// iterator moves again.
								detalleComprasBkp.add(j, compras);
								detalleComprasBkp.remove(j+1);
								break;
							}
							j++;
						}
					}
					
					
				} catch (JAXBException e) {
					e.printStackTrace();
				}
			}
		}
	}
	

	/**
	 * With no provider id, the rows come from llenarDetalleCompras: localDevIva, then the backup,
	 * then the service.
	 */
	private void llenarTablaCompras() {
		llenarTablaCompras(null);
	}
	
	/**
	 * Puts the record returned by the last save into the list position of the edited row, then
	 * redraws the table without calling the service again.
	 */
	private void llenarTablaLazy() {
		
		// With no row index recorded, position 0 is used.
		String idRegistroSeleccion = "0";
		if(txtIdItemSelected.getText() != null && !txtIdItemSelected.getText().equalsIgnoreCase("")){
			idRegistroSeleccion = txtIdItemSelected.getText();
		}
		
		if (guardadoDevivacompras != null && detalleCompras != null){
			
			
			// Replaces the element in place. With index 2, the add shifts the old record to 3, and
			// removing 3 drops it, so the list size stays the same.
			detalleCompras.add(Integer.valueOf(idRegistroSeleccion), guardadoDevivacompras);
			detalleCompras.remove(Integer.valueOf(idRegistroSeleccion) + 1);
			
			
			if (detalleComprasBkp != null && !detalleComprasBkp.isEmpty()){
				
				// Patch the backup only when it is another list. When detalleCompras and
				// detalleComprasBkp refer to the same list, which is what llenarDetalleCompras
				// sets up, the replacement above has already changed both. A search result loaded
				// by llenarTablaCompras(ruc) is a separate list, so the backup has to be found by
				// idRegistro and patched here.
				if (detalleCompras != detalleComprasBkp){

					int j = 0;
					for (Devivacompras compraskp : detalleComprasBkp) {
						if(compraskp.getId().getIdRegistro().equalsIgnoreCase(guardadoDevivacompras.getId().getIdRegistro()))
						{
							detalleComprasBkp.add(j, guardadoDevivacompras);
							detalleComprasBkp.remove(j + 1);
							break;
						}
						j++;
					}
				}
			}
			
			
		   // Runs only when a saved record exists, so a failed or missing save leaves the table as
		   // it is.
		   llenarTablaComprasLazy();
		}
	}
	
	/**
	 * Rewrites only the requested IVA cell of the loaded row, masked to two decimals. A
	 * non-numeric txtIdItemSelected makes Integer.valueOf throw.
	 */
	public void llenarDatosCompra(){
		TableItem item = table_compras.getItem(Integer.valueOf(txtIdItemSelected.getText()));	
		
		if (txtIVADev.getText() != null){
			item.setText(9, Common.applyMascDecimal(txtIVADev.getText(), "0", 2));
		}		
	}

	
	/**
	 * Chooses the source of the full list. localDevIva is used once, turning each XML detail into
	 * a record whose idRegistro is its position. After that the non-empty backup is reused, and
	 * otherwise the records are loaded from the service for the whole form and kept as the backup.
	 */
	private void llenarDetalleCompras() {
		if (localDevIva != null) {					
			if ( (localDevIva.getCompras() != null) && (localDevIva.getCompras().getDetalleCompras() !=null) ) {
				int i = 0;
				for (DetalleComprasType detalleComprasTmp : localDevIva.getCompras().getDetalleCompras()) {
					
					DevIvaXmlDetalleCompras detalleXmlCompras = new DevIvaXmlDetalleCompras(
							detalleComprasTmp.getCodSustento(),
							detalleComprasTmp.getTpIdProv(),
							detalleComprasTmp.getIdProv(),
							detalleComprasTmp.getTipoComprobante(),
							detalleComprasTmp.getFechaRegistro(),
							detalleComprasTmp.getEstablecimiento(),
							detalleComprasTmp.getPuntoEmision(),
							detalleComprasTmp.getSecuencial(),
							detalleComprasTmp.getAutorizacion(),
							detalleComprasTmp.getBaseImponible(),
							detalleComprasTmp.getMontoIva(),
							detalleComprasTmp.getIvaSolicitado());
					
					Devivacompras compraTmp = new Devivacompras();
					// Record ids built from XML are the position of the detail as text, starting
					// at "0", not ids read from storage.
					compraTmp.setId(new DevivacomprasId(String.valueOf(idFormulario), String.valueOf(i)));
					compraTmp.setXmlDetalleCompras(detalleXmlCompras);
					compraTmp.setEstado("ACT");
					compraTmp.setRuc(detalleXmlCompras.getIdProv());
					// Every record built from XML starts unchecked, with estado "ACT", tipo "COM"
					// and validado "VAL".
					compraTmp.setSeleccion(Boolean.FALSE.toString());
					compraTmp.setTipo("COM"); 
					compraTmp.setValidado("VAL");
					detalleCompras.add(compraTmp);					
					i++;
				}
				// From here on both fields point to one list, so a change made through either
				// field shows in the other.
				detalleComprasBkp = detalleCompras;
			}
			// Set to null even when it held no purchase details, so the next call falls through to
			// the backup or the service.
			localDevIva = null;
		} else {			
			if (detalleComprasBkp != null && !detalleComprasBkp.isEmpty()){				
				detalleCompras = detalleComprasBkp;	
			} else {
				detalleCompras = servicioTxt.loadDevivacompras(new Devivacompras(new DevivacomprasId(String.valueOf(idFormulario), ""),null,null,null,null));
				detalleComprasBkp = detalleCompras;
			}		
		}	
	}
	
	

	/**
	 * A non-null rucBusqueda loads only that provider's records into a new list and leaves
	 * detalleComprasBkp as it was. Null restores the full list. In both cases the table and
	 * statusCheck are rebuilt from scratch.
	 */
	private void llenarTablaCompras(String rucBusqueda) {
		if (rucBusqueda == null) {
			llenarDetalleCompras();		
		} else {
			detalleCompras = servicioTxt.loadDevivacompras(new Devivacompras(new DevivacomprasId(String.valueOf(idFormulario), ""), rucBusqueda, null, null, null));
		}
		
		// The rows are rebuilt, so a row loaded before no longer stands at its index.
		txtIdItemSelected.setText("");
		txtIdRegistro.setText("");
		table_compras.removeAll();
		int cont = 0;
		if (detalleCompras != null) {
			statusCheck = new HashMap<String, Boolean>();
			for (Devivacompras compra : detalleCompras) {
				cont++;
				// Passing cont-1 as the index appends each item, so table order matches list
				// order.
				TableItem item = new TableItem(table_compras,SWT.NONE,(cont-1));
				item.setText(0,"Seleccionar "+ String.valueOf(cont));
				
				if (compra.getSeleccion() != null && compra.getSeleccion().equalsIgnoreCase(Boolean.TRUE.toString())){
					item.setChecked(Boolean.TRUE);
					statusCheck.put(String.valueOf((cont-1)), Boolean.TRUE);
				} else {
					item.setChecked(Boolean.FALSE);
					statusCheck.put(String.valueOf((cont-1)), Boolean.FALSE);
				}
				

				// Shows the description of the first credit catalog entry whose code equals
				// codSustento as text. With no match the cell stays empty.
				for (CreditoTributario comprobante : creditosTributario) {
					if (comprobante.getCodigo().equals(String.valueOf(compra.getXmlDetalleCompras().getCodSustento()))){
						item.setText(1, comprobante.getDescripcion());
						break;
					}
				}
				
				if (compra.getXmlDetalleCompras().getIdProv() != null){
					item.setText(2, compra.getXmlDetalleCompras().getIdProv().toString());
				}
				
				// Same lookup for the voucher type, using tiposComprobante and column 3.
				for (TipoComprobante comprobante : tiposComprobante) {
					if (comprobante.getCodigo().equals(String.valueOf(compra.getXmlDetalleCompras().getTipoComprobante()))) {
						item.setText(3, comprobante.getDescripcion());
						break;
					}
				}

				// The cell reads, for example, 001-002-000123.
				item.setText(4, String.valueOf(compra.getXmlDetalleCompras().getEstablecimiento()) + 
						'-' + compra.getXmlDetalleCompras().getPuntoEmision() + 
						'-' + compra.getXmlDetalleCompras().getSecuencial()) ;

				if (compra.getXmlDetalleCompras().getAutorizacion() != null){
					item.setText(5, compra.getXmlDetalleCompras().getAutorizacion().toString());
				}

				if (compra.getXmlDetalleCompras().getFechaRegistro() != null){
					item.setText(6, compra.getXmlDetalleCompras().getFechaRegistro().toString());
				}
				

				if (compra.getXmlDetalleCompras().getBaseImponible() != null){
					item.setText(7, Common.applyMascDecimal(compra.getXmlDetalleCompras().getBaseImponible().toString(), "0", 2));
				}

				if (compra.getXmlDetalleCompras().getMontoIva() != null){
					item.setText(8, Common.applyMascDecimal(compra.getXmlDetalleCompras().getMontoIva().toString(), "0", 2));
				}

				if (compra.getXmlDetalleCompras().getIvaSolicitado() != null){
					item.setText(9, Common.applyMascDecimal(compra.getXmlDetalleCompras().getIvaSolicitado().toString(), "0", 2));
				}
				
				// Rows whose tipoComprobante is 4 get the system cyan background.
				if (compra.getXmlDetalleCompras().getTipoComprobante() == 4){
					Color blue = window.getShell().getDisplay().getSystemColor(SWT.COLOR_CYAN);
					item.setBackground(blue);
				}
			}
		}		
	}

	
	/**
	 * Same drawing as llenarTablaCompras, but with the current detalleCompras and without
	 * reloading or clearing the hidden row fields, so the edited row keeps its index.
	 */
	private void llenarTablaComprasLazy() {
		table_compras.removeAll();
		int cont = 0;
		if (detalleCompras != null) {
			statusCheck = new HashMap<String, Boolean>();
			for (Devivacompras compra : detalleCompras) {
				cont++;
				TableItem item = new TableItem(table_compras,SWT.NONE,(cont-1));
				item.setText(0,"Seleccionar "+ String.valueOf(cont));
				
				if (compra.getSeleccion() != null && compra.getSeleccion().equalsIgnoreCase(Boolean.TRUE.toString())){
					item.setChecked(Boolean.TRUE);
					statusCheck.put(String.valueOf((cont-1)), Boolean.TRUE);
				} else {
					item.setChecked(Boolean.FALSE);
					statusCheck.put(String.valueOf((cont-1)), Boolean.FALSE);
				}
				

				for (CreditoTributario comprobante : creditosTributario) {
					if (comprobante.getCodigo().equals(String.valueOf(compra.getXmlDetalleCompras().getCodSustento()))){
						item.setText(1, comprobante.getDescripcion());
						break;
					}
				}
				
				if (compra.getXmlDetalleCompras().getIdProv() != null){
					item.setText(2, compra.getXmlDetalleCompras().getIdProv().toString());
				}
				
				for (TipoComprobante comprobante : tiposComprobante) {
					if (comprobante.getCodigo().equals(String.valueOf(compra.getXmlDetalleCompras().getTipoComprobante()))) {
						item.setText(3, comprobante.getDescripcion());
						break;
					}
				}

				item.setText(4, String.valueOf(compra.getXmlDetalleCompras().getEstablecimiento()) + 
						'-' + compra.getXmlDetalleCompras().getPuntoEmision() + 
						'-' + compra.getXmlDetalleCompras().getSecuencial()) ;

				if (compra.getXmlDetalleCompras().getAutorizacion() != null){
					item.setText(5, compra.getXmlDetalleCompras().getAutorizacion().toString());
				}

				if (compra.getXmlDetalleCompras().getFechaRegistro() != null){
					item.setText(6, compra.getXmlDetalleCompras().getFechaRegistro().toString());
				}
				

				if (compra.getXmlDetalleCompras().getBaseImponible() != null){
					item.setText(7, Common.applyMascDecimal(compra.getXmlDetalleCompras().getBaseImponible().toString(), "0", 2));
				}

				if (compra.getXmlDetalleCompras().getMontoIva() != null){
					item.setText(8, Common.applyMascDecimal(compra.getXmlDetalleCompras().getMontoIva().toString(), "0", 2));
				}

				if (compra.getXmlDetalleCompras().getIvaSolicitado() != null){
					item.setText(9, Common.applyMascDecimal(compra.getXmlDetalleCompras().getIvaSolicitado().toString(), "0", 2));
				}
				
				if (compra.getXmlDetalleCompras().getTipoComprobante() == 4){
					Color blue = window.getShell().getDisplay().getSystemColor(SWT.COLOR_CYAN);
					item.setBackground(blue);
				}
			}
		}		
	}


	/**
	 * Builds a DetalleComprasType from the form and the selected row, validates it, and saves it.
	 * Returns true only when the row was saved.
	 */
	private boolean actualizarRegistro() {
       DetalleComprasType compra = new DetalleComprasType();
   
		// Each amount goes through the two-decimal mask with "0" as the fill before it is turned
		// into a BigDecimal.
		compra.setIvaSolicitado(Common.stringToBigDecimal((Common.applyMascDecimal(txtIVADev.getText(), "0", 2))));
		
		compra.setBaseImponible(Common.stringToBigDecimal((Common.applyMascDecimal(txtBaseIvaDife.getText(), "0", 2))));
		compra.setMontoIva(Common.stringToBigDecimal((Common.applyMascDecimal(txtMontoIva.getText(), "0", 2))));
		// The record date is the first ten characters of the system date's toString, not a date
		// typed by the user.
		compra.setFechaRegistro(Common.getSystemDate().toString().substring(0, 10));
		
		// Without a row loaded by a table click there is nothing to save.
		if (txtIdItemSelected.getText().equals("")) {
			List<Critica> sinRegistro = new ArrayList<Critica>();
			sinRegistro.add(ValidadorDevolucionImportacion.getCritica("Error debe seleccionar un registro de compras", Severidad.ERROR));
			DimmCoreUtils.desplegarCriticasDialog(sinRegistro);
			return false;
		}
		// txtIdItemSelected holds the index that cargarDatos wrote. The row's current check state
		// is saved together with the amounts.
		TableItem item = table_compras.getItem(Integer.parseInt(txtIdItemSelected.getText()));
		String seleccion = Boolean.valueOf(item.getChecked()).toString();

		// The provider id and the autorizacion come from the displayed cells of the row (columns 2
		// and 5), not from the text fields.
		compra.setIdProv(item.getText(2));

		compra.setAutorizacion(item.getText(5));

		// Checks the built record against the page's month and year. The criticas are only used if
		// no required field is missing.
		List<Critica> criticas = servicioTxt.getCriticasComprasRango(String.valueOf(mes), String.valueOf(anio), compra, new ValidadorDevolucion());

		List<Critica> error = validarRequeridos();
		
		 // Missing required fields take precedence and are shown first. Otherwise, error-severity
		 // criticisms block the save. If there are none, the row is saved. A JAXBException during
		 // the save is shown and the method returns false.
		 if((error != null) && error.isEmpty()){			 
			if (criticas != null && !criticas.isEmpty()) {
				error = ValidadorDevolucion.validarSeveridadErrorCompras(criticas);	
				if (error != null && !error.isEmpty()){
					DimmCoreUtils.desplegarCriticasDialog(criticas);

					return false;
				}
				else
				{
					try {
						// txtIdRegistro names the stored record to update, and the returned record
						// is what llenarTablaLazy later puts into the lists.
						guardadoDevivacompras = servicioTxt.guardarDetalleComprasRetorno(String.valueOf(idFormulario), txtIdRegistro.getText(), compra, seleccion);
					} catch (JAXBException e) {
						DimmCoreUtils.desplegarError("Error guardando el registro de compras.", e);
						e.printStackTrace();
						return false;
					}

					return true;
				}
			}
			
			else if(criticas != null && criticas.isEmpty()) {
				
				try {
					guardadoDevivacompras = servicioTxt.guardarDetalleComprasRetorno(String.valueOf(idFormulario), txtIdRegistro.getText(), compra, seleccion);
				} catch (JAXBException e) {
					DimmCoreUtils.desplegarError("Error guardando el registro de compras.", e);
					e.printStackTrace();
					return false;
				}
				return true;				
			}			
		} else if((error != null) && !error.isEmpty()){		
			DimmCoreUtils.desplegarCriticasDialog(error);
			return false;
		}
		
		
		
		
		// Reached when criticas is null and no required field is missing. No dialog is shown and
		// the caller leaves the form as it is.
		return false;
	}

	
	/**
	 * Resets the amounts to "0.00" and clears the provider and voucher fields. The hidden row
	 * index and idRegistro are kept on purpose, as the Guardar handler needs them.
	 */
	private void limpiarFormularioNuevoCompra() {

		montoIVACalculado = new BigDecimal("0");
		
		txtIdProv.setText("");
		txtNoComproComp.setText("");

		
		txtBaseIvaDife.setText("0.00");
		txtMontoIva.setText("0.00");
		txtIVADev.setText("0.00");
	
	}
	
	
	/**
	 * Stores the row index before anything else, then copies the record at that position of
	 * detalleCompras into the detail fields.
	 */
	private void cargarDatos(int itemSeleccionado) {
		txtIdItemSelected.setText(String.valueOf(itemSeleccionado));

		Devivacompras item = detalleCompras.get(itemSeleccionado);
		

		
		txtIdRegistro.setText(item.getId().getIdRegistro());
		
		txtIdProv.setText(item.getXmlDetalleCompras().getIdProv());

		// Shows the voucher as establishment, emission point and sequence joined by hyphens, the
		// same text as table column 4.
		txtNoComproComp.setText(String.valueOf(item.getXmlDetalleCompras().getEstablecimiento()) + '-' + item.getXmlDetalleCompras().getPuntoEmision()
							+ '-' + item.getXmlDetalleCompras().getSecuencial());

		// A null amount leaves the field's current text, which may still come from the row that
		// was loaded before.
		if (item.getXmlDetalleCompras().getBaseImponible() != null) {
			txtBaseIvaDife.setText(Common.bigDecimalToString(Common.formatoNumeroXDecimal(item.getXmlDetalleCompras().getBaseImponible(), 2)));
		}

		if (item.getXmlDetalleCompras().getMontoIva() != null) {
			txtMontoIva.setText(Common.bigDecimalToString(Common.formatoNumeroXDecimal(item.getXmlDetalleCompras().getMontoIva(), 2)));
		}

		if (item.getXmlDetalleCompras().getIvaSolicitado() != null) {
			txtIVADev.setText(Common.bigDecimalToString(Common.formatoNumeroXDecimal(item.getXmlDetalleCompras().getIvaSolicitado(), 2)));
		}	
	}
	
	
	private void llenarCombosCompra() {
		// Builds the first-of-month text with the same padding as fechaDefecto and passes it to
		// DimmCoreUtilsCommon.getLongDate.
		if (String.valueOf(mes).length()==1){
			DimmCoreUtilsCommon.getLongDate("01" + "/0" + String.valueOf(mes) + "/" + String.valueOf(anio));
		} else {
			DimmCoreUtilsCommon.getLongDate("01" + "/" + String.valueOf(mes) + "/" + String.valueOf(anio));	
		}
	}
	
	/**
	 * Changes only the checkboxes. The caller must then run actualizarInformacionCheckItem to save
	 * the new states.
	 */
	private void seleccionarTodo() {
		if (table_compras.getItemCount() > 0) {
			for (int i=0;i<table_compras.getItemCount();i++) {
				TableItem item = table_compras.getItem(i);
				item.setChecked(true);
			}
		}
		
	}
	
	private void deSeleccionarTodo() {
		if (table_compras.getItemCount() > 0) {
			for (int i=0;i<table_compras.getItemCount();i++) {
				TableItem item = table_compras.getItem(i);
				item.setChecked(false);
			}
		}		
	}
	
	/**
	 * Returns true at the first checked row, and false for an empty table or one with no checked
	 * row.
	 */
	private boolean validarSeleccionado() {
	
		int items = table_compras.getItemCount();
		if (items > 0) {
			for (int i=0;i<items;i++) {
				TableItem item = table_compras.getItem(i);
				if (item.getChecked()) {
					return true;
				}
			}
		} else {
			return false;
		}

		return false;
	}
	
	/**
	 * After the user confirms, removes the selected table row, asks the service to delete using
	 * the row index as text, and rebuilds the table through llenarTablaCompras, which reuses
	 * detalleComprasBkp when it is not empty.
	 */
	private void eliminarCompra() {
		MessageBox messageBox = new MessageBox(window.getShell(), SWT.APPLICATION_MODAL | SWT.YES | SWT.NO);
		messageBox.setText("Advertencia");
		messageBox.setMessage("Está seguro que desea eliminar el registro de la venta seleccionada");

		if ( messageBox.open() == SWT.YES ) {		 
			int itemSeleccionado = table_compras.getSelectionIndex(); 
			table_compras.remove(itemSeleccionado);
			servicioTxt.eliminarDetalleCompras(String.valueOf(idFormulario), String.valueOf(itemSeleccionado));
			llenarTablaCompras();
		}	
	}
	
	/**
	 * The check compares the text, not the numeric value: only an empty string, "0.00" or "0" add
	 * the required-field error. Any exception is printed and the errors found so far are returned.
	 */
	private List<Critica> validarRequeridos() {
		List<Critica> errores = new ArrayList<Critica>();
		
		try {	

			if (txtIVADev.getText().equals("") || txtIVADev.getText().equalsIgnoreCase("0.00") || txtIVADev.getText().equalsIgnoreCase("0")  ) {
				errores.add(ValidadorDevolucionImportacion.getCritica(
						"Error debe ingresar un valor en Iva Solicitado para devoluciones", Severidad.ERROR));
			}			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return errores;
	}

	/**
	 * A non-empty id searches by provider. An empty one restores the full list.
	 */
	private void buscar() {
		if (txtNumIdBuscar.getText() != null && !txtNumIdBuscar.getText().equalsIgnoreCase("")){
			llenarTablaCompras(txtNumIdBuscar.getText());		
		} else {
			llenarTablaCompras();
		}
	}
	
	/**
	 * Uses the same cached devol and "VAL" flag as Guardar XML. The report action runs only when
	 * validarSeveridadError finds no blocking error, and otherwise only the criticas dialog is
	 * shown. The criticas are stored in criticasMemory in both cases.
	 */
	private void reporteTalon() {
		if (devol == null) {
			devol = servicioTxt.getDevolucionesIvaXml(String.valueOf(idFormulario));
		}
	
		List<Critica> criticado;
		
		String validadoFlag = txtValidadoTalSav.getText();
		if (validadoFlag == null) {
			validadoFlag = "";
		}
		
		if (!validadoFlag.equalsIgnoreCase("VAL")) {
			criticado = servicioTxt.validarCriticasGuardarArchivo(devol);
			txtValidadoTalSav.setText("VAL");
		} else {
			criticado = criticasMemory;
		}
		
		if (!ValidadorDevolucion.validarSeveridadError(criticado)) {
			criticasMemory = criticado;
			DimmCoreUtils.desplegarCriticasDialog(criticado, true);	
			
			DevIvaReporteTalonAction reporteTalon = new DevIvaReporteTalonAction(idFormulario, devol, ActivatorDevIva.getDefault().getWorkbench().getActiveWorkbenchWindow());
			reporteTalon.run();			
		} else {
			criticasMemory = criticado;
			DimmCoreUtils.desplegarCriticasDialog(criticado, true);
		}

	}	

}
