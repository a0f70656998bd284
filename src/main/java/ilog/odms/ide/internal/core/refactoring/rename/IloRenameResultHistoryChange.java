package ilog.odms.ide.internal.core.refactoring.rename;

import ilog.odms.ide.core.IloMessages;
import ilog.odms.ide.core.IloProject;
import ilog.odms.ide.core.IloSolutionHistoryManager;
import ilog.odms.ide.internal.core.IloProjectModelStatusImpl;
import ilog.odms.ide.internal.core.refactoring.IloAbstractChange;

import java.io.File;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.ltk.core.refactoring.Change;
import org.eclipse.ltk.core.refactoring.RefactoringStatus;
import org.eclipse.osgi.util.NLS;

/**
 * Renames the solution history of a run configuration when the run configuration is renamed.
 * Its undo renames it back.
 */
public class IloRenameResultHistoryChange extends IloAbstractChange {

	private final IloProject _project;

	private final String _oldName;

	private final String _newName;

	private final int _elementType;

	/**
	 * @param project the project of the run configuration
	 * @param oldName the current name of the run configuration
	 * @param newName its new name
	 * @param elementType the type of the renamed element (9, a run configuration)
	 */
	public IloRenameResultHistoryChange(IloProject project, String oldName, String newName, int elementType) {
		super(project);
		_project = project;
		_oldName = oldName;
		_newName = newName;
		_elementType = elementType;
	}

	@Override
	public String getName() {
		return getArrowName(IloSolutionHistoryManager.HISTORY_FOLDER + '/' + _oldName,
				IloSolutionHistoryManager.HISTORY_FOLDER + '/' + _newName);
	}

	@Override
	public RefactoringStatus isValid(IProgressMonitor pm) throws CoreException {
		File from = IloSolutionHistoryManager.getHistoryLocation(_project, _oldName).toFile();
		if (!from.isDirectory()) {
			return RefactoringStatus.createFatalErrorStatus(NLS.bind(IloMessages.status_doesNotExist, from.getPath()));
		}
		return new RefactoringStatus();
	}

	@Override
	public Change perform(IProgressMonitor pm) throws CoreException {
		File from = IloSolutionHistoryManager.getHistoryLocation(_project, _oldName).toFile();
		File to = IloSolutionHistoryManager.getHistoryLocation(_project, _newName).toFile();
		if (to.exists() || !from.renameTo(to)) {
			throw new CoreException(new IloProjectModelStatusImpl(0, from.getPath()));
		}
		IloSolutionHistoryManager.refreshHistoryFolder(_project);
		return new IloRenameResultHistoryChange(_project, _newName, _oldName, _elementType);
	}
}
