/*
 * Binds the generic console view to the solutions console held by the plug-in. It supplies the
 * short description that the base class puts into its clear-action text and tooltip, and the help
 * context id that its context provider returns.
 */
package ilog.odms.ide.ui.views.consoles;

import ilog.odms.ide.ui.IloMessages;
import ilog.odms.ide.ui.IloUIPlugin;

import org.eclipse.ui.console.MessageConsole;

/**
 * 
 * 
 * A view to display the solutions log
 *
 */
public class IloSolutionsView extends IloGenericConsoleView {

	/** View Id **/
	public static final String ID_SOLUTIONS_VIEW = "ilog.odms.ide.ui.views.SolutionsView"; //$NON-NLS-1$
	
	/** Help context id **/
	public static final String HELP_CONTEXT = "ilog.odms.ide.help.opl_ide_solutionlog"; //$NON-NLS-1$
		
	@Override
	protected MessageConsole createConsole() {
		return IloUIPlugin.getPlugin().getSolutionsConsole();
	}

	@Override
	protected String getContentShortDescription() {
		return IloMessages.shortdesc_solutionlog;
	}

	@Override
	protected String getHelpContext() {
		return HELP_CONTEXT;
	}

}
