package ec.gov.sri.dimm.deviva.validacion.xmlbinding.tipiva;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * Porcentaje de IVA vigente entre dos fechas dd/MM/yyyy; sin fecha de fin sigue vigente.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class PorcentajeIVADetalle {

    private String fechaInicio;

    private String fechaFin;

    private String porcentaje;

    public String getFechaInicio() {
        return fechaInicio;
    }

    public String getFechaFin() {
        return fechaFin;
    }

    public String getPorcentaje() {
        return porcentaje;
    }
}
