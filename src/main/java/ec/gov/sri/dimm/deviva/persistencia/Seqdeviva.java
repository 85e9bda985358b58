/*
 * Maps APP.SEQDEVIVA rows whose key is the pair of ID_SEQUENCE and VALOR, with an optional
 * INCREMENTAL integer column.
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
@Table(name = "SEQDEVIVA", schema = "APP")
public class Seqdeviva implements Serializable {

	private SeqdevivaId id;
	private Integer incremental;

	public Seqdeviva() {
	}

	public Seqdeviva(SeqdevivaId id) {
		this.id = id;
	}

	@EmbeddedId
	@AttributeOverrides({
			// VALOR is part of the key, so a different VALOR identifies a different row.
			@AttributeOverride(name = "idSequence", column = @Column(name = "ID_SEQUENCE", nullable = false, length = 10)),
			@AttributeOverride(name = "valor", column = @Column(name = "VALOR", nullable = false, length = 10)) })
	public SeqdevivaId getId() {
		return this.id;
	}

	public void setId(SeqdevivaId id) {
		this.id = id;
	}

	/**
	 * Integer rather than int lets the column hold null, and the one-argument constructor leaves
	 * it null.
	 */
	@Column(name = "INCREMENTAL", length = 10)
	public Integer getIncremental() {
		return this.incremental;
	}

	public void setIncremental(Integer incremental) {
		this.incremental = incremental;
	}

}
