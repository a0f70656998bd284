/*
 * Stand-in of the engine API for this build (the engine itself is not available): only the members
 * the plug-in calls. See ilog.concert.IloException#NOT_AVAILABLE.
 */
package ilog.opl;

/**
 * Controls a model run (its scripts and solves). Nothing runs in this build; it only records an
 * abort request.
 */
public class IloOplExecutionController {

	private volatile boolean _abortEnabled;
	private volatile boolean _aborted;

	IloOplExecutionController() {
		// owned by the settings
	}

	/**
	 * Allows {@link #abort()}.
	 */
	public void enableAbort() {
		_abortEnabled = true;
	}

	/**
	 * Asks the run to stop, when allowed.
	 */
	public void abort() {
		_aborted = _abortEnabled;
	}
}
