/*
 * Carries what the report viewer needs: the report file name passed to JasperFillManager, the list
 * of beans used as the data source, the parameter map, and the tab title, which defaults to
 * Resumen-DEV.IVA. The IEditorInput methods return fixed values: the input never exists, and it
 * has no image, persistable form or adapters, only a constant name and tooltip.
 */
package ec.gov.sri.dimm.deviva.visorjasper;

import java.util.List;
import java.util.Map;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IPersistableElement;

public class DevIvaVisorJasperInput implements IEditorInput {

	
	// -------------------------------------------------------------------------
	//		Attributes
	// -------------------------------------------------------------------------
	private String reportName;
	private List dsList;
	private Map params;
	private String reportTitle="Resumen-DEV.IVA";
	
	public String getReportTitle() {
		return reportTitle;
	}
	public void setReportTitle(String reportTitle) {
		this.reportTitle = reportTitle;
	}
	public List getDsList() {
		return dsList;
	}

	public void setDsList(List dsList) {
		this.dsList = dsList;
	}

	public String getReportName() {
		return reportName;
	}

	public void setReportName(String reportName) {
		this.reportName = reportName;
	}

	// -------------------------------------------------------------------------
	//		Default Methods
	// -------------------------------------------------------------------------
	public boolean exists() {
		// With exists returning false and getPersistable returning null, the workbench does not
		// restore this editor after a restart.
		return false;
	}

	public ImageDescriptor getImageDescriptor() {
		return null;
	}

	public String getName() {
		return "VisorJasperInput";
	}

	public IPersistableElement getPersistable() {
		return null;
	}

	public String getToolTipText() {
		return "getToolTipText";
	}

	public Object getAdapter(Class adapter) {
		return null;
	}
	public Map getParams() {
		return params;
	}

	public void setParams(Map params) {
		this.params = params;
	}

}
