/*
 * Stand-in of the engine API for this build (the engine itself is not available): only the members
 * the plug-in calls. See ilog.concert.IloException#NOT_AVAILABLE.
 */
package ilog.concert.cppimpl;

/**
 * The environment that owns engine objects. Nothing to release in this build.
 */
public class IloEnv {

	/**
	 * Creates an environment.
	 */
	public IloEnv() {
		// nothing to set up
	}

	/**
	 * Releases the environment.
	 */
	public void end() {
		// nothing to release
	}
}
