/*
 * Holds the values of one summary slip: the taxpayer's RUC, the year and the month as text, and a
 * list of ResumenDTO rows. Every member is a plain getter or setter, with no checks or defaults.
 */
package ec.gov.sri.dimm.deviva.talon;

import ec.gov.sri.dimm.deviva.dto.ResumenDTO;

import java.util.List;

/**
 * Datos del talon resumen: contribuyente, periodo y las filas que llena DevIvaGeneradorTalon.
 */
public class DevIvaTalonHandlerBase {

    private String numeroRuc;
    private String anio;
    private String mes;
    private List<ResumenDTO> resumenDTO;

    public String getNumeroRuc() {
        return numeroRuc;
    }

    public void setNumeroRuc(String numeroRuc) {
        this.numeroRuc = numeroRuc;
    }

    public String getAnio() {
        return anio;
    }

    public void setAnio(String anio) {
        this.anio = anio;
    }

    public String getMes() {
        return mes;
    }

    public void setMes(String mes) {
        this.mes = mes;
    }

    public List<ResumenDTO> getResumenDTO() {
        return resumenDTO;
    }

    /**
     * Keeps the caller's list itself, not a copy, so later changes to that list show through
     * getResumenDTO.
     */
    public void setResumenDTO(List<ResumenDTO> resumenDTO) {
        this.resumenDTO = resumenDTO;
    }
}
