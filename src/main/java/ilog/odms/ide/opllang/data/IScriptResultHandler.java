package ilog.odms.ide.opllang.data;

/**
 * Receiver of the answer of a script request sent to the run controller
 * (<code>IRunController.syncRequestScript</code>).
 */
public interface IScriptResultHandler extends ilog.odms.ide.core.run.IScriptResultHandler {

	/**
	 * Receives the text answer of a request.
	 *
	 * @param result
	 *            the answer, in the simple data format for the requests of the IDE
	 * @return true if the answer was understood
	 */
	@Override
	public boolean handleScriptResult(String result);

	/**
	 * Receives the failure of a request. Does nothing by default.
	 *
	 * @param e
	 *            the failure
	 */
	public default void handleScriptException(Exception e) {
		// nothing by default
	}
}
