package ilog.odms.ide.core;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;

/**
 * Exception thrown by the project model.
 */
public class IloProjectModelException extends CoreException {

	private static final long serialVersionUID = 1L;

	/** Status code of an element that does not exist. */
	public static final int DOES_NOT_EXIST = 969;

	/**
	 * @param status the status of the failure
	 */
	public IloProjectModelException(IStatus status) {
		super(status);
	}

	/**
	 * @return whether the failure is about an element that does not exist
	 */
	public boolean isDoesNotExist() {
		return getStatus().getCode() == DOES_NOT_EXIST;
	}
}
