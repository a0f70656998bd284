package ilog.odms.ide.ui.run.launcher;

import org.eclipse.debug.ui.actions.ContextualLaunchAction;

/**
 * The 'Browse As' sub menu of the context menus, beside the platform's 'Run As' and 'Debug As':
 * the launch shortcuts that browse the selection.
 */
public class IloBrowseContextualLaunchAction extends ContextualLaunchAction {

	/**
	 * Creates the sub menu of the browse mode.
	 */
	public IloBrowseContextualLaunchAction() {
		super("browse"); //$NON-NLS-1$
	}
}
