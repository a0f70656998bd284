package ilog.odms.ide.core.run;

import ilog.odms.ide.core.IloProjectElement;
import ilog.odms.ide.opllang.bridge.IModelBridge;

import java.io.OutputStream;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * The controller of one run: it drives the engine through the phases created, prepare, solve, done
 * (the model can be browsed) and terminated, and reports them to its {@link IRunHandler}.
 */
public interface IRunController {

	/**
	 * @return the project element that is run
	 */
	IloProjectElement getElement();

	/**
	 * @return the handler of the run
	 */
	IRunHandler getRunHandler();

	/**
	 * Replaces the handler of the run; the next callback goes to the new one.
	 *
	 * @param handler the new handler
	 */
	void setRunHandler(IRunHandler handler);

	/**
	 * @return whether the run was launched in debug mode
	 */
	boolean isDebugMode();

	/**
	 * @return whether the run is suspended (also when done and kept for browsing)
	 */
	boolean isSuspended();

	/**
	 * @return whether the run has ended
	 */
	boolean isTerminated();

	/**
	 * @return the model of the run, or null before it is prepared
	 */
	IModelBridge getOplModelBridge();

	/**
	 * @return whether script requests can be served now
	 */
	boolean canRequestScript();

	/**
	 * Runs a script request and returns once the handler has been given the result (or the
	 * run's handler an error).
	 *
	 * @param script the script text
	 * @param handler the receiver of the result
	 */
	void syncRequestScript(String script, IScriptResultHandler handler);

	/**
	 * Same as {@link #syncRequestScript(String, IScriptResultHandler)}.
	 *
	 * @param script the script text
	 * @param handler the receiver of the result
	 * @param monitor the progress monitor, may be null
	 */
	void syncRequestScript(String script, IScriptResultHandler handler, IProgressMonitor monitor);

	/**
	 * Asks for a solution of the solution pool; the handler is told when it is ready.
	 *
	 * @param index the index in the pool, -1 for the best solution
	 */
	void requestSolutionPool(int index);

	/**
	 * Resumes a suspended run; a run kept for browsing then ends.
	 */
	void requestResume();

	/**
	 * Ends the run.
	 */
	void terminate();

	/**
	 * @param out where the script output goes
	 */
	void setScriptingLog(OutputStream out);

	/**
	 * @param out where the engine output goes
	 */
	void setEngineLog(OutputStream out);

	/**
	 * @param out where the solutions are written
	 */
	void setSolutionLog(OutputStream out);
}
