/*
 * Stand-in for the host's JAXB binding of the VAT-refund annex (ec.gov.sri.devolucion.iva.anexo.v01):
 * one import, identified by its customs refrendo (district, year, regime, correlative and check
 * digit).
 */
package ec.gov.sri.devolucion.iva.anexo.v01;

import java.math.BigDecimal;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "detalleImportacionesType", propOrder = {"codSustento", "distAduanero", "anio", "regimen",
        "correlativo", "verificador", "baseImponible", "montoIva", "ivaSolicitado"})
public class DetalleImportacionesType {

    protected String codSustento;
    protected String distAduanero;
    protected String anio;
    protected String regimen;
    protected String correlativo;
    protected int verificador;
    protected BigDecimal baseImponible;
    protected BigDecimal montoIva;
    protected BigDecimal ivaSolicitado;

    // This stub gives each field only a getter; a JAXB class generated by xjc also has setters, so
    // here only unmarshalling fills these fields.
    public String getCodSustento() {
        return codSustento;
    }

    public String getDistAduanero() {
        return distAduanero;
    }

    public String getAnio() {
        return anio;
    }

    public String getRegimen() {
        return regimen;
    }

    public String getCorrelativo() {
        return correlativo;
    }

    public int getVerificador() {
        return verificador;
    }

    public BigDecimal getBaseImponible() {
        return baseImponible;
    }

    public BigDecimal getMontoIva() {
        return montoIva;
    }

    public BigDecimal getIvaSolicitado() {
        return ivaSolicitado;
    }
}
