/*
 * Checks ServicioDevolucionIva as a caller outside the editor sees it: the plug-in is started once
 * for the whole class and the bean is taken from BeanFactory. solicitud unmarshals a fresh copy of
 * /solicitud.xml on each call, so a test can change its copy without touching others.
 * contribuyente, compras and importaciones read saved rows back by form id. Each test saves its
 * own request and works only on the id it gets back.
 */
package ec.gov.sri.dimm.deviva.servicios;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import ec.gov.sri.analisis.Critica;
import ec.gov.sri.analisis.CriticaUtil;
import ec.gov.sri.dimm.deviva.StartUpDevIva;
import ec.gov.sri.dimm.deviva.persistencia.Devivacompras;
import ec.gov.sri.dimm.deviva.persistencia.DevivacomprasId;
import ec.gov.sri.dimm.deviva.persistencia.Devivacontribuyente;
import ec.gov.sri.dimm.deviva.persistencia.DevivacontribuyenteId;
import ec.gov.sri.dimm.deviva.persistencia.Devivaimportaciones;
import ec.gov.sri.dimm.deviva.persistencia.DevivaimportacionesId;
import ec.gov.sri.dimm.deviva.util.Comparador;
import ec.gov.sri.dimm.deviva.validacion.servicio.impl.ValidadorDevolucion;
import ec.gov.sri.dimm.deviva.validacion.util.XMLBindingFactory;
import ec.gov.sri.dimm.deviva.xmlModel.DevIvaXmlDevIva;
import ec.gov.sri.dimm.deviva.xmlModel.DevIvaXmlImportaciones;
import ec.gov.sri.dimm.deviva.xmlmodel.DevIvaXmlCompras;
import ec.gov.sri.dimm.deviva.xmlmodel.DevIvaXmlDetalleCompras;
import ec.gov.sri.dimm.principal.factory.BeanFactory;

import java.io.ByteArrayInputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.aop.support.AopUtils;

/**
 * The service bean as the plug-in obtains it and the calls other plug-ins make.
 */
public class ServicioDevolucionIvaTest {

    static ServicioDevolucionIva servicio;

    @BeforeClass
    public static void iniciar() {
        new StartUpDevIva().earlyStartup();
        // The cast succeeds on a JDK dynamic proxy, which implements only interfaces, so
        // ServicioDevolucionIva is an interface here; a cast to an implementation class would
        // fail.
        servicio = (ServicioDevolucionIva) BeanFactory.getBean("servicioDevolucionIva");
    }

    static DevIvaXmlDevIva solicitud() throws Exception {
        return (DevIvaXmlDevIva) XMLBindingFactory.unmarshall(DevIvaXmlDevIva.class,
                ServicioDevolucionIvaTest.class.getResourceAsStream("/solicitud.xml"));
    }

    static Devivacontribuyente contribuyente(String id) {
        // Looks the row up by primary key, with the RUC left null and the form id passed as the
        // second argument of DevivacontribuyenteId.
        return servicio.loadDevivaContribuyenteByPK(
                new Devivacontribuyente(new DevivacontribuyenteId(null, id), null, null, null));
    }

    static List<Devivacompras> compras(String id) {
        // Uses the same filter as the editor's table: the form id with an empty idRegistro, which
        // returns every compra of the request.
        return servicio.loadDevivacompras(new Devivacompras(new DevivacomprasId(id, ""), null, null));
    }

    static List<Devivaimportaciones> importaciones(String id) {
        return servicio.loadDevivaImportaciones(new Devivaimportaciones(new DevivaimportacionesId(id, null), null, null, null, null));
    }

    @Test
    public void inicioRegistraElServicioTransaccionalYLoGuardadoSeLeeEnOtraLlamada() throws Exception {
        assertTrue(AopUtils.isJdkDynamicProxy(servicio));
        // Null critica maps are accepted. As the importaciones check further down shows, a null
        // map marks nothing NVA.
        String id = servicio.guardarSolicitudDevolucionIva(solicitud(), null, null);

        Devivacontribuyente leido = contribuyente(id);
        assertEquals("1790011674001", leido.getId().getRuc());
        assertEquals("ACT", leido.getEstado());
        assertEquals(3, compras(id).size());
        assertEquals(1, importaciones(id).size());
    }

    @Test
    public void solicitudDesdeXmlSeGuardaLeeActualizaYCritica() throws Exception {
        String id = servicio.guardarSolicitudDevolucionIva(getClass().getResourceAsStream("/solicitud.xml"));
        // Only registro 0 is selected, and the file checks then find no criticas.
        servicio.guardarDetalleComprasCheck(id, "0", "true");
        assertTrue(servicio.validarCriticasGuardarArchivo(servicio.getDevolucionesIvaXml(id)).isEmpty());

        // getComprasSection lists all three details with their validado mark, even though only one
        // is selected. getDevolucionesIvaXml, by contrast, keeps only the selected compras.
        DevIvaXmlDevIva compras = servicio.getComprasSection(id);
        List<DevIvaXmlDetalleCompras> detalles = ((DevIvaXmlCompras) compras.getCompras()).getDetalleComprasXml();
        assertEquals(3, detalles.size());
        assertEquals("0990004196001", detalles.get(0).getIdProv());
        assertEquals(0, new BigDecimal("30.00").compareTo(detalles.get(1).getIvaSolicitado()));
        DevIvaXmlImportaciones importaciones = (DevIvaXmlImportaciones) servicio.getImportacionesSection(id).getImportaciones();
        assertEquals(0, new BigDecimal("1000.00").compareTo(importaciones.getDevIvaXmlImportacionesBienes().getBaseImponible()));

        // Updates the same form from a changed copy: registro 1's ivaSolicitado goes to 40.00 and
        // the activos fijos montoIva goes to 90.00. The id stays the same, and the contribuyente
        // still appears only once.
        DevIvaXmlDevIva cambiada = solicitud();
        cambiada.getCompras().getDetalleCompras().get(1).setIvaSolicitado(new BigDecimal("40.00"));
        cambiada.getImportaciones().getImportacionesActivosFijos().setMontoIva(new BigDecimal("90.00"));
        assertEquals(id, servicio.actualizarSolicitudDevolucionIva(cambiada, id));

        assertEquals(0, new BigDecimal("40.00").compareTo(
                ((DevIvaXmlCompras) servicio.getComprasSection(id).getCompras()).getDetalleComprasXml().get(1).getIvaSolicitado()));
        assertEquals(0, new BigDecimal("90.00").compareTo(((DevIvaXmlImportaciones) servicio.getImportacionesSection(id)
                .getImportaciones()).getDevIvaXmlImportacionesActivos().getMontoIva()));
        assertEquals(1, servicio.loadDevivaContribuyente().stream().filter(c -> c.getId().getIdFormulario().equals(id)).count());

        // The compras critica comes first and the importaciones critica second.
        List<Critica> criticas = servicio.getCriticas(cambiada);
        assertEquals(2, criticas.size());
        assertTrue(criticas.get(0).getDescripcion(), criticas.get(0).getDescripcion().contains("IVA solicitado"));
        assertTrue(criticas.get(1).getDescripcion(), criticas.get(1).getDescripcion().contains("IMPORTACIONES"));
    }

    @Test
    public void laSecuenciaNumeraCadaSolicitudConElSiguienteEntero() {
        // getIncremental returns an Integer, and each call takes the next value, so two
        // consecutive calls differ by exactly one.
        int primero = servicio.getSequenciaDevolucion().getIncremental();
        assertEquals(primero + 1, servicio.getSequenciaDevolucion().getIncremental().intValue());
    }

    @Test
    public void lasCriticasMarcanNvaSoloLaCompraYLaImportacionQueLasTienen() throws Exception {
        // The compras map is keyed by a per-compra string and the importaciones map by
        // IMPORTACIONES. A row whose key is present is saved as NVA and every other row as VAL.
        Map<String, Critica> comprasCriticadas = new HashMap<String, Critica>();
        comprasCriticadas.put("001002000000456", CriticaUtil.crearCriticaError("compra"));
        Map<String, Critica> importacionesCriticadas = Collections.singletonMap("IMPORTACIONES", CriticaUtil.crearCriticaError("imp"));

        String id = servicio.guardarSolicitudDevolucionIva(solicitud(), importacionesCriticadas, comprasCriticadas);

        List<String> validado = new ArrayList<String>();
        for (Devivacompras compra : compras(id)) {
            validado.add(compra.getValidado());
        }
        // Only the second compra matches the key, giving VAL, NVA, VAL. With a null importaciones
        // map the importacion row is saved as VAL.
        assertEquals(List.of("VAL", "NVA", "VAL"), validado);
        assertEquals("NVA", importaciones(id).get(0).getValidado());
        assertEquals("VAL", importaciones(servicio.guardarSolicitudDevolucionIva(solicitud(), null, comprasCriticadas)).get(0).getValidado());

        // getCriticasComprasMap builds a map of the same shape from the validator. Changing
        // registro 2's provider id yields a critica for it, and the save turns that into NVA.
        DevIvaXmlDevIva proveedorErrado = solicitud();
        proveedorErrado.getCompras().getDetalleCompras().get(2).setIdProv("0990004196002");
        Map<String, Critica> criticasProveedor = servicio.getCriticasComprasMap(proveedorErrado, proveedorErrado.getCompras(), new ValidadorDevolucion());
        assertEquals("NVA", compras(servicio.guardarSolicitudDevolucionIva(proveedorErrado, null, criticasProveedor)).get(2).getValidado());
    }

    @Test
    public void lasComprasSeOrdenanPorIdRegistroEntero() throws Exception {
        DevIvaXmlDevIva doce = solicitud();
        // Appends the same first detail object nine times to reach twelve compras; each list entry
        // is marshalled as its own element.
        for (int i = 3; i < 12; i++) {
            doce.getCompras().getDetalleCompras().add(doce.getCompras().getDetalleCompras().get(0));
        }
        // The XML is encoded as ISO-8859-1 before it is imported again from the stream.
        String id = servicio.guardarSolicitudDevolucionIva(new ByteArrayInputStream(XMLBindingFactory.marshall(doce).getBytes("ISO-8859-1")));

        List<String> orden = new ArrayList<String>();
        for (Devivacompras compra : compras(id)) {
            orden.add(compra.getId().getIdRegistro());
        }
        // Rows come back in numeric idRegistro order. A text sort would place 10 and 11 between 1
        // and 2.
        assertEquals(List.of("0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11"), orden);
        assertNotNull(compras(id).get(10).getXmlDetalleCompras());

        List<Devivacompras> porRuc = compras(id);
        // Comparador sorts by the getRuc values as strings with des, putting 1791234561001 ahead
        // of 0990004196001.
        Collections.sort(porRuc, new Comparador("getRuc", "des", Comparador.STRING));
        assertEquals("1791234561001", porRuc.get(0).getRuc());
    }
}
