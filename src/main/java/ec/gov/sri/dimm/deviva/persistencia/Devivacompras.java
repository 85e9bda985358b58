/*
 * Maps one row of DEVIVACOMPRAS, keyed by a form id and a record id, holding a purchase detail as
 * XML text in CAMPO_XML along with ruc, tipo, seleccion, estado and validado text columns. The
 * mapping annotations sit on the getters, so the JPA provider reads and writes state through the
 * getter and setter pairs. The six-argument constructor turns a DetalleComprasType into a storable
 * row: it copies twelve detail values into a DevIvaXmlDetalleCompras and stores that object's
 * marshalled text.
 */
package ec.gov.sri.dimm.deviva.persistencia;

import ec.gov.sri.devolucion.iva.anexo.v01.DetalleComprasType;
import ec.gov.sri.dimm.deviva.util.XMLBindingFactory;
import ec.gov.sri.dimm.deviva.xmlmodel.DevIvaXmlDetalleCompras;

import java.io.Serializable;

import javax.persistence.AttributeOverride;
import javax.persistence.AttributeOverrides;
import javax.persistence.Column;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.Transient;
import javax.xml.bind.JAXBException;

@Entity @Table(name = "DEVIVACOMPRAS") public class Devivacompras implements
        Serializable {

    private static final long serialVersionUID = 5183493529040710129L;
    private DevivacomprasId id;
    private String ruc;
    private String tipo;
    private String seleccion;
    private String campoXml;
    private String estado;
    private String validado;
    
    private DevIvaXmlDetalleCompras xmlDetalleCompras;

    public Devivacompras() {
    }

    /**
     * Leaves ruc, tipo, estado and validado null, which their nullable columns allow; SELECCION
     * and CAMPO_XML are declared non-null and are set here.
     */
    public Devivacompras(DevivacomprasId id, String seleccion,
            String campoXml) {
        this.id = id;
        this.seleccion = seleccion;
        this.campoXml = campoXml;
    }
    
    public Devivacompras(DevivacomprasId id, String ruc, String tipo, String seleccion,
            String campoXml) {
        this.id = id;
        this.ruc = ruc;
        this.tipo = tipo;
        this.seleccion = seleccion;
        this.campoXml = campoXml;
    }

    /**
     * Crea el registro serializando a XML el detalle de la compra.
     */
    public Devivacompras(String idFormulario, String idRegistro, String ruc, String tipo,
            String seleccion, DetalleComprasType detalle) throws JAXBException {
        // Builds the composite key from the two identifiers, which map to non-null columns of 10
        // and 5 characters.
        id = new DevivacomprasId(idFormulario, idRegistro);
        this.ruc = ruc;
        this.tipo = tipo;
        this.seleccion = seleccion;
        // A null detalle throws NullPointerException at its first getter call, after id, ruc, tipo
        // and seleccion have already been assigned.
        DevIvaXmlDetalleCompras detCompras = new DevIvaXmlDetalleCompras(
                detalle.getCodSustento(),
                detalle.getTpIdProv(),
                detalle.getIdProv(),
                detalle.getTipoComprobante(),
                detalle.getFechaRegistro(),
                detalle.getEstablecimiento(),
                detalle.getPuntoEmision(),
                detalle.getSecuencial(),
                detalle.getAutorizacion(),
                detalle.getBaseImponible(),
                detalle.getMontoIva(),
                detalle.getIvaSolicitado()
                );
        
        // The marshalled text is stored in a column declared with length 5000. A JAXBException
        // thrown here propagates out of the constructor.
        campoXml = XMLBindingFactory.marshall(detCompras);
    }

    /**
     * These overrides restate the embeddable's own column names and lengths. For this entity they
     * take precedence over the annotations in DevivacomprasId.
     */
    @EmbeddedId
    @AttributeOverrides({ @AttributeOverride(name = "idFormulario", column =
    @Column(name = "ID_FORMULARIO", nullable = false, length = 10)), @AttributeOverride(
            name = "idRegistro", column = @Column(name = "ID_REGISTRO",
                    nullable = false, length = 5)) }) public DevivacomprasId getId() {
        return this.id;
    }

    public void setId(DevivacomprasId id) {
        this.id = id;
    }

    @Column(name = "RUC", length = 13) public String getRuc() {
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

    @Column(name = "SELECCION", nullable = false, length = 5) public String getSeleccion() {
        return this.seleccion;
    }

    public void setSeleccion(String seleccion) {
        this.seleccion = seleccion;
    }

    @Column(name = "CAMPO_XML", nullable = false, length = 5000) public String getCampoXml() {
        return this.campoXml;
    }

    public void setCampoXml(String campoXml) {
        this.campoXml = campoXml;
    }

    @Transient public DevIvaXmlDetalleCompras getXmlDetalleCompras() {
        return xmlDetalleCompras;
    }

    public void setXmlDetalleCompras(DevIvaXmlDetalleCompras xmlDetalleCompras) {
        this.xmlDetalleCompras = xmlDetalleCompras;
    }
    
    @Column(name = "ESTADO", length = 3) public String getEstado() {
        return estado;
    }
    
    public void setEstado(String estado) {
        this.estado = estado;
    }
    
     @Column(name = "VALIDADO", length = 3) public String getValidado() {
        return validado;
    }
     
     public void setValidado(String validado)
     {
         this.validado = validado;
     }

}
