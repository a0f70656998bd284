/*
 * Exports data from a run that can be browsed. run opens a wizard to pick a destination in the
 * project, asks the subclass to turn that path into a script request, sends it synchronously to
 * the run controller, then refreshes the project. The action is enabled when the run is done,
 * suspended or stepping, and disabled when it resumes.
 */
package ilog.odms.ide.ui.run;

import ilog.odms.ide.core.IloProject;
import ilog.odms.ide.core.IloProjectElement;
import ilog.odms.ide.core.run.IRunController;
import ilog.odms.ide.core.run.IScriptResultHandler;
import ilog.odms.ide.core.run.IloRunSingleton;
import ilog.odms.ide.ui.IloUIPlugin;
import ilog.odms.ide.ui.wizards.IloChooseDataWizard;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

/**
 * Action delegate to export data from a running solve() call.
 */
public abstract class IloExportDataActionDelegate extends IloAbstractRunActionDelegate {

  protected boolean getInitialEnabled() {
    return IloRunSingleton.getInstance().canBrowse();
  }

  public IloProjectElement getElement() {
    return IloRunSingleton.getInstance().getRunController().getElement();
  }

  public void notifyRunResumed() {
    setEnabled(false);
  }

  /**
   * Super is not called, so _done is never set here and later setEnabled calls are not blocked
   * after the run ends.
   */
  public void notifyRunDone() {
    setEnabled(true);
  }

  public void notifyRunSuspended(int breakpointId) {
    setEnabled(true);
  }

  public void notifyRunStepping() {
    setEnabled(true);
  }

  public abstract String getTitle();

  public abstract String getRequest(IPath result);

  public void run(IAction action) {
    // The check is repeated because the action may still be enabled when browsing is no longer
    // possible.
    if (!IloRunSingleton.getInstance().canBrowse())
      return;
    IloProjectElement config = getElement();
    if (config != null) {
      IloProject project = config.getProjectElement();
      IloChooseDataWizard dataWizard = new IloChooseDataWizard(project, getTitle());
      Shell shell = PlatformUI.getWorkbench().getDisplay().getActiveShell();
      WizardDialog dlg = new WizardDialog(shell, dataWizard);
      dlg.setPageSize(400, 300);
      dlg.setBlockOnOpen(true);
      dlg.open();
      IPath result = dataWizard.getDestination();
      // A request is sent only when the wizard yields a destination.
      if (result != null) {
        IRunController controller = IloRunSingleton.getInstance().getRunController();
        String request = getRequest(result);
        // The handler accepts only the exact script result "OK".
        controller.syncRequestScript(request, new IScriptResultHandler() {
          public boolean handleScriptResult(String result) {
            return result.equals("OK"); //$NON-NLS-1$
          }
        });
        try {
          // The whole project tree is refreshed so that files written by the script appear in the
          // workspace.
          project.getProject().refreshLocal(IResource.DEPTH_INFINITE, null);
        } catch (CoreException e) {
          // A refresh failure is only logged, since the export request has already been sent.
          IloUIPlugin.getPlugin().getLogStatusHandler().handle(e);
        }
      }
    }
  }
}
