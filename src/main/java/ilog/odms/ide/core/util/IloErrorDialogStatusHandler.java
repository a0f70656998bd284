package ilog.odms.ide.core.util;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.ui.statushandlers.StatusManager;

/**
 * Shows reports in an error dialog, and logs them.
 */
public class IloErrorDialogStatusHandler extends IloAbstractStatusHandler {

	/**
	 * @param plugin the plug-in reporting
	 */
	public IloErrorDialogStatusHandler(Plugin plugin) {
		super(plugin.getBundle().getSymbolicName());
	}

	@Override
	protected void handle(IStatus status) {
		StatusManager.getManager().handle(status, StatusManager.SHOW | StatusManager.LOG);
	}
}
