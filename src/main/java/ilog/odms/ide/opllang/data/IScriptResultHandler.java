package ilog.odms.ide.opllang.data;

/**
 * Receiver of the answer of a script request sent to the run controller
 * (<code>IRunController.syncRequestScript</code>).
 */
public interface IScriptResultHandler extends ilog.odms.ide.core.run.IScriptResultHandler {
}
