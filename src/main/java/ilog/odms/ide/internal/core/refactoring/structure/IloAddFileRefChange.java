package ilog.odms.ide.internal.core.refactoring.structure;

import ilog.odms.ide.core.IloFile;
import ilog.odms.ide.core.IloMessages;
import ilog.odms.ide.core.IloProjectElement;
import ilog.odms.ide.core.IloRunConfig;
import ilog.odms.ide.core.IloRunConfigContainer;
import ilog.odms.ide.internal.core.IloFileRefImpl;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.ltk.core.refactoring.Change;
import org.eclipse.ltk.core.refactoring.RefactoringStatus;
import org.eclipse.osgi.util.NLS;

/**
 * Adds a reference to a file at the end of a run configuration (the container saves it). Its undo
 * removes that reference.
 */
public class IloAddFileRefChange extends Change {

	private final IloRunConfigContainer _container;

	private final IloRunConfig _runConfig;

	private final IloFile _file;

	/**
	 * @param container the project holding the run configuration
	 * @param runConfig the run configuration
	 * @param file the file to reference
	 */
	public IloAddFileRefChange(IloRunConfigContainer container, IloRunConfig runConfig, IloFile file) {
		_container = container;
		_runConfig = runConfig;
		_file = file;
	}

	@Override
	public String getName() {
		return NLS.bind("{0} \u2192 {1}", _file.getElementName(), _runConfig.getElementName()); //$NON-NLS-1$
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
		if (!_file.exists()) {
			return RefactoringStatus.createFatalErrorStatus(NLS.bind(IloMessages.status_doesNotExist,
					_file.getElementName()));
		}
		return new RefactoringStatus();
	}

	@Override
	public Change perform(IProgressMonitor pm) throws CoreException {
		_container.addFileRefs(new IloFile[] { _file }, _runConfig, pm);
		return new RemoveFileRefChange(this);
	}

	@Override
	public Object getModifiedElement() {
		return _runConfig;
	}

	/**
	 * Removes the reference added by an {@link IloAddFileRefChange}; its undo adds it again.
	 */
	private static class RemoveFileRefChange extends Change {

		private final IloAddFileRefChange _added;

		RemoveFileRefChange(IloAddFileRefChange added) {
			_added = added;
		}

		@Override
		public String getName() {
			return _added.getName();
		}

		@Override
		public void initializeValidationData(IProgressMonitor pm) {
			// nothing to record
		}

		@Override
		public RefactoringStatus isValid(IProgressMonitor pm) throws CoreException {
			return _added._runConfig.exists() ? new RefactoringStatus()
					: RefactoringStatus.createFatalErrorStatus(NLS.bind(IloMessages.status_doesNotExist,
							_added._runConfig.getElementName()));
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

		@Override
		public Object getModifiedElement() {
			return _added._runConfig;
		}
	}
}
