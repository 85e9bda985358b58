/*
 * Builds a DevIvaTalonHandlerBase from a bound DevIvaXmlDevIva. It copies year, month and RUC,
 * then fills one shared list of ResumenDTO rows in a fixed order: purchase rows for sustento codes
 * 01, 03 and 06 plus a SUB row, import rows 01 and 02 plus a SUB row, and finally a TOT row. Each
 * section method appends its own rows and returns its subtotal, and the total method combines both
 * subtotals. The progress monitor gets one unit of work before the sections run.
 */
package ec.gov.sri.dimm.deviva.talon;

import ec.gov.sri.devolucion.iva.anexo.v01.DetalleComprasType;
import ec.gov.sri.dimm.deviva.dto.ResumenDTO;
import ec.gov.sri.dimm.deviva.util.DevIvaIndicadorProgreso;
import ec.gov.sri.dimm.deviva.validacion.servicio.impl.AdministradorCatalogos;
import ec.gov.sri.dimm.deviva.validacion.xmlbinding.cretri.CreditoTributario;
import ec.gov.sri.dimm.deviva.xmlModel.DevIvaXmlDevIva;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.JAXBException;

public class DevIvaGeneradorTalon
{

	/**
	 * dev and monitor must be non-null, because dev.getAnio() and monitor.subTask run before any
	 * null check in the section methods.
	 */
	public static DevIvaTalonHandlerBase generarTalon(int formulario, DevIvaXmlDevIva dev, String tipo, DevIvaIndicadorProgreso monitor)
			throws Exception
	{

		// A single catalog instance is shared so the purchase section can look up sustento
		// descriptions.
		AdministradorCatalogos catalogos = new AdministradorCatalogos();

		DevIvaTalonHandlerBase talon = null;

		// Rows are appended in call order, so reordering the three section calls below reorders
		// the talón rows.
		List<ResumenDTO> detalles = new ArrayList<ResumenDTO>();
		ResumenDTO subTotalCompras = new ResumenDTO();
		ResumenDTO subTotalImportacion = new ResumenDTO();

		try
		{
			talon = new DevIvaTalonHandlerBase();
			talon.setAnio(String.valueOf(dev.getAnio()));
			talon.setMes(dev.getMes());
			talon.setNumeroRuc(dev.getNumeroRuc());

			monitor.subTask("Generando talón...");
			monitor.worked(1);

			// ///////////////////////////////////////////////////////////////////////////////////
			// SECCIÓN COMPRAS
			// ///////////////////////////////////////////////////////////////////////////////////
			subTotalCompras = generarSeccionCompras(dev, catalogos, detalles);

			// ///////////////////////////////////////////////////////////////////////////////////
			// SECCIÓN IMPORTACIONES
			// ///////////////////////////////////////////////////////////////////////////////////
			subTotalImportacion = generarSeccionImportaciones(dev, catalogos, detalles);

			// ///////////////////////////////////////////////////////////////////////////////////
			// TOTALES FINALES
			// ///////////////////////////////////////////////////////////////////////////////////
			generarSeccionTotales(detalles, subTotalCompras, subTotalImportacion);

			talon.setResumenDTO(detalles);

			return talon;

		} catch (Exception e)
		{
			// The stack trace is printed and the same exception is rethrown, so callers never
			// receive a partially built talón.
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * El total es la suma de la base imponible y monto de iva solicitado de cada seccion
	 * (compras e importaciones).
	 * 
	 * @param detalles
	 *          Resumen donde se guardan las filas del talón.
	 * @param subTotalCompras
	 *          Subtotal de secciones de compras.
	 * @param subTotalImportacion
	 *          Subtotal de secciones de importación.
	 */
	private static void generarSeccionTotales(List<ResumenDTO> detalles, ResumenDTO subTotalCompras,
			ResumenDTO subTotalImportacion)
	{
		// The TOT row is added only when both sections produced a subtotal. For example, purchases
		// (3 records, base 100, IVA 12) plus imports (1, base 50, IVA 6) give TOT 4, 150, 18. If
		// either section is absent, no total row appears.
		if (subTotalCompras != null && subTotalImportacion != null)
		{
			detalles.add(new ResumenDTO("TOT", "00", "", subTotalCompras.getNumeroRegistrosSeleccionados()
					+ subTotalImportacion.getNumeroRegistrosSeleccionados(), subTotalCompras.getBaseImponible()
					.add(subTotalImportacion.getBaseImponible()), subTotalCompras.getMontoIvaSolicitado().add(
					subTotalImportacion.getMontoIvaSolicitado())));
		}
	}

	/**
	 * Este subtotal es la suma de las tres secciones de compras, por código de sustento
	 * (01, 03 y 06). Las notas de crédito (tipo de comprobante 4) restan.
	 * 
	 * @param detalles
	 *          Resumen donde se guardan las filas del talón.
	 * @return Subtotal de secciones de compras.
	 */
	private static ResumenDTO generarSeccionCompras(DevIvaXmlDevIva dev, AdministradorCatalogos catalogos, List<ResumenDTO> detalles)
	{
		ResumenDTO resumenCompra;
		// Stays null, and no rows are added, when dev or its purchases are null. That null also
		// suppresses the TOT row.
		ResumenDTO subTotalCompras = null;
		// de 01
		BigDecimal baseImponibleCompras01 = new BigDecimal(0);
		BigDecimal montoIvaCompras01 = new BigDecimal(0);
		int numeroRegistrosCompras01 = 0;
		// de 03
		BigDecimal baseImponibleCompras03 = new BigDecimal(0);
		BigDecimal montoIvaCompras03 = new BigDecimal(0);
		int numeroRegistrosCompras03 = 0;
		// de 06
		BigDecimal baseImponibleCompras06 = new BigDecimal(0);
		BigDecimal montoIvaCompras06 = new BigDecimal(0);
		int numeroRegistrosCompras06 = 0;
		// total compras
		BigDecimal baseImponibleCompras = new BigDecimal(0);
		BigDecimal montoIvaCompras = new BigDecimal(0);
		int numeroRegistrosCompras = 0;

		if (dev != null && dev.getCompras() != null)
		{

			List<CreditoTributario> tiposSustento = null;
			try
			{
				// If loading fails, the exception is only printed and tiposSustento stays null.
				// That null is still passed to getDescripcionCodigoSustento for each row.
				tiposSustento = catalogos.loadCreditosTributarios();
			} catch (IOException e)
			{
				e.printStackTrace();
			} catch (JAXBException e)
			{
				e.printStackTrace();
			}

			// Each detail is classified by codSustento, ignoring case. Details with any other code
			// are neither counted nor summed.
			for (DetalleComprasType detalle : dev.getCompras().getDetalleCompras())
			{
				if ("01".equalsIgnoreCase(detalle.getCodSustento()))
				{
					// Tipo de comprobante 4 subtracts both IVA and base. For example, under 01 an
					// invoice (base 100, IVA 12) plus a type-4 detail (base 20, IVA 2) gives base
					// 80 and IVA 10.
					if (detalle.getTipoComprobante() != 4)
						montoIvaCompras01 = montoIvaCompras01.add(detalle.getIvaSolicitado());
					else if (detalle.getTipoComprobante() == 4)
						montoIvaCompras01 = montoIvaCompras01.subtract(detalle.getIvaSolicitado());

					if (detalle.getTipoComprobante() != 4)
						baseImponibleCompras01 = baseImponibleCompras01.add(detalle.getBaseImponible());
					else if (detalle.getTipoComprobante() == 4)
						baseImponibleCompras01 = baseImponibleCompras01.subtract(detalle.getBaseImponible());

					// The count grows for every detail of the code, including type-4 details that
					// subtract from the amounts.
					numeroRegistrosCompras01 = numeroRegistrosCompras01 + 1;

				} else if ("03".equalsIgnoreCase(detalle.getCodSustento()))
				{
					if (detalle.getTipoComprobante() != 4)
						montoIvaCompras03 = montoIvaCompras03.add(detalle.getIvaSolicitado());
					else if (detalle.getTipoComprobante() == 4)
						montoIvaCompras03 = montoIvaCompras03.subtract(detalle.getIvaSolicitado());

					if (detalle.getTipoComprobante() != 4)
						baseImponibleCompras03 = baseImponibleCompras03.add(detalle.getBaseImponible());
					else if (detalle.getTipoComprobante() == 4)
						baseImponibleCompras03 = baseImponibleCompras03.subtract(detalle.getBaseImponible());

					numeroRegistrosCompras03 = numeroRegistrosCompras03 + 1;
				}
				if ("06".equalsIgnoreCase(detalle.getCodSustento()))
				{
					if (detalle.getTipoComprobante() != 4)
						montoIvaCompras06 = montoIvaCompras06.add(detalle.getIvaSolicitado());
					else if (detalle.getTipoComprobante() == 4)
						montoIvaCompras06 = montoIvaCompras06.subtract(detalle.getIvaSolicitado());

					if (detalle.getTipoComprobante() != 4)
						baseImponibleCompras06 = baseImponibleCompras06.add(detalle.getBaseImponible());
					else if (detalle.getTipoComprobante() == 4)
						baseImponibleCompras06 = baseImponibleCompras06.subtract(detalle.getBaseImponible());

					numeroRegistrosCompras06 = numeroRegistrosCompras06 + 1;
				}
			}

			// código de sustento 01
			resumenCompra = new ResumenDTO("COM", "01", catalogos.getDescripcionCodigoSustento("01", tiposSustento),
					numeroRegistrosCompras01, baseImponibleCompras01, montoIvaCompras01);
			// All three purchase rows are added even when their totals are zero.
			detalles.add(resumenCompra);

			// código de sustento 03
			resumenCompra = new ResumenDTO("COM", "03", catalogos.getDescripcionCodigoSustento("03", tiposSustento),
					numeroRegistrosCompras03, baseImponibleCompras03, montoIvaCompras03);
			detalles.add(resumenCompra);

			// código de sustento 06
			resumenCompra = new ResumenDTO("COM", "06", catalogos.getDescripcionCodigoSustento("06", tiposSustento),
					numeroRegistrosCompras06, baseImponibleCompras06, montoIvaCompras06);
			detalles.add(resumenCompra);

			// SUBTOTAL compras
			baseImponibleCompras = baseImponibleCompras01.add(baseImponibleCompras03.add(baseImponibleCompras06));
			montoIvaCompras = montoIvaCompras01.add(montoIvaCompras03.add(montoIvaCompras06));
			numeroRegistrosCompras = numeroRegistrosCompras01 + numeroRegistrosCompras03 + numeroRegistrosCompras06;
			subTotalCompras = new ResumenDTO("SUB", "00", "", numeroRegistrosCompras, baseImponibleCompras,
					montoIvaCompras);
			detalles.add(subTotalCompras);

			return subTotalCompras;
		}
		return subTotalCompras;
	}

	/**
	 * Este subtotal es la suma de las dos secciones de importaciones: importaciones de activos
	 * fijos e importaciones de bienes.
	 * 
	 * @param detalles
	 *          Resumen donde se guardan las filas del talón.
	 * @return Subtotal de secciones de importación.
	 */
	private static ResumenDTO generarSeccionImportaciones(DevIvaXmlDevIva dev, AdministradorCatalogos catalogos,
			List<ResumenDTO> detalles)
	{
		ResumenDTO resumenImportacion;
		ResumenDTO subTotalImportacion = null;
		// activos fijos
		BigDecimal baseImponibleImportacion01 = new BigDecimal(0);
		BigDecimal montoIvaImportacion01 = new BigDecimal(0);
		// bienes
		BigDecimal baseImponibleImportacion02 = new BigDecimal(0);
		BigDecimal montoIvaImportacion02 = new BigDecimal(0);
		// total importaciones
		BigDecimal baseImponibleImportacion = new BigDecimal(0);
		BigDecimal montoIvaImportacion = new BigDecimal(0);

		// Once getImportaciones() is non-null, both getImportacionesActivosFijos() and
		// getImportacionesBienes() are dereferenced, so both must be present.
		if (dev != null && dev.getImportaciones() != null)
		{
			// importaciones de activos fijos
			montoIvaImportacion01 = montoIvaImportacion01.add(dev.getImportaciones().getImportacionesActivosFijos().getMontoIva());

			baseImponibleImportacion01 = baseImponibleImportacion01.add(dev.getImportaciones().getImportacionesActivosFijos()
					.getBaseImponible());
			// importaciones de bienes
			montoIvaImportacion02 = montoIvaImportacion02.add(dev.getImportaciones().getImportacionesBienes().getMontoIva());

			baseImponibleImportacion02 = baseImponibleImportacion02.add(dev.getImportaciones().getImportacionesBienes()
					.getBaseImponible());

			// importaciones de activos fijos
			resumenImportacion = new ResumenDTO("IMP", "01", "IMPORTACIONES DE ACTIVOS FIJOS - Valor solicitado", 1,
					baseImponibleImportacion01, montoIvaImportacion01);
			detalles.add(resumenImportacion);

			// importaciones de bienes
			resumenImportacion = new ResumenDTO("IMP", "02", "IMPORTACIONES DE BIENES - Valor solicitado", 1,
					baseImponibleImportacion02, montoIvaImportacion02);
			detalles.add(resumenImportacion);

			// SUBTOTAL importaciones
			baseImponibleImportacion = baseImponibleImportacion01.add(baseImponibleImportacion02);
			montoIvaImportacion = montoIvaImportacion01.add(montoIvaImportacion02);
			// The import subtotal also reports a count of 1, so the TOT count is the purchase
			// count plus 1.
			subTotalImportacion = new ResumenDTO("SUB", "00", "", 1, baseImponibleImportacion, montoIvaImportacion);
			detalles.add(subTotalImportacion);

		}
		return subTotalImportacion;
	}

}
