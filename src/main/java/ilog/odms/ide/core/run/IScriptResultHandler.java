package ilog.odms.ide.core.run;

/**
 * Receives the result of a script request ({@link IRunController#syncRequestScript}).
 */
public interface IScriptResultHandler {

	/**
	 * @param result the result text
	 * @return whether the result was understood
	 */
	boolean handleScriptResult(String result);
}
