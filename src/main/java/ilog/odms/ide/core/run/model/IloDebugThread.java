package ilog.odms.ide.core.run.model;

import ilog.odms.ide.internal.core.run.IloAbstractRunController;

import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.model.DebugElement;
import org.eclipse.debug.core.model.IBreakpoint;
import org.eclipse.debug.core.model.IStackFrame;
import org.eclipse.debug.core.model.IThread;

/**
 * The thread of a run launched in debug mode: the run of its model. When suspended before one of
 * its phases it has one stack frame, that phase in the model.
 */
public class IloDebugThread extends DebugElement implements IThread {

	private final IloDebugTarget _target;

	/**
	 * @param target the target of the run
	 */
	IloDebugThread(IloDebugTarget target) {
		super(target);
		_target = target;
	}

	private IloAbstractRunController getController() {
		return _target.getController();
	}

	public String getModelIdentifier() {
		return IloRunTarget.MODEL_ID;
	}

	/**
	 * @return the name of the model that is run
	 */
	public String getModelName() {
		return getController().getModelName();
	}

	/**
	 * @return the phase of the run, or null
	 */
	public String getZone() {
		return getController().getZone();
	}

	/**
	 * @return whether the run is done (its model can be browsed)
	 */
	public boolean isDone() {
		return getController().isDone();
	}

	public String getName() throws DebugException {
		return getModelName();
	}

	/**
	 * @return no breakpoint: runs of this build stop at none
	 */
	public IBreakpoint[] getBreakpoints() {
		return new IBreakpoint[0];
	}

	public IStackFrame[] getStackFrames() throws DebugException {
		return hasStackFrames() ? new IStackFrame[] { new IloStackFrame(this) } : new IStackFrame[0];
	}

	/**
	 * @return whether the run is suspended before one of its phases (not done)
	 */
	public boolean hasStackFrames() throws DebugException {
		return isSuspended() && !isDone();
	}

	public IStackFrame getTopStackFrame() throws DebugException {
		return hasStackFrames() ? new IloStackFrame(this) : null;
	}

	public int getPriority() throws DebugException {
		return 0;
	}

	public boolean canResume() {
		return _target.canResume();
	}

	public boolean canSuspend() {
		return _target.canSuspend();
	}

	public boolean isSuspended() {
		return _target.isSuspended();
	}

	public void resume() throws DebugException {
		_target.resume();
	}

	public void suspend() throws DebugException {
		_target.suspend();
	}

	public boolean canStepInto() {
		return false;
	}

	public boolean canStepOver() {
		return false;
	}

	public boolean canStepReturn() {
		return false;
	}

	public boolean isStepping() {
		return false;
	}

	public void stepInto() throws DebugException {
		notSupported(null, null);
	}

	public void stepOver() throws DebugException {
		notSupported(null, null);
	}

	public void stepReturn() throws DebugException {
		notSupported(null, null);
	}

	public boolean canTerminate() {
		return _target.canTerminate();
	}

	public boolean isTerminated() {
		return _target.isTerminated();
	}

	public void terminate() throws DebugException {
		_target.terminate();
	}
}
