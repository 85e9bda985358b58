/*
 * Reads the fixed reference catalogues used in validation, each from an XML resource on the
 * classpath, and offers small lookups over them. Each load method opens its resource through
 * ResourceUtils, unmarshals it with XMLBindingFactory into the matching JAXB root type, and
 * returns that root's inner list, or null when the root or the list is absent. Nothing is cached,
 * so every call reads and parses the resource again. The month map is built in code. The two
 * lookups search a CreditoTributario list that the caller has already loaded.
 */
package ec.gov.sri.dimm.deviva.validacion.servicio.impl;

import ec.gov.sri.dimm.deviva.validacion.util.ResourceUtils;
import ec.gov.sri.dimm.deviva.validacion.util.XMLBindingFactory;
import ec.gov.sri.dimm.deviva.validacion.xmlbinding.codreg.CodigosRegimenes;
import ec.gov.sri.dimm.deviva.validacion.xmlbinding.codreg.Regimen;
import ec.gov.sri.dimm.deviva.validacion.xmlbinding.cretri.CreditoTributario;
import ec.gov.sri.dimm.deviva.validacion.xmlbinding.cretri.CreditosTributarios;
import ec.gov.sri.dimm.deviva.validacion.xmlbinding.disadu.CodigosDistritoAduanero;
import ec.gov.sri.dimm.deviva.validacion.xmlbinding.disadu.DistritoAduanero;
import ec.gov.sri.dimm.deviva.validacion.xmlbinding.sectra.SecuencialTransaccion;
import ec.gov.sri.dimm.deviva.validacion.xmlbinding.sectra.SecuencialesTransaccion;
import ec.gov.sri.dimm.deviva.validacion.xmlbinding.tipcom.TipoComprobante;
import ec.gov.sri.dimm.deviva.validacion.xmlbinding.tipcom.TiposComprobantes;
import ec.gov.sri.dimm.deviva.validacion.xmlbinding.tipidf.Identificacion;
import ec.gov.sri.dimm.deviva.validacion.xmlbinding.tipidf.TiposIdentificcion;
import ec.gov.sri.dimm.deviva.validacion.xmlbinding.tipiva.PorcentajeIVADetalle;
import ec.gov.sri.dimm.deviva.validacion.xmlbinding.tipiva.Porcentajeiva;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.bind.JAXBException;

/**
 * <p/>
 * Administrador de catalogos.
 */
public class AdministradorCatalogos {

    /**
     * A missing resource surfaces as the FileNotFoundException from ResourceUtils, and XML that
     * does not fit the bound type surfaces as JAXBException; the same holds for every loader
     * below. A null return means the parsed root or its list was absent, so callers must check for
     * null as well as for an empty list.
     */
    public List<DistritoAduanero> loadDistritosAduaneros() throws IOException, JAXBException {
        InputStream inputStream = ResourceUtils.loadStream("catalogos/codigosDistritoAduanero.xml");
        CodigosDistritoAduanero distritos = (CodigosDistritoAduanero) XMLBindingFactory.unmarshall(CodigosDistritoAduanero.class, inputStream);
        if (distritos != null && distritos.getDistritoAduanero() != null) {
            return distritos.getDistritoAduanero();
        }
        return null;
    }
    
    /**
     * Follows the same read, unmarshal and unwrap path as the district loader; the list returned
     * is the one held by the unmarshalled root, with no copy made here.
     */
    public List<SecuencialTransaccion> loadSecuencialesTransaccion() throws IOException, JAXBException {
        InputStream inputStream = ResourceUtils.loadStream("catalogos/secuencialesTransacciones.xml");
        SecuencialesTransaccion secuenciales = (SecuencialesTransaccion) XMLBindingFactory.unmarshall(SecuencialesTransaccion.class, inputStream);
        if (secuenciales != null && secuenciales.getSecuencialTransaccion() != null) {
            return secuenciales.getSecuencialTransaccion();
        }
        return null;
    }

    
    /**
     * An empty regimen list still comes back as an empty list, since only null triggers the null
     * return.
     */
    public List<Regimen> loadCodigosRegimenes() throws IOException, JAXBException {
        InputStream inputStream = ResourceUtils.loadStream("catalogos/codigosRegimen.xml");
        CodigosRegimenes codigosRegimenes = (CodigosRegimenes) XMLBindingFactory.unmarshall(CodigosRegimenes.class, inputStream);
        if (codigosRegimenes != null && codigosRegimenes.getRegimen() != null) {
            return codigosRegimenes.getRegimen();
        }

        return null;
    }

    /**
     * The list loaded here is the kind the two lookup methods at the end of the class take as
     * their argument.
     */
    public List<CreditoTributario> loadCreditosTributarios() throws IOException, JAXBException {
        InputStream inputStream = ResourceUtils.loadStream("catalogos/creditosTributarios.xml");
        CreditosTributarios codigos = (CreditosTributarios) XMLBindingFactory.unmarshall(CreditosTributarios.class, inputStream);
        if (codigos != null && codigos.getCreditoTributario() != null) {
            return codigos.getCreditoTributario();
        }

        return null;
    }
    
    public List<TipoComprobante> loadTiposComprobante() throws IOException, JAXBException {
        InputStream inputStream = ResourceUtils.loadStream("catalogos/tiposComprobantes.xml");
        TiposComprobantes codigos = (TiposComprobantes) XMLBindingFactory.unmarshall(TiposComprobantes.class, inputStream);
        if (codigos != null && codigos.getTipoComprobante() != null) {
            return codigos.getTipoComprobante();
        }

        return null;
    }

    public List<Identificacion> loadTiposIdentificacion() throws IOException, JAXBException {
        InputStream inputStream = ResourceUtils.loadStream("catalogos/tiposIdentificacion.xml");
        TiposIdentificcion codigos = (TiposIdentificcion) XMLBindingFactory.unmarshall(TiposIdentificcion.class, inputStream);
        if (codigos != null && codigos.getIdentificacion() != null) {
            return codigos.getIdentificacion();
        }

        return null;
    }    
    public List<PorcentajeIVADetalle> loadPorcentajeIva() throws IOException, JAXBException {
        InputStream inputStream = ResourceUtils.loadStream("catalogos/porcentajeIVA.xml");
        Porcentajeiva codigos = (Porcentajeiva) XMLBindingFactory.unmarshall(Porcentajeiva.class, inputStream);
        if (codigos != null && codigos.getPorcentajeIVADetalle() != null) {
            return codigos.getPorcentajeIVADetalle();
        }

        return null;
    }
    
    /**
     * Keys are two-digit, zero-padded month numbers, so lookups must use "01" rather than "1"; a
     * fresh HashMap is built on each call, and its iteration order does not follow the month
     * number.
     */
    public Map<String, String> loadPeriodos() {
        Map<String, String> periodos = new HashMap<String, String>();
        periodos.put("01", "Enero");
        periodos.put("02", "Febrero");
        periodos.put("03", "Marzo");
        periodos.put("04", "Abril");
        periodos.put("05", "Mayo");
        periodos.put("06", "Junio");
        periodos.put("07", "Julio");
        periodos.put("08", "Agosto");
        periodos.put("09", "Septiembre");
        periodos.put("10", "Octubre");
        periodos.put("11", "Noviembre");
        periodos.put("12", "Diciembre");
        
        return periodos;
    }
    
    /**
     * Walks the list and returns the code of the first entry whose description equals the
     * argument, ignoring case. A null list, a null description argument or no match all give null;
     * an entry whose own description is null throws NullPointerException, because equalsIgnoreCase
     * is called on it.
     */
    public String getCodigoTiposComprobante(String descripcion, List<CreditoTributario> comprobantes) {
        if (comprobantes != null) {
            Iterator<CreditoTributario> iterator = comprobantes.iterator();
            while (iterator.hasNext()) {
                CreditoTributario comprobante = iterator.next();
                if(comprobante.getDescripcion().equalsIgnoreCase(descripcion)){
                    return comprobante.getCodigo();
                }
            }
        }
        
        return null;
    }
    
    /**
     * Inverse of the previous lookup: it matches on code, ignoring case, and returns that entry's
     * description, so "a1" finds an entry stored as "A1"; the same null and first-match rules
     * apply.
     */
    public String getDescripcionCodigoSustento(String codigo, List<CreditoTributario> comprobantes) {
        if (comprobantes != null) {
            Iterator<CreditoTributario> iterator = comprobantes.iterator();
            while (iterator.hasNext()) {
                CreditoTributario comprobante = iterator.next();
                if(comprobante.getCodigo().equalsIgnoreCase(codigo)){
                    return comprobante.getDescripcion();
                }
            }
        }
        return null;
    }

}
