/*
 * Stand-in for the host's JAXB binding of the VAT-refund annex (ec.gov.sri.devolucion.iva.anexo.v01):
 * the purchases section of a request, a list of purchase details.
 */
package ec.gov.sri.devolucion.iva.anexo.v01;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "comprasType", propOrder = {"detalleCompras"})
public class ComprasType {

    protected List<DetalleComprasType> detalleCompras;

    public List<DetalleComprasType> getDetalleCompras() {
        if (detalleCompras == null) {
            detalleCompras = new ArrayList<DetalleComprasType>();
        }
        return detalleCompras;
    }

    public void setDetalleCompras(List<DetalleComprasType> detalleCompras) {
        this.detalleCompras = detalleCompras;
    }
}
