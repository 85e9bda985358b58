/*
 * Editor input that holds the form id, year, month, RUC and an optional DevIva XML form, which
 * DevIvaFormularioEditor reads to build its pages. It reports that it does not exist and has no
 * persistable element, its name is the class name and its tooltip is fixed text.
 */
package ec.gov.sri.dimm.deviva.editors;

import ec.gov.sri.dimm.deviva.xmlModel.DevIvaXmlDevIva;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IPersistableElement;

public class DevIvaFormularioInput implements IEditorInput {

	private int idFormulario;
    private int anio;
    private int mes;
    private String ruc;
    private DevIvaXmlDevIva formDevIva;

	/**
	 * The year comes before the month here, while the editor passes month before year to its
	 * pages; formDevIva stays null, and the purchases page receives that null.
	 */
	public DevIvaFormularioInput(int id, int anio, int mes, String ruc) {
		this.idFormulario = id;
        this.anio = anio;
        this.mes = mes;
        this.ruc = ruc;
	}

    public DevIvaFormularioInput(int id, int anio, int mes, String ruc, DevIvaXmlDevIva devIva) {
        this.idFormulario = id;
        this.anio = anio;
        this.mes = mes;
        this.ruc = ruc;
        this.formDevIva = devIva;
    }
	
	/**
	 * Leaves the id, year and month at 0 and ruc and formDevIva null until the setters are called.
	 */
	public DevIvaFormularioInput() {
		super();
	}
	
	public int getIdFormulario() {
		return this.idFormulario;
	}
	
	public void setIdFormulario(int idFormulario) {
		this.idFormulario = idFormulario;
	}
	
	/**
	 * Returning false keeps this input out of the workbench's recently opened editors list.
	 */
	@Override
	public boolean exists() {
		return false;
	}

	@Override
	public ImageDescriptor getImageDescriptor() {
		return null;
	}

	@Override
    public String getName() {
		return DevIvaFormularioInput.class.getName();
	}

	/**
	 * With no persistable element, the workbench cannot restore this editor after a restart.
	 */
	@Override
	public IPersistableElement getPersistable() {
		return null;
	}

	@Override
	public String getToolTipText() {
		return "Devoluciones de IVA";
	}

	/**
	 * Returns null for every adapter type requested.
	 */
	@Override
	public Object getAdapter(Class adapter) {
		return null;
	}

    public void setAnio(int anio) {
        this.anio = anio;
    }

    public int getAnio() {
        return anio;
    }

    public int getMes() {
        return mes;
    }

    public void setMes(int mes) {
        this.mes = mes;
    }

    public String getRuc() {
        return ruc;
    }

    public void setRuc(String ruc) {
        this.ruc = ruc;
    }

    public DevIvaXmlDevIva getFormDevIva() {
        return formDevIva;
    }

    public void setFormDevIva(DevIvaXmlDevIva formDevIva) {
        this.formDevIva = formDevIva;
    }
}
