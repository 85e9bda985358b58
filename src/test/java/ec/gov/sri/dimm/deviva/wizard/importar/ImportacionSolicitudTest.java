/*
 * Runs the example request in /solicitud.xml through the import checks: the schema check, the
 * taxpayer's RUC, and the criticas of each purchase and import. It then saves the request and
 * reads the stored rows back. Most other tests change one field of a freshly unmarshalled copy and
 * check which single critica it raises, and with which severity. The rest call a validator or the
 * date-range helper directly. All tests share one service bean, looked up once after the plug-in
 * start-up.
 */
package ec.gov.sri.dimm.deviva.wizard.importar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import ec.gov.sri.analisis.Critica;
import ec.gov.sri.analisis.Severidad;
import ec.gov.sri.devolucion.iva.anexo.v01.DetalleComprasType;
import ec.gov.sri.dimm.deviva.StartUpDevIva;
import ec.gov.sri.dimm.deviva.persistencia.Devivacompras;
import ec.gov.sri.dimm.deviva.persistencia.DevivacomprasId;
import ec.gov.sri.dimm.deviva.persistencia.Devivacontribuyente;
import ec.gov.sri.dimm.deviva.persistencia.DevivacontribuyenteId;
import ec.gov.sri.dimm.deviva.persistencia.Devivaimportaciones;
import ec.gov.sri.dimm.deviva.persistencia.DevivaimportacionesId;
import ec.gov.sri.dimm.deviva.servicios.ServicioDevolucionIva;
import ec.gov.sri.dimm.deviva.validacion.servicio.impl.ValidadorDevolucion;
import ec.gov.sri.dimm.deviva.validacion.servicio.impl.ValidadorDevolucionImportacion;
import ec.gov.sri.dimm.deviva.validacion.util.ResultadoUtils;
import ec.gov.sri.dimm.deviva.validacion.util.XMLBindingFactory;
import ec.gov.sri.dimm.deviva.xmlModel.DevIvaXmlDevIva;
import ec.gov.sri.dimm.principal.factory.BeanFactory;

import java.io.ByteArrayInputStream;
import java.math.BigDecimal;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Importing a request XML: the calls DevIvaImportWizard.performFinish makes, and the rules
 * that give the criticas it shows.
 */
public class ImportacionSolicitudTest {

    /**
     * Set once by iniciar before any test runs; each test builds its own request copy, so only the
     * service is shared.
     */
    private static ServicioDevolucionIva servicio;

    @BeforeClass
    public static void iniciar() {
        new StartUpDevIva().earlyStartup();
        servicio = (ServicioDevolucionIva) BeanFactory.getBean("servicioDevolucionIva");
    }

    private static byte[] xml() throws Exception {
        // Read anew on each call, these bytes feed both the schema check and the unmarshalling, so
        // both see the same file.
        return ImportacionSolicitudTest.class.getResourceAsStream("/solicitud.xml").readAllBytes();
    }

    private static DevIvaXmlDevIva solicitud() throws Exception {
        // A fresh object on each call, so one test's edits never reach another.
        return (DevIvaXmlDevIva) XMLBindingFactory.unmarshall(DevIvaXmlDevIva.class, new ByteArrayInputStream(xml()));
    }

    /** The purchase criticas of the example request once its first purchase is changed. */
    private static Collection<Critica> criticasCompra(Consumer<DetalleComprasType> cambio) throws Exception {
        // The unchanged example gives no purchase criticas (asserted in
        // importarValidaYGuardaLaSolicitud), so whatever comes back is caused by the change.
        DevIvaXmlDevIva dev = solicitud();
        cambio.accept(dev.getCompras().getDetalleCompras().get(0));
        return servicio.getCriticasComprasMap(dev, dev.getCompras(), new ValidadorDevolucion()).values();
    }

    private static Critica unica(Collection<Critica> criticas) {
        // Fails unless there is exactly one critica, so a change that trips two rules fails here
        // too.
        assertEquals(1, criticas.size());
        return criticas.iterator().next();
    }

    @Test
    public void importarValidaYGuardaLaSolicitud() throws Exception {
        DevIvaXmlDevIva dev = solicitud();
        assertTrue(servicio.validateFullXML(new ByteArrayInputStream(xml())).isEmpty());
        ValidadorDevolucion validador = new ValidadorDevolucion();
        // An empty collection means the RUC passes as identification type 01.
        assertTrue(validador.validarIdentificacion(dev.getNumeroRuc(), "01", dev.getNumeroRuc(), "GENERAL").isEmpty());
        Map<String, Critica> compras = servicio.getCriticasComprasMap(dev, dev.getCompras(), validador);
        Map<String, Critica> importaciones = servicio.getCriticasImportacionesMap(dev, dev.getImportaciones(), new ValidadorDevolucionImportacion());
        assertTrue(compras.isEmpty());
        assertTrue(importaciones.isEmpty());

        String id = servicio.guardarSolicitudDevolucionIva(dev, importaciones, compras);

        Devivacontribuyente contribuyente = servicio.loadDevivaContribuyenteByPK(
                new Devivacontribuyente(new DevivacontribuyenteId(null, id), null, null, null));
        assertEquals("07", contribuyente.getMes());
        assertEquals("2024", contribuyente.getAnio());
        // An empty record id selects every purchase of the request, and the checks below rely on
        // this row order.
        List<Devivacompras> filas = servicio.loadDevivacompras(new Devivacompras(new DevivacomprasId(id, ""), null, null));
        assertEquals(3, filas.size());
        assertEquals("1791234561001", filas.get(1).getRuc());
        assertEquals(4, filas.get(2).getXmlDetalleCompras().getTipoComprobante());
        assertEquals("VAL", filas.get(2).getValidado());
        Devivaimportaciones importacion = servicio.loadDevivaImportaciones(
                new Devivaimportaciones(new DevivaimportacionesId(id, null), null, null, null, null)).get(0);
        assertEquals("1", importacion.getId().getIdRegistro());
        // compareTo ignores scale, so a stored 75 or 75.00 both pass, where BigDecimal.equals
        // would tell them apart.
        assertEquals(0, new BigDecimal("75.00").compareTo(importacion.getXmlDetalleImportacionesActivos().getMontoIva()));
    }

    @Test
    public void unArchivoQueRompeElEsquemaDaCriticas() throws Exception {
        // ISO-8859-1 maps each byte to one char and back, so the rest of the file survives the
        // edit unchanged. Month 13 and an ISO-style date both break the schema, and each critica
        // quotes the bad value.
        String roto = new String(xml(), "ISO-8859-1").replace("<mes>07</mes>", "<mes>13</mes>")
                .replace("<fechaRegistro>15/07/2024</fechaRegistro>", "<fechaRegistro>2024-07-15</fechaRegistro>");
        Collection<Critica> criticas = servicio.validateFullXML(new ByteArrayInputStream(roto.getBytes("ISO-8859-1")));
        assertTrue(criticas.stream().anyMatch(c -> c.getDescripcion().contains("'13'")));
        assertTrue(criticas.stream().anyMatch(c -> c.getDescripcion().contains("'2024-07-15'")));
        assertTrue(ValidadorDevolucion.validarSeveridadError(criticas));
        // The service saves and prints importaciones with both parts, so the schema requires them.
        String completo = new String(xml(), "ISO-8859-1");
        // (?s) lets .* cross line breaks, and the greedy match runs from the first opening tag to
        // the last closing one, removing the whole section.
        String sinImportaciones = completo.replaceAll("(?s)<importaciones>.*</importaciones>", "");
        String soloBienes = completo.replaceAll("(?s)<importacionesActivosFijos>.*</importacionesActivosFijos>", "");
        for (String incompleto : new String[] {sinImportaciones, soloBienes}) {
            criticas = servicio.validateFullXML(new ByteArrayInputStream(incompleto.getBytes("ISO-8859-1")));
            assertTrue(ValidadorDevolucion.validarSeveridadError(criticas));
        }
    }

    @Test
    public void elRucDelContribuyenteDebeSerValido() {
        ValidadorDevolucion validador = new ValidadorDevolucion();
        // Each differs from the valid RUC 1790011674001 in one way: the tenth digit, the last
        // three digits, one digit fewer, or province 25.
        for (String ruc : new String[] {"1790011675001", "1790011674002", "179001167400", "2590011674001"}) {
            assertEquals(ruc, Severidad.ERROR, unica(validador.validarIdentificacion(ruc, "01", ruc, "GENERAL")).getSeveridad());
        }
        assertTrue(validador.validarIdentificacion("1710034065001", "01", "1710034065001", "GENERAL").isEmpty());
        // The one critica names type 09; the number "x" raises no second one.
        assertTrue(unica(validador.validarIdentificacion("x", "09", "1710034065001", "GENERAL")).getDescripcion()
                .contains("tipo de identificación 09"));
    }

    @Test
    public void reglasDeFechaYMontosDeUnaCompra() throws Exception {
        Critica fecha = unica(criticasCompra(c -> c.setFechaRegistro("15/06/2024")));
        assertEquals(Severidad.ERROR, fecha.getSeveridad());
        assertTrue(fecha.getDescripcion().contains("no corresponde al periodo fiscal 07/2024"));

        // The example purchase has base 100 and VAT 15, so asking for 16.00 exceeds it, and this
        // only warns.
        Critica solicitado = unica(criticasCompra(c -> c.setIvaSolicitado(new BigDecimal("16.00"))));
        assertEquals(Severidad.ADVERTENCIA, solicitado.getSeveridad());
        assertTrue(solicitado.getDescripcion().contains("IVA solicitado"));

        // Declared VAT 20.00 against 15.00 calculated (5.00 over) only warns, while 20.01 (5.01
        // over) is an error, so the limit lies between these two values.
        Critica tolerado = unica(criticasCompra(c -> c.setMontoIva(new BigDecimal("20.00"))));
        assertEquals(Severidad.ADVERTENCIA, tolerado.getSeveridad());
        assertTrue(tolerado.getDescripcion().contains("calculado: 15.00"));
        assertEquals(Severidad.ERROR, unica(criticasCompra(c -> {
            c.setMontoIva(new BigDecimal("20.01"));
            c.setIvaSolicitado(new BigDecimal("15.00"));
        })).getSeveridad());
        // Before April 2024 the rate is 12%.
        DevIvaXmlDevIva marzo = solicitud();
        marzo.setMes("03");
        DetalleComprasType compra = marzo.getCompras().getDetalleCompras().get(0);
        compra.setFechaRegistro("15/03/2024");
        compra.setMontoIva(new BigDecimal("12.00"));
        compra.setIvaSolicitado(new BigDecimal("12.00"));
        assertFalse(servicio.getCriticasComprasMap(marzo, marzo.getCompras(), new ValidadorDevolucion())
                .containsKey("001001000000123"));
    }

    @Test
    public void elPeriodoDeUnPorcentajeIncluyeTodasSusFechas() {
        // The arguments are start, end and date, all dd/MM/yyyy, and both ends count as inside. An
        // empty end leaves the range open, and a date with day 00 in the start's month also counts
        // as inside.
        assertTrue(ResultadoUtils.between("10/03/2024", "20/11/2024", "05/06/2024"));
        assertTrue(ResultadoUtils.between("10/03/2024", "", "05/06/2024"));
        assertTrue(ResultadoUtils.between("01/01/2024", "20/11/2024", "25/06/2024"));
        assertTrue(ResultadoUtils.between("01/01/2023", "20/11/2024", "25/06/2024"));
        assertTrue(ResultadoUtils.between("01/06/2017", "31/03/2024", "00/06/2017"));
        assertFalse(ResultadoUtils.between("00/01/2024", "31/03/2024", "15/07/2024"));
        assertFalse(ResultadoUtils.between("10/03/2024", "20/06/2024", "25/06/2024"));
    }

    @Test
    public void sustentoYComprobanteDelCatalogo() throws Exception {
        // The expected texts have two spaces before the code, so the match depends on that
        // spacing. Sustento 03 with comprobante 4 is an accepted pair.
        assertTrue(unica(criticasCompra(c -> c.setCodSustento("02"))).getDescripcion().contains("codigo de sustento  02"));
        assertTrue(unica(criticasCompra(c -> c.setTipoComprobante(2))).getDescripcion().contains("tipo de comprobante  2"));
        assertTrue(criticasCompra(c -> {
            c.setCodSustento("03");
            c.setTipoComprobante(4);
        }).isEmpty());
        ValidadorDevolucion validador = new ValidadorDevolucion();
        // These validators return a single critica, and null means the value passes.
        assertNull(validador.validarCodigoRegimen("x", "10", "IMPORTACIONES"));
        assertNull(validador.validarCodigoReferendo("x", "028", "IMPORTACIONES"));
        assertEquals(Severidad.ERROR, validador.validarCodigoReferendo("x", "999", "IMPORTACIONES").getSeveridad());
    }

    @Test
    public void importacionesFueraDelPorcentajeDelPeriodoSeAdviertenSinBloquear() throws Exception {
        DevIvaXmlDevIva dev = solicitud();
        // Base 1000 at 15% gives 150.00, so 160.00 raises one critica whose text says ERROR.
        // validarSeveridadErrorImportacion still returns nothing for it, so the import is not
        // blocked.
        dev.getImportaciones().getImportacionesBienes().setMontoIva(new BigDecimal("160.00"));
        Map<String, Critica> criticas = servicio.getCriticasImportacionesMap(dev, dev.getImportaciones(), new ValidadorDevolucionImportacion());
        assertTrue(unica(criticas.values()).getDescripcion().contains("ERROR El monto IVA registrado no es igual al calculado: 150.00"));
        assertTrue(ValidadorDevolucionImportacion.validarSeveridadErrorImportacion(criticas).isEmpty());
    }
}
