package ilog.odms.ide.internal.core.refactoring.rename;

import ilog.odms.ide.core.IloMessages;
import ilog.odms.ide.core.IloProjectElement;
import ilog.odms.ide.core.refactoring.IloRefactoringUtil;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.ltk.core.refactoring.RefactoringStatus;
import org.eclipse.ltk.core.refactoring.participants.CheckConditionsContext;
import org.eclipse.ltk.core.refactoring.participants.ParticipantManager;
import org.eclipse.ltk.core.refactoring.participants.RefactoringParticipant;
import org.eclipse.ltk.core.refactoring.participants.RenameArguments;
import org.eclipse.ltk.core.refactoring.participants.RenameProcessor;
import org.eclipse.ltk.core.refactoring.participants.SharableParticipants;
import org.eclipse.osgi.util.NLS;

/**
 * Base of the processors renaming one project element. It holds the element and the new name,
 * checks that the element exists and that the new name is valid ({@link #validateNewElementName}),
 * and loads the rename participants of the element.
 */
public abstract class IloOplRenameProcessor extends RenameProcessor {

	private final IloProjectElement _element;

	private String _newElementName;

	/**
	 * @param element the element to rename; its name is the initial new name
	 */
	public IloOplRenameProcessor(IloProjectElement element) {
		_element = element;
		_newElementName = element.getElementName();
	}

	/**
	 * @return the element to rename, alone in an array
	 */
	@Override
	public Object[] getElements() {
		return new Object[] { _element };
	}

	/**
	 * @return the new name
	 */
	public String getNewElementName() {
		return _newElementName;
	}

	/**
	 * @param newName the new name
	 */
	public void setNewElementName(String newName) {
		_newElementName = newName;
	}

	/**
	 * @param newName the new name
	 * @return the name the element takes with it, which the participants are given: the new name
	 *         itself unless a subclass keeps a part of the old name
	 */
	protected String getNewResourceName(String newName) {
		return newName;
	}

	/**
	 * Checks a new name for the element.
	 * 
	 * @param newName the new name
	 * @return the result of the check; a fatal error forbids the rename
	 */
	public abstract RefactoringStatus validateNewElementName(String newName);

	@Override
	public boolean isApplicable() throws CoreException {
		return _element.exists();
	}

	@Override
	public RefactoringStatus checkInitialConditions(IProgressMonitor pm) throws CoreException,
			OperationCanceledException {
		if (!_element.exists()) {
			return RefactoringStatus.createFatalErrorStatus(NLS.bind(IloMessages.status_doesNotExist,
					_element.getElementName()));
		}
		return new RefactoringStatus();
	}

	@Override
	public RefactoringStatus checkFinalConditions(IProgressMonitor pm, CheckConditionsContext context)
			throws CoreException, OperationCanceledException {
		RefactoringStatus status = checkInitialConditions(pm);
		if (!status.hasFatalError()) {
			status.merge(validateNewElementName(_newElementName));
		}
		return status;
	}

	@Override
	public RefactoringParticipant[] loadParticipants(RefactoringStatus status, SharableParticipants sharedParticipants)
			throws CoreException {
		return ParticipantManager.loadRenameParticipants(status, this, _element,
				new RenameArguments(getNewResourceName(_newElementName), true),
				IloRefactoringUtil.getProjectNatureRefactoringParticipants(), sharedParticipants);
	}
}
