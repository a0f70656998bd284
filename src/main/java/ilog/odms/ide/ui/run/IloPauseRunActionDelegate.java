/*
 * Pause/continue action. Depending on _suspended, run either suspends or resumes the run and
 * disables itself until the next run notification re-enables it. When a suspended or resumed
 * notification changes the state, the action's image, text and tool tip are swapped with a stored
 * alternative set, so it shows continue while suspended and pause otherwise.
 */
package ilog.odms.ide.ui.run;

import ilog.odms.ide.core.run.IloRunSingleton;
import ilog.odms.ide.ui.IloUIPlugin;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.resource.ImageDescriptor;
import org.osgi.framework.Bundle;

/**
 * The pause/continue action delegate.
 */
public class IloPauseRunActionDelegate extends IloAbstractRunActionDelegate {

  // true if the script is suspended
  private boolean _suspended = false;

  public void run(IAction action) {
    if (_suspended)
      IloRunSingleton.getInstance().resumeRun();
    else
      IloRunSingleton.getInstance().suspendRun();
    setEnabled(false);
  }

  protected boolean getInitialEnabled() {
    // enabled if running or if the run can be browsed
    if (super.getInitialEnabled() || IloRunSingleton.getInstance().canBrowse())
      return true;
    return false;
  }

  // alternative data
  private ImageDescriptor _image = null;

  private String _text = null;

  private String _toolTip = null;

  private void initAlternativeLooks() {
    // A non-null _image means the alternative looks are already loaded; after each swap these
    // fields hold the looks not currently shown.
    if (_image != null)
      return;
    // 1-time initialization occurs when suspending for the first time
    _image =
      ImageDescriptor.createFromFile(IloPauseRunActionDelegate.class, "/icons/full/actions16/continue.png");//$NON-NLS-1$
    Bundle bundle = IloUIPlugin.getPlugin().getBundle();
    _text = Platform.getResourceString(bundle, "%navigator.action.continue.label"); //$NON-NLS-1$
    _toolTip = Platform.getResourceString(bundle, "%navigator.action.continue.tooltip"); //$NON-NLS-1$
  }

  // toggle image, text and tool tip
  private synchronized void toggleLooks() {
    // Once the run is done, the looks are not swapped and _suspended is left as it is.
    if (isDone())
      return;
    initAlternativeLooks();
    IAction action = getAction();
    if (action == null)
      return;
    ImageDescriptor image = action.getImageDescriptor();
    String text = action.getText();
    String toolTip = action.getToolTipText();
    action.setImageDescriptor(_image);
    action.setText(_text);
    action.setToolTipText(_toolTip);
    // The looks just replaced become the alternative, so a second toggle restores the originals.
    _image = image;
    _text = text;
    _toolTip = toolTip;
    _suspended = !_suspended;
  }

  public synchronized void notifyRunResumed() {
    super.notifyRunResumed();
    // The looks are swapped only when the state actually changes, so repeated notifications do not
    // swap them twice.
    if (_suspended)
      toggleLooks();
  }

  public synchronized void notifyRunSuspended(int breakpointId) {
    super.notifyRunSuspended(breakpointId);
    if (!_suspended)
      toggleLooks();
  }
}
