/*
 * A message console that keeps its output limits, wrap width and font in step with the plugin
 * preferences and the debug console font, and tells its console view when new text is written.
 * init registers the console as a preference listener and an inner listener on the font registry,
 * then applies the current settings; dispose removes both listeners before the base dispose. Each
 * stream from newMessageStream gets the next of two alternating colors and, if set, the
 * OPL_CHARSET encoding. Writes on those streams go through warnOfContentChange, which finds the
 * view by the subclass's getViewId.
 */
package ilog.odms.ide.ui.console;

import ilog.odms.ide.ui.IloUIPlugin;
import ilog.odms.ide.ui.views.consoles.IloGenericConsoleView;

import java.io.IOException;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.console.ConsolePlugin;
import org.eclipse.ui.console.MessageConsole;
import org.eclipse.ui.console.MessageConsoleStream;

/**
 * This class provides the generic message console
 * 
 */
public abstract class IloGenericConsole extends MessageConsole implements
    IPropertyChangeListener {
  /**
   * Listens to the JFace font registry, separately from the preference listener, so a change to
   * the debug console font is applied to this console again.
   */
  private final IPropertyChangeListener propertyListener =
      new IPropertyChangeListener() {
    @Override
    public void propertyChange(PropertyChangeEvent event) {
      final String property = event.getProperty();
      if (property.equals("org.eclipse.debug.ui.consoleFont")) { //$NON-NLS-1$
        setFont(JFaceResources.getFont("org.eclipse.debug.ui.consoleFont")); //$NON-NLS-1$
      }
    }
  };

  /**
   * Chooses which of the plugin's two console colors the next stream gets; clearConsole sets it
   * back to true.
   */
  protected boolean _colorToggle;
  /**
   * True while a view notification is running, so writes in that time do not queue another one.
   */
  private boolean _warnQueued;

  /**
   * Create the console with a given constant name and no image descriptor.
   * 
   * @param name the console's constant name.
   */
  protected IloGenericConsole(final String name) {
    super(name, null);

    // Added in the constructor, so it lasts for the console's whole life, unlike the listeners
    // that init adds and dispose removes.
    addPatternMatchListener(new UrlPatternMatcherListener());
  }

  @Override
  protected void init() {
    super.init();
    final IPreferenceStore store =
        IloUIPlugin.getPlugin().getPreferenceStore();
    store.addPropertyChangeListener(this);
    initLimitOutput();
    initWrapSetting();
    // Any Throwable from the font registry is swallowed, so init still completes and the console
    // keeps its default font.
    try {
      JFaceResources.getFontRegistry().addListener(propertyListener);
      setFont(JFaceResources.getFont("org.eclipse.debug.ui.consoleFont")); //$NON-NLS-1$
    } catch (Throwable e) {}
  }

  @Override
  protected void dispose() {
    IloUIPlugin.getPlugin().getPreferenceStore()
        .removePropertyChangeListener(this);
    JFaceResources.getFontRegistry().removeListener(propertyListener);
    super.dispose();
  }

  /**
   * Only the output-limit and wrap keys apply the settings again; the width and water-mark values
   * are read only when one of these two keys changes or init runs.
   */
  @Override
  public void propertyChange(final PropertyChangeEvent event) {
    final String property = event.getProperty();
    if (property.equals("pref_console_limit_output")) { //$NON-NLS-1$
      initLimitOutput();
    } else if (property.equals("pref_console_wrap")) { //$NON-NLS-1$
      initWrapSetting();
    }
  }

  private void initWrapSetting() {
    final IPreferenceStore store =
        IloUIPlugin.getPlugin().getPreferenceStore();
    // A width of -1 turns off fixed-width wrapping; otherwise lines wrap at the preference width.
    if (store.getBoolean("pref_console_wrap")) { //$NON-NLS-1$
      setConsoleWidth(
          store.getInt("pref_console_limit_width")); //$NON-NLS-1$
    } else
      setConsoleWidth(-1);

  }

  private void initLimitOutput() {
    final IPreferenceStore store =
        IloUIPlugin.getPlugin().getPreferenceStore();
    if ((store
        .getBoolean("pref_console_limit_output"))) { //$NON-NLS-1$
      int low = store
          .getInt("pref_console_low_water_mark"); //$NON-NLS-1$
      final int high = store
          .getInt("pref_console_high_water_mark"); //$NON-NLS-1$
      // A low mark above the high mark becomes min(1, high): low 80000 with high 60000 gives low
      // 1, and high 0 gives low 0.
      if (low > high) {
        low = Math.min(1, high);
      }
      setWaterMarks(low, high);
    } else
      setWaterMarks(-1, -1);

  }

  /**
   * Return the color for the new message stream.
   * 
   * @return the color for the new messages.
   */
  protected Color getNewMessageStreamColor() {
    final Color result;
    // A true toggle returns color 1 and flips to false, so streams made one after another take
    // color 1, color 2, color 1 and so on.
    if (_colorToggle) {
      result = IloUIPlugin.getPlugin().getConsoleColor1();
    } else {
      result = IloUIPlugin.getPlugin().getConsoleColor2();
    }
    _colorToggle = !_colorToggle;
    return result;
  }

  @Override
  public MessageConsoleStream newMessageStream() {
    final MessageConsoleStream result =
        new ChangeWarningMessageStream(this);
    // syncExec runs the color change on the workbench display thread and blocks until it is done.
    PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable() {
      @Override
      public void run() {
        result.setColor(getNewMessageStreamColor());
      }
    });

    final String charset = java.lang.System.getProperty("OPL_CHARSET", null);//$NON-NLS-1$
    // With the OPL_CHARSET system property unset, the stream keeps its default encoding.
    if (charset != null)
      result.setEncoding(charset);
    return result;
  }

  /**
   * Calls warnOfContentChange before each write is passed on to the base stream.
   */
  private class ChangeWarningMessageStream extends MessageConsoleStream {

    ChangeWarningMessageStream(final MessageConsole console) {
      super(console);
    }

    @Override
    public void write(final byte[] b, final int off, final int len)
        throws IOException {
      // A zero-length byte write skips the warning but still goes to the base write.
      if (len > 0) {
        warnOfContentChange();
      }
      super.write(b, off, len);
    }

    @Override
    public synchronized void write(final String str) throws IOException {
      // String writes warn even when the string is empty.
      warnOfContentChange();
      super.write(str);
    }

  }

  /**
   * @see org.eclipse.ui.console.IConsole#clearConsole()
   */
  @Override
  public void clearConsole() {
    // Resetting the toggle makes the first stream after a clear get color 1 again.
    _colorToggle = true;
    super.clearConsole();
  }

  /**
   * Get the view id
   * @return The view id
   */
  protected abstract String getViewId();

  /**
   * Warn of change in contents..
   */
  private void warnOfContentChange() {
    // While a notification is pending, later calls return at once; the flag is set before the
    // blocking syncExec and cleared inside it.
    if (!_warnQueued) {
      _warnQueued = true;
      ConsolePlugin.getStandardDisplay().syncExec(new Runnable() {
        @Override
        public void run() {
          final IWorkbenchWindow window =
              PlatformUI.getWorkbench().getActiveWorkbenchWindow();
          if (window != null) {
            final IWorkbenchPage page = window.getActivePage();
            if (page != null) {
              // The view found under getViewId is cast to IloGenericConsoleView; if the window,
              // page or view is missing, the view is simply not told.
              final IloGenericConsoleView consoleView =
                  (IloGenericConsoleView) page.findView(getViewId());
              if (consoleView != null) {
                consoleView.warnOfContentChange();
              }
            }
          }
          // Cleared whether or not a view was found, so the next write can notify again.
          _warnQueued = false;
        }
      });
    }

  }
}
