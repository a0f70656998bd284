package ilog.odms.ide.ui.run.launcher;

import org.eclipse.debug.ui.actions.LaunchShortcutsAction;

/**
 * Combined Launch shortcut action for the 'Browse As' sub menu
 * in the launch short cut toolbar button menu.This extends the 
 * launch short cut action supplied by eclipse.
 */
public class IloBrowseAsAction extends LaunchShortcutsAction {

	/**
	 * Creates a new IloBrowseAsAction
	 */
	public IloBrowseAsAction() {
		// Uses the same browse launch group id as the other browse toolbar and menu actions.
		super("ilog.odms.ide.ui.launchGroup.browse"); //$NON-NLS-1$
	}
}
