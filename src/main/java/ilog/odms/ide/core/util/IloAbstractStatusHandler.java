/*
 * Implements every reporting method by building an IStatus with the given severity, message and
 * cause under the plug-in id. That status then goes to the single abstract handle(IStatus) that
 * subclasses supply. A CoreException passes its own status through unchanged.
 */
package ilog.odms.ide.core.util;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * Turns every report into an {@link IStatus} given to {@link #handle(IStatus)}.
 */
public abstract class IloAbstractStatusHandler implements IloStatusHandler {

	private final String _pluginId;

	/**
	 * @param pluginId the identifier put in the statuses
	 */
	protected IloAbstractStatusHandler(String pluginId) {
		_pluginId = pluginId;
	}

	/**
	 * Reports a status.
	 *
	 * @param status the status
	 */
	protected abstract void handle(IStatus status);

	private void handle(int severity, String message, Throwable e) {
		if (message == null) {
			// With no message, the cause's message is used, or its toString when that is null;
			// with neither, the message is empty.
			message = e == null ? "" : e.getMessage() != null ? e.getMessage() : e.toString(); //$NON-NLS-1$
		}
		handle(new Status(severity, _pluginId, message, e));
	}

	@Override
	public void handle(CoreException e) {
		handle(e.getStatus());
	}

	@Override
	public void handleError(String message) {
		handle(IStatus.ERROR, message, null);
	}

	@Override
	public void handleError(Throwable e) {
		// A CoreException keeps its own status and severity instead of being wrapped as a new
		// error.
		if (e instanceof CoreException) {
			handle((CoreException) e);
		} else {
			handle(IStatus.ERROR, null, e);
		}
	}

	@Override
	public void handleError(String message, Throwable e) {
		handle(IStatus.ERROR, message, e);
	}

	@Override
	public void handleWarning(String message) {
		handle(IStatus.WARNING, message, null);
	}

	@Override
	public void handleWarning(Throwable e) {
		handle(IStatus.WARNING, null, e);
	}

	@Override
	public void handleInfo(String message) {
		handle(IStatus.INFO, message, null);
	}
}
