/*
 * Base for commands that write data from the current run to a destination the user picks;
 * subclasses supply the wizard title and build the script request from the chosen path. Enabled
 * state follows the run callbacks: off at first, on once the run is done, suspended or stepping,
 * and off again on resume or termination. execute shows the wizard modally, sends the request
 * synchronously through the run controller, and then refreshes the project so that written files
 * appear in the workspace.
 */
package ilog.odms.ide.ui.run;

import ilog.odms.ide.core.IloProject;
import ilog.odms.ide.core.IloProjectElement;
import ilog.odms.ide.core.run.IRunController;
import ilog.odms.ide.core.run.IloRunSingleton;
import ilog.odms.ide.opllang.data.ScriptResultHandlerAdapter;
import ilog.odms.ide.ui.IloUIPlugin;
import ilog.odms.ide.ui.wizards.IloChooseDataWizard;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

public abstract class IloExportDataCommandHandler 
extends IloAbstractRunCommandHandler {

	protected boolean getInitialEnabled() {
		return false;
	}

	public IloProjectElement getElement() {
		return IloRunSingleton.getInstance().getRunController().getElement();
	}

	/**
	 * Override the standard behavior in order to enable the export
	 * command only when the run is done, suspended or stepping.
	 */
	public void notifyRunResumed() {
		setBaseEnabled(false);
	}

	public void notifyRunDone() {
		setBaseEnabled(true);
	}

	public void notifyRunSuspended(int breakpointId) {
		setBaseEnabled(true);
	}

	public void notifyRunStepping() {
		setBaseEnabled(true);
	}

	public void notifyRunTerminated() {
		setBaseEnabled(false);
	}

	public abstract String getTitle();
	
	public abstract String getRequest(IPath result);
	
	public Object execute(ExecutionEvent event) throws ExecutionException {
		// Nothing is done unless the run singleton allows browsing, nor when the controller has no
		// element.
		if (!IloRunSingleton.getInstance().canBrowse())
			return null;
		IloProjectElement element = getElement();
		if (element != null) {
			IloProject project = element.getProjectElement();
			IloChooseDataWizard dataWizard = new IloChooseDataWizard(
					project, getTitle());
			Shell shell = PlatformUI.getWorkbench().getDisplay()
					.getActiveShell();
			WizardDialog dlg = new WizardDialog(shell, dataWizard);
			dlg.setPageSize(400, 300);
			// Blocking makes open return only after the wizard closes, so the destination read
			// next is final; it is null when nothing was chosen, and then no request is sent.
			dlg.setBlockOnOpen(true);
			dlg.open();
			IPath result = dataWizard.getDestination();
			if (result != null) {
				IRunController controller = IloRunSingleton.getInstance()
						.getRunController();
				String request = getRequest(result);
				controller
						.syncRequestScript(request, new ScriptResultHandlerAdapter() {
					public boolean handleScriptResult(String result) {
						return result.equals("OK");
					}
				});
				try {
					// The whole project is refreshed to any depth, and a refresh failure is logged
					// rather than thrown.
					project.getProject().refreshLocal(IResource.DEPTH_INFINITE,
							null);
				} catch (CoreException e) {
					IloUIPlugin.getPlugin().getLogStatusHandler().handle(e);
				}
			}
		}
		return null;
	}

}
