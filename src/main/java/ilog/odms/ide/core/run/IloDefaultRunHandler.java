package ilog.odms.ide.core.run;

import ilog.odms.ide.core.IloOplCorePlugin;
import ilog.odms.ide.opllang.run.DataInfo;
import ilog.odms.ide.opllang.run.ErrorInfo;
import ilog.odms.ide.opllang.run.ProgressInfo;
import ilog.odms.ide.opllang.run.SaveSolutionInfo;
import ilog.odms.ide.opllang.run.SolutionInfo;
import ilog.odms.ide.opllang.run.StatusInfo;

/**
 * A run handler that lets every phase go on, ends the run when it is done and logs errors.
 */
public class IloDefaultRunHandler implements IRunHandler {

	private IRunController _controller;

	/**
	 * Creates a handler; the controller is given by {@link #setRunController}.
	 */
	public IloDefaultRunHandler() {
	}

	public IRunController getRunController() {
		return _controller;
	}

	public void setRunController(IRunController controller) {
		_controller = controller;
	}

	public boolean handleCreated() {
		return true;
	}

	public boolean handlePrepareModel() {
		return true;
	}

	public boolean handleSolveModel() {
		return true;
	}

	/**
	 * @return true: the run ends when it is done
	 */
	public boolean handleDoneModel(boolean status) {
		return true;
	}

	public void handleTerminated() {
	}

	public void handleSuspended(int breakpointId) {
	}

	public void handleResumed() {
	}

	public void handleProgress(ProgressInfo progress) {
	}

	public void handleStatus(StatusInfo status) {
	}

	public boolean handlePrepareSolution(SolutionInfo solution) {
		return true;
	}

	public void handleSolutionReady(SolutionInfo solution) {
	}

	public void handleData(DataInfo data) {
	}

	public void handleSaveSolution(SaveSolutionInfo info) {
	}

	/**
	 * Writes the error to the log.
	 */
	public void handleError(ErrorInfo info) {
		IloOplCorePlugin.getPlugin().getLogStatusHandler().handleError(info.toString());
	}

	/**
	 * Writes the message to the log.
	 */
	public void handleException(String message) {
		IloOplCorePlugin.getPlugin().getLogStatusHandler().handleError(message);
	}
}
