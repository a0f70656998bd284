/*
 * A workbench toolbar control that shows the elapsed time of runs as a bold label and, in the CE
 * version, a link showing license status. The constructor registers it as a listener on the shared
 * run singleton, and dispose unregisters it. Each run event starts, stops, pauses or resumes the
 * shared IloElapsedTimeTimer, then hands the timer to the display's asyncExec to refresh the label
 * that createControl gave it. UpdateLink writes to a static link that only createControl sets, and
 * only in the CE version, so createControl must run there first.
 */
package ilog.odms.ide.ui.contributions;

import ilog.odms.ide.core.run.IRunListener;
import ilog.odms.ide.core.run.IloRunSingleton;
import ilog.odms.ide.ui.IloMessages;
import ilog.odms.ide.ui.IloUIPlugin;
import ilog.odms.ide.ui.license.LicenseUtil;

import java.net.URL;

import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Link;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.menus.WorkbenchWindowControlContribution;

/**
 * An Elapsed Time Control Contribution. Shows how much time is elapsed from the
 * last time run.
 * 
 * 
 */
public class IloElapsedTimeContribution extends
    WorkbenchWindowControlContribution implements IRunListener {
  private CLabel _label = null;
  private final boolean DEBUG = false;

  public IloElapsedTimeContribution() {
    IloRunSingleton.getInstance().addRunListener(this);
  }

  /**
   * Dispose of the contribution.
   */
  @Override
  public void dispose() {
    super.dispose();
    IloRunSingleton.getInstance().removeRunListener(this);
  }

  IloElapsedTimeTimer getTimer() {
    return IloElapsedTimeTimer.getInstance();
  }

  /**
   * Static, so it holds the link from the latest createControl in the CE version and stays null
   * otherwise.
   */
  private static Link _openweb = null;
  
  /**
   * Update the link, show the license status message
   * @param status The status of the license scheme
   */
  public static void UpdateLink(int status) {
	  // Status 0 shows the license status text on green; any other status shows a red link to
	  // BUY_URL.
	  if (status == 0) {
		  _openweb.setText(NLS.bind(IloMessages.license_status,
				  LicenseUtil.StatusToString(status)));
		  _openweb.setBackground(_openweb.getDisplay().getSystemColor(SWT.COLOR_GREEN));
	  } else {
		  _openweb.setBackground(_openweb.getDisplay().getSystemColor(SWT.COLOR_RED));
		  _openweb.setText("<a href=\"" + BUY_URL + "\">Click</a> to unlock model size limited solve");
	  }	  
  }
  
  @Override
  protected Control createControl(Composite parent) {
	parent.getParent().setRedraw(true);
	if (IloUIPlugin.getPlugin().isCEVersion()) {
		_openweb = new Link(parent, SWT.NONE);
		// Clicking the link opens BUY_URL in the external browser; any failure is ignored.
		_openweb.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				try {
					/*
					 * Use the external browser
					 */
					PlatformUI.getWorkbench().getBrowserSupport()
							.getExternalBrowser()
							.openURL(new URL(BUY_URL));
				} catch (Exception e) {
				}
			}
		});
		// A first check result of 3 leads to a second check with UI, and that second result is the
		// one shown.
		int ret = LicenseUtil.RunCheck();
		  if (ret == 3) {
			  ret = LicenseUtil.RunCheckWithUI();
		  }
		  UpdateLink(ret);		 
	}
	_label = new CLabel(parent, SWT.NONE);
	     // The bold font copies the name and height of the first FontData of the parent's font.
	     Font oldfont = parent.getFont();
		     FontData olddata = oldfont.getFontData()[0];
		     FontData newdata = new FontData(olddata.getName(), olddata.getHeight(), SWT.BOLD);
		     final Font newfont = new Font(Display.getCurrent(), newdata);
		     _label.setFont(newfont);
		     // The font made here belongs to this label and is disposed with it.
		     _label.addDisposeListener(new DisposeListener() {
		       public void widgetDisposed(DisposeEvent e) {
		         newfont.dispose();
		       }
		     });
	// The timer is shared, so each new control binds it to its own label; the text is set at once
	// so the label is filled before any run event arrives.
	getTimer().setLabel(_label);
	_label.setText(IloElapsedTimeTimer.getText(getTimer().elapsed()));
	return _label;
  }

  @Override
  public boolean isDynamic() {
    return true;
  }

  private static final String BUY_URL = "https://store.example/unlock";
  
  // Schedules a timer refresh on the UI thread unless the display is gone
  private void safeGetTimer() {
    final Display display = PlatformUI.getWorkbench().getDisplay();
    if (!display.isDisposed()) {
      // The timer is run as a Runnable on the UI thread after this call returns, and is skipped
      // once the display is disposed.
      display.asyncExec(getTimer());
    }
  }

  public void notifyRunCreated() {
    // A new run calls start and then stop with nothing between them, then refreshes the label.
    getTimer().start();
    getTimer().stop();
    safeGetTimer();
  }

  @Override
  public void notifyRunPrepare() {
    // Prepare calls start, while solve and resumed call resume; done, stepping, suspended and
    // terminated each call pause.
    getTimer().start();
    safeGetTimer();
  }

  @Override
  public void notifyRunSolve() {
      getTimer().resume();
      safeGetTimer();
  }

  /**
   * A ready solution leaves the timer and label unchanged.
   */
  @Override
  public void notifySolutionReady() {
  }

  @Override
  public void notifyRunDone() {
    getTimer().pause();
    safeGetTimer();
  }

  @Override
  public void notifyRunResumed() {
    getTimer().resume();
    safeGetTimer();
  }

  @Override
  public void notifyRunStepping() {
    getTimer().pause();
    safeGetTimer();
  }

  @Override
  public void notifyRunSuspended(final int breakpoint) {
    getTimer().pause();
    safeGetTimer();
  }

  @Override
  public void notifyRunTerminated() {
    getTimer().pause();
    safeGetTimer();
  }

}
