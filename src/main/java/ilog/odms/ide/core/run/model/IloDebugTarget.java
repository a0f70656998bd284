package ilog.odms.ide.core.run.model;

import ilog.odms.ide.internal.core.run.IloAbstractRunController;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.DebugEvent;
import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.model.IBreakpoint;
import org.eclipse.debug.core.model.IThread;

/**
 * A run launched in debug mode: a target with one thread, the run of the model.
 */
public class IloDebugTarget extends IloRunTarget {

	private final IloDebugThread _thread;

	/**
	 * Creates the target and adds it to the launch.
	 *
	 * @param launch the launch of the run
	 * @param controller the controller of the run
	 */
	public IloDebugTarget(ILaunch launch, IloAbstractRunController controller) {
		super(launch, controller);
		_thread = new IloDebugThread(this);
	}

	@Override
	public IThread[] getThreads() throws DebugException {
		return isTerminated() ? new IThread[0] : new IThread[] { _thread };
	}

	@Override
	public boolean hasThreads() throws DebugException {
		return !isTerminated();
	}

	@Override
	public boolean supportsBreakpoint(IBreakpoint breakpoint) {
		return MODEL_ID.equals(breakpoint.getModelIdentifier());
	}

	/**
	 * Hands the enabled breakpoints of the workspace to the run.
	 */
	public void registerPendingBreakpoints() {
		int enabled = 0;
		for (IBreakpoint b : DebugPlugin.getDefault().getBreakpointManager().getBreakpoints(MODEL_ID)) {
			try {
				if (b.isEnabled()) {
					enabled++;
				}
			} catch (CoreException e) {
				// a breakpoint whose marker is gone is left out
			}
		}
		getController().registerBreakpoints(enabled);
	}

	@Override
	public void notifyRunCreated() {
		super.notifyRunCreated();
		_thread.fireCreationEvent();
	}

	@Override
	public void notifyRunDone() {
		// the thread tells of the suspension (one suspend event, so one perspective switch)
		fireChangeEvent(DebugEvent.STATE);
		_thread.fireSuspendEvent(DebugEvent.CLIENT_REQUEST);
	}

	@Override
	public void notifyRunResumed() {
		super.notifyRunResumed();
		_thread.fireResumeEvent(DebugEvent.CLIENT_REQUEST);
	}

	@Override
	public void notifyRunSuspended(int breakpointId) {
		fireChangeEvent(DebugEvent.STATE);
		_thread.fireSuspendEvent(breakpointId < 0 ? DebugEvent.CLIENT_REQUEST : DebugEvent.BREAKPOINT);
	}

	@Override
	public void notifyRunTerminated() {
		_thread.fireTerminateEvent();
		super.notifyRunTerminated();
	}
}
