/*
 * Checks the summary (talon) built from the example request in /solicitud.xml. The first test
 * saves the request through the service, marks its purchases as checked, reads it back and
 * requires no error-severity criticas. It then generates the talon, compares its rows, and fills
 * the compiled reporteResumen.jasper with those rows. The second test skips saving and passes an
 * edited, unmarshalled request straight to the generator.
 */
package ec.gov.sri.dimm.deviva.talon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import ec.gov.sri.devolucion.iva.anexo.v01.DetalleComprasType;
import ec.gov.sri.dimm.deviva.StartUpDevIva;
import ec.gov.sri.dimm.deviva.dto.ResumenDTO;
import ec.gov.sri.dimm.deviva.servicios.ServicioDevolucionIva;
import ec.gov.sri.dimm.deviva.util.DevIvaIndicadorProgresoDummy;
import ec.gov.sri.dimm.deviva.validacion.servicio.impl.ValidadorDevolucion;
import ec.gov.sri.dimm.deviva.validacion.util.XMLBindingFactory;
import ec.gov.sri.dimm.deviva.xmlModel.DevIvaXmlDevIva;
import ec.gov.sri.dimm.principal.factory.BeanFactory;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.jasperreports.engine.JRPrintElement;
import net.sf.jasperreports.engine.JRPrintText;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;

import org.junit.Test;

/**
 * The summary report: the talon totals of a saved request filled into the compiled report.
 */
public class TalonResumenTest {

    private static DevIvaXmlDevIva solicitud() throws Exception {
        return (DevIvaXmlDevIva) XMLBindingFactory.unmarshall(DevIvaXmlDevIva.class,
                TalonResumenTest.class.getResourceAsStream("/solicitud.xml"));
    }

    /**
     * stripTrailingZeros alone turns 100.00 into 1E+2, so toPlainString brings it back to "100";
     * -20.00 becomes "-20".
     */
    private static String fila(ResumenDTO r) {
        return r.getTipo() + " " + r.getTipoSustento() + " " + r.getNumeroRegistrosSeleccionados() + " "
                + r.getBaseImponible().stripTrailingZeros().toPlainString() + " "
                + r.getMontoIvaSolicitado().stripTrailingZeros().toPlainString();
    }

    /**
     * Keeps the generator's row order, so the list assertions also check the order of the rows.
     */
    private static List<String> filas(DevIvaTalonHandlerBase talon) {
        List<String> filas = new ArrayList<String>();
        for (ResumenDTO r : talon.getResumenDTO()) {
            filas.add(fila(r));
        }
        return filas;
    }

    /**
     * A missing resource gives a null URL and a NullPointerException; the URL's path only works as
     * a file path when the resource sits in a directory, not inside a jar.
     */
    private static String ruta(String recurso) {
        return new File(TalonResumenTest.class.getClassLoader().getResource(recurso).getFile()).getPath();
    }

    @Test
    public void resumenDeUnaSolicitudGuardadaLlenaElReporte() throws Exception {
        new StartUpDevIva().earlyStartup();
        ServicioDevolucionIva servicio = (ServicioDevolucionIva) BeanFactory.getBean("servicioDevolucionIva");
        // The returned id is parsed as an int for the talon below, so it must be numeric.
        String id = servicio.guardarSolicitudDevolucionIva(solicitud(), Collections.emptyMap(), Collections.emptyMap());
        // Marks the purchase records with ids 0, 1 and 2 of the saved request as checked before it
        // is read back.
        for (String registro : new String[] {"0", "1", "2"}) {
            servicio.guardarDetalleComprasCheck(id, registro, "true");
        }
        DevIvaXmlDevIva devol = servicio.getDevolucionesIvaXml(id);
        // validarSeveridadError is true when any critica is an error, so this requires none.
        assertFalse(ValidadorDevolucion.validarSeveridadError(servicio.validarCriticasGuardarArchivo(devol)));

        DevIvaTalonHandlerBase talon = DevIvaGeneradorTalon.generarTalon(Integer.parseInt(id), devol, "Tipo", new DevIvaIndicadorProgresoDummy());

        // VAT is 15% of each base (100 gives 15). The purchase subtotal is 100+200-20=280 with
        // 15+30-3=42, and the total adds both subtotals: 3+1=4 records, 280+1500=1780 and
        // 42+225=267.
        assertEquals(List.of("COM 01 1 100 15", "COM 03 1 200 30", "COM 06 1 -20 -3", "SUB 00 3 280 42",
                "IMP 01 1 500 75", "IMP 02 1 1000 150", "SUB 00 1 1500 225", "TOT 00 4 1780 267"), filas(talon));
        assertTrue(talon.getResumenDTO().get(2).getDescripcionTipoSustento().startsWith("Inventario"));

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("p_pathToImage", ruta("icons/logo.jpg"));
        params.put("ruc", talon.getNumeroRuc());
        params.put("periodoFiscal", talon.getMes() + "/" + talon.getAnio());
        // Each ResumenDTO is one report row, with its fields read through the getters of the same
        // name.
        JasperPrint print = JasperFillManager.fillReport(ruta("reportes/reporteResumen.jasper"), params,
                new JRBeanCollectionDataSource(talon.getResumenDTO()));

        assertEquals(1, print.getPages().size());
        List<String> textos = new ArrayList<String>();
        for (JRPrintElement elemento : print.getPages().get(0).getElements()) {
            if (elemento instanceof JRPrintText) {
                textos.add(((JRPrintText) elemento).getFullText());
            }
        }
        assertTrue(textos.contains("RUC: 1790011674001"));
        assertTrue(textos.contains("Periodo fiscal: 07/2024"));
        assertTrue(textos.contains("1,780.00"));
    }

    @Test
    public void soloSustentos010306YSinTotalSinAmbasSecciones() throws Exception {
        DevIvaXmlDevIva dev = solicitud();
        DetalleComprasType gasto = dev.getCompras().getDetalleCompras().get(0);
        // The first purchase is the sustento 01 row with base 100 in the full summary.
        gasto.setCodSustento("02");
        dev.setImportaciones(null);

        List<String> filas = filas(DevIvaGeneradorTalon.generarTalon(1, dev, "Tipo", new DevIvaIndicadorProgresoDummy()));

        // Sustento 01 keeps a row of zeros, while the 02 purchase is in no row. With no imports
        // there are no IMP rows, no second subtotal and no total; the subtotal is 200-20=180 and
        // 30-3=27.
        assertEquals(List.of("COM 01 0 0 0", "COM 03 1 200 30", "COM 06 1 -20 -3", "SUB 00 2 180 27"), filas);
    }
}
