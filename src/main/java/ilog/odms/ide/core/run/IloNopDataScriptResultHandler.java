package ilog.odms.ide.core.run;

/**
 * Script result handler that parses the answer as simple data and reports its items; the name
 * older callers use for {@link ilog.odms.ide.opllang.data.IloNopDataScriptResultHandler}.
 */
public class IloNopDataScriptResultHandler extends ilog.odms.ide.opllang.data.IloNopDataScriptResultHandler {

	/**
	 * Creates a handler.
	 */
	public IloNopDataScriptResultHandler() {
	}
}
