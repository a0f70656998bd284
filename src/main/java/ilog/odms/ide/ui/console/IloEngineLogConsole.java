/*
 * Names a console from the message bundle and ties it to the engine log view through getViewId.
 */
package ilog.odms.ide.ui.console;

import ilog.odms.ide.ui.IloMessages;

public class IloEngineLogConsole extends IloGenericConsole {

	public IloEngineLogConsole() {
		super(IloMessages.IloEngineLogConsole_name);
	}
	
	 /* (non-Javadoc)
	 * @see ilog.odms.ide.ui.console.IloGenericConsole#getViewId()
	 */
	@Override
	protected String getViewId() {
		// Shares the views prefix with the other consoles; only the last part of the id differs.
		return "ilog.odms.ide.ui.views"+".EngineLogView"; //$NON-NLS-1$ //$NON-NLS-2$
	}
}
