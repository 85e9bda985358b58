/*
 * Serializable summary row with a type, a support type code and its description, a count of
 * selected records, a taxable base and a requested IVA amount, each with a getter and setter.
 */
package ec.gov.sri.dimm.deviva.dto;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * No serialVersionUID is declared, so Java derives the serialized id from the class structure, and
 * adding or changing members changes it.
 */
public class ResumenDTO  implements Serializable {

    private String tipo;
    private String tipoSustento;
    private String descripcionTipoSustento;
    /**
     * A wrapper type, so the count can be null; nothing here gives it a default.
     */
    private Integer numeroRegistrosSeleccionados;
    /**
     * BigDecimal keeps exact decimal amounts, and its equals also compares scale, so 1.0 and 1.00
     * are not equal.
     */
    private BigDecimal baseImponible;
    private BigDecimal montoIvaSolicitado;
    
    /**
     * Leaves every field null; callers fill it through the setters.
     */
    public ResumenDTO(){
        
    }

    /**
     * Values are stored as given, with no checks. descripcionSustento fills
     * descripcionTipoSustento, and numeroRegistros fills numeroRegistrosSeleccionados.
     */
    public ResumenDTO(
            String tipo, 
            String tipoSustento,
            String descripcionSustento,
            Integer numeroRegistros,
            BigDecimal baseImponible,
            BigDecimal montoIvaSolicitado
            ) {
        super();
        this.tipo = tipo;
        this.tipoSustento = tipoSustento;
        this.descripcionTipoSustento = descripcionSustento;
        this.numeroRegistrosSeleccionados = numeroRegistros;
        this.baseImponible = baseImponible;
        this.montoIvaSolicitado = montoIvaSolicitado;
      }

    public String getTipo() {
        return tipo;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

    public String getTipoSustento() {
        return tipoSustento;
    }

    public void setTipoSustento(String tipoSustento) {
        this.tipoSustento = tipoSustento;
    }    

    public String getDescripcionTipoSustento() {
        return descripcionTipoSustento;
    }

    public void setDescripcionTipoSustento(String descripcionTipoSustento) {
        this.descripcionTipoSustento = descripcionTipoSustento;
    }

    public Integer getNumeroRegistrosSeleccionados() {
        return numeroRegistrosSeleccionados;
    }

    public void setNumeroRegistrosSeleccionados(Integer numeroRegistrosSeleccionados) {
        this.numeroRegistrosSeleccionados = numeroRegistrosSeleccionados;
    }

    public BigDecimal getBaseImponible() {
        return baseImponible;
    }

    public void setBaseImponible(BigDecimal baseImponible) {
        this.baseImponible = baseImponible;
    }

    public BigDecimal getMontoIvaSolicitado() {
        return montoIvaSolicitado;
    }

    public void setMontoIvaSolicitado(BigDecimal montoIvaSolicitado) {
        this.montoIvaSolicitado = montoIvaSolicitado;
    }

}
