package ilog.odms.ide.internal.core.refactoring.rename;

import ilog.odms.ide.core.IloMessages;
import ilog.odms.ide.core.IloRunConfig;
import ilog.odms.ide.internal.core.IloOplRunConfigImpl;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.ltk.core.refactoring.Change;
import org.eclipse.ltk.core.refactoring.RefactoringStatus;
import org.eclipse.osgi.util.NLS;

/**
 * Renames a run configuration in its project descriptor. Its undo renames it back.
 */
public class IloRenameRunConfigurationChange extends Change {

	private final IloRunConfig _runConfig;

	private final String _newName;

	/**
	 * @param runConfig the run configuration to rename
	 * @param newName its new name
	 */
	public IloRenameRunConfigurationChange(IloRunConfig runConfig, String newName) {
		_runConfig = runConfig;
		_newName = newName;
	}

	@Override
	public String getName() {
		return NLS.bind("{0} \u2192 {1}", _runConfig.getElementName(), _newName); //$NON-NLS-1$
	}

	@Override
	public void initializeValidationData(IProgressMonitor pm) {
		// nothing to record
	}

	@Override
	public RefactoringStatus isValid(IProgressMonitor pm) throws CoreException {
		if (!_runConfig.exists()) {
			return RefactoringStatus.createFatalErrorStatus(NLS.bind(IloMessages.status_doesNotExist,
					_runConfig.getElementName()));
		}
		return new RefactoringStatus();
	}

	@Override
	public Change perform(IProgressMonitor pm) throws CoreException {
		String oldName = _runConfig.getElementName();
		IloRunConfig renamed = ((IloOplRunConfigImpl) _runConfig).rename(_newName);
		return new IloRenameRunConfigurationChange(renamed, oldName);
	}

	@Override
	public Object getModifiedElement() {
		return _runConfig;
	}
}
