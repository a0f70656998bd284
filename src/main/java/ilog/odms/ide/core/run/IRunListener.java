package ilog.odms.ide.core.run;

/**
 * Told of the phases of every run, after the run's handler. Events come on the run's thread.
 */
public interface IRunListener {

	/** A run was created. */
	void notifyRunCreated();

	/** The model of the run is being prepared. */
	void notifyRunPrepare();

	/** The model of the run is being solved. */
	void notifyRunSolve();

	/** The run is done; its model can be browsed. */
	void notifyRunDone();

	/** The run goes on after a suspension. */
	void notifyRunResumed();

	/** The run makes one step. */
	void notifyRunStepping();

	/**
	 * The run is suspended.
	 *
	 * @param breakpointId the breakpoint hit, or a negative number when none
	 */
	void notifyRunSuspended(int breakpointId);

	/** The run has ended. */
	void notifyRunTerminated();

	/** A solution is ready. */
	void notifySolutionReady();
}
