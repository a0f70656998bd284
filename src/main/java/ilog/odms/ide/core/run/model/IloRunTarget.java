/*
 * Adapts a run controller to the Eclipse debug model as one debug target with no threads, process
 * or memory. The constructor wires the target into both the controller and the launch. After that,
 * Debug view actions (terminate, suspend, resume) are passed on to the controller, and the
 * controller's run callbacks come back as debug events that refresh the view. Suspend and resume
 * only hand on requests; the new state reaches the view through the notify callbacks.
 */
package ilog.odms.ide.core.run.model;

import ilog.odms.ide.core.run.IRunListener;
import ilog.odms.ide.internal.core.run.IloAbstractRunController;

import org.eclipse.debug.core.DebugEvent;
import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.model.DebugElement;
import org.eclipse.debug.core.model.IBreakpoint;
import org.eclipse.debug.core.model.IDebugTarget;
import org.eclipse.debug.core.model.IMemoryBlock;
import org.eclipse.debug.core.model.IProcess;
import org.eclipse.debug.core.model.IThread;
import org.eclipse.core.resources.IMarkerDelta;

/**
 * A run in its launch: shown in the Debug view, it follows the phases of the run and terminating
 * it ends the run.
 */
public class IloRunTarget extends DebugElement implements IDebugTarget, IRunListener {

	/** The identifier of the debug model of runs. */
	public static final String MODEL_ID = "opl.debugModel"; //$NON-NLS-1$

	private final ILaunch _launch;
	private final IloAbstractRunController _controller;

	/**
	 * Creates the target and adds it to the launch.
	 *
	 * @param launch the launch of the run
	 * @param controller the controller of the run
	 */
	public IloRunTarget(ILaunch launch, IloAbstractRunController controller) {
		// The base class keeps the target passed here, and this object cannot be passed yet, so
		// getDebugTarget is overridden to return this instead.
		super(null);
		_launch = launch;
		_controller = controller;
		// The controller gets the target before addDebugTarget notifies launch listeners.
		controller.setTarget(this);
		launch.addDebugTarget(this);
	}

	/**
	 * @return the controller of the run
	 */
	protected IloAbstractRunController getController() {
		return _controller;
	}

	@Override
	public IDebugTarget getDebugTarget() {
		return this;
	}

	@Override
	public ILaunch getLaunch() {
		return _launch;
	}

	public String getModelIdentifier() {
		return MODEL_ID;
	}

	public String getName() throws DebugException {
		return _controller.getElement().getFullElementName();
	}

	public IProcess getProcess() {
		return null;
	}

	public IThread[] getThreads() throws DebugException {
		return new IThread[0];
	}

	public boolean hasThreads() throws DebugException {
		return false;
	}

	public boolean supportsBreakpoint(IBreakpoint breakpoint) {
		return false;
	}

	// ITerminate

	public boolean canTerminate() {
		return !isTerminated();
	}

	public boolean isTerminated() {
		return _controller.isTerminated();
	}

	/**
	 * Ends the run.
	 */
	public void terminate() throws DebugException {
		_controller.terminate();
	}

	// ISuspendResume

	public boolean canResume() {
		return isSuspended();
	}

	public boolean canSuspend() {
		// Offered only while the run is running and not already suspended; once it is suspended,
		// canResume applies instead.
		return _controller.isRunning() && !_controller.isSuspended();
	}

	public boolean isSuspended() {
		return _controller.isSuspended();
	}

	public void resume() throws DebugException {
		// This is only a request and fires no event here; the view learns of the change from
		// notifyRunResumed or notifyRunSuspended.
		_controller.requestResume();
	}

	public void suspend() throws DebugException {
		_controller.requestSuspend();
	}

	// IBreakpointListener

	public void breakpointAdded(IBreakpoint breakpoint) {
	}

	public void breakpointRemoved(IBreakpoint breakpoint, IMarkerDelta delta) {
	}

	public void breakpointChanged(IBreakpoint breakpoint, IMarkerDelta delta) {
	}

	// IDisconnect

	public boolean canDisconnect() {
		return false;
	}

	public void disconnect() throws DebugException {
		// notSupported throws a DebugException, so this never returns normally.
		notSupported(null, null);
	}

	public boolean isDisconnected() {
		return false;
	}

	// IMemoryBlockRetrieval

	public boolean supportsStorageRetrieval() {
		return false;
	}

	public IMemoryBlock getMemoryBlock(long startAddress, long length) throws DebugException {
		notSupported(null, null);
		return null;
	}

	// IRunListener: the Debug view follows the run

	public void notifyRunCreated() {
		fireCreationEvent();
	}

	public void notifyRunPrepare() {
		// Prepare and solve keep the run going, so only a state change event is fired, to refresh
		// labels and action enablement.
		fireChangeEvent(DebugEvent.STATE);
	}

	public void notifyRunSolve() {
		fireChangeEvent(DebugEvent.STATE);
	}

	public void notifyRunDone() {
		// A done run is reported as suspended by client request rather than terminated.
		fireSuspendEvent(DebugEvent.CLIENT_REQUEST);
	}

	public void notifyRunResumed() {
		fireResumeEvent(DebugEvent.CLIENT_REQUEST);
	}

	public void notifyRunStepping() {
		fireResumeEvent(DebugEvent.STEP_OVER);
	}

	public void notifyRunSuspended(int breakpointId) {
		// A negative id means no breakpoint: -1 gives CLIENT_REQUEST, while 0 or any higher id
		// gives BREAKPOINT.
		fireSuspendEvent(breakpointId < 0 ? DebugEvent.CLIENT_REQUEST : DebugEvent.BREAKPOINT);
	}

	public void notifyRunTerminated() {
		fireTerminateEvent();
	}

	public void notifySolutionReady() {
	}
}
