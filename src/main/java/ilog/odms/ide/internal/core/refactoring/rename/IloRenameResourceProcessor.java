package ilog.odms.ide.internal.core.refactoring.rename;

import ilog.odms.ide.core.IloProject;
import ilog.odms.ide.core.IloProjectElement;
import ilog.odms.ide.core.refactoring.IloRefactoringUtil;
import ilog.odms.ide.internal.core.IloOplProjectImpl;
import ilog.odms.ide.internal.core.refactoring.IloAbstractChange;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.ltk.core.refactoring.Change;
import org.eclipse.ltk.core.refactoring.RefactoringStatus;
import org.eclipse.ltk.core.refactoring.resource.RenameResourceChange;
import org.eclipse.ltk.internal.core.refactoring.resource.RenameResourceProcessor;

/**
 * Renames the folder or the file of a project element. The new name of a file is typed without
 * its extension, which is kept. The references of the run configurations to the file (or to the
 * files under the folder) follow the rename.
 */
public class IloRenameResourceProcessor extends IloOplRenameProcessor {

	private final IResource _resource;

	/**
	 * @param element a folder or file element
	 */
	public IloRenameResourceProcessor(IloProjectElement element) {
		super(element);
		_resource = element.getResource();
		setNewElementName(stripExtension(element.getElementName()));
	}

	@Override
	public RefactoringStatus validateNewElementName(String newName) {
		return new RenameResourceProcessor(_resource).validateNewElementName(getNewResourceName(newName));
	}

	@Override
	public Change createChange(IProgressMonitor pm) throws CoreException, OperationCanceledException {
		List<Change> changes = new ArrayList<Change>();
		String newResourceName = getNewResourceName(getNewElementName());
		changes.add(new RenameResourceChange(_resource.getFullPath(), newResourceName));
		IloProject project = ((IloProjectElement) getElements()[0]).getProjectElement();
		if (project instanceof IloOplProjectImpl) {
			IPath oldPath = _resource.getProjectRelativePath();
			IPath newPath = oldPath.removeLastSegments(1).append(newResourceName);
			changes.add(new UpdateReferencesChange((IloOplProjectImpl) project, oldPath, newPath));
		}
		return IloRefactoringUtil.createChangeFromList(changes, getProcessorName());
	}

	@Override
	public String getIdentifier() {
		return "ilog.odms.ide.core.refactoring.rename.renameResourceProcessor"; //$NON-NLS-1$
	}

	@Override
	public String getProcessorName() {
		return new RenameResourceProcessor(_resource).getProcessorName();
	}

	/**
	 * @param newName the name typed by the user
	 * @return the new name of the resource: for a file, the typed name with the old extension
	 */
	@Override
	protected String getNewResourceName(String newName) {
		String extension = _resource.getType() == IResource.FILE ? _resource.getFileExtension() : null;
		return extension != null ? newName + '.' + extension : newName;
	}

	private String stripExtension(String name) {
		String extension = _resource != null && _resource.getType() == IResource.FILE ? _resource.getFileExtension() : null;
		if (extension != null && name.endsWith('.' + extension)) {
			return name.substring(0, name.length() - extension.length() - 1);
		}
		return name;
	}

	/**
	 * Replaces a path in the references of the run configurations of a project. Its undo puts the
	 * old path back.
	 */
	private static class UpdateReferencesChange extends IloAbstractChange {

		private final IloOplProjectImpl _project;

		private final IPath _oldPath;

		private final IPath _newPath;

		UpdateReferencesChange(IloOplProjectImpl project, IPath oldPath, IPath newPath) {
			super(project);
			_project = project;
			_oldPath = oldPath;
			_newPath = newPath;
		}

		@Override
		public String getName() {
			return getArrowName(_oldPath.toPortableString(), _newPath.toPortableString());
		}

		@Override
		public Change perform(IProgressMonitor pm) throws CoreException {
			_project.updateReferences(_oldPath, _newPath);
			return new UpdateReferencesChange(_project, _newPath, _oldPath);
		}
	}
}
