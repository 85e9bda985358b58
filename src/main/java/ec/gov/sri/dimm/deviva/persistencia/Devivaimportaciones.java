/*
 * Maps one row of DEVIVAIMPORTACIONES, keyed by a form id and a record id, storing two import
 * details as separate XML strings. Goods go in CAMPO_XML_BIEN and fixed assets in
 * CAMPO_XML_ACTIVOS, beside ruc, tipo, seleccion, estado and validado text columns. The
 * XML-building constructor turns each detail's base and montoIva into its XML-model object, keeps
 * that object in a transient field and stores its marshalled text. The annotations on the getters
 * give JPA property access, so the getters of the XML-model objects must stay marked @Transient.
 */
package ec.gov.sri.dimm.deviva.persistencia;

import ec.gov.sri.dimm.deviva.model.ImportacionesActivosFijosType;
import ec.gov.sri.dimm.deviva.model.ImportacionesBienesType;
import ec.gov.sri.dimm.deviva.util.XMLBindingFactory;
import ec.gov.sri.dimm.deviva.xmlModel.DevIvaXmlImportacionesActivos;
import ec.gov.sri.dimm.deviva.xmlModel.DevIvaXmlImportacionesBienes;

import java.io.Serializable;

import javax.persistence.AttributeOverride;
import javax.persistence.AttributeOverrides;
import javax.persistence.Column;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.Transient;
import javax.xml.bind.JAXBException;

@Entity @Table(name = "DEVIVAIMPORTACIONES") public class Devivaimportaciones implements Serializable {

    private static final long serialVersionUID = 7159325995435794359L;
    private DevivaimportacionesId id;
    private String ruc;
    private String tipo;
    private String seleccion;
    private String campoXmlBien;
    private String campoXmlActivos;
    private String estado;
    private String validado;
    
    /**
     * Both XML-model fields are transient. The JPA provider does not load them, so on an entity
     * read from the database they stay null unless code sets them.
     */
    private DevIvaXmlImportacionesActivos xmlDetalleImportacionesActivos;
    private DevIvaXmlImportacionesBienes xmlDetalleImportacionesBienes;

    public Devivaimportaciones() {
    }

    /**
     * Sets id, ruc, seleccion and both XML strings exactly as given. tipo, estado and validado
     * stay null, which their nullable columns allow.
     */
    public Devivaimportaciones(DevivaimportacionesId id, String ruc, String seleccion,
            String campoXmlBien, String campoXmlActivo) {
        this.id = id;
        this.seleccion = seleccion;
        this.campoXmlBien = campoXmlBien;
        this.campoXmlActivos = campoXmlActivo;
        this.ruc = ruc;
    }

    /**
     * Crea el registro serializando a XML los detalles de bienes y de activos fijos.
     */
    public Devivaimportaciones(String idFormulario, String idRegistro, String ruc,
            String tipo, String seleccion, ImportacionesActivosFijosType detalleActivos,
            ImportacionesBienesType detalleBienes
            ) throws JAXBException {
        // Both detail arguments must be non-null. Each one is dereferenced for its base and
        // montoIva, and a null argument throws NullPointerException.
        this.id = new DevivaimportacionesId(idFormulario, idRegistro);
        this.ruc = ruc;
        this.tipo = tipo;
        this.seleccion = seleccion;
        // Goods are built and marshalled before fixed assets. A JAXBException on the goods XML
        // therefore stops construction before the fixed-asset field and column are set.
        this.xmlDetalleImportacionesBienes = new DevIvaXmlImportacionesBienes(detalleBienes.getBaseImponible(),
                detalleBienes.getMontoIva());
        // The marshalled text is held in a column declared with length 5000. The same limit
        // applies to the fixed-asset column.
        this.campoXmlBien = XMLBindingFactory.marshall(this.xmlDetalleImportacionesBienes);
        this.xmlDetalleImportacionesActivos = new DevIvaXmlImportacionesActivos(detalleActivos.getBaseImponible(),
                detalleActivos.getMontoIva());
        this.campoXmlActivos = XMLBindingFactory.marshall(this.xmlDetalleImportacionesActivos);
    }
    
    /**
     * These overrides restate the key's column names and lengths. For this entity they take
     * precedence over the annotations in DevivaimportacionesId.
     */
    @EmbeddedId
    @AttributeOverrides({ @AttributeOverride(name = "idFormulario", column =
            @Column(name = "ID_FORMULARIO", nullable = false,
                    length = 10)), @AttributeOverride(name = "idRegistro", column = @Column(name = "ID_REGISTRO",
                    nullable = false, length = 5)) }) public DevivaimportacionesId getId() {
        return this.id;
    }

    public void setId(DevivaimportacionesId id) {
        this.id = id;
    }

    @Column(name = "RUC", length = 22) public String getRuc() {
        return ruc;
    }

    public void setRuc(String ruc) {
        this.ruc = ruc;
    }

    @Column(name = "TIPO", length = 3) public String getTipo() {
        return tipo;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

    @Column(name = "SELECCION", nullable = false, length = 5)
    public String getSeleccion() {
        return this.seleccion;
    }

    public void setSeleccion(String seleccion) {
        this.seleccion = seleccion;
    }

    /**
     * Both XML columns are nullable. A row built through the setters or the five-argument
     * constructor may therefore carry only one of the two details.
     */
    @Column(name = "CAMPO_XML_BIEN", nullable = true, length = 5000)
    public String getCampoXmlBien() {
        return campoXmlBien;
    }

    public void setCampoXmlBien(String campoXmlBien) {
        this.campoXmlBien = campoXmlBien;
    }

    @Column(name = "CAMPO_XML_ACTIVOS", nullable = true, length = 5000)
    public String getCampoXmlActivos() {
        return campoXmlActivos;
    }
    
    public void setCampoXmlActivos(String campoXmlActivos) {
        this.campoXmlActivos = campoXmlActivos;
    }
    
    @Column(name = "ESTADO", length = 3) public String getEstado() {
        return estado;
    }
    
    @Transient public DevIvaXmlImportacionesActivos getXmlDetalleImportacionesActivos() {
        return xmlDetalleImportacionesActivos;
    }

    public void setXmlDetalleImportacionesActivos(
            DevIvaXmlImportacionesActivos xmlDetalleImportacionesActivos) {
        this.xmlDetalleImportacionesActivos = xmlDetalleImportacionesActivos;
    }

    @Transient public DevIvaXmlImportacionesBienes getXmlDetalleImportacionesBienes() {
        return xmlDetalleImportacionesBienes;
    }

    public void setXmlDetalleImportacionesBienes(
            DevIvaXmlImportacionesBienes xmlDetalleImportacionesBienes) {
        this.xmlDetalleImportacionesBienes = xmlDetalleImportacionesBienes;
    }

    public void setEstado(String estado) {
        this.estado = estado;
    }
    
    @Column(name = "VALIDADO", length = 3) public String getValidado() {
        return validado;
    }
     
    public void setValidado(String validado) {
           this.validado = validado;
     }
    
}
