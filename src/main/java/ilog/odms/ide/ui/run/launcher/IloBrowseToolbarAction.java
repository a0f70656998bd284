package ilog.odms.ide.ui.run.launcher;

import org.eclipse.debug.ui.actions.AbstractLaunchToolbarAction;

/**
 * A launch toolbar action that allows launching in browse mode from the context or run toolbar.
 * The action maintains the last launched configuration and examines the current workbench
 * selection to determine when to query for a configuration.
 */
public class IloBrowseToolbarAction extends AbstractLaunchToolbarAction {
	
	public IloBrowseToolbarAction() {
		// The toolbar button takes its last launch and history from the browse launch group.
		super("ilog.odms.ide.ui.launchGroup.browse"); //$NON-NLS-1$
	}	
}
