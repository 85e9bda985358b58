/*
 * Stand-in for the host application (DIMM): its single perspective, the editor area where the
 * plug-ins' editors open.
 */
package ec.gov.sri.dimm.principal;

import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

public class Perspectiva implements IPerspectiveFactory {

    public static final String ID = "ec.gov.sri.dimm.principal.perspectiva";

    @Override
    public void createInitialLayout(IPageLayout layout) {
        layout.setEditorAreaVisible(true);
    }
}
