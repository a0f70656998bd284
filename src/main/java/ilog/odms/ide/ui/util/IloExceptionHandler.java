package ilog.odms.ide.ui.util;

import ilog.odms.ide.ui.IloUIPlugin;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.dialogs.ErrorDialog;

/**
 * Shows a failed operation to the user, and logs it.
 */
public final class IloExceptionHandler {

	private IloExceptionHandler() {
	}

	/**
	 * @param e the failure
	 * @param title the dialog title
	 * @param message the dialog message
	 */
	public static void handle(CoreException e, String title, String message) {
		IloUIPlugin.getPlugin().getLogStatusHandler().handle(e);
		ErrorDialog.openError(IloUIPlugin.getActiveWorkbenchShell(), title, message, e.getStatus());
	}
}
