/*
 * Opens the launch configurations dialog scoped to the browse launch group.
 */
package ilog.odms.ide.ui.run.launcher;

import org.eclipse.debug.ui.actions.OpenLaunchDialogAction;

public class IloOpenBrowseConfigurations extends OpenLaunchDialogAction {

	public IloOpenBrowseConfigurations() {
		super("ilog.odms.ide.ui.launchGroup.browse"); //$NON-NLS-1$
	}
}
