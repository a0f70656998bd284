package ilog.odms.ide.ui.console;

import ilog.odms.ide.ui.IloMessages;

/** Console backing the script log view. */
public class IloConsole extends IloGenericConsole {
	public IloConsole() {
		super(IloMessages.IloConsole_name);
	}

	/* (non-Javadoc)
	 * @see ilog.odms.ide.ui.console.IloGenericConsole#getViewId()
	 */
	@Override
	protected String getViewId() {
		// Id of the view that is told when this console gets new content.
		return "ilog.odms.ide.ui.views"+".ScriptLogView"; //$NON-NLS-1$ //$NON-NLS-2$
	}
}
