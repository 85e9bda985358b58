/*
 * Declares the operations a service implementation provides around DevIvaXmlDevIva requests. These
 * include validating and saving whole XML requests, saving, checking and deleting purchase and
 * import details by request id and tab, loading persistence entities, and producing Critica lists
 * or maps from caller-supplied validators. Only signatures are declared here, so ordering and
 * state rules belong to the implementation.
 */
package ec.gov.sri.dimm.deviva.servicios;

import ec.gov.sri.analisis.Critica;
import ec.gov.sri.devolucion.iva.anexo.v01.ComprasType;
import ec.gov.sri.devolucion.iva.anexo.v01.DetalleComprasType;
import ec.gov.sri.devolucion.iva.anexo.v01.DetalleImportacionesType;
import ec.gov.sri.dimm.deviva.model.DevIvaType;
import ec.gov.sri.dimm.deviva.model.ImportacionesActivosFijosType;
import ec.gov.sri.dimm.deviva.model.ImportacionesBienesType;
import ec.gov.sri.dimm.deviva.model.ImportacionesType;
import ec.gov.sri.dimm.deviva.persistencia.Devivacompras;
import ec.gov.sri.dimm.deviva.persistencia.Devivacontribuyente;
import ec.gov.sri.dimm.deviva.persistencia.Devivaimportaciones;
import ec.gov.sri.dimm.deviva.persistencia.Seqdeviva;
import ec.gov.sri.dimm.deviva.validacion.servicio.impl.ValidadorDevolucion;
import ec.gov.sri.dimm.deviva.validacion.servicio.impl.ValidadorDevolucionImportacion;
import ec.gov.sri.dimm.deviva.xmlModel.DevIvaXmlDevIva;
import ec.gov.sri.dimm.deviva.xmlModel.DevIvaXmlImportaciones;
import ec.gov.sri.dimm.deviva.xmlmodel.DevIvaXmlCompras;
import ec.gov.sri.dimm.deviva.xmlmodel.DevIvaXmlDetalleCompras;

import java.io.InputStream;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.xml.bind.JAXBException;

public interface ServicioDevolucionIva
{
	/**
	 * Takes the raw XML stream, not a bound object, so any parsing happens behind this call.
	 */
	Collection<Critica> validateFullXML(InputStream xmlInputStream);

	/**
	 * One of two overloads that return a String. This one reads an InputStream, and the other
	 * takes an already bound DevIvaXmlDevIva together with precomputed Critica maps.
	 */
	String guardarSolicitudDevolucionIva(InputStream xmlInputStream) throws JAXBException;

	List<Devivaimportaciones> loadDevivaImportaciones(Devivaimportaciones devivaimporta);

	List<Devivacompras> loadDevivacompras(Devivacompras devivacompras);

	/**
	 * Takes an existing Devivacompras together with the DevIvaXmlDetalleCompras detail it relates
	 * to.
	 */
	Devivacompras loadDevivacomprasLazy(Devivacompras compras, DevIvaXmlDetalleCompras detalle);

	Seqdeviva getSequenciaDevolucion();

	Devivacontribuyente loadDevivaContribuyenteByPK(Devivacontribuyente dc);

	List<Critica> getCriticas(DevIvaXmlDevIva devIvaType);

	String actualizarSolicitudDevolucionIva(DevIvaType devIvaType, String idSolicitud) throws JAXBException;

	DevIvaXmlDevIva getComprasSection(String id);

	DevIvaXmlDevIva getImportacionesSection(String id);

	/**
	 * The overload at 133 adds a trailing check String, and both may throw JAXBException.
	 */
	void guardarDetalleCompras(String id, String pestaniaActiva, DetalleComprasType detalleCompras) throws JAXBException;

	/**
	 * All three arguments are Strings, so argument order (anio, idPeriodo, idSolicitud) is not
	 * checked by the compiler.
	 */
	void guardarContribuyente(String anio, String idPeriodo, String idSolicitud) ;

	void guardarDetalleCompras(String id, String pestaniaActiva, DetalleComprasType detalleCompras, String check) throws JAXBException;

	void guardarDetalleImportaciones(String id, String pestaniaActiva, ImportacionesActivosFijosType importacionesActivosFijos, ImportacionesBienesType importacionesBienes) throws JAXBException;

	/**
	 * Same as the previous overload plus a referendo String.
	 */
	void guardarDetalleImportaciones(String idSolicitud, String pestaniaActiva, ImportacionesActivosFijosType importacionesActivosFijos, ImportacionesBienesType importacionesBienes, String referendo) throws JAXBException;

	/**
	 * Takes the same (idSolicitud, pestaniaActiva) pair used to address details when saving them.
	 */
	void eliminarDetalleImportaciones(String idSolicitud, String pestaniaActiva);

	void eliminarDetalleCompras(String idSolicitud, String pestaniaActiva);

	/**
	 * Addresses a contribuyente by ruc alone, unlike the save at 131, which takes year, period and
	 * request id.
	 */
	void eliminarContribuyente(String ruc);

	/**
	 * Check variants pass a single referendoCheck String instead of a detail object.
	 */
	void guardarDetalleImportacionesCheck(String id, String pestaniaActiva, String referendoCheck) throws JAXBException;

	void guardarDetalleComprasCheck(String id, String pestaniaActiva, String referendoCheck) throws JAXBException;

	DevIvaXmlDevIva getDevolucionesIvaXml(String idSolicitud);

	/**
	 * The validator is passed in, so the caller decides which validator instance, and whatever it
	 * holds, is used.
	 */
	List<Critica> getCriticasImportaciones(DevIvaXmlDevIva devIvaType, ImportacionesType importacionesType, ValidadorDevolucionImportacion validador);

	List<Critica> getCriticasCompras(DevIvaXmlDevIva devIvaType, ComprasType comprasType, ValidadorDevolucion validador);

	List<Critica> getCriticasComprasGenArc(DevIvaXmlDevIva devIva, DevIvaXmlCompras compras, ValidadorDevolucion validador);

	List<Critica> getCriticasImportacionesGenArc(DevIvaXmlDevIva devIva, DevIvaXmlImportaciones importaciones, ValidadorDevolucionImportacion validador);

	/**
	 * Argument order is (periodo, rucContribuyente), which is the reverse of getCriticaImportacion
	 * below. Since both are Strings, swapping them still compiles.
	 */
	List<Critica> getCriticaCompra(DetalleComprasType compra, String periodo, String rucContribuyente, ValidadorDevolucion validador);

	/**
	 * Argument order is (rucContribuyente, periodo), which is the reverse of getCriticaCompra.
	 */
	List<Critica> getCriticaImportacion(DetalleImportacionesType getcImportacionActivoFijo, String rucContribuyente, String periodo, ValidadorDevolucionImportacion catalogoValidacionImportacion);

	Devivaimportaciones loadDevivaImportacionesByReferendo(Devivaimportaciones devivaimporto);

	List<Devivacontribuyente> loadDevivaContribuyente();

	/**
	 * The detail comes first and then rango and mes, whereas getCriticasComprasRango puts rango
	 * and mes first.
	 */
	List<Critica> getCriticaImportacionRango(DetalleImportacionesType detalleImportaciones, String rango, String mes,
			ValidadorDevolucionImportacion validador);

	List<Critica> getCriticasComprasRango(String rango, String mes, DetalleComprasType compras, ValidadorDevolucion validador);

	List<Critica> validarCriticasGuardarArchivo(DevIvaXmlDevIva dev);

    /**
     * The two maps expected here have the same type as the results of getCriticasComprasMap and
     * getCriticasImportacionesMap.
     */
    String guardarSolicitudDevolucionIva(DevIvaXmlDevIva dev, Map<String, Critica> criticasCompras, Map<String, Critica> criticasImportaciones) throws JAXBException;

	Map<String, Critica> getCriticasComprasMap(DevIvaXmlDevIva dev, ComprasType compras, ValidadorDevolucion validador);

	Map<String, Critica> getCriticasImportacionesMap(DevIvaXmlDevIva dev, ImportacionesType importaciones, ValidadorDevolucionImportacion validador);

	/**
	 * Same inputs as the four-argument guardarDetalleCompras but returns the resulting
	 * Devivacompras instead of void.
	 */
	Devivacompras guardarDetalleComprasRetorno(String idSolicitud, String ruc, DetalleComprasType detallesCompras, String check)
			throws JAXBException;
}
