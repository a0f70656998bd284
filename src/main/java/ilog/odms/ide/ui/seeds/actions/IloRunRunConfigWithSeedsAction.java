/*
 * Base menu action that runs run configurations with seeds under a cancellable progress dialog.
 * run clears the problem browser and tabs, then collects the targets through getTarget. It hands
 * them to a SeedsRunnable, which the SeedProgressMonitorDialog executes in a forked thread.
 * Cancelling also aborts the solver of the runnable's model. In default mode the target is the
 * default run configuration of the first element's project; otherwise it is the selected run
 * configuration itself. Subclasses override getTarget, selectionChanged and the label to change
 * what is run.
 */
package ilog.odms.ide.ui.seeds.actions;

import ilog.concert.IloException;
import ilog.odms.ide.core.IloProject;
import ilog.odms.ide.core.IloProjectElement;
import ilog.odms.ide.core.IloProjectModelException;
import ilog.odms.ide.core.IloRunConfig;
import ilog.odms.ide.core.IloRunConfigContainer;
import ilog.odms.ide.ui.IloMessages;
import ilog.odms.ide.ui.IloUIPlugin;
import ilog.odms.ide.ui.IloUIPluginImages;
import ilog.odms.ide.ui.actions.IloSelectionDispatchAction;
import ilog.odms.ide.ui.util.IloSelectionUtil;
import ilog.opl.IloOplModel;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchSite;

public class IloRunRunConfigWithSeedsAction
    extends IloSelectionDispatchAction {
  private boolean _defaultRunConfigMode;

  private boolean _shortMsg;

  /**
   * This constructor leaves both flags false: non-default mode and full-length messages.
   */
  protected IloRunRunConfigWithSeedsAction(IWorkbenchSite site) {
    super(site);
    setImageDescriptor(getImageDescriptor());
  }

  protected IloRunRunConfigWithSeedsAction(IWorkbenchSite site,
                                           boolean defaultRunConfigurationMode,
                                           boolean shortMsg) {
    super(site);
    setImageDescriptor(getImageDescriptor());
    _defaultRunConfigMode = defaultRunConfigurationMode;
    _shortMsg = shortMsg;
  }

  protected boolean shortMessage() {
    return _shortMsg;
  }

  public ImageDescriptor getImageDescriptor() {
    return (isDefaultRunConfigurationMode()) ? IloUIPluginImages.RUN_DEFAULT_WITH_SEEDS
        : IloUIPluginImages.RUN_WITH_SEEDS;
  }

  /**
   * The name falls back to the default-run-configuration message in default mode or when no target
   * is found. On a model error it shows an error and uses an empty name. For example, selecting a
   * configuration named "base" binds "base" into menuRunWithSeedsRCS.
   */
  private String getActionText() {
    String rcName = IloMessages.menuRunDefaultRunConfig;
    try {
      if (!isDefaultRunConfigurationMode()) {
        List<IloRunConfig> rcs = getTarget((IStructuredSelection) getSelection());
        if (rcs.size() > 0) {
          rcName = rcs.get(0).getElementName();
        }
      }
    } catch (IloProjectModelException e) {
      IloUIPlugin.getPlugin().getLogStatusHandler().handle(e);
      IloUIPlugin.getPlugin().getErrorDialogStatusHandler().handleError(IloMessages.IloRunRunConfigAction_runConfiguration);
      rcName = "";
    }
    return NLS.bind(IloMessages.menuRunWithSeedsRCS,
                    rcName);
  }

  public class SeedProgressMonitorDialog
      extends ProgressMonitorDialog {
    private SeedsRunnable _runnable;

    public SeedProgressMonitorDialog(Shell parent,
                                     SeedsRunnable runnable) {
      super(parent);
      _runnable = runnable;
    }

    /**
     * After the dialog's own cancel handling, the solve of the runnable's model is stopped. A CP
     * engine is aborted first if the model has one; otherwise the CPLEX aborter is used. An
     * IloException from the aborter is ignored.
     */
    @Override
    protected void cancelPressed() {
      super.cancelPressed();
      IloOplModel model = _runnable.getOplModel();
      if (model.hasCP()) {
        model.getCP().abortSearch();
      } else if (model.hasCplex()) {
        try {
          model.getCplex().getAborter().abort();
        } catch (IloException e) {
        }
      }
    }
  }

  @Override
  public void run(IStructuredSelection selection) {
    IloUIPlugin.getPlugin().getProblemBrowserView().clearView();
    IloUIPlugin.getPlugin().getClearTabs();
    try {
      List<IloRunConfig> targets = getTarget(selection);
      SeedsRunnable runnable = new SeedsRunnable(targets);
      SeedProgressMonitorDialog progress = new SeedProgressMonitorDialog(IloUIPlugin.getActiveWorkbenchShell(),
                                                                         runnable);
      progress.setCancelable(true);
      try {
        // fork=true runs the runnable outside the UI thread and cancelable=true offers the Cancel
        // button. A failure thrown inside the runnable arrives wrapped in
        // InvocationTargetException, and its cause is shown in an error dialog. Interruption is
        // ignored.
        progress.run(true,
                     true,
                     runnable);
      } catch (InvocationTargetException e) {
        IloUIPlugin.getPlugin().getErrorDialogStatusHandler().handleError(e.getCause());
      } catch (InterruptedException e) {
      }

    } catch (IloProjectModelException e) {
      // On a model error nothing runs; the error is logged and reported.
      IloUIPlugin.getPlugin().getLogStatusHandler().handle(e);
      IloUIPlugin.getPlugin().getErrorDialogStatusHandler().handleError(IloMessages.IloRunRunConfigAction_runConfiguration);
      return;
    }
  }

  void runAsLaunchConfiguration(IloRunConfig rc) {
  }

  protected boolean isDefaultRunConfigurationMode() {
    return _defaultRunConfigMode;
  }

  /**
   * Only the first selected element is used, so the list has exactly one entry. In default mode
   * that entry is null when the project has no default configuration. The non-empty precondition
   * is checked only when assertions are enabled.
   */
  protected List<IloRunConfig> getTarget(IStructuredSelection selection)
      throws IloProjectModelException {
    List<IloRunConfig> target = new ArrayList<IloRunConfig>();
    assert !selection.isEmpty();
    if (isDefaultRunConfigurationMode()) {
      IloProjectElement element = (IloProjectElement) selection.getFirstElement();
      target.add(getDefaultRunConfiguration(element.getProjectElement()));
    } else {
      target.add((IloRunConfig) selection.getFirstElement());
    }
    return target;
  }

  @Override
  public void selectionChanged(IStructuredSelection selection) {
    boolean enabled = false;
    // In default mode the action is enabled only if the enclosing project has a default
    // configuration; otherwise exactly one run configuration must be selected.
    if (isDefaultRunConfigurationMode()) {
      IloProject project = IloSelectionUtil.getEnclosingProject(selection);
      enabled = (getDefaultRunConfiguration(project) != null);
    } else {
      enabled = IloSelectionUtil.containsOneElement(selection,
                                                    IloProjectElement.RUN_CONFIGURATION);
    }
    setEnabled(enabled);
    // The label is rebuilt on every selection change. That calls getTarget again, so a model error
    // at this point also opens an error dialog.
    setText(getActionText());
  }

  /**
   * Returns null when the project is not a run configuration container or the lookup throws; the
   * exception is only logged.
   */
  private IloRunConfig getDefaultRunConfiguration(IloProject project) {
    IloRunConfig rc = null;
    if (project instanceof IloRunConfigContainer) {
      try {
        rc = ((IloRunConfigContainer) project).getDefaultRunConfig();
      } catch (IloProjectModelException e) {
        IloUIPlugin.getPlugin().getLogStatusHandler().handle(e);
      }
    }
    return rc;
  }
}
