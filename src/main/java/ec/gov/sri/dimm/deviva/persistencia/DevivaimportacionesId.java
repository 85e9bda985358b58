/*
 * Composite key of form id and record id for Devivaimportaciones. Its null-safe equals and
 * matching hashCode let JPA identify entities by key.
 */
package ec.gov.sri.dimm.deviva.persistencia;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Embeddable;

@Embeddable
public class DevivaimportacionesId implements Serializable {

	/**
	 * Both fields map to non-null columns of 10 and 5 characters, matching the overrides declared
	 * in Devivaimportaciones.
	 */
	private String idFormulario;
	private String idRegistro;

	public DevivaimportacionesId() {
	}

	public DevivaimportacionesId(String idFormulario, String idRegistro) {
		this.idFormulario = idFormulario;
		this.idRegistro = idRegistro;
	}

	@Column(name = "ID_FORMULARIO", nullable = false, length = 10)
	public String getIdFormulario() {
		return this.idFormulario;
	}

	public void setIdFormulario(String idFormulario) {
		this.idFormulario = idFormulario;
	}

	@Column(name = "ID_REGISTRO", nullable = false, length = 5)
	public String getIdRegistro() {
		return this.idRegistro;
	}

	public void setIdRegistro(String idRegistro) {
		this.idRegistro = idRegistro;
	}

	public boolean equals(Object other) {
		if ((this == other))
			return true;
		if ((other == null))
			return false;
		if (!(other instanceof DevivaimportacionesId))
			return false;
		DevivaimportacionesId castOther = (DevivaimportacionesId) other;

		// Returns true only when both fields match. A field matches if both references are
		// identical, so two nulls match, or if both are non-null and String.equals holds.
		return ((this.getIdFormulario() == castOther.getIdFormulario()) || (this
				.getIdFormulario() != null && castOther.getIdFormulario() != null && this
				.getIdFormulario().equals(castOther.getIdFormulario())))
				&& ((this.getIdRegistro() == castOther.getIdRegistro()) || (this
						.getIdRegistro() != null
						&& castOther.getIdRegistro() != null && this
						.getIdRegistro().equals(castOther.getIdRegistro())));
	}

	public int hashCode() {
		// With a null form id and record id "1" (hash 49), the steps are 37*17+0 = 629, then
		// 37*629+49 = 23322.
		int result = 17;

		result = 37 * result
				+ (getIdFormulario() == null ? 0 : this.getIdFormulario()
						.hashCode());
		result = 37 * result
				+ (getIdRegistro() == null ? 0 : this.getIdRegistro()
						.hashCode());
		return result;
	}

}
