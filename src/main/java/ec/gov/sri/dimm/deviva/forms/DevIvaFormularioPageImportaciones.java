/*
 * Builds an Eclipse Forms page where the user enters four requested refund amounts for imports:
 * base and IVA for goods, and base and IVA for fixed assets. createFormContent lays out the
 * widgets and then calls llenarCampos, which fills them from the DevIvaXmlDevIva model that the
 * service loads for idFormulario. "Guardar XML" reloads that model, copies the normalized field
 * values into it through validarRequeridos, and validates it into criticas. When
 * validarSeveridadError returns false, it also persists the details and writes an XML file.
 * "Resumen" validates again or reuses the cached criticas and then runs the talon report. Both
 * buttons share devol, criticasMemory and the hidden txtValidadoTalSav, whose text "VAL" acts as
 * the cache flag.
 */
package ec.gov.sri.dimm.deviva.forms;

import ec.gov.sri.analisis.Critica;
import ec.gov.sri.dimm.core.DimmCoreUtils;
import ec.gov.sri.dimm.core.NumericListener;
import ec.gov.sri.dimm.deviva.ActivatorDevIva;
import ec.gov.sri.dimm.deviva.accion.DevIvaReporteTalonAction;
import ec.gov.sri.dimm.deviva.persistencia.Devivaimportaciones;
import ec.gov.sri.dimm.deviva.servicios.ServicioDevolucionIva;
import ec.gov.sri.dimm.deviva.util.DevIvaUtils;
import ec.gov.sri.dimm.deviva.util.XMLBindingFactory;
import ec.gov.sri.dimm.deviva.validacion.servicio.impl.AdministradorCatalogos;
import ec.gov.sri.dimm.deviva.validacion.servicio.impl.ValidadorDevolucion;
import ec.gov.sri.dimm.deviva.validacion.xmlbinding.codreg.Regimen;
import ec.gov.sri.dimm.deviva.validacion.xmlbinding.cretri.CreditoTributario;
import ec.gov.sri.dimm.deviva.validacion.xmlbinding.disadu.DistritoAduanero;
import ec.gov.sri.dimm.deviva.validacion.xmlbinding.tipcom.TipoComprobante;
import ec.gov.sri.dimm.deviva.validacion.xmlbinding.tipidf.Identificacion;
import ec.gov.sri.dimm.deviva.xmlModel.DevIvaXmlDevIva;
import ec.gov.sri.dimm.principal.factory.BeanFactory;

import java.io.ByteArrayInputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.forms.editor.FormPage;
import org.eclipse.ui.forms.widgets.ColumnLayout;
import org.eclipse.ui.forms.widgets.ColumnLayoutData;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.eclipse.ui.forms.widgets.Section;

/**
 * Form page tied to one idFormulario and one period (mes, anio). Its state is the widgets plus the
 * shared model and criticas fields below.
 */
public class DevIvaFormularioPageImportaciones extends FormPage{
	private Text txtIdRegistro;
	private Text txtSpacio;
	private Text txtIVAdev;
	private Text txtMontoIVA;
	private Combo cmbTipoSusteno;
	private Text txtBaseImponible;
	private Text txtVerificador;
	private Text txtCorrelativo;
	private Combo cmbRegimen;
	private Text txtAnio;
	private Combo cmbDistAduanero;
	private Composite composite_8_1;
	private Text txtNumIdBuscar;
	private Text txtIdItemSelected;
	private Text txtValidadoTalSav;
	private Text txtMontoIVABienes;
	private Text txtBaseImponibleBienes;
	private Text txtMontoIVAActFijos;
	private Text txtBaseImponibleActFijos;
	private Section importacionesSection;
	private Section detalleExportacion;
	private Table table;
	private Button btn_nuevo;
	private Button btn_editar;
	private Button btnEliminar;
	private Button btnSelectAll;
	private Button btnDeSelectAll;
	private List<DistritoAduanero> distritosAduanero=new ArrayList<DistritoAduanero>();
	private List<Regimen> regimenes=new ArrayList<Regimen>();
	private List<CreditoTributario> creditosTributario=new ArrayList<CreditoTributario>();
	private List<TipoComprobante> tiposComprobante=new ArrayList<TipoComprobante>();
	private List<Identificacion> tiposIdentificacion=new ArrayList<Identificacion>();
	private List<Devivaimportaciones> detalleImportaciones=new ArrayList<>();
	/**
	 * Criticas from the latest validation run by either button. reporteTalon reuses them instead
	 * of validating again when txtValidadoTalSav holds "VAL".
	 */
	private List<Critica> criticasMemory=new ArrayList<>();
	/**
	 * In-memory model of the return. Both buttons replace it with a fresh copy from the service
	 * before use, so it only carries values between validarRequeridos and the save in the same
	 * click.
	 */
	private DevIvaXmlDevIva devol=null;
	private AdministradorCatalogos adminCatalogos=new AdministradorCatalogos();
	private IWorkbenchWindow window = ActivatorDevIva.getDefault().getWorkbench().getActiveWorkbenchWindow();
	/**
	 * Resolved from BeanFactory when the page object is constructed, so the bean must already be
	 * registered by then.
	 */
	private ServicioDevolucionIva servicioTxt=(ServicioDevolucionIva)BeanFactory.getBean("servicioDevolucionIva");
	private int idFormulario=0;
	private int idExportacion=0;
	private int anio;
	private String ruc;
	private String nombre;
	private int mes;
	/**
	 * Static, so every instance of this page shares one value, and the page built most recently
	 * overwrites it.
	 */
	private static String fechaDefecto="";
	private Map<String,Boolean> statusCheck;
	/**
	 * Create the form page.
	 * @param id
	 * @param title
	 */
	public DevIvaFormularioPageImportaciones(FormEditor editor,String id, String title,int idFormulario,int mes,int anio,String ruc) {
		// Only this constructor sets ruc, which the form title and the generated XML file name
		// both use.
		super(editor,id, title);
		this.idFormulario=idFormulario;
		this.anio=anio;
		this.ruc=ruc;
		this.mes=mes;
	}
	
	public DevIvaFormularioPageImportaciones(String id, String title,int idFormulario,int mes,int anio) {
		// ruc stays null here, and string concatenation renders it as "null" in the title and in
		// the file name.
		super(id, title);
		this.idFormulario=idFormulario;
		this.anio=anio;
		this.mes=mes;
	}

	/**
	 * Create contents of the form.
	 * @param managedForm
	 */
	protected void createFormContent(IManagedForm managedForm) {
		try{
			// Zero-pads single-digit months, e.g. mes 3 and anio 2020 give "01/03/2020", while mes
			// 12 gives "01/12/2020".
			if(String.valueOf(this.mes).length()==1){
				fechaDefecto="01/0"+this.mes+"/"+this.anio;
			}
			else{
				fechaDefecto="01/"+this.mes+"/"+this.anio;
			}
			FormToolkit toolkit = managedForm.getToolkit();
			ScrolledForm form = managedForm.getForm();
			// Same padding for the title, e.g. mes 7 shows "07/2020 " followed by the ruc.
			if(this.mes>=10)
				form.setText(this.mes+"/"+this.anio+" "+this.ruc);
			else
				form.setText("0"+this.mes+"/"+this.anio+" "+this.ruc);
			Composite body = form.getBody();
			ColumnLayout columnLayout = new ColumnLayout();
			columnLayout.maxNumColumns = 1;
			body.setLayout(columnLayout);
			toolkit.paintBordersFor(body);
			// TWISTIE with EXPANDED makes the section collapsible and open at start. Its client
			// composite must be set through setClient, as done below.
			importacionesSection = toolkit.createSection(body, Section.TITLE_BAR | Section.DESCRIPTION | Section.EXPANDED | Section.COMPACT
					| Section.CLIENT_INDENT | Section.FOCUS_TITLE | Section.TWISTIE);
			importacionesSection.setText("Importaciones");
			
			Composite composite = new Composite(importacionesSection, SWT.NONE);
			ColumnLayout columnLayout_1 = new ColumnLayout();
			columnLayout_1.maxNumColumns = 1;
			composite.setLayout(columnLayout_1);
			toolkit.adapt(composite);
			importacionesSection.setClient(composite);
			
			// Three-column grid. Each amount row is a label, a 12-character text and an empty
			// filler label. Blank labels elsewhere keep the cells aligned, so adding or removing a
			// widget shifts every later control to another cell.
			Composite composite_8 = new Composite(composite, SWT.NONE);
			GridLayout gridLayout_16 = new GridLayout();
			gridLayout_16.numColumns = 3;
			composite_8.setLayout(gridLayout_16);
			ColumnLayoutData cd_composite_8 = new ColumnLayoutData();
			cd_composite_8.horizontalAlignment = ColumnLayoutData.LEFT;
			composite_8.setLayoutData(cd_composite_8);
			toolkit.adapt(composite_8);
			
			Label lblBaseImponibleBienes = new Label(composite_8, SWT.NONE);
			toolkit.adapt(lblBaseImponibleBienes, true, true);
			lblBaseImponibleBienes.setText("Base Imponible en Importaciones de Bienes - Valor Solicitado");
			
			txtBaseImponibleBienes = new Text(composite_8, SWT.BORDER);
			// Input is filtered twice: by NumericListener on SWT.Verify, and by the key listener
			// below, which lets function keys through and accepts other keys only when
			// DimmCoreUtils.isDecimal approves the character.
			txtBaseImponibleBienes.addListener(SWT.Verify,new NumericListener(txtBaseImponibleBienes));
			txtBaseImponibleBienes.setTextLimit(12);
			toolkit.adapt(txtBaseImponibleBienes, true, true);
			txtBaseImponibleBienes.addKeyListener(new KeyAdapter() {
		        @Override
		        public void keyPressed(KeyEvent e) {
			        if (!DimmCoreUtils.isFunctionKey(e.keyCode)) {
			            e.doit = DimmCoreUtils.isDecimal(e.character);
			          } else {
			              e.doit = true;
			          }
		        }
			});
			GridData gd_txtBaseImponible = new GridData(SWT.LEFT, SWT.CENTER, true, false);
			gd_txtBaseImponible.widthHint = 186;
			txtBaseImponibleBienes.setLayoutData(gd_txtBaseImponible);
			// Filler for the third column, so the next label starts a new row.
			new Label(composite_8, SWT.NONE);
			

			
			Label lblMontoIVABienes = new Label(composite_8, SWT.NONE);
			toolkit.adapt(lblMontoIVABienes, true, true);
			lblMontoIVABienes.setText("Monto Iva en Importaciones de Bienes - Valor Solicitado");
			
			txtMontoIVABienes = new Text(composite_8, SWT.BORDER);
			txtMontoIVABienes.addListener(SWT.Verify,new NumericListener(txtMontoIVABienes));
			txtMontoIVABienes.setTextLimit(12);
			txtMontoIVABienes.setMessage("Valor totalizado de iva a ser solicitado");
			toolkit.adapt(txtMontoIVABienes, true, true);
			txtMontoIVABienes.addKeyListener(new KeyAdapter() {
		        @Override
		        public void keyPressed(KeyEvent e) {
			        if (!DimmCoreUtils.isFunctionKey(e.keyCode)) {
			            e.doit = DimmCoreUtils.isDecimal(e.character);
			          } else {
			              e.doit = true;
			          }
		        }
			});
			GridData gd_txtMontoIVA = new GridData(SWT.LEFT, SWT.CENTER, true, false);
			gd_txtMontoIVA.widthHint = 186;
			txtMontoIVABienes.setLayoutData(gd_txtMontoIVA);
			new Label(composite_8, SWT.NONE);	
			
			// Three blanks make an empty row between the goods amounts and the fixed-asset
			// amounts.
			new Label(composite_8, SWT.NONE);
			new Label(composite_8, SWT.NONE);
			new Label(composite_8, SWT.NONE);	
			
			Label lblBaseImponibleActFijos = new Label(composite_8, SWT.NONE);
			toolkit.adapt(lblBaseImponibleActFijos, true, true);
			lblBaseImponibleActFijos.setText("Base Imponible en Importaciones de Activos Fijos - Valor Solicitado");
			
			txtBaseImponibleActFijos = new Text(composite_8, SWT.BORDER);
			txtBaseImponibleActFijos.addListener(SWT.Verify,new NumericListener(txtBaseImponibleActFijos));
			txtBaseImponibleActFijos.setTextLimit(12);
			toolkit.adapt(txtBaseImponibleActFijos, true, true);
			txtBaseImponibleActFijos.addKeyListener(new KeyAdapter() {
		        @Override
		        public void keyPressed(KeyEvent e) {
			        if (!DimmCoreUtils.isFunctionKey(e.keyCode)) {
			            e.doit = DimmCoreUtils.isDecimal(e.character);
			          } else {
			              e.doit = true;
			          }
		        }
			});
			GridData gd_txtBaseImponibleActFij = new GridData(SWT.LEFT, SWT.CENTER, true, false);
			gd_txtBaseImponibleActFij.widthHint = 186;
			txtBaseImponibleActFijos.setLayoutData(gd_txtBaseImponibleActFij);
			new Label(composite_8, SWT.NONE);
			

			
			Label lblMontoIVAActFijos = new Label(composite_8, SWT.NONE);
			toolkit.adapt(lblMontoIVAActFijos, true, true);
			lblMontoIVAActFijos.setText("Monto Iva en Importaciones de Activos Fijos - Valor Solicitado");
			
			txtMontoIVAActFijos = new Text(composite_8, SWT.BORDER);
			txtMontoIVAActFijos.addListener(SWT.Verify,new NumericListener(txtMontoIVAActFijos));
			txtMontoIVAActFijos.setTextLimit(12);
			toolkit.adapt(txtMontoIVAActFijos, true, true);
			txtMontoIVAActFijos.addKeyListener(new KeyAdapter() {
		        @Override
		        public void keyPressed(KeyEvent e) {
			        if (!DimmCoreUtils.isFunctionKey(e.keyCode)) {
			            e.doit = DimmCoreUtils.isDecimal(e.character);
			          } else {
			              e.doit = true;
			          }
		        }
			});
			GridData gd_txtMontoIVAActFij = new GridData(SWT.LEFT, SWT.CENTER, true, false);
			gd_txtMontoIVAActFij.widthHint = 186;
			txtMontoIVAActFijos.setLayoutData(gd_txtMontoIVAActFij);
			// This blank ends the last amount row. The next two fill columns one and two of a new
			// row, so the hidden status text lands in column three and the two buttons start the
			// following row.
			new Label(composite_8, SWT.NONE);	
			new Label(composite_8, SWT.NONE);	
			new Label(composite_8, SWT.NONE);
			// Hidden status field. It shows error or progress text when made visible, and its text
			// "VAL" tells reporteTalon that criticasMemory is current. GridLayout still reserves
			// its cell while hidden unless GridData.exclude is set.
			txtValidadoTalSav = new Text(composite_8, SWT.NONE);
			txtValidadoTalSav.setTextLimit(100);
			txtValidadoTalSav.setVisible(false);
			
			Button btnGuardarXML = new Button(composite_8, SWT.NONE);
			btnGuardarXML.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					try{
						txtValidadoTalSav.setVisible(false);
						txtValidadoTalSav.setText("");
						String validadoFlag="";
						// Reloads the model from the service, then validarRequeridos overwrites
						// its four import amounts with the normalized field values. It throws on a
						// bad number or on missing import nodes, which sends control to the outer
						// catch.
						devol=servicioTxt.getDevolucionesIvaXml(String.valueOf(idFormulario));
						validarRequeridos();
						List<Critica> criticado;
						// validadoFlag is a local empty string here, so this branch runs the
						// service validation on every save and then marks the cache with "VAL".
						if(!validadoFlag.equalsIgnoreCase("VAL")){
							criticado=servicioTxt.validarCriticasGuardarArchivo(devol);
							txtValidadoTalSav.setText("VAL");
						}
						else{
							criticado=criticasMemory;
						}
						// When this returns false, the criticas are shown and the data is saved.
						// Otherwise the criticas are only shown, and nothing is persisted or
						// written.
						if(!ValidadorDevolucion.validarSeveridadError(criticado)){
							criticasMemory=criticado;
							DimmCoreUtils.desplegarCriticasDialog(criticado,true);
							try{
								// Persists the fixed-asset and goods detail for this form with the
								// literal "1" before the XML file is generated. If this call
								// fails, no file is written.
								servicioTxt.guardarDetalleImportaciones(String.valueOf(idFormulario),"1",devol.getImportaciones().getImportacionesActivosFijos(),devol.getImportaciones().getImportacionesBienes());
								System.out.println("=====> termino de pasar el xml a bytes");
								// Marshals the model to an XML string and converts it with the
								// platform default charset. The file name has no month padding,
								// e.g. mes 3 and anio 2020 give "D" + ruc + "_32020", and mes 11
								// gives "_112020".
								DevIvaUtils.generarXml(new ByteArrayInputStream(XMLBindingFactory.marshall(devol).getBytes()),"D"+ruc+"_"+mes+anio);
								System.out.println("=====> termino de generar e guardado");
							}
							catch(Exception e1){
								e1.printStackTrace();
								txtValidadoTalSav.setText("ERROR 1 "+e1.toString());
								txtValidadoTalSav.setVisible(true);
							}
						}else{
							criticasMemory=criticado;
							DimmCoreUtils.desplegarCriticasDialog(criticado,true);
						}
					} catch (Exception e1) { 
						e1.printStackTrace();
						txtValidadoTalSav.setText("ERROR EN REGISTRO "+e1.toString());
						txtValidadoTalSav.setVisible(true);
					}
				}
			});
			btnGuardarXML.setLayoutData(new GridData());
			toolkit.adapt(btnGuardarXML, true, true);
			btnGuardarXML.setText("Guardar XML");
			Button btnTalonResumen = new Button(composite_8, SWT.NONE);
			btnTalonResumen.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					// Unlike the save button, this path has no try/catch, so exceptions from
					// validation, the dialog or the report action leave the listener uncaught.
					reporteTalon();
				}
			});
			btnTalonResumen.setLayoutData(new GridData(81, SWT.DEFAULT));
			toolkit.adapt(btnTalonResumen, true, true);
			btnTalonResumen.setText(" Resumen ");
			
			// Runs last because it writes into the text widgets created above.
			llenarCampos();
			
		}catch(Exception e){
			DimmCoreUtils.desplegarError("Error cargando las importaciones.", e);
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Sets all four fields to "0.00" and replaces them with the model's values only when the
	 * model, its importaciones and both the goods and fixed-asset nodes exist. If any node is
	 * missing, all four stay at zero.
	 */
	private void llenarCampos(){
		if(this.devol==null)
			this.devol=servicioTxt.getDevolucionesIvaXml(String.valueOf(idFormulario));
		
		txtBaseImponibleBienes.setText("0.00");
		txtMontoIVABienes.setText("0.00");
		txtBaseImponibleActFijos.setText("0.00");
		txtMontoIVAActFijos.setText("0.00");
		if(this.devol!= null && devol.getImportaciones()!=null && devol.getImportaciones().getImportacionesBienes()!=null && devol.getImportaciones().getImportacionesActivosFijos()!=null){
			txtBaseImponibleBienes.setText(this.devol.getImportaciones().getImportacionesBienes().getBaseImponible().toString());
			txtMontoIVABienes.setText(this.devol.getImportaciones().getImportacionesBienes().getMontoIva().toString());
			txtBaseImponibleActFijos.setText(this.devol.getImportaciones().getImportacionesActivosFijos().getBaseImponible().toString());
			txtMontoIVAActFijos.setText(this.devol.getImportaciones().getImportacionesActivosFijos().getMontoIva().toString());
		}
	}
	
	/**
	 * Reloads the model from the service but does not call validarRequeridos, so amounts typed but
	 * not saved are not copied into this model.
	 */
	private void reporteTalon(){
		devol=servicioTxt.getDevolucionesIvaXml(String.valueOf(idFormulario));
		List<Critica> criticado;
		String validadoFlag=this.txtValidadoTalSav.getText();
		if(validadoFlag==null)
			validadoFlag="";
		// After a clean save, or a Resumen that found errors, the field still holds "VAL", so the
		// cached criticas are reused. Any other text forces a new validation.
		if(!validadoFlag.equalsIgnoreCase("VAL")){
			criticado=servicioTxt.validarCriticasGuardarArchivo(this.devol);
			this.txtValidadoTalSav.setText("VAL");
		}
		else{
			criticado=this.criticasMemory;
		}
	     // When the check passes, the status field becomes visible and shows progress text around
	     // the dialog and the report. After the report finishes the text is no longer "VAL", so
	     // the next Resumen validates again.
	     if(!ValidadorDevolucion.validarSeveridadError(criticado)){
				criticasMemory=criticado;
				this.txtValidadoTalSav.setVisible(true);
				this.txtValidadoTalSav.setText("Antes de desplegar criticas");
				DimmCoreUtils.desplegarCriticasDialog(criticado,true);
				this.txtValidadoTalSav.setText("Antes de registrar talon");
				// Uses the active workbench window at click time, not the window field captured
				// when the page was constructed.
				new DevIvaReporteTalonAction(idFormulario,this.devol,ActivatorDevIva.getDefault().getWorkbench().getActiveWorkbenchWindow()).run();
				this.txtValidadoTalSav.setText("Regsitrado existosamest");
		 }else{
				criticasMemory=criticado;
				DimmCoreUtils.desplegarCriticasDialog(criticado,true);
		}
	}
	
	/**
	 * Must run before the model is validated or saved, because it is the only step that moves
	 * typed values into devol.
	 */
	private void validarRequeridos() throws Exception{
		if(this.devol==null)
			this.devol=servicioTxt.getDevolucionesIvaXml(String.valueOf(this.idFormulario));
		
		// Blank or whitespace-only fields become "0.0" so the BigDecimal parse below accepts them.
		if(this.txtBaseImponibleBienes.getText().trim().equals("")){
			txtBaseImponibleBienes.setText("0.0");
		}
		if(this.txtMontoIVABienes.getText().trim().equals("")){
			txtMontoIVABienes.setText("0.0");
		}
		if(this.txtBaseImponibleActFijos.getText().trim().equals("")){
			txtBaseImponibleActFijos.setText("0.0");
		}
		if(this.txtMontoIVAActFijos.getText().trim().equals("")){
			txtMontoIVAActFijos.setText("0.0");
		}
		
        // Round-trips each value through BigDecimal, which keeps the scale and drops leading
        // zeros, e.g. "007.10" becomes "7.10". An untrimmed value such as " 5" throws
        // NumberFormatException here.
        try{
        	txtBaseImponibleBienes.setText(new BigDecimal(this.txtBaseImponibleBienes.getText()).toString());
        	txtBaseImponibleActFijos.setText(new BigDecimal(this.txtBaseImponibleActFijos.getText()).toString());
        	txtMontoIVABienes.setText(new BigDecimal(this.txtMontoIVABienes.getText()).toString());
        	txtMontoIVAActFijos.setText(new BigDecimal(this.txtMontoIVAActFijos.getText()).toString());
        }catch(Exception e){
			// Shows the format error and rethrows it, so the caller aborts before anything is
			// validated or saved.
			this.txtValidadoTalSav.setText("ERROR EN FORMATO DE VALORES INGRESADOS "+e.toString());
			this.txtValidadoTalSav.setVisible(true);
        	throw e;
        }
	
		// These parses cannot fail, because the texts were just normalized. A null importaciones,
		// goods or fixed-asset node throws NullPointerException here, which the save handler
		// catches.
		this.devol.getImportaciones().getImportacionesActivosFijos().setBaseImponible(new BigDecimal(this.txtBaseImponibleActFijos.getText()));
		this.devol.getImportaciones().getImportacionesActivosFijos().setMontoIva(new BigDecimal(this.txtMontoIVAActFijos.getText()));
		this.devol.getImportaciones().getImportacionesBienes().setBaseImponible(new BigDecimal(this.txtBaseImponibleBienes.getText()));
		this.devol.getImportaciones().getImportacionesBienes().setMontoIva(new BigDecimal(this.txtMontoIVABienes.getText()));
	}
}
