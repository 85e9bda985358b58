/*
 * Stand-in for the JasperAssistant report viewer (com.jasperassistant.designer.viewer): a plain
 * widget that shows each page of a filled report as an image, one under the other, in a scrolled
 * area. JasperReports renders the pages itself.
 */
package com.jasperassistant.designer.viewer;

import java.awt.image.BufferedImage;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class ViewerComposite extends Composite implements IReportViewer {

    private final ScrolledComposite scroll;
    private final Composite paginas;

    public ViewerComposite(Composite parent, int style) {
        super(parent, style);
        setLayout(new FillLayout());
        scroll = new ScrolledComposite(this, SWT.H_SCROLL | SWT.V_SCROLL);
        paginas = new Composite(scroll, SWT.NONE);
        paginas.setLayout(new GridLayout());
        scroll.setContent(paginas);
        scroll.setExpandHorizontal(true);
        scroll.setExpandVertical(true);
    }

    public IReportViewer getReportViewer() {
        return this;
    }

    @Override
    public void setDocument(JasperPrint document) {
        for (org.eclipse.swt.widgets.Control hijo : paginas.getChildren()) {
            hijo.dispose();
        }
        for (int i = 0; i < document.getPages().size(); i++) {
            try {
                BufferedImage pagina = (BufferedImage) JasperPrintManager.printPageToImage(document, i, 1f);
                final Image imagen = new Image(getDisplay(), convertir(pagina));
                Label label = new Label(paginas, SWT.BORDER);
                label.setImage(imagen);
                label.addDisposeListener(e -> imagen.dispose());
            } catch (JRException e) {
                new Label(paginas, SWT.NONE).setText("Página " + (i + 1) + ": " + e.getMessage());
            }
        }
        scroll.setMinSize(paginas.computeSize(SWT.DEFAULT, SWT.DEFAULT));
        paginas.layout(true);
    }

    private static ImageData convertir(BufferedImage imagen) {
        ImageData datos = new ImageData(imagen.getWidth(), imagen.getHeight(), 24,
                new PaletteData(0xFF0000, 0x00FF00, 0x0000FF));
        for (int y = 0; y < imagen.getHeight(); y++) {
            for (int x = 0; x < imagen.getWidth(); x++) {
                datos.setPixel(x, y, imagen.getRGB(x, y) & 0xFFFFFF);
            }
        }
        return datos;
    }
}
