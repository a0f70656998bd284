/*
 * Stand-in of the engine API for this build (the engine itself is not available): only the members
 * the plug-in calls. See ilog.concert.IloException#NOT_AVAILABLE.
 */
package ilog.concert;

/**
 * A numeric decision variable of an engine model.
 */
public interface IloNumVar {
	/**
	 * @return the name of the variable
	 */
	String getName();
}
