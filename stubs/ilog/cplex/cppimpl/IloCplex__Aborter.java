/*
 * Stand-in of the engine API for this build (the engine itself is not available): only the members
 * the plug-in calls. See ilog.concert.IloException#NOT_AVAILABLE.
 */
package ilog.cplex.cppimpl;

import ilog.concert.cppimpl.IloEnv;

/**
 * Asks a running solve to stop. Nothing ever runs in this build, so there is nothing to stop.
 */
public class IloCplex__Aborter {

	/**
	 * @param env the environment
	 */
	public IloCplex__Aborter(IloEnv env) {
		// nothing to attach to
	}

	/**
	 * Asks the solve to stop (declares no checked exception: called from callbacks).
	 */
	public void abort() {
		// nothing runs in this build
	}

	/**
	 * @param own whether the aborter is released with its solver
	 */
	public void setOwn(boolean own) {
		// nothing owns anything in this build
	}
}
