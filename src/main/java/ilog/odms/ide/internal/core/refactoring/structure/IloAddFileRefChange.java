package ilog.odms.ide.internal.core.refactoring.structure;

import ilog.odms.ide.core.IloFile;
import ilog.odms.ide.core.IloProjectElement;
import ilog.odms.ide.core.IloRunConfig;
import ilog.odms.ide.core.IloRunConfigContainer;
import ilog.odms.ide.internal.core.IloFileRefImpl;
import ilog.odms.ide.internal.core.refactoring.IloAbstractChange;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.ltk.core.refactoring.Change;
import org.eclipse.ltk.core.refactoring.RefactoringStatus;

/**
 * Adds a reference to a file at the end of a run configuration (the container saves it). Its undo
 * removes that reference.
 */
public class IloAddFileRefChange extends IloAbstractChange {

	private final IloRunConfigContainer _container;

	private final IloRunConfig _runConfig;

	private final IloFile _file;

	/**
	 * @param container the project holding the run configuration
	 * @param runConfig the run configuration
	 * @param file the file to reference
	 */
	public IloAddFileRefChange(IloRunConfigContainer container, IloRunConfig runConfig, IloFile file) {
		super(runConfig);
		_container = container;
		_runConfig = runConfig;
		_file = file;
	}

	@Override
	public String getName() {
		return getArrowName(_file.getElementName(), _runConfig.getElementName());
	}

	@Override
	public RefactoringStatus isValid(IProgressMonitor pm) throws CoreException {
		return checkExist(_runConfig, _file);
	}

	@Override
	public Change perform(IProgressMonitor pm) throws CoreException {
		_container.addFileRefs(new IloFile[] { _file }, _runConfig, pm);
		return new RemoveFileRefChange(this);
	}

	/**
	 * Removes the reference added by an {@link IloAddFileRefChange}; its undo adds it again.
	 */
	private static class RemoveFileRefChange extends IloAbstractChange {

		private final IloAddFileRefChange _added;

		RemoveFileRefChange(IloAddFileRefChange added) {
			super(added._runConfig);
			_added = added;
		}

		@Override
		public String getName() {
			return _added.getName();
		}

		@Override
		public RefactoringStatus isValid(IProgressMonitor pm) throws CoreException {
			return checkExist(_added._runConfig);
		}

		@Override
		public Change perform(IProgressMonitor pm) throws CoreException {
			String path = _added._file.getProjectRelativePath().toPortableString();
			IloProjectElement[] refs = _added._runConfig.getChildren();
			if (refs != null) {
				for (int i = refs.length - 1; i >= 0; i--) {
					if (refs[i] instanceof IloFileRefImpl && path.equals(refs[i].getElementName())) {
						((IloFileRefImpl) refs[i]).delete();
						break;
					}
				}
			}
			return new IloAddFileRefChange(_added._container, _added._runConfig, _added._file);
		}
	}
}
