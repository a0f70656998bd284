/*
 * Stand-in of the engine API for this build (the engine itself is not available): only the members
 * the plug-in calls. See ilog.concert.IloException#NOT_AVAILABLE.
 */
package ilog.opl;

/**
 * Receives the progress of parameter tuning (never called in this build: see
 * {@link IloOplProject#tuneParam}).
 */
public abstract class IloCustomOplTuningCallback {

	/**
	 * @param factory the factory
	 */
	public IloCustomOplTuningCallback(IloOplFactory factory) {
		// nothing to attach
	}

	/** @return the progress of tuning, in percent */
	public double getProgress() {
		return 0;
	}

	/** @return the remaining time of tuning, in seconds */
	public double getRemaining() {
		return 0;
	}

	/**
	 * Tuning progressed.
	 */
	public abstract void customNotifyProgress();

	/**
	 * A model is generated for tuning.
	 * @param model the model
	 * @param runConfigName its run configuration, or null
	 */
	public abstract void customNotifyGenerate(IloOplModel model, String runConfigName);

	/**
	 * A solve starts.
	 * @param cplex the solver
	 */
	public abstract void customNotifyStart(ilog.cplex.cppimpl.IloCplex cplex);

	/**
	 * A solve ends.
	 * @param cplex the solver
	 */
	public abstract void customNotifyEnd(ilog.cplex.cppimpl.IloCplex cplex);
}
