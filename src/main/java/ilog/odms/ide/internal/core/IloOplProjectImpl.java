/*
 * Wraps a workspace project whose model comes from two places: folders and files from the
 * workspace through IloContainerSupport, and the description and run configurations from the
 * descriptor held by the model manager. Every read goes through descriptor(), which returns the
 * manager's shared copy, and every edit changes that copy in place before save writes it. Edits
 * made through one handle are therefore seen by every other handle of the same project. Run
 * configuration handles hold only a name and category and are rebuilt from the descriptor data on
 * each call.
 */
package ilog.odms.ide.internal.core;

import ilog.odms.ide.core.IloFile;
import ilog.odms.ide.core.IloOplProject;
import ilog.odms.ide.core.IloParent;
import ilog.odms.ide.core.IloProjectElement;
import ilog.odms.ide.core.IloProjectModelException;
import ilog.odms.ide.core.IloRunConfig;
import ilog.odms.ide.core.IloUtil;
import ilog.odms.ide.core.util.IloChecks;
import ilog.odms.ide.internal.core.IloProjectDescriptor.RunConfigData;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;

/**
 * A project of the modeling language: a workspace project with a {@code .oplproject} descriptor.
 * Its children are the run configurations node, then its folders and files.
 */
public class IloOplProjectImpl extends IloElementImpl implements IloOplProject {

	private final IProject _project;

	IloOplProjectImpl(IloProjectModelImpl model, IProject project) {
		super(model);
		_project = project;
	}

	/**
	 * @return the descriptor contents (shared with the other handles of this project)
	 * @throws IloProjectModelException if it does not exist or is malformed
	 */
	IloProjectDescriptor descriptor() throws IloProjectModelException {
		// Callers change the returned object directly; nothing is written until save is called.
		return IloProjectModelManager.getProjectModelManager().getDescriptor(_project);
	}

	/**
	 * Writes the descriptor contents.
	 *
	 * @param monitor a progress monitor, or null
	 * @throws IloProjectModelException if it cannot be written
	 */
	void save(IProgressMonitor monitor) throws IloProjectModelException {
		// The descriptor is fetched again here, so whatever the shared copy holds is written,
		// including in-memory edits made earlier through other handles.
		IloProjectModelManager.getProjectModelManager().save(_project, descriptor(), monitor);
	}

	/**
	 * @return the run configurations node
	 */
	public IloRunConfigsImpl getRunConfigsNode() {
		return new IloRunConfigsImpl(this);
	}

	@Override
	public int getElementType() {
		return PROJECT;
	}

	@Override
	public String getElementName() {
		return _project.getName();
	}

	@Override
	public String getHandleIdentifier() {
		return _project.getFullPath().toString();
	}

	@Override
	public IProject getProject() {
		return _project;
	}

	@Override
	public IFile getDescriptor() {
		return _project.getFile(IloProjectModelManager.DESCRIPTOR_NAME);
	}

	@Override
	public IResource getResource() {
		return _project;
	}

	@Override
	public IResource getUnderlyingResource() {
		return _project;
	}

	@Override
	public boolean exists() {
		return IloProjectModelManager.isOplProject(_project);
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T> T getAdapter(Class<T> adapter) {
		// Answered here because the base class returns null for IProject.
		if (adapter == IProject.class) {
			return (T) _project;
		}
		return super.getAdapter(adapter);
	}

	@Override
	public String getDescription() throws IloProjectModelException {
		return descriptor()._description;
	}

	@Override
	public void setDescription(String description) throws IloProjectModelException {
		// A null description is stored as an empty string so that toBytes always has text to
		// write, and the change is saved at once.
		descriptor()._description = description == null ? "" : description; //$NON-NLS-1$
		save(null);
	}

	@Override
	public void checkProject() throws IloProjectModelException {
		if (!_project.isOpen()) {
			throw new IloProjectModelException(new IloProjectModelStatusImpl(
					IloProjectModelStatusImpl.NOT_A_PROJECT, _project.getName()));
		}
		// Called only for its exceptions: a missing or malformed descriptor makes the check fail.
		descriptor();
	}

	@Override
	public IloProjectElement[] getChildren() throws IloProjectModelException {
		List<IloProjectElement> children = new ArrayList<IloProjectElement>();
		// The run configurations node is always the first child, which is why hasChildren can
		// answer true without reading anything.
		children.add(getRunConfigsNode());
		children.addAll(IloContainerSupport.elements(this, _project));
		return children.toArray(new IloProjectElement[children.size()]);
	}

	@Override
	public boolean hasChildren() throws IloProjectModelException {
		return true;
	}

	@SuppressWarnings("rawtypes")
	@Override
	public List getChildrenOfType(int type, boolean deep) throws IloProjectModelException {
		List<IloProjectElement> result = new ArrayList<IloProjectElement>();
		collect(this, type, deep, result);
		return result;
	}

	/**
	 * Depth-first walk in getChildren order; a matching parent is added before its own
	 * descendants, and children that are not IloParent are never entered.
	 */
	private static void collect(IloParent parent, int type, boolean deep, List<IloProjectElement> result)
			throws IloProjectModelException {
		for (IloProjectElement child : parent.getChildren()) {
			if (child.getElementType() == type) {
				result.add(child);
			}
			if (deep && child instanceof IloParent) {
				collect((IloParent) child, type, deep, result);
			}
		}
	}

	@Override
	public boolean hasChildrenOfType(int type, boolean deep) throws IloProjectModelException {
		// The full list is built first; there is no early stop at the first match.
		return !getChildrenOfType(type, deep).isEmpty();
	}

	@Override
	public IloProjectElement findElement(String path) throws IloProjectModelException {
		IPath p = Path.fromPortableString(path);
		// An empty path names the project itself, so findElement("") returns this handle.
		if (p.isEmpty()) {
			return this;
		}
		IResource member = _project.findMember(p);
		// Null for a path with no workspace member; otherwise the manager builds the handle of the
		// right kind.
		if (member == null) {
			return null;
		}
		return IloProjectModelManager.getProjectModelManager().createMember(this, member);
	}

	@Override
	public IResource[] getOtherResources() throws IloProjectModelException {
		return IloContainerSupport.otherResources(_project);
	}

	@Override
	public IloFile getFile(String name) {
		return IloFileImpl.create(this, _project.getFile(name));
	}

	// ---------------------------------------------------------------- run configurations

	@Override
	public IloRunConfig[] getRunConfigs() throws IloProjectModelException {
		IloRunConfigsImpl node = getRunConfigsNode();
		List<IloRunConfig> result = new ArrayList<IloRunConfig>();
		for (RunConfigData rc : descriptor()._runConfigs) {
			result.add(new IloOplRunConfigImpl(node, rc._name, rc._category));
		}
		return result.toArray(new IloRunConfig[result.size()]);
	}

	@Override
	public IloRunConfig getRunConfig(String name) throws IloProjectModelException {
		RunConfigData rc = descriptor().find(name);
		return rc == null ? null : new IloOplRunConfigImpl(getRunConfigsNode(), rc._name, rc._category);
	}

	@Override
	public IloRunConfig getDefaultRunConfig() throws IloProjectModelException {
		for (RunConfigData rc : descriptor()._runConfigs) {
			if (rc._default) {
				return new IloOplRunConfigImpl(getRunConfigsNode(), rc._name, rc._category);
			}
		}
		return null;
	}

	@Override
	public IloRunConfig addRunConfig(String name, IProgressMonitor monitor) throws IloProjectModelException {
		// The name is validated before the descriptor is read, and a failing status is thrown
		// unchanged.
		IStatus status = IloChecks.checkRunConfigurationNewName(this, name);
		if (!status.isOK()) {
			throw new IloProjectModelException(status);
		}
		IloProjectDescriptor descriptor = descriptor();
		RunConfigData rc = new RunConfigData(name, IloProjectModelManager.OPL_CATEGORY);
		// The first run configuration added becomes the default, so a project that has run
		// configurations starts with one default.
		rc._default = descriptor._runConfigs.isEmpty();
		descriptor._runConfigs.add(rc);
		save(monitor);
		return new IloOplRunConfigImpl(getRunConfigsNode(), name, rc._category);
	}

	@Override
	public void addFileRefs(IloFile[] files, IloRunConfig runConfig, IProgressMonitor monitor)
			throws IloProjectModelException {
		// The run configuration must belong to this project; a null one is reported with the name
		// "null".
		if (runConfig == null || !this.equals(runConfig.getProjectElement())) {
			throw new IloProjectModelException(new IloProjectModelStatusImpl(
					IloProjectModelStatusImpl.DOES_NOT_EXIST, String.valueOf(runConfig)));
		}
		RunConfigData rc = descriptor().find(runConfig.getElementName());
		if (rc == null) {
			throw new IloProjectModelException(new IloProjectModelStatusImpl(
					IloProjectModelStatusImpl.DOES_NOT_EXIST, runConfig.getElementName()));
		}
		for (IloFile file : files) {
			if (!IloUtil.isSourceType(file.getElementType()) || !this.equals(file.getProjectElement())) {
				throw new IloProjectModelException(new IloProjectModelStatusImpl(
						IloProjectModelStatusImpl.NOT_REFERENCEABLE, file.getElementName()));
			}
			// References are stored as project-relative portable strings, the same form used by
			// contains and getRunConfigByResource.
			String path = file.getProjectRelativePath().toPortableString();
			// A path already referenced is skipped, so it keeps its first position in the order.
			if (!rc._refs.contains(path)) {
				rc._refs.add(path);
			}
		}
		save(monitor);
	}

	@Override
	public IloRunConfig[] getRunConfigByResource(IResource resource) throws IloProjectModelException {
		List<IloRunConfig> result = new ArrayList<IloRunConfig>();
		// A null resource or one from another project gives an empty array, not an error.
		if (resource != null && _project.equals(resource.getProject())) {
			String path = resource.getProjectRelativePath().toPortableString();
			for (RunConfigData rc : descriptor()._runConfigs) {
				if (rc._refs.contains(path)) {
					result.add(new IloOplRunConfigImpl(getRunConfigsNode(), rc._name, rc._category));
				}
			}
		}
		return result.toArray(new IloRunConfig[result.size()]);
	}

	@Override
	public IloProjectElement[] getLaunchableElements() throws IloProjectModelException {
		return getRunConfigs();
	}

	@Override
	public IloProjectElement getLaunchableElement(String name) throws IloProjectModelException {
		return getRunConfig(name);
	}

	/**
	 * Replaces, in every reference of the project, the path of a moved or renamed file or folder,
	 * and saves.
	 *
	 * @param oldPath the old project-relative path
	 * @param newPath the new project-relative path
	 * @throws IloProjectModelException if the descriptor cannot be read or written
	 */
	public void updateReferences(IPath oldPath, IPath newPath) throws IloProjectModelException {
		boolean changed = false;
		for (RunConfigData rc : descriptor()._runConfigs) {
			for (int i = 0; i < rc._refs.size(); i++) {
				IPath ref = Path.fromPortableString(rc._refs.get(i));
				// isPrefixOf compares whole segments: renaming folder "data" to "input" turns
				// "data/model.dat" into "input/model.dat" but leaves "database/x.dat" alone, and
				// renaming file "model.mod" to "main.mod" turns that reference into "main.mod",
				// since removing one segment leaves an empty path.
				if (oldPath.isPrefixOf(ref)) {
					rc._refs.set(i, newPath.append(ref.removeFirstSegments(oldPath.segmentCount())).toPortableString());
					changed = true;
				}
			}
		}
		// The descriptor is rewritten only when at least one reference changed.
		if (changed) {
			save(null);
		}
	}

	@Override
	public boolean isSolutionHistoryEmpty() throws IloProjectModelException {
		// A project with no run configurations counts as empty; the loop stops at the first run
		// configuration with history.
		for (IloRunConfig rc : getRunConfigs()) {
			if (!((IloOplRunConfigImpl) rc).isSolutionHistoryEmpty()) {
				return false;
			}
		}
		return true;
	}
}
