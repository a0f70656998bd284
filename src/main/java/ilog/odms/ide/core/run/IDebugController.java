package ilog.odms.ide.core.run;

import org.eclipse.debug.core.model.IDebugTarget;

/**
 * The controller of a run launched in debug mode.
 */
public interface IDebugController extends IRunController {

	/**
	 * @return the debug target of the run in its launch
	 */
	IDebugTarget getDebugTarget();
}
