package ilog.odms.ide.core.run.model;

import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.model.IRegisterGroup;
import org.eclipse.debug.core.model.IStackFrame;
import org.eclipse.debug.core.model.IThread;
import org.eclipse.debug.core.model.IVariable;

/**
 * Where a suspended run stands: the phase of the run, in its model.
 */
public class IloStackFrame extends IloDebugElement implements IStackFrame {

	private final IloDebugThread _thread;

	/**
	 * @param thread the thread of the run
	 */
	IloStackFrame(IloDebugThread thread) {
		super(thread.getDebugTarget());
		_thread = thread;
	}

	public IThread getThread() {
		return _thread;
	}

	/**
	 * @return the phase of the run
	 */
	public String getName() throws DebugException {
		return _thread.getZone();
	}

	/**
	 * @return the name of the model
	 */
	public String getSourceName() {
		return _thread.getModelName();
	}

	/**
	 * @return -1: the run stands between two phases, at no line
	 */
	public int getLineNumber() throws DebugException {
		return -1;
	}

	public int getCharStart() throws DebugException {
		return -1;
	}

	public int getCharEnd() throws DebugException {
		return -1;
	}

	public IVariable[] getVariables() throws DebugException {
		return new IVariable[0];
	}

	public boolean hasVariables() throws DebugException {
		return false;
	}

	public IRegisterGroup[] getRegisterGroups() throws DebugException {
		return new IRegisterGroup[0];
	}

	public boolean hasRegisterGroups() throws DebugException {
		return false;
	}
}
