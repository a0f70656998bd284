/*
 * Adds the IloFile objects from the current selection as file references to a run configuration.
 * The target is either one chosen by name at construction or one newly made through a wizard. run
 * takes the project from the first selected element, requires it to be a run configuration
 * container and collects the selected files. It then either opens IloNewRunConfigWizard and adds
 * the files directly, or hands them to a refactoring wizard for the named configuration. Any
 * resulting run configuration is then selected and revealed, and model errors are shown in an
 * error dialog.
 */
package ilog.odms.ide.ui.actions;

import ilog.odms.ide.core.IloFile;
import ilog.odms.ide.core.IloProject;
import ilog.odms.ide.core.IloProjectElement;
import ilog.odms.ide.core.IloProjectModelException;
import ilog.odms.ide.core.IloRunConfig;
import ilog.odms.ide.core.IloRunConfigContainer;
import ilog.odms.ide.ui.IloMessages;
import ilog.odms.ide.ui.IloUIPlugin;
import ilog.odms.ide.ui.refactoring.IloRefactoringWizardUtil;
import ilog.odms.ide.ui.refactoring.structure.IloAddFileRefsRefactoringWizard;
import ilog.odms.ide.ui.util.IloSelectionUtil;
import ilog.odms.ide.ui.wizards.IloNewRunConfigWizard;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.Assert;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.SelectionProviderAction;

/**
 * This action is used to add a "set" of {@code IloFile}
 * as file references in an existing run configuration, or a new run configuration.
 * The pre-existing run configuration is determined given its name at construction time.
 *
 */
public class IloAddFileRefAction extends SelectionProviderAction {

  /**
   * Name of the existing run configuration to target; null for the new-configuration variant.
   */
  private String _rcName;
  /**
   * True only when the action is built by the one-argument constructor.
   */
  private boolean _createNewRunConfiguration = false;

  protected IloAddFileRefAction(ISelectionProvider provider) {
    this(provider, null, IloMessages.menuNewRunConfig);
    // Set after the delegated constructor call, which must come first; the named constructor
    // leaves it false.
    _createNewRunConfiguration = true;
  }

  protected IloAddFileRefAction(ISelectionProvider provider,
      String rcName, String text){
    super(provider, text);
    this._rcName = rcName;
  }

  public void run() {
    IStructuredSelection selection = getStructuredSelection();
    // An empty selection does nothing.
    if (selection.size() > 0) {
      //can give more than one file
      try {
        // The project is taken from the first element only, and all files go to that project's
        // configurations.
        IloProject project = ((IloProjectElement)selection.getFirstElement()).getProjectElement();
        Assert.isTrue(project instanceof IloRunConfigContainer);
        IloRunConfigContainer runConfigContainer = (IloRunConfigContainer) project;
        // Selected items that are not files are dropped, so the list may be empty.
        List<IloFile> files = getFiles(selection);
        IloRunConfig rc = null;
        if (_createNewRunConfiguration) {
          IloNewRunConfigWizard wizard = new IloNewRunConfigWizard(false, false);
          wizard.init(PlatformUI.getWorkbench(), getStructuredSelection());
          WizardDialog dlg= new WizardDialog(getShell(), wizard);
          dlg.setMinimumPageSize(480, 100);
          dlg.create();
          dlg.open();
          // Files are added only when the wizard ends with OK; a cancelled wizard leaves rc null,
          // so nothing is revealed.
          if (dlg.getReturnCode() == Window.OK) {
            rc = wizard.getCreatedRunConfiguration();
            runConfigContainer.addFileRefs(files
                .toArray(new IloFile[0]), rc, null);
          }
        } else {
          // For a named configuration the change goes through a refactoring wizard, and rc is
          // revealed whether or not the refactoring is applied.
          rc = runConfigContainer.getRunConfig(_rcName);
          IloAddFileRefsRefactoringWizard refactoringWizard =
            new IloAddFileRefsRefactoringWizard(runConfigContainer, rc, files);              
          IloRefactoringWizardUtil.activateOperation(refactoringWizard, getShell(), "");
        }
        if (rc != null) {
          IWorkbench workbench = PlatformUI.getWorkbench();
          IloSelectionUtil.selectAndReveal(rc, workbench.getActiveWorkbenchWindow());
        }
      } catch (IloProjectModelException e) {
        MessageDialog.openError(IloUIPlugin.getActiveWorkbenchShell(), 
            IloMessages.menuAddToRunConfig,
            e.getMessage());
      }
    }
  }
  
  private Shell getShell() {
    return IloUIPlugin.getActiveWorkbenchShell();
  }
  
  /**
   * Keeps selection order and skips anything that is not an IloFile.
   */
  private static List<IloFile> getFiles(IStructuredSelection selection) {
    List<IloFile>  files = new ArrayList<IloFile>();
    Object[] objs = selection.toArray();
    for (int i = 0; i < objs.length; i++) {
      Object obj = objs[i];
      if (obj instanceof IloFile) {
        files.add((IloFile) obj);
      }
    }
    return files;
  }

}
