/*
 * Stand-in of the engine API for this build (the engine itself is not available): only the members
 * the plug-in calls. See ilog.concert.IloException#NOT_AVAILABLE.
 */
package ilog.concert.cppimpl;

/**
 * An engine-side input stream.
 */
public class istream {
	/**
	 * Creates a stream.
	 */
	protected istream() {
		// base type only
	}
}
