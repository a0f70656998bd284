package ilog.odms.ide.ui.run;

import ilog.odms.ide.core.run.IloRunSingleton;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;

/** The handler of the abort run command */
public class IloAbortRunCommandHandler extends IloAbstractRunCommandHandler {

	private boolean _solving;

	protected boolean getInitialEnabled() {
		return false;
	}

	public Object execute(ExecutionEvent event) throws ExecutionException {
		IloRunSingleton.getInstance().terminateRun();
		// set enabled to false right now, next enabled state will be 
		// activated when needed using run callback commands
		setBaseEnabled(false);
		return null;
	}
	
	protected boolean isDone() {
		if (_solving)
			return false;
		return super.isDone();
	}
	
	/**
	 * The first solve after the run is done re-enables abort. _solving is set before
	 * setBaseEnabled because isDone() returns false only while _solving is true, and the base
	 * class drops updates once isDone() is true.
	 */
	public void notifyRunSolve() {
		if (!_solving && isDone()) {
			_solving = true;
			setBaseEnabled(true);
		} else {
			super.notifyRunSolve();
		}
	}

	public void notifyRunSuspended(int breakpointId) {
		// setBaseEnabled(false) runs before _solving is cleared; the other order would make
		// isDone() true and the disable would be ignored.
		if (_solving) {
			setBaseEnabled(false);
			_solving = false;
		} else {
			super.notifyRunSuspended(breakpointId);
		}
	}

}
