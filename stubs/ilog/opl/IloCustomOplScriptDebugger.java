/*
 * Stand-in of the engine API for this build (the engine itself is not available): only the members
 * the plug-in calls. See ilog.concert.IloException#NOT_AVAILABLE.
 */
package ilog.opl;

import ilog.concert.cppimpl.ostream;

/**
 * Receives the events of the script interpreter (never called in this build: scripts are not
 * available).
 */
public abstract class IloCustomOplScriptDebugger {

	/**
	 * @param factory the factory
	 * @param model the model whose scripts are followed
	 */
	public IloCustomOplScriptDebugger(IloOplFactory factory, IloOplModel model) {
		// nothing to attach
	}

	/**
	 * @param out where the script output goes
	 */
	public void setOut(ostream out) {
		// no script runs in this build
	}

	/**
	 * A script is interrupted.
	 */
	public abstract void customHandleInterruption();

	/**
	 * @param value the result of a script
	 */
	public abstract void customHandleScriptResult(String value);
}
