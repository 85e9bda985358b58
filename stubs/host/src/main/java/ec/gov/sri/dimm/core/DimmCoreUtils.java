/*
 * Stand-in for the host application's core library (DIMM core): dialogs that show criticas and
 * errors, and the key filters used by the forms.
 */
package ec.gov.sri.dimm.core;

import ec.gov.sri.analisis.Critica;

import java.util.Collection;
import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public class DimmCoreUtils {

    public static void desplegarCriticasDialog(Collection<Critica> criticas) {
        desplegarCriticasDialog(criticas, true);
    }

    /**
     * Opens a modal dialog listing each critica's severity and description. Nothing is shown for
     * a null or empty collection. The host's callers pass the flag as true; the dialog waits for
     * the user either way.
     */
    public static void desplegarCriticasDialog(final Collection<Critica> criticas, boolean modal) {
        if (criticas == null || criticas.isEmpty()) {
            return;
        }
        new Dialog(shell()) {
            @Override
            protected void configureShell(Shell nueva) {
                super.configureShell(nueva);
                nueva.setText("Críticas");
            }

            @Override
            protected Control createDialogArea(Composite parent) {
                Composite area = (Composite) super.createDialogArea(parent);
                Table tabla = new Table(area, SWT.BORDER | SWT.FULL_SELECTION | SWT.V_SCROLL);
                tabla.setHeaderVisible(true);
                tabla.setLinesVisible(true);
                GridData datos = new GridData(SWT.FILL, SWT.FILL, true, true);
                datos.widthHint = 700;
                datos.heightHint = 250;
                tabla.setLayoutData(datos);
                new TableColumn(tabla, SWT.NONE).setText("Severidad");
                new TableColumn(tabla, SWT.NONE).setText("Descripción");
                for (Critica critica : criticas) {
                    TableItem item = new TableItem(tabla, SWT.NONE);
                    item.setText(0, String.valueOf(critica.getSeveridad()));
                    item.setText(1, String.valueOf(critica.getDescripcion()));
                }
                for (TableColumn columna : tabla.getColumns()) {
                    columna.pack();
                }
                return area;
            }

            @Override
            protected void createButtonsForButtonBar(Composite parent) {
                createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
            }
        }.open();
    }

    public static void desplegarError(List<String> errores) {
        MessageDialog.openError(shell(), "Error", String.join("\n", errores));
    }

    public static void desplegarError(String mensaje, Throwable error) {
        MessageDialog.openError(shell(), "Error", mensaje + "\n" + error);
    }

    /** Keys that edit or move rather than type: arrows, F-keys, modifiers, backspace, delete, tab, enter, escape. */
    public static boolean isFunctionKey(int keyCode) {
        return (keyCode & (SWT.KEYCODE_BIT | SWT.MODIFIER_MASK)) != 0 || keyCode == SWT.BS || keyCode == SWT.DEL
                || keyCode == SWT.TAB || keyCode == SWT.CR || keyCode == SWT.LF || keyCode == SWT.ESC;
    }

    public static boolean isDecimal(char caracter) {
        return Character.isDigit(caracter) || caracter == '.';
    }

    public static boolean isNumeric(char caracter) {
        return Character.isDigit(caracter);
    }

    public static boolean isPasaport(char caracter) {
        return Character.isLetterOrDigit(caracter);
    }

    public static boolean isAlphabetical(char caracter) {
        return Character.isLetter(caracter) || caracter == ' ';
    }

    static Shell shell() {
        Display display = Display.getDefault();
        Shell shell = display.getActiveShell();
        if (shell == null && PlatformUI.isWorkbenchRunning()) {
            IWorkbenchWindow[] ventanas = PlatformUI.getWorkbench().getWorkbenchWindows();
            if (ventanas.length > 0) {
                shell = ventanas[0].getShell();
            }
        }
        return shell != null ? shell : new Shell(display);
    }
}
