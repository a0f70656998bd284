/*
 * Stand-in of the engine API for this build (the engine itself is not available): only the members
 * the plug-in calls. See ilog.concert.IloException#NOT_AVAILABLE.
 */
package ilog.opl;

/**
 * Controls a model run (its scripts and solves). Nothing runs in this build, so there is nothing
 * to stop.
 */
public class IloOplExecutionController {

	IloOplExecutionController() {
		// owned by the settings
	}

	/**
	 * Allows {@link #abort()}.
	 */
	public void enableAbort() {
		// nothing runs in this build
	}

	/**
	 * Asks the run to stop, when allowed.
	 */
	public void abort() {
		// nothing runs in this build
	}
}
