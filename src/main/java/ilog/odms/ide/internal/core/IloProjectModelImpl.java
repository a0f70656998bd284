/*
 * Represents the whole workspace as the root element of the project model: it has no parent, an
 * empty name, the handle "/" and the workspace root as its resource. Each call to getProjects
 * builds new project elements by filtering the root's projects through
 * IloProjectModelManager.isOplProject, which accepts an open project that has a descriptor file.
 * getNonOplResources returns the projects that fail that same test. A lookup by name first checks
 * the name with the workspace, then passes it to the IProject lookup, which throws NOT_A_PROJECT
 * for a project outside the model.
 */
package ilog.odms.ide.internal.core;

import ilog.odms.ide.core.IloProject;
import ilog.odms.ide.core.IloProjectElement;
import ilog.odms.ide.core.IloProjectModel;
import ilog.odms.ide.core.IloProjectModelException;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

/**
 * The model root: the workspace.
 */
public class IloProjectModelImpl extends IloElementImpl implements IloProjectModel {

	private final IWorkspaceRoot _root;

	IloProjectModelImpl(IWorkspaceRoot root) {
		super(null);
		_root = root;
	}

	@Override
	public int getElementType() {
		return PROJECT_MODEL;
	}

	@Override
	public String getElementName() {
		return ""; //$NON-NLS-1$
	}

	@Override
	public String getHandleIdentifier() {
		// createFromMemento in the manager maps exactly "/" back to this model.
		return "/"; //$NON-NLS-1$
	}

	@Override
	public IResource getResource() {
		return _root;
	}

	@Override
	public IResource getUnderlyingResource() {
		return _root;
	}

	@Override
	public IPath getProjectRelativePath() {
		return Path.EMPTY;
	}

	@Override
	public boolean exists() {
		return true;
	}

	@Override
	public boolean isDeletable() {
		return false;
	}

	@Override
	public IloProjectElement[] getChildren() throws IloProjectModelException {
		return getProjects();
	}

	@Override
	public boolean hasChildren() throws IloProjectModelException {
		// Builds the full project array only to test its length, so each call scans every
		// workspace project.
		return getProjects().length > 0;
	}

	@Override
	public IloProject[] getProjects() throws IloProjectModelException {
		List<IloProject> result = new ArrayList<IloProject>();
		for (IProject p : _root.getProjects()) {
			if (IloProjectModelManager.isOplProject(p)) {
				// A new element is created on each call; nothing here caches it.
				result.add(new IloOplProjectImpl(this, p));
			}
		}
		return result.toArray(new IloProject[result.size()]);
	}

	@Override
	public IResource[] getNonOplResources() throws IloProjectModelException {
		List<IResource> result = new ArrayList<IResource>();
		for (IProject p : _root.getProjects()) {
			if (!IloProjectModelManager.isOplProject(p)) {
				result.add(p);
			}
		}
		return result.toArray(new IResource[result.size()]);
	}

	@Override
	public IloProject getProject(IProject project) throws IloProjectModelException {
		if (!IloProjectModelManager.isOplProject(project)) {
			throw new IloProjectModelException(new IloProjectModelStatusImpl(
					IloProjectModelStatusImpl.NOT_A_PROJECT, project.getName()));
		}
		return new IloOplProjectImpl(this, project);
	}

	@Override
	public IloProject getProject(String name) throws IloProjectModelException {
		// Null is checked first so validateName never receives it; an invalid name fails here with
		// NOT_A_PROJECT.
		if (name == null || !_root.getWorkspace().validateName(name, IResource.PROJECT).isOK()) {
			throw new IloProjectModelException(new IloProjectModelStatusImpl(
					IloProjectModelStatusImpl.NOT_A_PROJECT, name));
		}
		return getProject(_root.getProject(name));
	}
}
