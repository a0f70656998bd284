/*
 * Stand-in of the engine API for this build (the engine itself is not available): only the members
 * the plug-in calls. See ilog.concert.IloException#NOT_AVAILABLE.
 */
package ilog.concert;

/**
 * A row (ranged constraint) of an engine model.
 */
public interface IloRange {
	/**
	 * @return the name of the row
	 */
	String getName();
}
