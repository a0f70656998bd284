package ilog.odms.ide.ui.run.launcher;

import org.eclipse.debug.ui.actions.AbstractLaunchHistoryAction;

/* (non-Javadoc)
 * A launch history pulldown menu for the browse toolbar button.
 * 
 */
public class IloBrowseHistoryMenuAction extends AbstractLaunchHistoryAction {

	public IloBrowseHistoryMenuAction() {
		// The history menu lists only launches from the browse launch group.
		super("ilog.odms.ide.ui.launchGroup.browse"); //$NON-NLS-1$
	}
}
