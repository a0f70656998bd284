package ilog.odms.ide.ui.dialogs;

import ilog.odms.ide.ui.IloMessages;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Shell;

/**
 * Asks the user whether the application should be restarted now.
 */
public class IloRestartDialog {

	private IloRestartDialog() {
	}

	/**
	 * Opens a yes/no question proposing to restart the application.
	 * 
	 * @param parent the parent shell, may be null
	 * @return true if the user accepted to restart
	 */
	public static boolean openQuestion(Shell parent) {
		String message = NLS.bind(IloMessages.RestartMessage, IloMessages.ApplicationInRestartDialog);
		return MessageDialog.openQuestion(parent, IloMessages.RestartTitle, message);
	}
}
