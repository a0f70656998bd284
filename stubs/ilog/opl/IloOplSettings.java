/*
 * Stand-in of the engine API for this build (the engine itself is not available): only the members
 * the plug-in calls. See ilog.concert.IloException#NOT_AVAILABLE.
 */
package ilog.opl;

/**
 * Settings of a reading or a run: the error handler, whether warnings are reported.
 */
public class IloOplSettings {

	private IloOplErrorHandler _handler;
	private boolean _withWarnings;
	private final IloOplExecutionController _controller = new IloOplExecutionController();

	IloOplSettings(IloOplErrorHandler handler) {
		_handler = handler;
	}

	/**
	 * @param withWarnings whether warnings are reported to the error handler
	 */
	public void setWithWarnings(boolean withWarnings) {
		_withWarnings = withWarnings;
	}

	/** @return the controller of the run */
	public IloOplExecutionController getExecutionController() {
		return _controller;
	}

	void setErrorHandler(IloOplErrorHandler handler) {
		_handler = handler;
	}

	IloOplErrorHandler getErrorHandler() {
		return _handler;
	}

	boolean isWithWarnings() {
		return _withWarnings;
	}
}
