/*
 * Renames through the run configuration's implementation class after checking the configuration
 * still exists, and returns a mirror change built from the renamed element and the name it had
 * before.
 */
package ilog.odms.ide.internal.core.refactoring.rename;

import ilog.odms.ide.core.IloRunConfig;
import ilog.odms.ide.internal.core.IloOplRunConfigImpl;
import ilog.odms.ide.internal.core.refactoring.IloAbstractChange;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.ltk.core.refactoring.Change;
import org.eclipse.ltk.core.refactoring.RefactoringStatus;

/**
 * Renames a run configuration in its project descriptor. Its undo renames it back.
 */
public class IloRenameRunConfigurationChange extends IloAbstractChange {

	private final IloRunConfig _runConfig;

	private final String _newName;

	/**
	 * @param runConfig the run configuration to rename
	 * @param newName its new name
	 */
	public IloRenameRunConfigurationChange(IloRunConfig runConfig, String newName) {
		super(runConfig);
		_runConfig = runConfig;
		_newName = newName;
	}

	@Override
	public String getName() {
		return getArrowName(_runConfig.getElementName(), _newName);
	}

	@Override
	public RefactoringStatus isValid(IProgressMonitor pm) throws CoreException {
		// A run configuration deleted since the change was created gives a fatal error, so the
		// rename or its undo is refused.
		return checkExist(_runConfig);
	}

	@Override
	public Change perform(IProgressMonitor pm) throws CoreException {
		// Read before the rename, so the undo knows which name to restore.
		String oldName = _runConfig.getElementName();
		// Works only on run configurations of the implementation class. The undo targets the
		// returned element rather than the old handle.
		IloRunConfig renamed = ((IloOplRunConfigImpl) _runConfig).rename(_newName);
		return new IloRenameRunConfigurationChange(renamed, oldName);
	}
}
