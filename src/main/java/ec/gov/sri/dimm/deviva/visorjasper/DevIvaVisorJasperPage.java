/*
 * Fills a Jasper report from the report file name, parameters and bean list set by the editor, and
 * shows the result in a report viewer that fills the page body. The editor must set the three
 * fields before the form content is built, because createFormContent reads them once. A report
 * with no pages is still handed to the viewer, after an error dialog. Any failure while filling
 * shows a different dialog and gives the viewer no document.
 */
package ec.gov.sri.dimm.deviva.visorjasper;

import com.jasperassistant.designer.viewer.IReportViewer;
import com.jasperassistant.designer.viewer.ViewerComposite;

import ec.gov.sri.dimm.principal.util.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.forms.editor.FormPage;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;

public class DevIvaVisorJasperPage extends FormPage {

	private String reportName;
	private List dsList;
	private Map params;
	
	public Map getParams() {
		return params;
	}

	public void setParams(Map params) {
		this.params = params;
	}

	public String getReportName() {
		return reportName;
	}

	public void setReportName(String reportName) {
		this.reportName = reportName;
	}

	public DevIvaVisorJasperPage(String id, String title) {
		super(id, title);
	}

	public DevIvaVisorJasperPage(FormEditor editor, String id, String title) {
		super(editor, id, title);
	}
	protected void createFormContent(IManagedForm managedForm) {
		FormToolkit toolkit= managedForm.getToolkit();
		ScrolledForm form=managedForm.getForm();
		form.setText("Resumen");
		Composite body=form.getBody();
		FillLayout fillLayout=new FillLayout(SWT.VERTICAL);
		body.setLayout(fillLayout);
		toolkit.paintBordersFor(body);
		
		ViewerComposite visor= new ViewerComposite(body,SWT.NONE);
		
		IReportViewer reportViewer = visor.getReportViewer();
	
		JasperPrint document = null;
		
		Map parametros=getParams();
		// A null parameter map is replaced by an empty one, so the fill call always receives a
		// map.
		if (parametros==null){
			parametros = new HashMap();
		}
		// Each element of dsList becomes one report record, and its fields are read through the
		// bean's properties.
		JRDataSource ds = new JRBeanCollectionDataSource(dsList);
		try {
	
			document = JasperFillManager.fillReport(reportName, parametros, ds);
			
			if (document.getPages().size()==0){
				Utils.showMessage("Error","No existen datos para el reporte.", SWT.OK | SWT.ICON_ERROR);
			}
			reportViewer.setDocument(document);
			
			
		} catch (Throwable t) {
			// Throwable is caught so that errors, and not only exceptions, raised while loading or
			// filling end in this dialog instead of breaking page creation.
			Utils.showMessage("Error","No se pudo generar el reporte.", SWT.OK | SWT.ICON_ERROR);
			t.printStackTrace();
		}		
	
	}
	
	

	public List getDsList() {
		return dsList;
	}

	public void setDsList(List dsList) {
		this.dsList = dsList;
	}

}
