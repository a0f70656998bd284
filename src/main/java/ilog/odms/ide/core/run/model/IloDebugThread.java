package ilog.odms.ide.core.run.model;

import ilog.odms.ide.internal.core.run.IloAbstractRunController;

import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.model.IBreakpoint;
import org.eclipse.debug.core.model.IStackFrame;
import org.eclipse.debug.core.model.IThread;

/**
 * The thread of a run launched in debug mode: the run of its model. When suspended before one of
 * its phases it has one stack frame, that phase in the model.
 */
public class IloDebugThread extends IloDebugElement implements IThread {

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
		IStackFrame top = getTopStackFrame();
		return top != null ? new IStackFrame[] { top } : new IStackFrame[0];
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
}
