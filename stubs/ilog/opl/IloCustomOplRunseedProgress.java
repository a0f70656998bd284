/*
 * Stand-in of the engine API for this build (the engine itself is not available): only the members
 * the plug-in calls. See ilog.concert.IloException#NOT_AVAILABLE.
 */
package ilog.opl;

/**
 * Receives the progress of a run with several seeds (never called in this build: see
 * {@link IloOplModel#runSeed(int)}).
 */
public abstract class IloCustomOplRunseedProgress {

	/**
	 * @param factory the factory
	 */
	public IloCustomOplRunseedProgress(IloOplFactory factory) {
		// nothing to attach
	}

	/**
	 * @param seed the seed run now
	 */
	public abstract void customRun(int seed);
}
