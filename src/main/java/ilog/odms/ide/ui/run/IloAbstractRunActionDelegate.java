package ilog.odms.ide.ui.run;

import ilog.odms.ide.core.IloProjectElement;
import ilog.odms.ide.core.IloProjectModelException;
import ilog.odms.ide.core.IloRunConfig;
import ilog.odms.ide.core.run.IRunController;
import ilog.odms.ide.core.run.IRunListener;
import ilog.odms.ide.core.run.IloRunSingleton;
import ilog.odms.ide.ui.IloUIPlugin;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

/**
 * The abstract IloAbstractRunActionDelegate provides a partial implementation of the run actions delegates.
 */
public abstract class IloAbstractRunActionDelegate implements IRunListener, IWorkbenchWindowActionDelegate {
  private IAction _action;

  private boolean _done;

  public void dispose() {
    IloRunSingleton.getInstance().removeRunListener(this);
    _action = null;
  }

  public void init(IWorkbenchWindow window) {
    IloRunSingleton.getInstance().addRunListener(this);
  }

  /**
   * Gets the initial enabled state of the action. This state is used when the action is selected.
   * <p>
   * Subclasses can override this method to determine other constraints than the state of the run.
   * <p>
   * @return The enabled state of the action.
   */
  protected boolean getInitialEnabled() {
    return IloRunSingleton.getInstance().isRunning();
  }

  /**
   * Checks if we're running an OPLOdm engine.
   * <p>
   * @return Returns <code>true</code> if the running element is not a run configuration or is an OPLOdm run
   * configuration. Returns <code>false</code> otherwise, or if we failed to determine the run type.
   */
  private boolean isOdm() {
    boolean isOdm = false;
    try {
      IRunController controller = IloRunSingleton.getInstance().getRunController();
      if (controller != null) {
        IloProjectElement elt = controller.getElement();
        isOdm = (elt.getElementType() != IloProjectElement.RUN_CONFIGURATION) || ((IloRunConfig) elt).isOdm();
      }
    } catch (IloProjectModelException e) {
      IloUIPlugin.getPlugin().getLogStatusHandler().handle(e);
    }
    // Stays false when there is no run controller or the element type could not be read.
    return isOdm;
  }

  public void selectionChanged(IAction action, ISelection selection) {
    // The state is reset only for a newly seen action; later selections keep the state set by run
    // notifications.
    if (action != _action)
      action.setEnabled(getInitialEnabled());
    _action = action;
  }

  /**
   * Toggles the enabled state of the action.
   * <p>
   * @param toggle True to enable the action.
   */
  protected void setEnabled(boolean toggle) {
    // Ignored before the first selectionChanged(), after dispose(), and once isDone() is true.
    if (_action != null && !isDone()) {
      _action.setEnabled(toggle);
    }
  }

  /**
   * Checks if the action is no longer available.
   * <p>
   * @return Returns true if the run is done; false otherwise.
   */
  protected boolean isDone() {
    return _done;
  }

  /**
   * Gets the action delegated by this listener.
   * <p>
   * @return The delegate of the action.
   */
  protected IAction getAction() {
    return _action;
  }

  public void notifyRunCreated() {
  }

  public void notifyRunPrepare() {
    // _done is cleared first, so the call is not ignored when the previous run had finished.
    _done = false;
    setEnabled(!isOdm());
  }

  public void notifyRunSolve() {
  }

  public void notifyRunDone() {
    // Disabled before _done is set, because setEnabled() ignores calls once isDone() is true.
    setEnabled(false);
    _done = true;
  }

  public void notifyRunResumed() {
    setEnabled(!isOdm());
  }

  public void notifyRunStepping() {
    setEnabled(!isOdm());
  }

  public void notifyRunSuspended(int breakpointId) {
    setEnabled(!isOdm());
  }

  public void notifyRunTerminated() {
    // Unlike notifyRunDone(), this leaves _done unchanged.
    setEnabled(false);
  }

  public void notifySolutionReady() {
  }
}
