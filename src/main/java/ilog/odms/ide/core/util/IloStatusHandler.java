package ilog.odms.ide.core.util;

import org.eclipse.core.runtime.CoreException;

/**
 * Reports problems: to the log, in a dialog or as markers, depending on the implementation.
 */
public interface IloStatusHandler {

	/**
	 * @param e the exception whose status is reported
	 */
	void handle(CoreException e);

	/**
	 * @param message an error message
	 */
	void handleError(String message);

	/**
	 * @param e an error
	 */
	void handleError(Throwable e);

	/**
	 * @param message an error message
	 * @param e the cause
	 */
	void handleError(String message, Throwable e);

	/**
	 * @param message a warning message
	 */
	void handleWarning(String message);

	/**
	 * @param e the cause of a warning
	 */
	void handleWarning(Throwable e);

	/**
	 * @param message an information message
	 */
	void handleInfo(String message);
}
