/*
 * Composite primary key for DEVIVACOMPRAS, made of a form id and a record id and embedded by
 * Devivacompras. equals and hashCode both use the two fields null-safely and agree with each
 * other, which JPA relies on when it matches entities by key.
 */
package ec.gov.sri.dimm.deviva.persistencia;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Embeddable;

@Embeddable
public class DevivacomprasId implements Serializable {

	private String idFormulario;
	private String idRegistro;

	public DevivacomprasId() {
	}

	public DevivacomprasId(String idFormulario, String idRegistro) {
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
		if (!(other instanceof DevivacomprasId))
			return false;
		DevivacomprasId castOther = (DevivacomprasId) other;

		// Each field matches when both sides hold the same reference, which covers both being
		// null, or when both are non-null and String.equals holds. One null and one non-null field
		// makes the ids unequal.
		return ((this.getIdFormulario() == castOther.getIdFormulario()) || (this
				.getIdFormulario() != null && castOther.getIdFormulario() != null && this
				.getIdFormulario().equals(castOther.getIdFormulario())))
				&& ((this.getIdRegistro() == castOther.getIdRegistro()) || (this
						.getIdRegistro() != null
						&& castOther.getIdRegistro() != null && this
						.getIdRegistro().equals(castOther.getIdRegistro())));
	}

	public int hashCode() {
		// Seed 17 and multiplier 37 combine the fields in order. With both fields null the result
		// is 37*(37*17+0)+0 = 23273.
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
