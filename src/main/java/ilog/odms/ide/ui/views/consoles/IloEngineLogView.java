package ilog.odms.ide.ui.views.consoles;

import ilog.odms.ide.ui.IloMessages;
import ilog.odms.ide.ui.IloUIPlugin;

import org.eclipse.ui.console.MessageConsole;

/**
 * 
 * 
 * A view to display messages logged by the OPL engine during a run
 *
 */
public class IloEngineLogView extends IloGenericConsoleView {

	/** View Id **/
	public static final String ID_ENGINELOG_VIEW = "ilog.odms.ide.ui.views.EngineLogView"; //$NON-NLS-1$
	
	/** Help context id **/
	public static final String HELP_CONTEXT = "ilog.odms.ide.help.opl_ide_enginelog"; //$NON-NLS-1$

	/**
	 * This runs from the base-class constructor, before this class's fields are initialized, so it
	 * must not use instance state. It returns the plugin's shared engine console.
	 */
	@Override
	protected MessageConsole createConsole() {
		return IloUIPlugin.getPlugin().getEngineConsole();
	}

	@Override
	protected String getContentShortDescription() {
		return IloMessages.shortdesc_enginelog;
	}

	@Override
	protected String getHelpContext() {
		return HELP_CONTEXT;
	}
}
