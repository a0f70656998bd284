package ilog.odms.ide.opllang.data;

/**
 * Script result handler that accepts every answer; subclasses override what they need.
 */
public class ScriptResultHandlerAdapter implements IScriptResultHandler {

	/**
	 * Creates a handler.
	 */
	public ScriptResultHandlerAdapter() {
	}

	/**
	 * Accepts the answer.
	 *
	 * @param result
	 *            the answer
	 * @return true
	 */
	@Override
	public boolean handleScriptResult(String result) {
		return true;
	}
}
