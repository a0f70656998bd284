package ilog.odms.ide.ui.editors.elements;

import ilog.odms.ide.opllang.data.ScriptResultHandlerAdapter;

/**
 * A general classe to interact with the IDE
 * Handles a result that is just a string
 */
public class IloStringHandler extends ScriptResultHandlerAdapter {
  private String _result;

  public String getResult() {
    return _result;
  }

  @Override
  public boolean handleScriptResult(String result) {
    // Each call overwrites the previous result; getResult returns null before the first call.
    _result = result;

    return true;
  }
}
