package ilog.odms.ide.core.run;

import ilog.odms.ide.internal.core.run.IloAbstractRunController;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The run of the workspace: the controller of the current run (one at a time) and the listeners
 * told of the phases of every run.
 */
public final class IloRunSingleton {

	/** The job family of the jobs that save the results of a run. */
	public static final Object FAMILY_SAVE_RESULTS = new Object();

	private static final IloRunSingleton INSTANCE = new IloRunSingleton();

	private final CopyOnWriteArrayList<IRunListener> _listeners = new CopyOnWriteArrayList<IRunListener>();

	private volatile IloAbstractRunController _controller;

	private IloRunSingleton() {
	}

	/**
	 * @return the single instance
	 */
	public static IloRunSingleton getInstance() {
		return INSTANCE;
	}

	/**
	 * @return the controller of the current (or last) run, or null before the first run
	 */
	public IRunController getRunController() {
		return _controller;
	}

	/**
	 * Makes a controller the current one and ends the run of the previous one (its run starts
	 * once the previous one has ended, see {@link IloAbstractRunController#start}).
	 *
	 * @param controller the controller of the new run
	 */
	public void setRunController(IloAbstractRunController controller) {
		IloAbstractRunController previous = _controller;
		_controller = controller;
		if (previous != null) {
			previous.terminate();
		}
	}

	/**
	 * @param listener told of the phases of every run
	 */
	public void addRunListener(IRunListener listener) {
		_listeners.addIfAbsent(listener);
	}

	/**
	 * @param listener a listener given to {@link #addRunListener}
	 */
	public void removeRunListener(IRunListener listener) {
		_listeners.remove(listener);
	}

	/**
	 * @return the listeners now registered
	 */
	public IRunListener[] getRunListeners() {
		return _listeners.toArray(new IRunListener[0]);
	}

	/**
	 * @return whether a run is between its creation and its end of solve (suspended or not)
	 */
	public boolean isRunning() {
		IloAbstractRunController c = _controller;
		return c != null && c.isRunning();
	}

	/**
	 * @return whether the model of the current run can be browsed: the run is done or suspended
	 *         and its model is prepared
	 */
	public boolean canBrowse() {
		IloAbstractRunController c = _controller;
		return c != null && c.canBrowse();
	}

	/**
	 * @return whether a new run may start: no run is active
	 */
	public boolean canRun() {
		return !isRunning();
	}

	/**
	 * @return whether there is a run that has not ended
	 */
	public boolean canTerminate() {
		IloAbstractRunController c = _controller;
		return c != null && !c.isTerminated();
	}

	/**
	 * Suspends the current run at its next step.
	 */
	public void suspendRun() {
		IloAbstractRunController c = _controller;
		if (c != null) {
			c.requestSuspend();
		}
	}

	/**
	 * Resumes the current run.
	 */
	public void resumeRun() {
		IloAbstractRunController c = _controller;
		if (c != null) {
			c.requestResume();
		}
	}

	/**
	 * Ends the current run.
	 */
	public void terminateRun() {
		IloAbstractRunController c = _controller;
		if (c != null) {
			c.terminate();
		}
	}
}
