package ec.gov.sri.dimm.deviva;

import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.forms.FormColors;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * <p>
 * Activador del plug-in de Devolucion de IVA
 * </p>
 */
public class ActivatorDevIva extends AbstractUIPlugin {

    private static ActivatorDevIva plugin;

    /**
     * The form colors are shared by every DevIva form editor and disposed with the plug-in.
     */
    private FormColors formColors;

    /**
     * No DevIva window is kept open across actions, so nothing sets this.
     */
    private boolean windowOpened;

    @Override
    public void start(BundleContext context) throws Exception {
        super.start(context);
        plugin = this;
    }

    @Override
    public void stop(BundleContext context) throws Exception {
        if (formColors != null) {
            formColors.dispose();
            formColors = null;
        }
        plugin = null;
        super.stop(context);
    }

    public static ActivatorDevIva getDefault() {
        return plugin;
    }

    public FormColors getFormColors(Display display) {
        if (formColors == null) {
            formColors = new FormColors(display);
            formColors.markShared();
        }
        return formColors;
    }

    public boolean isWindowOpened() {
        return windowOpened;
    }
}
