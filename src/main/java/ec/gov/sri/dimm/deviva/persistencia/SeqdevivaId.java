/*
 * Embeddable composite key made of two non-null strings, ID_SEQUENCE and VALOR, each up to 10
 * characters, mapped through the getters. equals and hashCode both use the same two fields, so
 * instances with equal values are treated as the same key by JPA and by hash-based collections.
 */
package ec.gov.sri.dimm.deviva.persistencia;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Embeddable;

@Embeddable
public class SeqdevivaId implements Serializable
{

	private String idSequence;
	private String valor;

	public SeqdevivaId()
	{
	}

	public SeqdevivaId(String idSequence, String valor)
	{
		this.idSequence = idSequence;
		this.valor = valor;
	}

	@Column(name = "ID_SEQUENCE", nullable = false, length = 10)
	public String getIdSequence()
	{
		return this.idSequence;
	}

	public void setIdSequence(String idSequence)
	{
		this.idSequence = idSequence;
	}

	@Column(name = "VALOR", nullable = false, length = 10)
	public String getValor()
	{
		return this.valor;
	}

	public void setValor(String valor)
	{
		this.valor = valor;
	}

	@Override
	public boolean equals(Object other)
	{
		if ((this == other))
			return true;
		if ((other == null))
			return false;
		if (!(other instanceof SeqdevivaId))
			return false;
		SeqdevivaId castOther = (SeqdevivaId) other;

		// Each field matches when both are null or both are equal by String.equals; a null on only
		// one side makes the keys differ.
		return ((this.getIdSequence() == castOther.getIdSequence()) || (this.getIdSequence() != null
				&& castOther.getIdSequence() != null && this.getIdSequence().equals(castOther.getIdSequence())))
				&& ((this.getValor() == castOther.getValor())
						|| (this.getValor() != null && castOther.getValor() != null && this.getValor().equals(castOther.getValor())));
	}

	@Override
	public int hashCode()
	{
		// Null fields add 0, so a key with both fields null hashes to 37 * (37 * 17) = 23273.
		int result = 17;

		result = 37 * result + (getIdSequence() == null ? 0 : this.getIdSequence().hashCode());
		result = 37 * result + (getValor() == null ? 0 : this.getValor().hashCode());
		return result;
	}

}
