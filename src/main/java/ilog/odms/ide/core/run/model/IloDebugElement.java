/*
 * Debug element that forwards every suspend, resume and terminate query or request to the run's
 * debug target, so it always reports the same state as the target. Stepping is never possible: the
 * can-step queries answer false and the step requests fail.
 */
package ilog.odms.ide.core.run.model;

import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.model.DebugElement;
import org.eclipse.debug.core.model.IDebugTarget;
import org.eclipse.debug.core.model.IStep;
import org.eclipse.debug.core.model.ISuspendResume;
import org.eclipse.debug.core.model.ITerminate;

/**
 * An element of a debug run below its target (its thread, its stack frame): it suspends, resumes
 * and terminates with the run's target and cannot step.
 */
abstract class IloDebugElement extends DebugElement implements ISuspendResume, IStep, ITerminate {

	/**
	 * @param target the target of the run
	 */
	IloDebugElement(IDebugTarget target) {
		// The target given here is what getDebugTarget returns, so every delegating method below
		// depends on it.
		super(target);
	}

	/**
	 * Same identifier as the breakpoints and the target, so they belong to one debug model.
	 */
	public String getModelIdentifier() {
		return IloRunTarget.MODEL_ID;
	}

	public boolean canResume() {
		return getDebugTarget().canResume();
	}

	public boolean canSuspend() {
		return getDebugTarget().canSuspend();
	}

	public boolean isSuspended() {
		return getDebugTarget().isSuspended();
	}

	public void resume() throws DebugException {
		getDebugTarget().resume();
	}

	public void suspend() throws DebugException {
		getDebugTarget().suspend();
	}

	public boolean canTerminate() {
		return getDebugTarget().canTerminate();
	}

	public boolean isTerminated() {
		return getDebugTarget().isTerminated();
	}

	public void terminate() throws DebugException {
		getDebugTarget().terminate();
	}

	/**
	 * Callers that check these first never reach the failing step requests.
	 */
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

	/**
	 * notSupported throws a DebugException marked as not supported.
	 */
	public void stepInto() throws DebugException {
		notSupported(null, null);
	}

	public void stepOver() throws DebugException {
		notSupported(null, null);
	}

	public void stepReturn() throws DebugException {
		notSupported(null, null);
	}
}
