package ilog.odms.ide.internal.core.refactoring;

import ilog.odms.ide.core.IloMessages;
import ilog.odms.ide.core.IloProjectElement;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.ltk.core.refactoring.Change;
import org.eclipse.ltk.core.refactoring.RefactoringStatus;
import org.eclipse.osgi.util.NLS;

/**
 * Base of the changes of the project model refactorings: they record no validation data, are
 * valid unless a subclass checks more, and modify one given element.
 */
public abstract class IloAbstractChange extends Change {

	private final Object _modifiedElement;

	/**
	 * @param modifiedElement the element the change modifies
	 */
	protected IloAbstractChange(Object modifiedElement) {
		_modifiedElement = modifiedElement;
	}

	@Override
	public void initializeValidationData(IProgressMonitor pm) {
		// nothing to record
	}

	@Override
	public RefactoringStatus isValid(IProgressMonitor pm) throws CoreException {
		return new RefactoringStatus();
	}

	@Override
	public Object getModifiedElement() {
		return _modifiedElement;
	}

	/**
	 * @param elements the elements the change needs
	 * @return a fatal error naming the first element that does not exist, or an OK status
	 */
	protected static RefactoringStatus checkExist(IloProjectElement... elements) {
		for (IloProjectElement element : elements) {
			if (!element.exists()) {
				return RefactoringStatus.createFatalErrorStatus(NLS.bind(IloMessages.status_doesNotExist,
						element.getElementName()));
			}
		}
		return new RefactoringStatus();
	}

	/**
	 * @param from the name before the change
	 * @param to the name after the change
	 * @return the name of a change from one name to the other
	 */
	protected static String getArrowName(String from, String to) {
		return NLS.bind("{0} \u2192 {1}", from, to); //$NON-NLS-1$
	}
}
