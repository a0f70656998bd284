/*
 * Abort action that terminates the current run and then disables itself; the _solving flag lets a
 * solve() call arriving after the run is done re-enable it until the next suspension.
 */
package ilog.odms.ide.ui.run;

import ilog.odms.ide.core.run.IloRunSingleton;

import org.eclipse.jface.action.IAction;

/**
 * The action delegate to abort running solve() calls.
 */
public class IloAbortRunActionDelegate extends IloAbstractRunActionDelegate {

  public void run(IAction action) {
    IloRunSingleton.getInstance().terminateRun();
    setEnabled(false);
  }

  private boolean _solving;

  protected boolean isDone() {
    // While solving, the action reports not done, so setEnabled calls made in that phase take
    // effect.
    if (_solving)
      return false;
    return super.isDone();
  }

  public void notifyRunSolve() {
    if (!_solving && isDone()) {
      // The flag is set before setEnabled so that isDone() returns false and the enable is not
      // ignored.
      _solving = true;
      setEnabled(true);
    } else
      super.notifyRunSolve();
  }

  public void notifyRunSuspended(int breakpointId) {
    if (_solving) {
      setEnabled(false);
      _solving = false;
    } else
      super.notifyRunSuspended(breakpointId);
  }
}
