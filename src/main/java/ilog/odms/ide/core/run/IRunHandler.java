package ilog.odms.ide.core.run;

import ilog.odms.ide.opllang.run.DataInfo;
import ilog.odms.ide.opllang.run.ErrorInfo;
import ilog.odms.ide.opllang.run.ProgressInfo;
import ilog.odms.ide.opllang.run.SaveSolutionInfo;
import ilog.odms.ide.opllang.run.SolutionInfo;
import ilog.odms.ide.opllang.run.StatusInfo;

/**
 * The handler of one run: its controller calls it at each phase, before the run listeners, on the
 * run's thread.
 */
public interface IRunHandler {

	/**
	 * @return the controller of the run
	 */
	IRunController getRunController();

	/**
	 * @param controller the controller of the run
	 */
	void setRunController(IRunController controller);

	/**
	 * The run was created.
	 *
	 * @return true
	 */
	boolean handleCreated();

	/**
	 * The model is about to be prepared.
	 *
	 * @return true
	 */
	boolean handlePrepareModel();

	/**
	 * The model is about to be solved.
	 *
	 * @return true
	 */
	boolean handleSolveModel();

	/**
	 * The run is done.
	 *
	 * @param status whether the model was prepared without error
	 * @return true to end the run now, false to keep it for browsing until it is resumed or
	 *         terminated
	 */
	boolean handleDoneModel(boolean status);

	/** The run has ended. */
	void handleTerminated();

	/**
	 * @param breakpointId the breakpoint hit, or a negative number when none
	 */
	void handleSuspended(int breakpointId);

	/** The run goes on after a suspension. */
	void handleResumed();

	/**
	 * @param progress progress figures of the engine
	 */
	void handleProgress(ProgressInfo progress);

	/**
	 * @param status the status of the engine
	 */
	void handleStatus(StatusInfo status);

	/**
	 * A solution is about to be made available; precedes {@link #handleSolutionReady}.
	 *
	 * @param solution the solution
	 * @return true
	 */
	boolean handlePrepareSolution(SolutionInfo solution);

	/**
	 * @param solution the solution now available
	 */
	void handleSolutionReady(SolutionInfo solution);

	/**
	 * @param data tabular data for a view
	 */
	void handleData(DataInfo data);

	/**
	 * @param info progress of a save of the results
	 */
	void handleSaveSolution(SaveSolutionInfo info);

	/**
	 * @param info an error or a warning of the run
	 */
	void handleError(ErrorInfo info);

	/**
	 * @param message the message of an exception of the run
	 */
	void handleException(String message);
}
