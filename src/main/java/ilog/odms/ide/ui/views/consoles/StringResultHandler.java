package ilog.odms.ide.ui.views.consoles;

import ilog.odms.ide.opllang.data.ScriptResultHandlerAdapter;
import ilog.odms.ide.ui.IloUIPlugin;

import java.io.IOException;

import org.eclipse.swt.graphics.Color;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.console.MessageConsoleStream;

/**
 * A script handler for string output in the console.
 */
class StringResultHandler extends ScriptResultHandlerAdapter
{
  /** The message stream used for output to the console */
  private final MessageConsoleStream _out;

  /**
   * Creates a <code>StringResultHandler</code> with an output stream to which
   * to write expression results to
   * @param out the stream
   */
  public StringResultHandler(MessageConsoleStream out)
  {
    _out = out;
  }
  
  /**
   * Handle a string result
   */
  @Override
  public boolean handleScriptResult(String result)
  {
    try
    {
      // A result of "undefined", in any letter case, is not echoed.
      if (!"undefined".equalsIgnoreCase(result))
      {
        // For example, the result 42 prints as "= 42".
        _out.write("= " + result + "\n");
      }
    }
    catch (IOException e)
    {
    }
    // Returns true even when the result was skipped or the write failed.
    return true;
  }

  /**
   * Handle failure to get a result
   */
  public void handleScriptException(Exception e)
  {
    final Color oldColor = _out.getColor();
    // The color is changed on the UI thread; syncExec waits until it has been set before the
    // message is written.
    PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable() {
      public void run() {
        _out.setColor(IloUIPlugin.getPlugin().getConsoleColorRed());
      }
    });
    try
    {
      _out.write(e.getMessage() != null ? e.getMessage() : e.toString());
      _out.write("\n");
    }
    catch (IOException writeFailed)
    {
    }
    finally
    {
      // The old color is restored even if a write fails.
      PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable() {
        public void run() {
          _out.setColor(oldColor);
        }
      });
    }
  }
}
