package ilog.odms.ide.internal.core.run;

import ilog.concert.IloException;
import ilog.odms.ide.core.IloOplCorePlugin;
import ilog.odms.ide.core.IloProjectElement;
import ilog.odms.ide.core.run.IDebugController;
import ilog.odms.ide.core.run.IRunHandler;
import ilog.odms.ide.core.run.IRunListener;
import ilog.odms.ide.core.run.IScriptResultHandler;
import ilog.odms.ide.core.run.IloRunSingleton;
import ilog.odms.ide.core.run.model.IloRunTarget;
import ilog.odms.ide.opllang.bridge.IModelBridge;
import ilog.odms.ide.opllang.run.ErrorInfo;
import ilog.odms.ide.opllang.run.SaveSolutionInfo;
import ilog.odms.ide.opllang.run.SolutionInfo;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.debug.core.model.IDebugTarget;

/**
 * Base of the run controllers: the phases of a run (created, prepare, solve, done, terminated),
 * suspension and resumption between phases, and the dispatch of each phase to the run's handler
 * first, then to the run listeners and to the run's debug target. Nothing is dispatched while a
 * lock is held. Subclasses do the engine work of each phase.
 * <p>
 * A run goes on a thread of its own, which starts once the thread of the previous run has ended;
 * once done, the thread waits (the model can be browsed and scripts requested) until the run is
 * resumed or terminated.
 */
public abstract class IloAbstractRunController implements IDebugController {

	/** The phases of a run. */
	protected enum State {
		/** Not started yet, or just created. */
		CREATED,
		/** The model is being prepared. */
		PREPARE,
		/** The model is being solved. */
		SOLVE,
		/** The run is done; its model can be browsed. */
		DONE,
		/** The run has ended. */
		TERMINATED
	}

	/** Thrown on the run's thread when the run is terminated at a step. */
	private static final class TerminatedException extends Exception {
		private static final long serialVersionUID = 1L;
	}

	/** The thread of the last run started. */
	private static Thread _lastThread;

	private final Object _lock = new Object();

	private final IloProjectElement _element;
	private final boolean _debugMode;
	private final boolean _solve;

	private volatile IRunHandler _handler;
	private volatile IloRunTarget _target;
	private volatile IModelBridge _bridge;

	private volatile OutputStream _scriptingLog;
	private volatile OutputStream _engineLog;

	private volatile State _state = State.CREATED;
	/* guarded by _lock */
	private boolean _suspendRequested;
	private boolean _suspended;
	private boolean _resumeRequested;
	private boolean _terminateRequested;

	/**
	 * @param element the element that is run
	 * @param debugMode whether the run is launched in debug mode
	 * @param solve whether the model is solved after it is prepared (false: prepared for
	 *            browsing only)
	 */
	protected IloAbstractRunController(IloProjectElement element, boolean debugMode, boolean solve) {
		_element = element;
		_debugMode = debugMode;
		_solve = solve;
	}

	// ------------------------------------------------------------------ engine work

	/**
	 * Prepares the model of the run: reads it and its data. Must give the run a model bridge
	 * ({@link #setOplModelBridge}), one that is not ok when the preparation failed.
	 *
	 * @return whether the model was prepared without error
	 */
	protected abstract boolean prepareModel();

	/**
	 * Solves the prepared model.
	 */
	protected abstract void solveModel();

	/**
	 * Answers a script request from the prepared model.
	 *
	 * @param script the script text
	 * @return the answer
	 * @throws IloException when the request cannot be answered
	 */
	protected abstract String answerScript(String script) throws IloException;

	/**
	 * Writes the results of the run into a folder.
	 *
	 * @param path the folder
	 * @throws IOException when they cannot be written
	 */
	protected abstract void saveSolution(String path) throws IOException;

	/**
	 * Releases what the engine holds for the run; called on the run's thread when it ends.
	 */
	protected abstract void endModel();

	/**
	 * @return the name of the model that is run
	 */
	public abstract String getModelName();

	/**
	 * @return the phase where the run stands, as shown to the user, or null when done or ended
	 */
	public abstract String getZone();

	/**
	 * Hands the breakpoints of a debug run to the engine.
	 *
	 * @param count the number of enabled breakpoints
	 */
	public abstract void registerBreakpoints(int count);

	// ------------------------------------------------------------------ life cycle

	/**
	 * Starts the run on a thread of its own, once the thread of the previous run has ended.
	 *
	 * @param name the name of the thread
	 */
	public void start(String name) {
		synchronized (IloAbstractRunController.class) {
			final Thread previous = _lastThread;
			Thread thread = new Thread(new Runnable() {
				public void run() {
					if (previous != null) {
						try {
							previous.join();
						} catch (InterruptedException e) {
							Thread.currentThread().interrupt();
						}
					}
					runPhases();
				}
			}, name);
			thread.setDaemon(true);
			_lastThread = thread;
			thread.start();
		}
	}

	private void runPhases() {
		boolean prepared = false;
		try {
			synchronized (_lock) {
				if (_terminateRequested) {
					throw new TerminatedException();
				}
			}
			getRunHandler().handleCreated();
			fire(IRunListener::notifyRunCreated);

			_state = State.PREPARE;
			getRunHandler().handlePrepareModel();
			fire(IRunListener::notifyRunPrepare);
			// the first statement of a run is the first one of its preparation
			step();
			prepared = prepareModel();

			if (prepared && _solve) {
				step();
				_state = State.SOLVE;
				getRunHandler().handleSolveModel();
				fire(IRunListener::notifyRunSolve);
				solveModel();
			}
			step();
			_state = State.DONE;
			boolean end = getRunHandler().handleDoneModel(prepared);
			fire(IRunListener::notifyRunDone);
			if (!end) {
				synchronized (_lock) {
					while (!_resumeRequested && !_terminateRequested) {
						_lock.wait();
					}
				}
			}
		} catch (TerminatedException e) {
			// terminated at a step
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		} catch (RuntimeException e) {
			IloOplCorePlugin.getPlugin().getLogStatusHandler().handleError(e);
			getRunHandler().handleException(String.valueOf(e.getLocalizedMessage()));
		} finally {
			synchronized (_lock) {
				_terminateRequested = true;
				_suspended = false;
			}
			try {
				endModel();
			} finally {
				_state = State.TERMINATED;
				getRunHandler().handleTerminated();
				fire(IRunListener::notifyRunTerminated);
			}
		}
	}

	/**
	 * A step between two phases: ends the run if it is terminated, waits while it is suspended.
	 */
	private void step() throws TerminatedException, InterruptedException {
		synchronized (_lock) {
			if (_terminateRequested) {
				throw new TerminatedException();
			}
			if (!_suspendRequested) {
				return;
			}
			_suspendRequested = false;
			_suspended = true;
		}
		getRunHandler().handleSuspended(-1);
		fire(l -> l.notifyRunSuspended(-1));
		synchronized (_lock) {
			while (_suspended && !_terminateRequested) {
				_lock.wait();
			}
			if (_terminateRequested) {
				throw new TerminatedException();
			}
		}
		getRunHandler().handleResumed();
		fire(IRunListener::notifyRunResumed);
	}

	/**
	 * Tells the global run listeners, then the run's target, of an event. A listener that fails is
	 * logged and the others are still told.
	 *
	 * @param event the call to make on each listener
	 */
	private void fire(Consumer<IRunListener> event) {
		List<IRunListener> all = new ArrayList<IRunListener>(Arrays.asList(IloRunSingleton.getInstance().getRunListeners()));
		if (_target != null) {
			all.add(_target);
		}
		for (IRunListener l : all) {
			try {
				event.accept(l);
			} catch (RuntimeException e) {
				IloOplCorePlugin.getPlugin().getLogStatusHandler().handleError(e);
			}
		}
	}

	/**
	 * Asks the run to suspend at its next step.
	 */
	public void requestSuspend() {
		synchronized (_lock) {
			if (!_terminateRequested && !_suspended && isRunning()) {
				_suspendRequested = true;
			}
		}
	}

	/**
	 * Resumes a suspended run; a run that is done then ends.
	 */
	public void requestResume() {
		synchronized (_lock) {
			_suspendRequested = false;
			if (_suspended) {
				_suspended = false;
			} else if (_state == State.DONE) {
				_resumeRequested = true;
			}
			_lock.notifyAll();
		}
	}

	/**
	 * Ends the run: at its next step, or at once when it is suspended or done. Returns without
	 * waiting.
	 */
	public void terminate() {
		synchronized (_lock) {
			_terminateRequested = true;
			_lock.notifyAll();
		}
	}

	// ------------------------------------------------------------------ state

	/**
	 * @return the phase of the run
	 */
	protected State getState() {
		return _state;
	}

	public boolean isTerminated() {
		return _state == State.TERMINATED;
	}

	/**
	 * @return whether the run is done and kept for browsing
	 */
	public boolean isDone() {
		return _state == State.DONE;
	}

	/**
	 * @return whether the run has not reached its end of solve yet (suspended or not)
	 */
	public boolean isRunning() {
		State s = _state;
		return s == State.CREATED || s == State.PREPARE || s == State.SOLVE;
	}

	public boolean isSuspended() {
		synchronized (_lock) {
			return (_suspended || _state == State.DONE) && !_terminateRequested;
		}
	}

	/**
	 * @return whether the model of the run can be browsed: it is prepared and the run is done or
	 *         suspended
	 */
	public boolean canBrowse() {
		return _bridge != null && isSuspended();
	}

	public boolean canRequestScript() {
		return canBrowse();
	}

	public boolean isDebugMode() {
		return _debugMode;
	}

	public IloProjectElement getElement() {
		return _element;
	}

	public IRunHandler getRunHandler() {
		return _handler;
	}

	public void setRunHandler(IRunHandler handler) {
		_handler = handler;
	}

	/**
	 * @param target the target of the run in its launch, told of the run's phases
	 */
	public void setTarget(IloRunTarget target) {
		_target = target;
	}

	public IDebugTarget getDebugTarget() {
		return _target;
	}

	public IModelBridge getOplModelBridge() {
		return _bridge;
	}

	/**
	 * @param bridge the model of the run
	 */
	protected void setOplModelBridge(IModelBridge bridge) {
		_bridge = bridge;
	}

	// ------------------------------------------------------------------ outputs

	public void setScriptingLog(OutputStream out) {
		_scriptingLog = out;
	}

	public void setEngineLog(OutputStream out) {
		_engineLog = out;
	}

	/**
	 * Runs of this build find no solution to write: the solutions output is not used.
	 */
	public void setSolutionLog(OutputStream out) {
	}

	/**
	 * @return the script output, or null
	 */
	protected OutputStream getScriptingLog() {
		return _scriptingLog;
	}

	/**
	 * @return the engine output, or null
	 */
	protected OutputStream getEngineLog() {
		return _engineLog;
	}

	// ------------------------------------------------------------------ requests

	/**
	 * Answered on the caller's thread: the model of a run does not change once prepared. A request
	 * that cannot be answered gives the run's handler an error; nothing is answered when the model
	 * cannot be browsed.
	 */
	public void syncRequestScript(String script, IScriptResultHandler handler) {
		if (!canRequestScript()) {
			return;
		}
		String answer;
		try {
			answer = answerScript(script);
		} catch (IloException e) {
			getRunHandler().handleError(new ErrorInfo(ErrorInfo.ERROR, e.getMessage(), null, null));
			return;
		}
		handler.handleScriptResult(answer);
	}

	public void syncRequestScript(String script, IScriptResultHandler handler, IProgressMonitor monitor) {
		syncRequestScript(script, handler);
	}

	/**
	 * The model of a run of this build has no solution pool: the solution asked for is the one
	 * of the model as it is, made ready again.
	 */
	public void requestSolutionPool(int index) {
		if (!canBrowse()) {
			return;
		}
		SolutionInfo info = new SolutionInfo(index >= 0);
		if (getRunHandler().handlePrepareSolution(info)) {
			getRunHandler().handleSolutionReady(info);
			fire(IRunListener::notifySolutionReady);
		}
	}

	/**
	 * Saves the results of the run into a folder, on a thread of its own; the handler is then
	 * given a finished {@link SaveSolutionInfo}, or the failure.
	 *
	 * @param path the folder
	 */
	public void requestSaveSolution(final String path) {
		Thread t = new Thread(new Runnable() {
			public void run() {
				try {
					saveSolution(path);
					getRunHandler().handleSaveSolution(new SaveSolutionInfo(true));
				} catch (IOException e) {
					getRunHandler().handleException(String.valueOf(e.getLocalizedMessage()));
				}
			}
		}, "save " + path); //$NON-NLS-1$
		t.setDaemon(true);
		t.start();
	}
}
