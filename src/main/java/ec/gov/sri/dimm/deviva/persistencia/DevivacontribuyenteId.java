/*
 * Composite key of ruc and form id for Devivacontribuyente. It has a null-safe equals and a
 * matching hashCode, so equal keys always hash alike.
 */
package ec.gov.sri.dimm.deviva.persistencia;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Embeddable;

@Embeddable
public class DevivacontribuyenteId implements Serializable {

	/**
	 * Maps to a non-null RUC column of 13 characters. The owning entity's override restates the
	 * same limit.
	 */
	private String ruc;
	private String idFormulario;

	public DevivacontribuyenteId() {
	}

	public DevivacontribuyenteId(String ruc, String idFormulario) {
		this.ruc = ruc;
		this.idFormulario = idFormulario;
	}

	@Column(name = "RUC", nullable = false, length = 13)
	public String getRuc() {
		return this.ruc;
	}

	public void setRuc(String ruc) {
		this.ruc = ruc;
	}

	@Column(name = "ID_FORMULARIO", nullable = false, length = 10)
	public String getIdFormulario() {
		return this.idFormulario;
	}

	public void setIdFormulario(String idFormulario) {
		this.idFormulario = idFormulario;
	}

	public boolean equals(Object other) {
		if ((this == other))
			return true;
		if ((other == null))
			return false;
		if (!(other instanceof DevivacontribuyenteId))
			return false;
		DevivacontribuyenteId castOther = (DevivacontribuyenteId) other;

		// Both fields must match. Each matches either by the same reference, which covers both
		// being null, or by String.equals when both are non-null.
		return ((this.getRuc() == castOther.getRuc()) || (this.getRuc() != null
				&& castOther.getRuc() != null && this.getRuc().equals(
				castOther.getRuc())))
				&& ((this.getIdFormulario() == castOther.getIdFormulario()) || (this
						.getIdFormulario() != null
						&& castOther.getIdFormulario() != null && this
						.getIdFormulario().equals(castOther.getIdFormulario())));
	}

	public int hashCode() {
		// With ruc "A" (hash 65) and a null form id, the steps are 37*17+65 = 694, then 37*694+0 =
		// 25678.
		int result = 17;

		result = 37 * result
				+ (getRuc() == null ? 0 : this.getRuc().hashCode());
		result = 37
				* result
				+ (getIdFormulario() == null ? 0 : this.getIdFormulario()
						.hashCode());
		return result;
	}

}
