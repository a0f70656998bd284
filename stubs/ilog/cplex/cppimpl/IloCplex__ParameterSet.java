/*
 * Stand-in of the engine API for this build (the engine itself is not available): only the members
 * the plug-in calls. See ilog.concert.IloException#NOT_AVAILABLE.
 */
package ilog.cplex.cppimpl;

import ilog.concert.cppimpl.IloEnv;

/**
 * A set of solver parameter values (stays empty in this build: tuning is not available).
 */
public class IloCplex__ParameterSet {

	/**
	 * @param env the environment
	 */
	public IloCplex__ParameterSet(IloEnv env) {
		// empty set
	}
}
