/*
 * Stand-in for the host's JAXB binding of the VAT-refund annex (ec.gov.sri.devolucion.iva.anexo.v01):
 * one purchase of a request.
 */
package ec.gov.sri.devolucion.iva.anexo.v01;

import java.math.BigDecimal;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "detalleComprasType", propOrder = {"codSustento", "tpIdProv", "idProv", "tipoComprobante",
        "fechaRegistro", "establecimiento", "puntoEmision", "secuencial", "autorizacion", "baseImponible",
        "montoIva", "ivaSolicitado"})
public class DetalleComprasType {

    @XmlElement(required = true)
    protected String codSustento;
    @XmlElement(required = true)
    protected String tpIdProv;
    @XmlElement(required = true)
    protected String idProv;
    protected int tipoComprobante;
    @XmlElement(required = true)
    protected String fechaRegistro;
    @XmlElement(required = true)
    protected String establecimiento;
    @XmlElement(required = true)
    protected String puntoEmision;
    @XmlElement(required = true)
    protected String secuencial;
    @XmlElement(required = true)
    protected String autorizacion;
    @XmlElement(required = true)
    protected BigDecimal baseImponible;
    @XmlElement(required = true)
    protected BigDecimal montoIva;
    @XmlElement(required = true)
    protected BigDecimal ivaSolicitado;

    public String getCodSustento() {
        return codSustento;
    }

    public void setCodSustento(String codSustento) {
        this.codSustento = codSustento;
    }

    public String getTpIdProv() {
        return tpIdProv;
    }

    public void setTpIdProv(String tpIdProv) {
        this.tpIdProv = tpIdProv;
    }

    public String getIdProv() {
        return idProv;
    }

    public void setIdProv(String idProv) {
        this.idProv = idProv;
    }

    public int getTipoComprobante() {
        return tipoComprobante;
    }

    public void setTipoComprobante(int tipoComprobante) {
        this.tipoComprobante = tipoComprobante;
    }

    public String getFechaRegistro() {
        return fechaRegistro;
    }

    public void setFechaRegistro(String fechaRegistro) {
        this.fechaRegistro = fechaRegistro;
    }

    public String getEstablecimiento() {
        return establecimiento;
    }

    public void setEstablecimiento(String establecimiento) {
        this.establecimiento = establecimiento;
    }

    public String getPuntoEmision() {
        return puntoEmision;
    }

    public void setPuntoEmision(String puntoEmision) {
        this.puntoEmision = puntoEmision;
    }

    public String getSecuencial() {
        return secuencial;
    }

    public void setSecuencial(String secuencial) {
        this.secuencial = secuencial;
    }

    public String getAutorizacion() {
        return autorizacion;
    }

    public void setAutorizacion(String autorizacion) {
        this.autorizacion = autorizacion;
    }

    public BigDecimal getBaseImponible() {
        return baseImponible;
    }

    public void setBaseImponible(BigDecimal baseImponible) {
        this.baseImponible = baseImponible;
    }

    public BigDecimal getMontoIva() {
        return montoIva;
    }

    public void setMontoIva(BigDecimal montoIva) {
        this.montoIva = montoIva;
    }

    public BigDecimal getIvaSolicitado() {
        return ivaSolicitado;
    }

    public void setIvaSolicitado(BigDecimal ivaSolicitado) {
        this.ivaSolicitado = ivaSolicitado;
    }
}
