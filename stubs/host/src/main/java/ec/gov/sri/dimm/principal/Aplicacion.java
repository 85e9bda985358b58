/*
 * Stand-in for the host application (DIMM): the Eclipse application that opens the workbench
 * window, whose File menu holds New (the wizards that plug-ins contribute) and Exit.
 */
package ec.gov.sri.dimm.principal;

import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.application.ActionBarAdvisor;
import org.eclipse.ui.application.IActionBarConfigurer;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchAdvisor;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;

public class Aplicacion implements IApplication {

    @Override
    public Object start(IApplicationContext context) {
        Display display = PlatformUI.createDisplay();
        try {
            int codigo = PlatformUI.createAndRunWorkbench(display, new WorkbenchAdvisor() {
                @Override
                public String getInitialWindowPerspectiveId() {
                    return Perspectiva.ID;
                }

                @Override
                public WorkbenchWindowAdvisor createWorkbenchWindowAdvisor(IWorkbenchWindowConfigurer configurer) {
                    configurer.setTitle("DIMM");
                    return new WorkbenchWindowAdvisor(configurer) {
                        @Override
                        public ActionBarAdvisor createActionBarAdvisor(IActionBarConfigurer barra) {
                            return new Menus(barra);
                        }
                    };
                }
            });
            return codigo == PlatformUI.RETURN_RESTART ? IApplication.EXIT_RESTART : IApplication.EXIT_OK;
        } finally {
            display.dispose();
        }
    }

    @Override
    public void stop() {
        if (PlatformUI.isWorkbenchRunning()) {
            Display display = PlatformUI.getWorkbench().getDisplay();
            display.syncExec(() -> PlatformUI.getWorkbench().close());
        }
    }

    private static final class Menus extends ActionBarAdvisor {

        Menus(IActionBarConfigurer configurer) {
            super(configurer);
        }

        @Override
        protected void makeActions(IWorkbenchWindow window) {
            register(ActionFactory.NEW.create(window));
            register(ActionFactory.QUIT.create(window));
        }

        @Override
        protected void fillMenuBar(IMenuManager menuBar) {
            MenuManager archivo = new MenuManager("&File", "file");
            archivo.add(getAction(ActionFactory.NEW.getId()));
            archivo.add(getAction(ActionFactory.QUIT.getId()));
            menuBar.add(archivo);
        }
    }
}
