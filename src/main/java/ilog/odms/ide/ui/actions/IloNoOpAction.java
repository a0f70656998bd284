package ilog.odms.ide.ui.actions;

import ilog.odms.ide.ui.IloMessages;

import org.eclipse.jface.action.Action;

/**
 * A dummy Action that does "nothing".
 */
class IloNoOpAction extends Action {

	IloNoOpAction() {
		setText(IloMessages.menuNoneAplicable);
		// Disabled so it shows as a placeholder entry that cannot be run.
		setEnabled(false);
	}

}
