/*
 * Lists a container's members for the project model and splits them by file extension. Folders,
 * and files whose extension maps to a nonzero file type, become project elements; other files are
 * returned as plain resources. Both lists come from the same members call, so each file lands in
 * exactly one of them.
 */
package ilog.odms.ide.internal.core;

import ilog.odms.ide.core.IloProjectElement;
import ilog.odms.ide.core.IloProjectModelException;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;

/**
 * Reads the members of a project or folder: folders and files of a known kind are elements, the
 * other resources are not.
 */
final class IloContainerSupport {

	private IloContainerSupport() {
	}

	static IResource[] members(IContainer container) throws IloProjectModelException {
		// A closed or missing container gives no members instead of an error.
		if (!container.isAccessible()) {
			return new IResource[0];
		}
		try {
			return container.members();
		} catch (CoreException e) {
			// Workspace failures are rethrown as model exceptions that keep the original status.
			throw new IloProjectModelException(e.getStatus());
		}
	}

	static List<IloProjectElement> elements(IloElementImpl parent, IContainer container)
			throws IloProjectModelException {
		List<IloProjectElement> result = new ArrayList<IloProjectElement>();
		for (IResource r : members(container)) {
			if (r.getType() == IResource.FOLDER) {
				result.add(new IloFolderImpl(parent, (IFolder) r));
			} else if (r.getType() == IResource.FILE && IloProjectModelManager.getFileType(r.getFileExtension()) != 0) {
				result.add(IloFileImpl.create(parent, (IFile) r));
			}
		}
		return result;
	}

	static IResource[] otherResources(IContainer container) throws IloProjectModelException {
		List<IResource> result = new ArrayList<IResource>();
		for (IResource r : members(container)) {
			// Folders are left out here because they are already elements.
			if (r.getType() == IResource.FILE && IloProjectModelManager.getFileType(r.getFileExtension()) == 0) {
				result.add(r);
			}
		}
		return result.toArray(new IResource[result.size()]);
	}
}
