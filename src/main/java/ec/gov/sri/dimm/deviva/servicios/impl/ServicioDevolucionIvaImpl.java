/*
 * Persists and reads back VAT refund requests through the Hibernate session that
 * HibernateDaoSupport supplies, and gathers the Critica findings for them. A request is one
 * Devivacontribuyente header keyed by RUC and an idFormulario taken from the DEVIVA row of
 * Seqdeviva, plus Devivacompras rows numbered by position and import rows that the document saves
 * store under idRegistro "1". Purchase and import details are kept as XML text and turned back
 * into XML model objects with XMLBindingFactory when rows are loaded. Rows are never removed:
 * estado moves between ACT and DEL, and every list query keeps only ACT rows. The Map-returning
 * critica methods produce the keys that the saving overload with criticas maps checks to mark each
 * row NVA or VAL, so they must run before it.
 */
package ec.gov.sri.dimm.deviva.servicios.impl;

import ec.gov.sri.analisis.Critica;
import ec.gov.sri.devolucion.iva.anexo.v01.ComprasType;
import ec.gov.sri.devolucion.iva.anexo.v01.DetalleComprasType;
import ec.gov.sri.devolucion.iva.anexo.v01.DetalleImportacionesType;
import ec.gov.sri.dimm.deviva.model.DevIvaType;
import ec.gov.sri.dimm.deviva.model.ImportacionesActivosFijosType;
import ec.gov.sri.dimm.deviva.model.ImportacionesBienesType;
import ec.gov.sri.dimm.deviva.model.ImportacionesType;
import ec.gov.sri.dimm.deviva.persistencia.Devivacompras;
import ec.gov.sri.dimm.deviva.persistencia.DevivacomprasId;
import ec.gov.sri.dimm.deviva.persistencia.Devivacontribuyente;
import ec.gov.sri.dimm.deviva.persistencia.DevivacontribuyenteId;
import ec.gov.sri.dimm.deviva.persistencia.Devivaimportaciones;
import ec.gov.sri.dimm.deviva.persistencia.DevivaimportacionesId;
import ec.gov.sri.dimm.deviva.persistencia.Seqdeviva;
import ec.gov.sri.dimm.deviva.persistencia.SeqdevivaId;
import ec.gov.sri.dimm.deviva.servicios.ServicioDevolucionIva;
import ec.gov.sri.dimm.deviva.util.Common;
import ec.gov.sri.dimm.deviva.util.Comparador;
import ec.gov.sri.dimm.deviva.util.XMLBindingFactory;
import ec.gov.sri.dimm.deviva.validacion.servicio.impl.ValidacionSchema;
import ec.gov.sri.dimm.deviva.validacion.servicio.impl.ValidadorDevolucion;
import ec.gov.sri.dimm.deviva.validacion.servicio.impl.ValidadorDevolucionImportacion;
import ec.gov.sri.dimm.deviva.xmlModel.DevIvaXmlDevIva;
import ec.gov.sri.dimm.deviva.xmlModel.DevIvaXmlImportaciones;
import ec.gov.sri.dimm.deviva.xmlModel.DevIvaXmlImportacionesActivos;
import ec.gov.sri.dimm.deviva.xmlModel.DevIvaXmlImportacionesBienes;
import ec.gov.sri.dimm.deviva.xmlmodel.DevIvaXmlCompras;
import ec.gov.sri.dimm.deviva.xmlmodel.DevIvaXmlDetalleCompras;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.JAXBException;

import org.hibernate.Query;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;
import org.xml.sax.SAXException;

/**
 * Purpose: Implementa la interfaz con la funciones del negocio para registar la
 * devolucion de iva
 */
public class ServicioDevolucionIvaImpl extends HibernateDaoSupport implements
        ServicioDevolucionIva {

    /**
     * Key of the Seqdeviva row whose incremental counter supplies each new idFormulario.
     */
    private final String SEQUENCIA_DEVIVA = "DEVIVA";
    /**
     * Section name passed to the validators for purchase findings.
     */
    private final String SECCION_COMPRAS = "COMPRAS";
    /**
     * Section name for import findings; it is also the single map key under which
     * getCriticasImportacionesMap stores findings and the key the criticas-aware import save looks
     * up, so both places must keep using this same value.
     */
    private final String SECCION_IMPORTACIONES = "IMPORTACIONES";
    /**
     * Estado written on every save and required by every list query; a row without it is invisible
     * to the load methods.
     */
    private final String ESTADO_ACTIVO = "ACT";
    /**
     * Soft-delete estado set by the eliminar methods; such rows stay in the tables but drop out of
     * every query that filters on ESTADO_ACTIVO.
     */
    private final String ESTADO_ELIMINADO = "DEL";

    /**
     * Recupera el objeto Devivacontribuyente
     *
     * @param contribuyente
     * @return
     */
    @Override
    public Devivacontribuyente loadDevivaContribuyenteByPK(
            Devivacontribuyente contribuyente) {
        // Only idFormulario is bound, so callers may pass a null RUC in the id, as the callers in
        // this class do; estado is not filtered, so a DEL header is still returned.
        final Query qry = this.getSession().createQuery(
                "from Devivacontribuyente o where o.id.idFormulario=:id");
        qry.setParameter("id", contribuyente.getId().getIdFormulario());
        // uniqueResult yields null when no header has this idFormulario and throws if more than
        // one row matches.
        return (Devivacontribuyente) qry.uniqueResult();
    }

    /**
     * Returns every header whose estado is ACT, across all forms and RUCs, in the order the
     * database returns them.
     */
    @Override
    public List<Devivacontribuyente> loadDevivaContribuyente() {
        final Query qry = this.getSession().createQuery(
                "from Devivacontribuyente o where o.estado=:estado");
        qry.setParameter("estado", ESTADO_ACTIVO);
        return (List<Devivacontribuyente>) qry.list();
    }

    /**
     * Builds the HQL text and binds its parameters in two matching passes: each optional filter
     * appended to the query must also be bound below, or Hibernate rejects the query for an
     * unbound or unknown parameter. A null RUC or selection leaves that filter out, so a probe
     * carrying only idFormulario returns every active purchase of the form.
     */
    @Override
    public List<Devivacompras> loadDevivacompras(Devivacompras compras) {
        final StringBuffer query = new StringBuffer(
                "select o from Devivacompras o where o.id.idFormulario=:id and o.estado=:estado ");
        if (compras.getRuc() != null) {
            query.append(" and o.ruc=:ruc ");
        }
        if (compras.getSeleccion() != null) {
            query.append(" and o.seleccion=:seleccion ");
        }
        final Query qry = this.getSession().createQuery(query.toString());
        qry.setString("id", compras.getId().getIdFormulario());
        qry.setParameter("estado", ESTADO_ACTIVO);
        if (compras.getRuc() != null) {
            qry.setString("ruc", compras.getRuc());
        }
        if (compras.getSeleccion() != null) {
            qry.setString("seleccion", compras.getSeleccion());
        }
        List<Devivacompras> detalleCompras = qry.list();
        // The comparator is given the getter chain getId.getIdRegistro, ascending order and the
        // "integer" type; idRegistro values are written by the document saves as String.valueOf of
        // the position, "0", "1", "2" and so on.
        Comparador comparador = new Comparador("getId.getIdRegistro", "asc",
                "integer");
        Collections.sort(detalleCompras, comparador);
        // Parsing happens after sorting; the helper returns null instead of an empty list when no
        // row matched, so callers must handle null.
        return completarComprasXmlInfo(detalleCompras);
    }

    /**
     * Recupera el detalle de compras a partir de los campos básicos y le asigna
     * el detalle XML recibido
     *
     * @param compras
     * @param detalle
     * @return
     */
    @Override
    public Devivacompras loadDevivacomprasLazy(Devivacompras compras,
            DevIvaXmlDetalleCompras detalle) {
        // Applies the same filters as loadDevivacompras plus idRegistro, so at most one active row
        // is expected. The row must exist, because the result is used without a null check. The
        // detail passed in is attached to the row as is; the stored campoXml is not parsed here.
        final StringBuffer query = new StringBuffer(
                "select o from Devivacompras o where o.id.idFormulario=:id and o.id.idRegistro=:idRegistro and o.estado=:estado");
        if (compras.getRuc() != null) {
            query.append(" and o.ruc=:ruc ");
        }
        if (compras.getSeleccion() != null) {
            query.append(" and o.seleccion=:seleccion ");
        }
        final Query qry = this.getSession().createQuery(query.toString());
        qry.setString("id", compras.getId().getIdFormulario());
        qry.setString("idRegistro", compras.getId().getIdRegistro());
        qry.setParameter("estado", ESTADO_ACTIVO);
        if (compras.getRuc() != null) {
            qry.setString("ruc", compras.getRuc());
        }
        if (compras.getSeleccion() != null) {
            qry.setString("seleccion", compras.getSeleccion());
        }
        Devivacompras detalleCompra = (Devivacompras) qry.uniqueResult();
        // The given detail replaces whatever XML model the row carries in memory; nothing is
        // written back to the database here.
        detalleCompra.setXmlDetalleCompras(detalle);
        return detalleCompra;
    }

    /**
     * Convierte el XML almacenado de cada compra en su detalle.
     *
     * @param detalleCompras
     */
    private List<Devivacompras> completarComprasXmlInfo(
            List<Devivacompras> detalleCompras) {
        // Parses each row's campoXml into its transient detail object, in place, on the same list
        // it returns. A row with null campoXml gets no detail; a row whose XML fails to parse has
        // its stack trace printed and is still returned without a detail, so later readers of
        // getXmlDetalleCompras may find null.
        if (detalleCompras != null && !detalleCompras.isEmpty()) {
            for (Devivacompras elemento : detalleCompras) {
                String xml = elemento.getCampoXml();
                if (xml != null) {
                    try {
                        // getBytes without a charset uses the platform default encoding to turn
                        // the stored text back into bytes for the unmarshaller.
                        elemento.setXmlDetalleCompras((DevIvaXmlDetalleCompras) XMLBindingFactory.unmarshall(DevIvaXmlDetalleCompras.class, new ByteArrayInputStream(xml.getBytes())));
                    } catch (JAXBException e) {
                        e.printStackTrace();
                    }
                }
            }
            return detalleCompras;
        }
        // A null or empty input gives null, not an empty list.
        return null;
    }

    /**
     * Lists every active import row of the form, sorts by idRegistro with the same comparator as
     * the purchases only when rows exist, then parses their two XML parts; null comes back when
     * nothing matched.
     */
    @Override
    public List<Devivaimportaciones> loadDevivaImportaciones(
            Devivaimportaciones importacion) {
        final Query qry = this.getSession().createQuery(
                "from Devivaimportaciones o where o.id.idFormulario=:id and o.estado=:estado ");
        qry.setString("id", importacion.getId().getIdFormulario());
        qry.setParameter("estado", ESTADO_ACTIVO);
        List<Devivaimportaciones> detalleImportaciones = qry.list();
        if (detalleImportaciones != null && !detalleImportaciones.isEmpty()) {
            Comparador comparador = new Comparador("getId.getIdRegistro", "asc",
                    "integer");
            Collections.sort(detalleImportaciones, comparador);
        }
        return completarImportacionesXmlInfo(detalleImportaciones);
    }

    /**
     * The only filters are the row's ruc field and estado ACT; idFormulario is not used, so
     * uniqueResult throws if more than one active row in any form has that ruc, and returns null
     * when none does.
     */
    @Override
    public Devivaimportaciones loadDevivaImportacionesByReferendo(
            Devivaimportaciones importacion) {
        final Query qry = this.getSession().createQuery(
                "from Devivaimportaciones o where o.ruc=:ruc and o.estado=:estado ");
        qry.setString("ruc", importacion.getRuc());
        qry.setParameter("estado", ESTADO_ACTIVO);
        return (Devivaimportaciones) qry.uniqueResult();
    }

    /**
     * Convierte el XML almacenado de bienes y activos de cada importacion.
     *
     * @param detalleImportaciones
     */
    private List<Devivaimportaciones> completarImportacionesXmlInfo(
            List<Devivaimportaciones> detalleImportaciones) {
        // Parses the goods XML and the fixed-assets XML of each row independently: a null or
        // unparsable part leaves only that part unset while the other is still filled. Null or
        // empty input returns null.
        if (detalleImportaciones != null && !detalleImportaciones.isEmpty()) {
            for (Devivaimportaciones elemento : detalleImportaciones) {
                String xmlBien = elemento.getCampoXmlBien();
                String xmlActivo = elemento.getCampoXmlActivos();
                if (xmlBien != null) {
                    try {
                        elemento.setXmlDetalleImportacionesBienes((DevIvaXmlImportacionesBienes) XMLBindingFactory.unmarshall(DevIvaXmlImportacionesBienes.class, new ByteArrayInputStream(xmlBien.getBytes())));
                    } catch (JAXBException e) {
                        e.printStackTrace();
                    }
                }
                if (xmlActivo != null) {
                    try {
                        elemento.setXmlDetalleImportacionesActivos((DevIvaXmlImportacionesActivos) XMLBindingFactory.unmarshall(DevIvaXmlImportacionesActivos.class, new ByteArrayInputStream(xmlActivo.getBytes())));
                    } catch (JAXBException e) {
                        e.printStackTrace();
                    }
                }
            }
            return detalleImportaciones;
        }
        return null;
    }

    /**
     * Valida los esquemas de DevolucionIva.xsd
     *
     * @param is
     * @return
     */
    @Override
    public Collection<Critica> validateFullXML(final InputStream is) {
        // Delegates schema validation of the whole document to ValidacionSchema. An IOException or
        // SAXException is printed and turned into a null result, so callers must tell null,
        // meaning the stream could not be read or parsed, apart from the returned findings.
        ValidacionSchema validador = new ValidacionSchema();
        try {
            return validador.validarEsquemaDevIva(is);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Guarda la devolucion de Iva en base de datos a partir de un documento xml
     * contra el esquema de Devolucion Iva.
     *
     * @param is
     * @return
     * @throws JAXBException
     */
    @Override
    public String guardarSolicitudDevolucionIva(final InputStream is)
            throws JAXBException {
        // Takes and increments the sequence before reading the stream, so idFormulario is fixed
        // before any row is built; if unmarshalling then throws JAXBException, the incremented
        // sequence has already been handed to saveOrUpdate in this session.
        Seqdeviva seq = getSequenciaDevolucion();
        String idFormulario = String.valueOf(seq.getIncremental());
        DevIvaXmlDevIva dev = (DevIvaXmlDevIva) XMLBindingFactory.unmarshall(
                DevIvaXmlDevIva.class, is);
        Devivacontribuyente contribuyente = new Devivacontribuyente();
        // The header key pairs the document's RUC with the new idFormulario; anio and mes are
        // stored as text through String.valueOf.
        contribuyente.setId(new DevivacontribuyenteId(dev.getNumeroRuc(),
                idFormulario));
        contribuyente.setAnio(String.valueOf(dev.getAnio()));
        contribuyente.setMes(String.valueOf(dev.getMes()));
        contribuyente.setFechaModificacion(Common.getformatedDateTimeSRI());
        contribuyente.setEstado(ESTADO_ACTIVO);
        // The header is saved before its details, which all reuse the same idFormulario.
        getSession().save(contribuyente);
        guardarDetalleCompras(idFormulario, dev.getNumeroRuc(),
                dev.getCompras());
        // The single import row is saved under idRegistro "1"; a document without importaciones
        // saves none.
        guardarDetalleImportaciones(idFormulario, dev.getNumeroRuc(),
                dev.getImportaciones());
        // The returned value is the new sequence number as text, so incremental 42 gives "42".
        return contribuyente.getId().getIdFormulario();
    }

    /**
     * Guarda la informacion de cabecera y detalles de la devolucion de iva.
     *
     * @param dev
     * @return
     * @throws JAXBException
     */
    @Override
    public String guardarSolicitudDevolucionIva(DevIvaXmlDevIva dev,
            Map<String, Critica> criticasImportacion, Map<String, Critica> criticasCompras)
            throws JAXBException {
        // Follows the same header flow as the stream version, but the document is already bound
        // and the critica maps decide each detail's validado flag; they are expected to come from
        // getCriticasComprasMap and getCriticasImportacionesMap for this same document, since
        // their keys must match.
        Seqdeviva seq = getSequenciaDevolucion();
        String idFormulario = String.valueOf(seq.getIncremental());
        Devivacontribuyente contribuyente = new Devivacontribuyente();
        contribuyente.setId(new DevivacontribuyenteId(dev.getNumeroRuc(),
                idFormulario));
        contribuyente.setAnio(String.valueOf(dev.getAnio()));
        contribuyente.setMes(String.valueOf(dev.getMes()));
        contribuyente.setFechaModificacion(Common.getformatedDateTimeSRI());
        contribuyente.setEstado(ESTADO_ACTIVO);
        getSession().save(contribuyente);
        guardarDetalleCompras(idFormulario, dev.getNumeroRuc(),
                dev.getCompras(), criticasCompras);
        // dev.getImportaciones() must not be null here, as its getters are called directly; the
        // import row itself is skipped when either part is null.
        guardarDetalleImportaciones(idFormulario, dev.getNumeroRuc(),
                dev.getImportaciones().getImportacionesActivosFijos(),
                dev.getImportaciones().getImportacionesBienes(), criticasImportacion);
        return contribuyente.getId().getIdFormulario();
    }

    /**
     * Actualiza la devolucion de iva con los datos del cliente
     *
     * @param dev
     * @param idFormulario
     * @return
     * @throws JAXBException
     */
    @Override
    public String actualizarSolicitudDevolucionIva(final DevIvaType dev,
            final String idFormulario) throws JAXBException {
        // Rewrites an existing form under the given idFormulario without touching the sequence;
        // saveOrUpdate lets the header either update the stored row or insert a new one.
        Devivacontribuyente contribuyente = new Devivacontribuyente();
        contribuyente.setId(new DevivacontribuyenteId(dev.getNumeroRuc(),
                idFormulario));
        contribuyente.setAnio(String.valueOf(dev.getAnio()));
        contribuyente.setMes(String.valueOf(dev.getMes()));
        contribuyente.setFechaModificacion(Common.getformatedDateTimeSRI());
        contribuyente.setEstado(ESTADO_ACTIVO);
        getSession().saveOrUpdate(contribuyente);
        // Purchase rows are saved by position from "0" again, so stored rows at the same positions
        // are overwritten; stored rows past the new list's length are not touched by this call.
        guardarDetalleCompras(idFormulario, dev.getNumeroRuc(),
                dev.getCompras());
        guardarDetalleImportaciones(idFormulario, dev.getNumeroRuc(),
                dev.getImportaciones());
        return idFormulario;
    }

    /**
     * Guarda el detalle de las compras
     *
     * @param idFormulario
     * @param compras
     * @throws JAXBException
     */
    private void guardarDetalleCompras(String idFormulario, String ruc,
            ComprasType compras) throws JAXBException {
        // Creates one row per purchase detail, with idRegistro equal to the detail's zero-based
        // position, so the third detail gets "2". Null compras or an empty detail list saves
        // nothing. The detail's idProv is the third value handed to the row.
        if (compras != null) {
            List<DetalleComprasType> detalles = compras.getDetalleCompras();
            if (detalles != null && !detalles.isEmpty()) {
                int i = 0;
                for (DetalleComprasType detalle : detalles) {
                    Devivacompras dev = new Devivacompras(idFormulario,
                            String.valueOf(i),
                            detalle.getIdProv(), "COM", "0", detalle);
                    dev.setEstado(ESTADO_ACTIVO);
                    // saveOrUpdate means a row already stored at the same idFormulario and
                    // position is replaced.
                    getSession().saveOrUpdate(dev);
                    i++;
                }
            }
        }
    }

    /**
     * Guarda el detalle de las compras marcando como no validadas las que
     * tienen criticas.
     *
     * @param idFormulario
     * @param ruc
     * @param compras
     * @param criticasCompras
     * @throws JAXBException
     */
    private void guardarDetalleCompras(String idFormulario, String ruc,
            ComprasType compras, final Map criticasCompras) throws JAXBException {
        // Uses the same numbering as the overload above, plus a validado flag: NVA when the
        // findings map has the purchase's key, VAL otherwise, and VAL for every row when the map
        // is null.
        if (compras != null) {
            List<DetalleComprasType> detalles = compras.getDetalleCompras();
            if (detalles != null && !detalles.isEmpty()) {
                int i = 0;
                for (DetalleComprasType detalle : detalles) {
                    Devivacompras dev = new Devivacompras(idFormulario,
                            String.valueOf(i),
                            detalle.getIdProv(), "COM", "0", detalle);
                    dev.setEstado(ESTADO_ACTIVO);
                    // The key is establecimiento, puntoEmision and secuencial joined with no
                    // separator, the same key getCriticasComprasMap uses; for "001", "002" and
                    // "000000123" it is "001002000000123". Two details with the same three values
                    // share one key, so both get NVA.
                    if (criticasCompras != null && criticasCompras.containsKey(detalle.getEstablecimiento() + detalle.getPuntoEmision() + detalle.getSecuencial())) {
                        dev.setValidado("NVA");
                    } else {
                        dev.setValidado("VAL");
                    }
                    getSession().saveOrUpdate(dev);
                    i++;
                }
            }
        }
    }

    /**
     * Actualiza el iva solicitado de una compra registrada.
     *
     * @param idFormulario
     * @param idRegistro
     * @param compra
     * @throws JAXBException
     */
    @Override
    public void guardarDetalleCompras(String idFormulario, String idRegistro,
            DetalleComprasType compra) throws JAXBException {
        // Updates only the requested VAT of an already stored purchase: the stored XML is parsed,
        // its ivaSolicitado replaced and the XML marshalled back. Seleccion and validado keep
        // their stored values, and estado is set to ACT, so a deleted row becomes active again. A
        // null compra does nothing.
        if (compra != null) {
            Session session = getSession();
            // The row must exist and carry campoXml, because both are used without a null check.
            Devivacompras dev = (Devivacompras) session.get(Devivacompras.class,
                    new DevivacomprasId(idFormulario, idRegistro));
            DevIvaXmlDetalleCompras xmlCompra = (DevIvaXmlDetalleCompras) XMLBindingFactory.unmarshall(DevIvaXmlDetalleCompras.class,
                    new ByteArrayInputStream(dev.getCampoXml().getBytes()));
            xmlCompra.setIvaSolicitado(compra.getIvaSolicitado());
            // Writing the marshalled text back is what persists the change; the parsed object
            // itself is not stored.
            dev.setCampoXml(XMLBindingFactory.marshall(xmlCompra));
            dev.setEstado(ESTADO_ACTIVO);
            session.update(dev);
        }
    }

    /**
     * Guarda la seleccion y el iva solicitado de una compra registrada
     *
     * @param idFormulario
     * @param idRegistro
     * @param compra
     * @param seleccion
     * @throws JAXBException
     */
    @Override
    public void guardarDetalleCompras(String idFormulario, String idRegistro,
            DetalleComprasType compra, final String seleccion) throws JAXBException {
        // Works like the overload without seleccion, but also stores the selection and marks the
        // row VAL, which replaces an NVA flag set when the form was first saved.
        if (compra != null) {
            Session session = getSession();
            Devivacompras dev = (Devivacompras) session.get(Devivacompras.class,
                    new DevivacomprasId(idFormulario, idRegistro));
            DevIvaXmlDetalleCompras xmlCompra = (DevIvaXmlDetalleCompras) XMLBindingFactory.unmarshall(DevIvaXmlDetalleCompras.class,
                    new ByteArrayInputStream(dev.getCampoXml().getBytes()));
            xmlCompra.setIvaSolicitado(compra.getIvaSolicitado());
            dev.setCampoXml(XMLBindingFactory.marshall(xmlCompra));
            dev.setSeleccion(seleccion);
            dev.setEstado(ESTADO_ACTIVO);
            dev.setValidado("VAL");
            session.saveOrUpdate(dev);
        }
    }

    @Override
    public Devivacompras guardarDetalleComprasRetorno(String idFormulario,
            String idRegistro, DetalleComprasType compra, final String seleccion)
            throws JAXBException {
        // Performs the same update as guardarDetalleCompras with seleccion, then returns the row
        // with its detail parsed from the freshly marshalled XML so the caller sees the stored
        // values. Returns null and changes nothing when compra is null.
        if (compra != null) {
            Session session = getSession();
            Devivacompras dev = (Devivacompras) session.get(Devivacompras.class,
                    new DevivacomprasId(idFormulario, idRegistro));
            DevIvaXmlDetalleCompras xmlCompra = (DevIvaXmlDetalleCompras) XMLBindingFactory.unmarshall(DevIvaXmlDetalleCompras.class,
                    new ByteArrayInputStream(dev.getCampoXml().getBytes()));
            xmlCompra.setIvaSolicitado(compra.getIvaSolicitado());
            dev.setCampoXml(XMLBindingFactory.marshall(xmlCompra));
            dev.setSeleccion(seleccion);
            dev.setEstado(ESTADO_ACTIVO);
            dev.setValidado("VAL");
            session.saveOrUpdate(dev);
            // Re-reading campoXml gives the text just written, so the attached detail matches what
            // was marshalled rather than the caller's DetalleComprasType.
            String xml = dev.getCampoXml();
            if (xml != null) {
                try {
                    dev.setXmlDetalleCompras(
                            (DevIvaXmlDetalleCompras) XMLBindingFactory
                            .unmarshall(DevIvaXmlDetalleCompras.class,
                                    new ByteArrayInputStream(xml
                            .getBytes())));
                } catch (JAXBException e) {
                    // A parse failure is printed and the row is returned without a refreshed
                    // detail.
                    e.printStackTrace();
                }
            }
            return dev;
        }
        return null;
    }

    @Override
    public void guardarDetalleComprasCheck(String idFormulario,
            String idRegistro, String seleccion) throws JAXBException {
        // Stores only the selection and ACT estado of one purchase; unlike the other updates the
        // XML is untouched, and a missing row is skipped silently.
        Session session = getSession();
        Devivacompras dev = (Devivacompras) session.get(Devivacompras.class,
                new DevivacomprasId(idFormulario, idRegistro));
        if (dev != null) {
            dev.setSeleccion(seleccion);
            dev.setEstado(ESTADO_ACTIVO);
            session.saveOrUpdate(dev);
        }
    }

    @Override
    public void guardarContribuyente(String idFormulario, String ruc,
            String fechaModificacion) {
        // Stamps a new modification time, given as a preformatted string, on an existing header
        // and reactivates it; nothing happens when no header has this RUC and idFormulario.
        Session session = getSession();
        Devivacontribuyente dev = (Devivacontribuyente) session.get(
                Devivacontribuyente.class,
                new DevivacontribuyenteId(ruc, idFormulario));
        if (dev != null) {
            dev.setFechaModificacion(fechaModificacion);
            dev.setEstado(ESTADO_ACTIVO);
            session.saveOrUpdate(dev);
        }
    }

    /**
     * Saves one import row under the caller's idRegistro only when both the fixed-assets and the
     * goods parts are present; with either null nothing is saved. The third constructor value here
     * is an empty string, while the other import saves pass "-" or SECCION_IMPORTACIONES.
     */
    @Override
    public void guardarDetalleImportaciones(String idFormulario,
            String idRegistro, ImportacionesActivosFijosType activos,
            ImportacionesBienesType bienes) throws JAXBException {
        if (activos != null && bienes != null) {
            Devivaimportaciones dev = new Devivaimportaciones(idFormulario,
                    idRegistro, "", "IMP", "0", activos, bienes);
            dev.setEstado(ESTADO_ACTIVO);
            getSession().saveOrUpdate(dev);
        }
    }

    @Override
    public void guardarDetalleImportaciones(String idFormulario,
            String idRegistro, ImportacionesActivosFijosType activos,
            ImportacionesBienesType bienes, String seleccion)
            throws JAXBException {
        if (activos != null && bienes != null) {
            // Same as the overload above but passes "-", stores the selection and marks the row
            // VAL.
            Devivaimportaciones dev = new Devivaimportaciones(idFormulario,
                    idRegistro, "-", "IMP", "0", activos, bienes);
            dev.setEstado(ESTADO_ACTIVO);
            dev.setSeleccion(seleccion);
            dev.setValidado("VAL");
            getSession().saveOrUpdate(dev);
        }
    }

    @Override
    public void guardarDetalleImportacionesCheck(String idFormulario,
            String idRegistro, String seleccion) throws JAXBException {
        // Only seleccion and estado change; a missing row is skipped silently.
        Session session = getSession();
        Devivaimportaciones dev = (Devivaimportaciones) session.get(
                Devivaimportaciones.class,
                new DevivaimportacionesId(idFormulario, idRegistro));
        if (dev != null) {
            dev.setEstado(ESTADO_ACTIVO);
            dev.setSeleccion(seleccion);
            getSession().saveOrUpdate(dev);
        }
    }

    /**
     * Soft-deletes one import row by setting DEL; the row must exist, since the loaded object is
     * used without a null check, and afterwards loadDevivaImportaciones no longer returns it.
     */
    @Override
    public void eliminarDetalleImportaciones(String idFormulario,
            String idRegistro) {
        Devivaimportaciones dev = (Devivaimportaciones) getSession().get(
                Devivaimportaciones.class,
                new DevivaimportacionesId(idFormulario, idRegistro));
        dev.setEstado(ESTADO_ELIMINADO);
        getSession().update(dev);
    }

    /**
     * Soft-deletes one purchase row, which must exist. Afterwards loadDevivacompras and the lazy
     * loader no longer return it, but the update methods that load by id with session.get can
     * still reach it and set it back to ACT.
     */
    @Override
    public void eliminarDetalleCompras(String idFormulario, String idRegistro) {
        Devivacompras dev = (Devivacompras) getSession().get(
                Devivacompras.class,
                new DevivacomprasId(idFormulario, idRegistro));
        dev.setEstado(ESTADO_ELIMINADO);
        getSession().update(dev);
    }

    /**
     * @param idFormulario
     */
    @Override
    public void eliminarContribuyente(String idFormulario) {
        // Looks the header up by idFormulario alone, with a null RUC in the probe id, then marks
        // it DEL; the header must exist. Only the header changes; the purchase and import rows
        // keep their estado.
        Devivacontribuyente dev = loadDevivaContribuyenteByPK(new Devivacontribuyente(
                new DevivacontribuyenteId(null, idFormulario), null, null, null));
        dev.setEstado(ESTADO_ELIMINADO);
        getSession().update(dev);
    }

    /**
     * @param idFormulario
     * @param importaciones
     * @throws JAXBException
     */
    private void guardarDetalleImportaciones(String idFormulario, String ruc,
            ImportacionesType importaciones) throws JAXBException {
        // Saves the import row with idRegistro "1" when both parts exist; a null importaciones, or
        // either part null, saves nothing.
        if (importaciones != null) {
            ImportacionesActivosFijosType activos = importaciones.getImportacionesActivosFijos();
            ImportacionesBienesType bienes = importaciones.getImportacionesBienes();
            if (activos != null && bienes != null) {
                Devivaimportaciones dev = new Devivaimportaciones(idFormulario,
                        "1", "-", "IMP", "0", activos, bienes);
                dev.setEstado(ESTADO_ACTIVO);
                getSession().saveOrUpdate(dev);
            }
        }
    }

    /**
     * Agrega el detalle de importaciones para guardar en base de datos,
     * marcandolo como no validado si hay criticas de importaciones.
     *
     * @param idFormulario
     * @param ruc
     * @param activos
     * @param bienes
     * @param criticasImportaciones
     * @throws JAXBException
     */
    private void guardarDetalleImportaciones(String idFormulario, String ruc,
            ImportacionesActivosFijosType activos,
            ImportacionesBienesType bienes, final Map criticasImportaciones) throws JAXBException {
        // Uses the same row layout as the overload above but with SECCION_IMPORTACIONES as the
        // third constructor value and a validado flag: NVA when the map contains the IMPORTACIONES
        // key, which getCriticasImportacionesMap writes when either part fails, VAL otherwise or
        // when the map is null.
        if (activos != null && bienes != null) {
            Devivaimportaciones dev = new Devivaimportaciones(idFormulario,
                    "1", SECCION_IMPORTACIONES, "IMP", "0", activos, bienes);
            dev.setEstado(ESTADO_ACTIVO);
            if (criticasImportaciones != null && criticasImportaciones.containsKey(SECCION_IMPORTACIONES)) {
                dev.setValidado("NVA");
            } else {
                dev.setValidado("VAL");
            }
            getSession().saveOrUpdate(dev);
        }
    }

    /**
     * Looks the sequence row up by idSequence only; returns null when it is absent and throws when
     * several rows share the key.
     */
    private Seqdeviva loadSeqdevivaByPK(Seqdeviva seq) {
        final Query qry = this.getSession().createQuery(
                "from Seqdeviva o where o.id.idSequence=:id");
        qry.setString("id", seq.getId().getIdSequence());
        return (Seqdeviva) qry.uniqueResult();
    }

    /**
     * Incrementa y devuelve la secuencia usada como idFormulario
     *
     * @return
     */
    @Override
    public Seqdeviva getSequenciaDevolucion() {
        // Loads the DEVIVA counter, creating it at 0 on first use, then adds one and saves it, so
        // the first form ever gets 1 and a counter at 41 yields 42. Any exception during the load
        // or the first save is printed and the method carries on with the object it holds, whose
        // null incremental is treated as 0.
        Seqdeviva seq = new Seqdeviva(new SeqdevivaId(SEQUENCIA_DEVIVA, "0"));
        Session session = getSession();
        try {
            seq = loadSeqdevivaByPK(seq);
            if (seq == null) {
                seq = new Seqdeviva(new SeqdevivaId(SEQUENCIA_DEVIVA, "0"));
                seq.setIncremental(0);
                session.save(seq);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Toma la secuencia existente
        if (seq.getIncremental() == null) {
            // A row whose incremental is null starts from 0, so it also hands out 1.
            seq.setIncremental(0);
        }
        seq.setIncremental(seq.getIncremental() + 1);
        // saveOrUpdate covers both the row just created and one loaded from the database; the
        // caller turns the returned incremental into idFormulario.
        session.saveOrUpdate(seq);
        return seq;
    }

    /**
     * Obtiene el listado de criticas encontradas durante el manejo del formulario activo.
     * @param devIva
     * @return
     */
    @Override
    public List<Critica> getCriticas(DevIvaXmlDevIva devIva) {
        // Runs the purchase checks and then the import checks for one bound document and joins
        // their findings, purchases first; a null section contributes nothing.
        List<Critica> local = new ArrayList();
        ValidadorDevolucion validador = new ValidadorDevolucion();
        ValidadorDevolucionImportacion validadorImp = new ValidadorDevolucionImportacion();
        if (devIva.getCompras() != null) {
            local.addAll(getCriticasCompras(devIva, devIva.getCompras(), validador));
        }
        if (devIva.getImportaciones() != null) {
            local.addAll(getCriticasImportaciones(devIva, devIva.getImportaciones(), validadorImp));
        }
        return local;
    }

    /**
     *
     * @param devIva
     * @param compras
     * @param validador
     * @return
     */
    @Override
    public List<Critica> getCriticasCompras(DevIvaXmlDevIva devIva,
            ComprasType compras, ValidadorDevolucion validador) {
        // For every purchase detail runs the type and support-code, date, IVA range, requested
        // IVA, identification and global IVA percentage checks, keeping only non-null findings.
        // Each finding is labelled by provider id and document number, so idProv "P1" with "001",
        // "002" and "000000123" gives "P1 001-002-000000123".
        List<Critica> local = new ArrayList();
        if (compras != null && compras.getDetalleCompras() != null) {
            for (DetalleComprasType detalle : compras.getDetalleCompras()) {
                agregarCritica(validador.validarTipoComprobanteCodigoSustento(detalle.getIdProv() + " " + detalle.getEstablecimiento() + "-" + detalle.getPuntoEmision() + "-" + detalle.getSecuencial(), String.valueOf(detalle.getTipoComprobante()), detalle.getCodSustento(), SECCION_COMPRAS), local);
                agregarCritica(validador.validarFecha(detalle.getIdProv() + " " + detalle.getEstablecimiento() + "-" + detalle.getPuntoEmision() + "-" + detalle.getSecuencial(), detalle.getFechaRegistro(), devIva.getMes(), String.valueOf(devIva.getAnio()), SECCION_COMPRAS), local);
                agregarCritica(validador.validarMontoIvaRango(detalle.getIdProv() + " " + detalle.getEstablecimiento() + "-" + detalle.getPuntoEmision() + "-" + detalle.getSecuencial(), detalle.getMontoIva(), detalle.getBaseImponible()), local);
                agregarCritica(validador.validarIvaSolicitado(detalle.getIdProv() + " " + detalle.getEstablecimiento() + "-" + detalle.getPuntoEmision() + "-" + detalle.getSecuencial(), detalle.getIvaSolicitado(), detalle.getMontoIva(), SECCION_COMPRAS), local);
                // Identification can yield several findings, so its result is added whole instead
                // of through agregarCritica.
                local.addAll(validador.validarIdentificacion(detalle.getIdProv() + " " + detalle.getEstablecimiento() + "-" + detalle.getPuntoEmision() + "-" + detalle.getSecuencial(), detalle.getTpIdProv(), detalle.getIdProv(), SECCION_COMPRAS));
                agregarCritica(validador.validarMontoIvaPorcentajeRangoGlobal(detalle.getIdProv() + " " + detalle.getEstablecimiento() + "-" + detalle.getPuntoEmision() + "-" + detalle.getSecuencial(), detalle.getFechaRegistro(), detalle.getMontoIva(), detalle.getBaseImponible(), SECCION_COMPRAS), local);
            }
        }
        return local;
    }

    /**
     *
     * @param devIva
     * @param compras
     * @param validador
     * @return
     */
    @Override
    public Map<String, Critica> getCriticasComprasMap(DevIvaXmlDevIva devIva,
            ComprasType compras, ValidadorDevolucion validador) {
        // Runs the same six checks as getCriticasCompras but collects findings in a map keyed by
        // establecimiento, puntoEmision and secuencial joined without separators, the key the
        // criticas-aware purchase save looks up. Because all checks of a purchase share one key, a
        // later finding replaces an earlier one: a purchase failing both the date and the global
        // percentage check keeps only the global one.
        Map<String, Critica> local = new HashMap();
        if (compras != null && compras.getDetalleCompras() != null) {
            for (DetalleComprasType detalle : compras.getDetalleCompras()) {
                agregarCritica(detalle.getEstablecimiento() + detalle.getPuntoEmision() + detalle.getSecuencial(), validador.validarTipoComprobanteCodigoSustento(detalle.getIdProv() + " " + detalle.getEstablecimiento() + "-" + detalle.getPuntoEmision() + "-" + detalle.getSecuencial(), String.valueOf(detalle.getTipoComprobante()), detalle.getCodSustento(), SECCION_COMPRAS), local);
                agregarCritica(detalle.getEstablecimiento() + detalle.getPuntoEmision() + detalle.getSecuencial(), validador.validarFecha(detalle.getIdProv() + " " + detalle.getEstablecimiento() + "-" + detalle.getPuntoEmision() + "-" + detalle.getSecuencial(), detalle.getFechaRegistro(), devIva.getMes(), String.valueOf(devIva.getAnio()), SECCION_COMPRAS), local);
                agregarCritica(detalle.getEstablecimiento() + detalle.getPuntoEmision() + detalle.getSecuencial(), validador.validarMontoIvaRango(detalle.getIdProv() + " " + detalle.getEstablecimiento() + "-" + detalle.getPuntoEmision() + "-" + detalle.getSecuencial(), detalle.getMontoIva(), detalle.getBaseImponible()), local);
                agregarCritica(detalle.getEstablecimiento() + detalle.getPuntoEmision() + detalle.getSecuencial(), validador.validarIvaSolicitado(detalle.getIdProv() + " " + detalle.getEstablecimiento() + "-" + detalle.getPuntoEmision() + "-" + detalle.getSecuencial(), detalle.getIvaSolicitado(), detalle.getMontoIva(), SECCION_COMPRAS), local);
                // validarIdentificacion receives the key itself here and its map is merged with
                // putAll, so its entries also replace earlier findings stored under the same key.
                local.putAll(validador.validarIdentificacion(detalle.getEstablecimiento() + detalle.getPuntoEmision() + detalle.getSecuencial(), detalle.getIdProv() + " " + detalle.getEstablecimiento() + "-" + detalle.getPuntoEmision() + "-" + detalle.getSecuencial(), detalle.getTpIdProv(), detalle.getIdProv(), SECCION_COMPRAS));
                agregarCritica(detalle.getEstablecimiento() + detalle.getPuntoEmision() + detalle.getSecuencial(), validador.validarMontoIvaPorcentajeRangoGlobal(detalle.getIdProv() + " " + detalle.getEstablecimiento() + "-" + detalle.getPuntoEmision() + "-" + detalle.getSecuencial(), detalle.getFechaRegistro(), detalle.getMontoIva(), detalle.getBaseImponible(), SECCION_COMPRAS), local);
            }
        }
        return local;
    }

    /**
     * @param devIva
     * @param compras
     * @param validador
     * @return
     *
     */
    @Override
    public List<Critica> getCriticasComprasGenArc(DevIvaXmlDevIva devIva,
            DevIvaXmlCompras compras, ValidadorDevolucion validador) {
        // Checks the purchases of a document rebuilt from the database before a file is generated.
        // Compared with getCriticasCompras it uses the range variants of the IVA checks and has no
        // global percentage check.
        List<Critica> local = new ArrayList();
        if (compras != null && compras.getDetalleComprasXml() != null) {
            for (DevIvaXmlDetalleCompras detalle : compras.getDetalleComprasXml()) {
                // Compras already marked VAL are skipped, so only the remaining ones, also those
                // saved with no validado, are checked again.
                if (detalle == null || "VAL".equalsIgnoreCase(detalle.getValidado())) {
                    continue;
                }
                agregarCritica(validador.validarTipoComprobanteCodigoSustento(detalle.getIdProv() + " " + detalle.getEstablecimiento() + "-" + detalle.getPuntoEmision() + "-" + detalle.getSecuencial(), String.valueOf(detalle.getTipoComprobante()), detalle.getCodSustento(), SECCION_COMPRAS), local);
                agregarCritica(validador.validarFecha(detalle.getIdProv() + " " + detalle.getEstablecimiento() + "-" + detalle.getPuntoEmision() + "-" + detalle.getSecuencial(), detalle.getFechaRegistro(), devIva.getMes(), String.valueOf(devIva.getAnio()), SECCION_COMPRAS), local);
                // The date handed to the percentage check is built from the form's period with day
                // "00": mes "05" gives "00/05/" followed by the year.
                agregarCritica(validador.validarMontoIvaPorcentajeRango(detalle.getIdProv() + " " + detalle.getEstablecimiento() + "-" + detalle.getPuntoEmision() + "-" + detalle.getSecuencial(), "00/" + devIva.getMes() + "/" + devIva.getAnio(), detalle.getMontoIva(), detalle.getBaseImponible(), SECCION_COMPRAS), local);
                agregarCritica(validador.validarIvaSolicitadoRango(detalle.getIdProv() + " " + detalle.getEstablecimiento() + "-" + detalle.getPuntoEmision() + "-" + detalle.getSecuencial(), detalle.getIvaSolicitado(), detalle.getMontoIva(), SECCION_COMPRAS), local);
                local.addAll(validador.validarIdentificacion(detalle.getIdProv() + " " + detalle.getEstablecimiento() + "-" + detalle.getPuntoEmision() + "-" + detalle.getSecuencial(), detalle.getTpIdProv(), detalle.getIdProv(), SECCION_COMPRAS));
            }
        }
        return local;
    }

    /**
     * @param mes
     * @param anio
     * @param detalle
     * @param validador
     * @return
     */
    @Override
    public List<Critica> getCriticasComprasRango(String mes, String anio,
            DetalleComprasType detalle, ValidadorDevolucion validador) {
        // Checks one purchase with the range variants only: requested IVA against the IVA amount,
        // IVA amount against the base, and the percentage for the period. Only the first finding
        // is labelled, by idProv and autorizacion; the other two get "-".
        List<Critica> local = new ArrayList();
        agregarCritica(validador.validarIvaSolicitadoRango(detalle.getIdProv() + " " + detalle.getAutorizacion(), detalle.getIvaSolicitado(), detalle.getMontoIva(), SECCION_COMPRAS), local);
        agregarCritica(validador.validarMontoIvaRango("-", detalle.getMontoIva(), detalle.getBaseImponible()), local);
        agregarCritica(validador.validarMontoIvaPorcentajeRango("-", "00/" + mes + "/" + anio, detalle.getMontoIva(), detalle.getBaseImponible(), SECCION_COMPRAS), local);
        return local;
    }

    /**
     * @param devIva
     * @param importaciones
     * @param validador
     * @return
     */
    @Override
    public List<Critica> getCriticasImportaciones(DevIvaXmlDevIva devIva,
            ImportacionesType importaciones,
            ValidadorDevolucionImportacion validador) {
        // Checks the fixed-assets part and then the goods part with the global percentage check,
        // both labelled IMPORTACIONES and dated "00/" plus mes and anio. When importaciones or
        // either part is null no check runs and the list is empty.
        List<Critica> local = new ArrayList();
        if (importaciones != null && importaciones.getImportacionesActivosFijos() != null && importaciones.getImportacionesBienes() != null) {
            agregarCritica(validador.validarMontoIvaPorcentajeRangoGlobal(SECCION_IMPORTACIONES, "00/" + devIva.getMes() + "/" + devIva.getAnio(), importaciones.getImportacionesActivosFijos().getMontoIva(), importaciones.getImportacionesActivosFijos().getBaseImponible(), SECCION_IMPORTACIONES), local);
            agregarCritica(validador.validarMontoIvaPorcentajeRangoGlobal(SECCION_IMPORTACIONES, "00/" + devIva.getMes() + "/" + devIva.getAnio(), importaciones.getImportacionesBienes().getMontoIva(), importaciones.getImportacionesBienes().getBaseImponible(), SECCION_IMPORTACIONES), local);
        }
        return local;
    }

    /**
     *
     * @param importaciones
     * @param validador
     * @return
     */
    @Override
    public Map<String, Critica> getCriticasImportacionesMap(DevIvaXmlDevIva devIva,
            ImportacionesType importaciones,
            ValidadorDevolucionImportacion validador) {
        // Runs the same two checks as getCriticasImportaciones, but both findings go under the
        // single key IMPORTACIONES, so when both parts fail only the goods finding remains. One
        // entry is enough for the criticas-aware import save, which only tests whether the key is
        // present.
        Map<String, Critica> local = new HashMap();
        if (importaciones != null && importaciones.getImportacionesActivosFijos() != null && importaciones.getImportacionesBienes() != null) {
            agregarCritica(SECCION_IMPORTACIONES, validador.validarMontoIvaPorcentajeRangoGlobal(SECCION_IMPORTACIONES, "00/" + devIva.getMes() + "/" + devIva.getAnio(), importaciones.getImportacionesActivosFijos().getMontoIva(), importaciones.getImportacionesActivosFijos().getBaseImponible(), SECCION_IMPORTACIONES), local);
            agregarCritica(SECCION_IMPORTACIONES, validador.validarMontoIvaPorcentajeRangoGlobal(SECCION_IMPORTACIONES, "00/" + devIva.getMes() + "/" + devIva.getAnio(), importaciones.getImportacionesBienes().getMontoIva(), importaciones.getImportacionesBienes().getBaseImponible(), SECCION_IMPORTACIONES), local);
        }
        return local;
    }

    @Override
    public List<Critica> getCriticasImportacionesGenArc(DevIvaXmlDevIva devIva,
            DevIvaXmlImportaciones importaciones,
            ValidadorDevolucionImportacion validador) {
        // Runs the same two checks as getCriticasImportaciones on the XML import model and returns
        // a list, so both findings are kept.
        List<Critica> local = new ArrayList();
        if (importaciones != null && importaciones.getImportacionesActivosFijos() != null && importaciones.getImportacionesBienes() != null) {
            agregarCritica(validador.validarMontoIvaPorcentajeRangoGlobal(SECCION_IMPORTACIONES, "00/" + devIva.getMes() + "/" + devIva.getAnio(), importaciones.getImportacionesActivosFijos().getMontoIva(), importaciones.getImportacionesActivosFijos().getBaseImponible(), SECCION_IMPORTACIONES), local);
            agregarCritica(validador.validarMontoIvaPorcentajeRangoGlobal(SECCION_IMPORTACIONES, "00/" + devIva.getMes() + "/" + devIva.getAnio(), importaciones.getImportacionesBienes().getMontoIva(), importaciones.getImportacionesBienes().getBaseImponible(), SECCION_IMPORTACIONES), local);
        }
        return local;
    }

    /**
     *
     * @param detalle
     * @param mes
     * @param anio
     * @param validador
     * @return
     */
    @Override
    public List<Critica> getCriticaCompra(DetalleComprasType detalle,
            String mes, String anio, ValidadorDevolucion validador) {
        // Validates one purchase against an explicit period. Its labels put puntoEmision before
        // establecimiento, unlike the section methods, and it uses validarMontoIva rather than a
        // range variant.
        List<Critica> local = new ArrayList();
        agregarCritica(validador.validarTipoComprobanteCodigoSustento(detalle.getIdProv() + " " + detalle.getPuntoEmision() + "-" + detalle.getEstablecimiento() + "-" + detalle.getSecuencial(), String.valueOf(detalle.getTipoComprobante()), detalle.getCodSustento(), SECCION_COMPRAS), local);
        agregarCritica(validador.validarFecha(detalle.getIdProv() + " " + detalle.getPuntoEmision() + "-" + detalle.getEstablecimiento() + "-" + detalle.getSecuencial(), detalle.getFechaRegistro(), mes, anio, SECCION_COMPRAS), local);
        agregarCritica(validador.validarMontoIva(detalle.getIdProv() + " " + detalle.getPuntoEmision() + "-" + detalle.getEstablecimiento() + "-" + detalle.getSecuencial(), detalle.getMontoIva(), detalle.getBaseImponible()), local);
        agregarCritica(validador.validarIvaSolicitado(detalle.getIdProv() + " " + detalle.getPuntoEmision() + "-" + detalle.getEstablecimiento() + "-" + detalle.getSecuencial(), detalle.getIvaSolicitado(), detalle.getMontoIva(), SECCION_COMPRAS), local);
        local.addAll(validador.validarIdentificacion(detalle.getIdProv() + " " + detalle.getPuntoEmision() + "-" + detalle.getEstablecimiento() + "-" + detalle.getSecuencial(), detalle.getTpIdProv(), detalle.getIdProv(), SECCION_COMPRAS));
        return local;
    }

    /**
     *
     * @param detalle
     * @param mes
     * @param anio
     * @param validador
     * @return
     */
    @Override
    public List<Critica> getCriticaImportacion(DetalleImportacionesType detalle,
            String mes, String anio, ValidadorDevolucionImportacion validador) {
        // Validates one customs import line; the label joins distAduanero, anio, regimen,
        // correlativo and verificador with dashes, giving "A-B-C-D-E" for those five values in
        // that order.
        List<Critica> local = new ArrayList();
        agregarCritica(validador.validarCodigoSustento(detalle.getDistAduanero() + "-" + detalle.getAnio() + "-" + detalle.getRegimen() + "-" + detalle.getCorrelativo() + "-" + detalle.getVerificador(), detalle.getCodSustento(), SECCION_IMPORTACIONES), local);
        agregarCritica(validador.validarCodigoRegimen(detalle.getDistAduanero() + "-" + detalle.getAnio() + "-" + detalle.getRegimen() + "-" + detalle.getCorrelativo() + "-" + detalle.getVerificador(), detalle.getRegimen(), SECCION_IMPORTACIONES), local);
        agregarCritica(validador.validarIvaSolicitado(detalle.getDistAduanero() + "-" + detalle.getAnio() + "-" + detalle.getRegimen() + "-" + detalle.getCorrelativo() + "-" + detalle.getVerificador(), detalle.getIvaSolicitado(), detalle.getMontoIva(), SECCION_IMPORTACIONES), local);
        // validaIva72 receives the five document parts separately instead of the joined label.
        agregarCritica(validador.validaIva72(String.valueOf(detalle.getAnio()), detalle.getDistAduanero(), detalle.getRegimen(), detalle.getCorrelativo(), detalle.getVerificador()), local);
        // The period date again uses day "00" and is built from the mes and anio arguments, not
        // from the detail's own anio.
        agregarCritica(validador.validarMontoIvaPorcentaje(detalle.getDistAduanero() + "-" + detalle.getAnio() + "-" + detalle.getRegimen() + "-" + detalle.getCorrelativo() + "-" + detalle.getVerificador(), "00/" + mes + "/" + anio, detalle.getMontoIva(), detalle.getBaseImponible(), SECCION_IMPORTACIONES), local);
        return local;
    }

    /**
     * @param detalle
     * @param mes
     * @param anio
     * @param validador
     * @return
     */
    @Override
    public List<Critica> getCriticaImportacionRango(
            DetalleImportacionesType detalle, String mes, String anio,
            ValidadorDevolucionImportacion validador) {
        // Runs the same five checks as getCriticaImportacion but with the range variants of
        // requested IVA, IVA 72 and percentage.
        List<Critica> local = new ArrayList();
        agregarCritica(validador.validarCodigoSustento(detalle.getDistAduanero() + "-" + detalle.getAnio() + "-" + detalle.getRegimen() + "-" + detalle.getCorrelativo() + "-" + detalle.getVerificador(), detalle.getCodSustento(), SECCION_IMPORTACIONES), local);
        agregarCritica(validador.validarCodigoRegimen(detalle.getDistAduanero() + "-" + detalle.getAnio() + "-" + detalle.getRegimen() + "-" + detalle.getCorrelativo() + "-" + detalle.getVerificador(), detalle.getRegimen(), SECCION_IMPORTACIONES), local);
        agregarCritica(validador.validarIvaSolicitadoRango(detalle.getDistAduanero() + "-" + detalle.getAnio() + "-" + detalle.getRegimen() + "-" + detalle.getCorrelativo() + "-" + detalle.getVerificador(), detalle.getIvaSolicitado(), detalle.getMontoIva(), SECCION_IMPORTACIONES), local);
        agregarCritica(validador.validaIva72Rango(String.valueOf(detalle.getAnio()), detalle.getDistAduanero(), detalle.getRegimen(), detalle.getCorrelativo(), detalle.getVerificador()), local);
        agregarCritica(validador.validarMontoIvaPorcentajeRango(detalle.getDistAduanero() + "-" + detalle.getAnio() + "-" + detalle.getRegimen() + "-" + detalle.getCorrelativo() + "-" + detalle.getVerificador(), "00/" + mes + "/" + anio, detalle.getMontoIva(), detalle.getBaseImponible(), SECCION_IMPORTACIONES), local);
        return local;
    }

    /**
     * Recupera todas las secciones del formulario de devoluciones de Iva y crea
     * el objeto XMl DevIvaXmlDevIva
     *
     * @param idFormulario
     * @return
     */
    @Override
    public DevIvaXmlDevIva getDevolucionesIvaXml(String idFormulario) {
        // Rebuilds the bound document for one form: header fields from the stored header, the
        // selected purchases and the import amounts. The header must exist and its anio must be
        // numeric, as Integer.valueOf parses it.
        Devivacontribuyente contribuyente = loadDevivaContribuyenteByPK(new Devivacontribuyente(new DevivacontribuyenteId(null, idFormulario), null, null, null));
        Devivacompras devIvaCompras = new Devivacompras(new DevivacomprasId(idFormulario, null), null, null);
        // Only purchases whose stored seleccion is exactly "true" are kept;
        // guardarDetalleComprasCheck and the seleccion overloads are the methods here that set it.
        devIvaCompras.setSeleccion("true");
        // loadDevivacompras returns null when nothing matches; setDetalleComprasType accepts that
        // and leaves both lists empty.
        List<Devivacompras> compras = loadDevivacompras(devIvaCompras);
        Devivaimportaciones devIvaimportaciones = new Devivaimportaciones(new DevivaimportacionesId(idFormulario, null), null, null, null, null);
        List<Devivaimportaciones> importaciones = loadDevivaImportaciones(devIvaimportaciones);
        DevIvaXmlDevIva dev = new DevIvaXmlDevIva();
        dev.setAnio(Integer.valueOf(contribuyente.getAnio()));
        dev.setMes(contribuyente.getMes());
        dev.setNumeroRuc(contribuyente.getId().getRuc());
        DevIvaXmlCompras compra = new DevIvaXmlCompras();
        List<DevIvaXmlDetalleCompras> detalleCompraXml = new ArrayList();
        List<DetalleComprasType> detalleCompra = new ArrayList();
        setDetalleComprasType(compras, detalleCompraXml, detalleCompra);
        compra.setDetalleComprasXml(detalleCompraXml);
        compra.setDetalleCompras(detalleCompra);
        dev.setCompras(compra);
        DevIvaXmlImportaciones importacion = new DevIvaXmlImportaciones();
        if (importaciones != null && !importaciones.isEmpty()) {
            // Each import row overwrites the same four amounts, so with several active rows the
            // one sorted last wins, and a null amount becomes zero. Every active row must have
            // both XML parts parsed, or the getters here return null.
            for (Devivaimportaciones importa : importaciones) {
                importacion.getImportacionesBienes().setBaseImponible(importa.getXmlDetalleImportacionesBienes().getBaseImponible() == null ? BigDecimal.ZERO : importa.getXmlDetalleImportacionesBienes().getBaseImponible());
                importacion.getImportacionesBienes().setMontoIva(importa.getXmlDetalleImportacionesBienes().getMontoIva() == null ? BigDecimal.ZERO : importa.getXmlDetalleImportacionesBienes().getMontoIva());
                importacion.getImportacionesActivosFijos().setBaseImponible(importa.getXmlDetalleImportacionesActivos().getBaseImponible() == null ? BigDecimal.ZERO : importa.getXmlDetalleImportacionesActivos().getBaseImponible());
                importacion.getImportacionesActivosFijos().setMontoIva(importa.getXmlDetalleImportacionesActivos().getMontoIva() == null ? BigDecimal.ZERO : importa.getXmlDetalleImportacionesActivos().getMontoIva());
            }
        } else {
            // With no active import row all four amounts are zero, so the document still carries
            // both parts.
            importacion.getImportacionesActivosFijos().setBaseImponible(BigDecimal.ZERO);
            importacion.getImportacionesActivosFijos().setMontoIva(BigDecimal.ZERO);
            importacion.getImportacionesBienes().setBaseImponible(BigDecimal.ZERO);
            importacion.getImportacionesBienes().setMontoIva(BigDecimal.ZERO);
        }
        dev.setImportaciones(importacion);
        return dev;
    }

    @Override
    public List<Critica> validarCriticasGuardarArchivo(DevIvaXmlDevIva devIva) {
        // Collects the findings checked before a file is generated, purchases first.
        List<Critica> criticas = new ArrayList();
        // The casts require a document whose sections are the XML model classes, as
        // getDevolucionesIvaXml builds; any other section type throws ClassCastException, while
        // null sections give no findings.
        criticas.addAll(getCriticasComprasGenArc(devIva, (DevIvaXmlCompras) devIva.getCompras(), new ValidadorDevolucion()));
        criticas.addAll(getCriticasImportacionesGenArc(devIva, (DevIvaXmlImportaciones) devIva.getImportaciones(), new ValidadorDevolucionImportacion()));
        return criticas;
    }

    /**
     * Recupera la seccion de compras del formulario de devoluciones de Iva y
     * crea el objeto XMl DevIvaXmlDevIva
     *
     * @param idFormulario
     * @return
     */
    @Override
    public DevIvaXmlDevIva getComprasSection(String idFormulario) {
        // Builds a document with only the header and every active purchase, whatever its
        // selection, since no seleccion is set on the probe; imports are left unset. The header
        // must exist and hold a numeric anio, as in getDevolucionesIvaXml.
        Devivacontribuyente contribuyente = loadDevivaContribuyenteByPK(new Devivacontribuyente(new DevivacontribuyenteId(null, idFormulario), null, null, null));
        List<Devivacompras> compras = loadDevivacompras(new Devivacompras(new DevivacomprasId(idFormulario, null), null, null));
        DevIvaXmlDevIva dev = new DevIvaXmlDevIva();
        dev.setAnio(Integer.valueOf(contribuyente.getAnio()));
        dev.setMes(contribuyente.getMes());
        dev.setNumeroRuc(contribuyente.getId().getRuc());
        DevIvaXmlCompras compra = new DevIvaXmlCompras();
        // Only the XML detail list is filled here; the plain DetalleComprasType list of the
        // section is not set.
        compra.setDetalleComprasXml(getDetalleComprasType(compras));
        dev.setCompras(compra);
        return dev;
    }

    /**
     *
     * @param compras
     * @return
     */
    private List<DevIvaXmlDetalleCompras> getDetalleComprasType(
            List<Devivacompras> compras) {
        // Copies each row's parsed detail into a new XML detail object, taking idProv from the
        // row's ruc field and validado from the row rather than from the stored XML. Every row
        // must carry a parsed detail. Null or empty input gives an empty list.
        List<DevIvaXmlDetalleCompras> detalle = new ArrayList();
        if (compras != null && !compras.isEmpty()) {
            for (Devivacompras compra : compras) {
                DevIvaXmlDetalleCompras detalleCompras = new DevIvaXmlDetalleCompras();
                detalleCompras.setAutorizacion(compra.getXmlDetalleCompras().getAutorizacion());
                detalleCompras.setBaseImponible(compra.getXmlDetalleCompras().getBaseImponible());
                detalleCompras.setCodSustento(compra.getXmlDetalleCompras().getCodSustento());
                detalleCompras.setEstablecimiento(compra.getXmlDetalleCompras().getEstablecimiento());
                detalleCompras.setFechaRegistro(compra.getXmlDetalleCompras().getFechaRegistro());
                detalleCompras.setIdProv(compra.getRuc());
                detalleCompras.setTpIdProv(compra.getXmlDetalleCompras().getTpIdProv());
                detalleCompras.setIvaSolicitado(compra.getXmlDetalleCompras().getIvaSolicitado());
                detalleCompras.setMontoIva(compra.getXmlDetalleCompras().getMontoIva());
                detalleCompras.setPuntoEmision(compra.getXmlDetalleCompras().getPuntoEmision());
                detalleCompras.setSecuencial(compra.getXmlDetalleCompras().getSecuencial());
                detalleCompras.setTipoComprobante(compra.getXmlDetalleCompras().getTipoComprobante());
                detalleCompras.setValidado(compra.getValidado());
                detalle.add(detalleCompras);
            }
        }
        return detalle;
    }

    /**
     *
     * @param compras
     * @param xmlDetalle
     * @param detalle
     */
    private void setDetalleComprasType(List<Devivacompras> compras, List<DevIvaXmlDetalleCompras> xmlDetalle, List<DetalleComprasType> detalle) {
        // Each new object is added to both lists, so they share instances.
        if (compras != null && !compras.isEmpty()) {
            for (Devivacompras compra : compras) {
                DevIvaXmlDetalleCompras detalleCompras = new DevIvaXmlDetalleCompras();
                detalleCompras.setAutorizacion(compra.getXmlDetalleCompras().getAutorizacion());
                detalleCompras.setBaseImponible(compra.getXmlDetalleCompras().getBaseImponible());
                detalleCompras.setCodSustento(compra.getXmlDetalleCompras().getCodSustento());
                detalleCompras.setEstablecimiento(compra.getXmlDetalleCompras().getEstablecimiento());
                detalleCompras.setFechaRegistro(compra.getXmlDetalleCompras().getFechaRegistro());
                detalleCompras.setIdProv(compra.getRuc());
                detalleCompras.setTpIdProv(compra.getXmlDetalleCompras().getTpIdProv());
                detalleCompras.setIvaSolicitado(compra.getXmlDetalleCompras().getIvaSolicitado());
                detalleCompras.setMontoIva(compra.getXmlDetalleCompras().getMontoIva());
                detalleCompras.setPuntoEmision(compra.getXmlDetalleCompras().getPuntoEmision());
                detalleCompras.setSecuencial(compra.getXmlDetalleCompras().getSecuencial());
                detalleCompras.setTipoComprobante(compra.getXmlDetalleCompras().getTipoComprobante());
                detalleCompras.setValidado(compra.getValidado());
                detalle.add(detalleCompras);
                xmlDetalle.add(detalleCompras);
            }
        }
    }

    /**
     * Recupera el objeto correspondiente al formulario de las importaciones de
     * iva para DevolucionIva
     *
     * @param idFormulario
     * @return
     */
    @Override
    public DevIvaXmlDevIva getImportacionesSection(String idFormulario) {
        // Builds a document with the header and the import amounts of the form. As in
        // getDevolucionesIvaXml the last active row wins, but null amounts are copied as null, and
        // with no rows the activos and bienes objects are left as freshly constructed.
        Devivacontribuyente contribuyente = loadDevivaContribuyenteByPK(new Devivacontribuyente(new DevivacontribuyenteId(null, idFormulario), null, null, null));
        List<Devivaimportaciones> importaciones = loadDevivaImportaciones(new Devivaimportaciones(new DevivaimportacionesId(idFormulario, null), null, null, null, null));
        DevIvaXmlDevIva dev = new DevIvaXmlDevIva();
        dev.setAnio(Integer.valueOf(contribuyente.getAnio()));
        dev.setMes(contribuyente.getMes());
        dev.setNumeroRuc(contribuyente.getId().getRuc());
        DevIvaXmlImportaciones importacion = new DevIvaXmlImportaciones();
        DevIvaXmlImportacionesActivos detalleXmlActivos = new DevIvaXmlImportacionesActivos();
        DevIvaXmlImportacionesBienes detalleXmlBienes = new DevIvaXmlImportacionesBienes();
        if (importaciones != null && !importaciones.isEmpty()) {
            for (Devivaimportaciones compra : importaciones) {
                detalleXmlActivos.setBaseImponible(compra.getXmlDetalleImportacionesActivos().getBaseImponible());
                detalleXmlActivos.setMontoIva(compra.getXmlDetalleImportacionesActivos().getMontoIva());
                detalleXmlBienes.setBaseImponible(compra.getXmlDetalleImportacionesBienes().getBaseImponible());
                detalleXmlBienes.setMontoIva(compra.getXmlDetalleImportacionesBienes().getMontoIva());
            }
        }
        importacion.setDevIvaXmlImportacionesActivos(detalleXmlActivos);
        importacion.setDevIvaXmlImportacionesBienes(detalleXmlBienes);
        dev.setImportaciones(importacion);
        return dev;
    }

    /**
     * Agrega el xml de importaciones a DevIvaXmlImportacionesActivos y
     * DevIvaXmlImportacionesBienes
     *
     * @param compras
     * @param detalleXmlActivos
     * @param detalleXmlBienes
     */
    private void setDetalleImportacionesType(List<Devivaimportaciones> compras,
            DevIvaXmlImportacionesActivos detalleXmlActivos, DevIvaXmlImportacionesBienes detalleXmlBienes) {
        // Copies the import amounts of each row into the two given objects, the last row winning;
        // a null base becomes one rather than zero, while a null IVA amount is copied unchanged.
        if (compras != null && !compras.isEmpty()) {
            for (Devivaimportaciones compra : compras) {
                detalleXmlActivos.setBaseImponible(compra.getXmlDetalleImportacionesActivos().getBaseImponible() == null ? BigDecimal.ONE : compra.getXmlDetalleImportacionesActivos().getBaseImponible());
                detalleXmlActivos.setMontoIva(compra.getXmlDetalleImportacionesActivos().getMontoIva());
                detalleXmlBienes.setBaseImponible(compra.getXmlDetalleImportacionesBienes().getBaseImponible() == null ? BigDecimal.ONE : compra.getXmlDetalleImportacionesBienes().getBaseImponible());
                detalleXmlBienes.setMontoIva(compra.getXmlDetalleImportacionesBienes().getMontoIva());
            }
        }
    }

    /**
     * Agrega la critica a la lista si no es nula.
     *
     * @param critica
     * @param local
     */
    private void agregarCritica(Critica critica, List<Critica> local) {
        // Null means the check found nothing, so only real findings reach the list.
        if (critica != null) {
            local.add(critica);
        }
    }

    /**
     * Agrega la critica al mapa con el codigo dado si no es nula.
     *
     * @param codigo
     * @param critica
     * @param local
     */
    private void agregarCritica(String codigo, Critica critica, Map<String, Critica> local) {
        // The map keeps one finding per code: putting under an existing code replaces the earlier
        // finding.
        if (critica != null) {
            local.put(codigo, critica);
        }
    }
}
