/*
 * Drives ServicioDevolucionIva through the calls the request editor makes, always on a request
 * freshly imported before each test. importarSolicitud starts the plug-in, takes the service bean,
 * unmarshals /solicitud.xml and saves it with empty critica maps. The id it gets back is the key
 * that every helper and test uses. listado finds that id among all contribuyentes, tablaCompras
 * reads its compras rows, and guardarXml writes the marshalled request to a file. The tests
 * select, edit, filter, delete and export rows, then check both the stored rows and the XML built
 * from them.
 */
package ec.gov.sri.dimm.deviva.forms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import ec.gov.sri.analisis.Critica;
import ec.gov.sri.devolucion.iva.anexo.v01.DetalleComprasType;
import ec.gov.sri.dimm.deviva.StartUpDevIva;
import ec.gov.sri.dimm.deviva.persistencia.Devivacompras;
import ec.gov.sri.dimm.deviva.persistencia.DevivacomprasId;
import ec.gov.sri.dimm.deviva.persistencia.Devivacontribuyente;
import ec.gov.sri.dimm.deviva.persistencia.Devivaimportaciones;
import ec.gov.sri.dimm.deviva.persistencia.DevivaimportacionesId;
import ec.gov.sri.dimm.deviva.servicios.ServicioDevolucionIva;
import ec.gov.sri.dimm.deviva.util.Common;
import ec.gov.sri.dimm.deviva.util.FileHandler;
import ec.gov.sri.dimm.deviva.util.XMLBindingFactory;
import ec.gov.sri.dimm.deviva.validacion.servicio.impl.ValidadorDevolucion;
import ec.gov.sri.dimm.deviva.xmlModel.DevIvaXmlDevIva;
import ec.gov.sri.dimm.principal.factory.BeanFactory;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

/**
 * The service calls of the edit wizard and the two form pages, in the order the screens make them.
 */
public class FormularioEditorTest {

    private ServicioDevolucionIva servicio;
    private String id;

    @Before
    public void importarSolicitud() throws Exception {
        // Runs before every test, so each one works on a newly saved copy of the same request and
        // no test sees another's edits.
        new StartUpDevIva().earlyStartup();
        servicio = (ServicioDevolucionIva) BeanFactory.getBean("servicioDevolucionIva");
        DevIvaXmlDevIva dev = (DevIvaXmlDevIva) ec.gov.sri.dimm.deviva.validacion.util.XMLBindingFactory
                .unmarshall(DevIvaXmlDevIva.class, getClass().getResourceAsStream("/solicitud.xml"));
        // With empty critica maps, no compra or importacion is tied to a critica at import.
        id = servicio.guardarSolicitudDevolucionIva(dev, Collections.emptyMap(), Collections.emptyMap());
    }

    /**
     * Returns null when the id is not listed, which is how the delete test confirms the
     * contribuyente row is gone.
     */
    private Devivacontribuyente listado() {
        for (Devivacontribuyente contribuyente : servicio.loadDevivaContribuyente()) {
            if (contribuyente.getId().getIdFormulario().equals(id)) {
                return contribuyente;
            }
        }
        return null;
    }

    /** DevIvaFormularioPageCompras.llenarTablaCompras: all rows, or those of one provider. */
    private List<Devivacompras> tablaCompras(String rucBusqueda) {
        // The idRegistro is left empty, and a null rucBusqueda returns every row of the request. A
        // RUC keeps only that provider's rows, for example two of the three imported rows for
        // 0990004196001.
        return servicio.loadDevivacompras(new Devivacompras(new DevivacomprasId(id, ""), rucBusqueda, null, null, null));
    }

    /** The Guardar XML button: the file written as DevIvaUtils.generarXml writes it. */
    private File guardarXml(DevIvaXmlDevIva devol, File carpeta) throws Exception {
        // FileHandler joins path and file by plain concatenation, hence the trailing slash. The
        // returned File repeats the same folder and name, so the two name expressions must stay
        // identical.
        FileHandler fh = new FileHandler();
        fh.setPath(carpeta.getPath() + "/");
        fh.setFile("D" + devol.getNumeroRuc() + "_72024");
        // getBytes() without a charset uses the platform default, so the bytes written can differ
        // between machines.
        fh.inputStreamToByteArray(new ByteArrayInputStream(XMLBindingFactory.marshall(devol).getBytes()));
        fh.writeFile();
        return new File(carpeta, "D" + devol.getNumeroRuc() + "_72024");
    }

    @Test
    public void abrirUnaSolicitudGuardada() {
        // The given text is stored as the modification date, and listado reads it back unchanged.
        Devivacontribuyente elegido = listado();
        servicio.guardarContribuyente(elegido.getId().getIdFormulario(), elegido.getId().getRuc(), "02/08/2024 09:30");

        assertEquals("02/08/2024 09:30", listado().getFechaModificacion());
        // compareTo ignores scale, so a stored 150 and the literal 150.00 compare equal, whereas
        // equals would not.
        assertEquals(3, tablaCompras(null).size());
        assertEquals(0, new BigDecimal("150.00").compareTo(
                servicio.getDevolucionesIvaXml(id).getImportaciones().getImportacionesBienes().getMontoIva()));
    }

    @Test
    public void eliminarUnaSolicitudGuardada() {
        // Deletes as the screen does: every compra detail and every importacion detail, each by
        // idFormulario and idRegistro, and the contribuyente row last.
        Devivacompras devIvaCompras = new Devivacompras();
        devIvaCompras.setId(new DevivacomprasId(id, null));
        for (Devivacompras dev : servicio.loadDevivacompras(devIvaCompras)) {
            servicio.eliminarDetalleCompras(dev.getId().getIdFormulario(), dev.getId().getIdRegistro());
        }
        Devivaimportaciones devIvaImp = new Devivaimportaciones();
        devIvaImp.setId(new DevivaimportacionesId(id, null));
        for (Devivaimportaciones devImp : servicio.loadDevivaImportaciones(devIvaImp)) {
            servicio.eliminarDetalleImportaciones(devImp.getId().getIdFormulario(), devImp.getId().getIdRegistro());
        }
        servicio.eliminarContribuyente(id);

        assertNull(listado());
        // Once no rows match, these load methods return null rather than an empty list.
        assertNull(tablaCompras(null));
        assertNull(servicio.loadDevivaImportaciones(devIvaImp));
    }

    @Test
    public void seleccionarComprasYFiltrarPorProveedor() throws Exception {
        // Registros 0 and 2 are the two rows of provider 0990004196001, since registro 1 is the
        // only row of 1791234561001; both of them are now selected.
        servicio.guardarDetalleComprasCheck(id, "0", "true");
        servicio.guardarDetalleComprasCheck(id, "2", "true");

        List<Devivacompras> proveedor = tablaCompras("0990004196001");
        assertEquals(2, proveedor.size());
        assertEquals("true", proveedor.get(1).getSeleccion());
        assertEquals(1, tablaCompras("1791234561001").size());
        // getDevolucionesIvaXml builds the compras section only from selected rows: two of the
        // three here, the second carrying secuencial 000000789.
        List<DetalleComprasType> seleccionadas = servicio.getDevolucionesIvaXml(id).getCompras().getDetalleCompras();
        assertEquals(2, seleccionadas.size());
        assertEquals("000000789", seleccionadas.get(1).getSecuencial());
    }

    @Test
    public void editarElIvaSolicitadoDeUnaCompra() throws Exception {
        // Each amount goes through applyMascDecimal to two decimals and then stringToBigDecimal.
        // fechaRegistro takes the first ten characters of the system date's text.
        DetalleComprasType compra = new DetalleComprasType();
        compra.setIvaSolicitado(Common.stringToBigDecimal(Common.applyMascDecimal("12.5", "0", 2)));
        compra.setBaseImponible(Common.stringToBigDecimal(Common.applyMascDecimal("100.00", "0", 2)));
        compra.setMontoIva(Common.stringToBigDecimal(Common.applyMascDecimal("15.00", "0", 2)));
        compra.setFechaRegistro(Common.getSystemDate().toString().substring(0, 10));
        compra.setIdProv("0990004196001");
        compra.setAutorizacion("1507202401099000419600120010010000001231234567811");
        // The detail is checked against month 7 of 2024 before it is saved, and a valid one yields
        // no criticas.
        assertTrue(servicio.getCriticasComprasRango("7", "2024", compra, new ValidadorDevolucion()).isEmpty());

        // Saves over registro 0 and marks it selected. The detail never sets establecimiento, yet
        // the stored row still reads 001 afterwards.
        Devivacompras guardada = servicio.guardarDetalleComprasRetorno(id, "0", compra, "true");

        assertEquals(0, new BigDecimal("12.50").compareTo(guardada.getXmlDetalleCompras().getIvaSolicitado()));
        assertEquals(0, new BigDecimal("12.50").compareTo(tablaCompras(null).get(0).getXmlDetalleCompras().getIvaSolicitado()));
        assertEquals("001", tablaCompras(null).get(0).getXmlDetalleCompras().getEstablecimiento());

        // An ivaSolicitado of 15.01 gives one error-severity critica with montoIva at 21.00, and
        // still one at 15.00, a single cent below the request.
        compra.setIvaSolicitado(new BigDecimal("15.01"));
        compra.setMontoIva(new BigDecimal("21.00"));
        List<Critica> criticas = servicio.getCriticasComprasRango("7", "2024", compra, new ValidadorDevolucion());
        assertEquals(1, ValidadorDevolucion.validarSeveridadErrorCompras(criticas).size());
        compra.setMontoIva(new BigDecimal("15.00"));
        assertEquals(1, ValidadorDevolucion.validarSeveridadErrorCompras(
                servicio.getCriticasComprasRango("7", "2024", compra, new ValidadorDevolucion())).size());
    }

    @Test
    public void fechasYDecimalesDeLasUtilidadesDelFormulario() {
        // validarFecha accepts a real dd/MM/yyyy date and rejects the letters DD/MM/YYYY.
        assertTrue(Common.validarFecha("15/07/2024"));
        assertFalse(Common.validarFecha("DD/MM/YYYY"));
        // truncarDecimales rounds the decimal digits rather than cutting them: 001, read as .001,
        // gives 00, and 096, read as .096, gives 10. formatoNumeroXDecimal turns 1.005 into 1.01
        // at two places.
        assertEquals("00", Common.truncarDecimales("001", 2));
        assertEquals("10", Common.truncarDecimales("096", 2));
        assertEquals(Double.valueOf(1.01), Common.formatoNumeroXDecimal(Double.valueOf(1.005), 2));
    }

    @Test
    public void guardarElXmlDeComprasSeleccionadas() throws Exception {
        // Only registro 1, the compra of provider 1791234561001, is selected, so both the written
        // file and the request reimported from it hold that single compra.
        servicio.guardarDetalleComprasCheck(id, "1", "true");
        DevIvaXmlDevIva devol = servicio.getDevolucionesIvaXml(id);
        // validarSeveridadError gives false here because no critica of error severity is present.
        assertFalse(ValidadorDevolucion.validarSeveridadError(servicio.validarCriticasGuardarArchivo(devol)));

        File archivo = guardarXml(devol, Files.createTempDirectory("deviva").toFile());

        // validateFullXML returns an empty list for a file that passes. The same file then imports
        // as a separate request under a new id.
        assertTrue(servicio.validateFullXML(Files.newInputStream(archivo.toPath())).isEmpty());
        String otro = servicio.guardarSolicitudDevolucionIva(Files.newInputStream(archivo.toPath()));
        List<Devivacompras> reimportadas = servicio.loadDevivacompras(new Devivacompras(new DevivacomprasId(otro, ""), null, null));
        assertEquals(1, reimportadas.size());
        assertEquals("1791234561001", reimportadas.get(0).getRuc());
    }

    @Test
    public void editarYGuardarLasImportaciones() throws Exception {
        // Both importacion lines are edited at 15 percent: 90.00 on 600.00 and 300.00 on 2000.00,
        // which passes the error check.
        DevIvaXmlDevIva devol = servicio.getDevolucionesIvaXml(id);
        devol.getImportaciones().getImportacionesActivosFijos().setBaseImponible(new BigDecimal("600.00"));
        devol.getImportaciones().getImportacionesActivosFijos().setMontoIva(new BigDecimal("90.00"));
        devol.getImportaciones().getImportacionesBienes().setBaseImponible(new BigDecimal("2000.00"));
        devol.getImportaciones().getImportacionesBienes().setMontoIva(new BigDecimal("300.00"));
        assertFalse(ValidadorDevolucion.validarSeveridadError(servicio.validarCriticasGuardarArchivo(devol)));
        // Stores the two edited lines, so the next getDevolucionesIvaXml reads the new amounts
        // back from storage.
        servicio.guardarDetalleImportaciones(id, "1", devol.getImportaciones().getImportacionesActivosFijos(), devol.getImportaciones().getImportacionesBienes());
        File archivo = guardarXml(devol, Files.createTempDirectory("deviva").toFile());

        DevIvaXmlDevIva releida = servicio.getDevolucionesIvaXml(id);
        assertEquals(0, new BigDecimal("90.00").compareTo(releida.getImportaciones().getImportacionesActivosFijos().getMontoIva()));
        assertEquals(0, new BigDecimal("2000.00").compareTo(releida.getImportaciones().getImportacionesBienes().getBaseImponible()));
        // The marshalled file keeps the two decimals, writing 2000.00 rather than 2000.
        assertTrue(new String(Files.readAllBytes(archivo.toPath())).contains("<baseImponible>2000.00</baseImponible>"));
        assertTrue(servicio.validateFullXML(Files.newInputStream(archivo.toPath())).isEmpty());
    }
}
