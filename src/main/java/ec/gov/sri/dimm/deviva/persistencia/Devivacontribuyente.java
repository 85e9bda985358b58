/*
 * Maps one row of APP.DEVIVACONTRIBUYENTE, keyed by a ruc and a form id, so each such pair has at
 * most one row. That row holds a year, a month, a state and a modification stamp, all stored as
 * text columns. The annotations on the getters make JPA use property access through these
 * accessors.
 */
package ec.gov.sri.dimm.deviva.persistencia;

import java.io.Serializable;

import javax.persistence.AttributeOverride;
import javax.persistence.AttributeOverrides;
import javax.persistence.Column;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "DEVIVACONTRIBUYENTE", schema = "APP")
public class Devivacontribuyente implements Serializable {

	private DevivacontribuyenteId id;
	private String anio;
	private String mes;
	private String estado;
	private String fechaModificacion;

	public Devivacontribuyente() {
	}

	/**
	 * Leaves estado null, and ESTADO is the only nullable column. anio, mes and fechaModificacion
	 * must be set before persisting because their columns are declared non-null.
	 */
	public Devivacontribuyente(DevivacontribuyenteId id, String anio,
			String mes, String fechaModificacion) {
		this.id = id;
		this.anio = anio;
		this.mes = mes;
		this.fechaModificacion = fechaModificacion;
	}

	public Devivacontribuyente(DevivacontribuyenteId id, String anio,
			String mes, String estado, String fechaModificacion) {
		this.id = id;
		this.anio = anio;
		this.mes = mes;
		this.estado = estado;
		this.fechaModificacion = fechaModificacion;
	}

	@EmbeddedId
	@AttributeOverrides({
			@AttributeOverride(name = "ruc", column = @Column(name = "RUC", nullable = false, length = 13)),
			@AttributeOverride(name = "idFormulario", column = @Column(name = "ID_FORMULARIO", nullable = false, length = 10)) })
	public DevivacontribuyenteId getId() {
		return this.id;
	}

	public void setId(DevivacontribuyenteId id) {
		this.id = id;
	}

	/**
	 * The year is stored as text of up to four characters and the month as text of up to two. Any
	 * numeric comparison on them has to parse the strings first.
	 */
	@Column(name = "ANIO", nullable = false, length = 4)
	public String getAnio() {
		return this.anio;
	}

	public void setAnio(String anio) {
		this.anio = anio;
	}

	@Column(name = "MES", nullable = false, length = 2)
	public String getMes() {
		return this.mes;
	}

	public void setMes(String mes) {
		this.mes = mes;
	}

	@Column(name = "ESTADO", length = 3)
	public String getEstado() {
		return this.estado;
	}

	public void setEstado(String estado) {
		this.estado = estado;
	}

	/**
	 * Stored as a string of up to 20 characters rather than a date type, so the column keeps
	 * whatever text format the caller writes.
	 */
	@Column(name = "FECHA_MODIFICACION", nullable = false, length = 20)
	public String getFechaModificacion() {
		return this.fechaModificacion;
	}

	public void setFechaModificacion(String fechaModificacion) {
		this.fechaModificacion = fechaModificacion;
	}

}
