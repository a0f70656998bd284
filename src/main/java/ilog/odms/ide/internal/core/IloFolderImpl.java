/*
 * A folder handle that holds only its parent and workspace folder and reads the rest on demand.
 * Name, identifier and existence come straight from the folder, while children and other resources
 * are recomputed by IloContainerSupport on every call. getFile goes through IloFileImpl.create, so
 * it returns null for a name whose extension is of no known kind.
 */
package ilog.odms.ide.internal.core;

import ilog.odms.ide.core.IloFile;
import ilog.odms.ide.core.IloFolder;
import ilog.odms.ide.core.IloProjectElement;
import ilog.odms.ide.core.IloProjectModelException;

import java.util.List;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IResource;

/**
 * A folder of a project.
 */
public class IloFolderImpl extends IloElementImpl implements IloFolder {

	private final IFolder _folder;

	IloFolderImpl(IloElementImpl parent, IFolder folder) {
		super(parent);
		_folder = folder;
	}

	@Override
	public int getElementType() {
		return FOLDER;
	}

	@Override
	public String getElementName() {
		return _folder.getName();
	}

	@Override
	public String getHandleIdentifier() {
		return _folder.getFullPath().toString();
	}

	@Override
	public IResource getResource() {
		return _folder;
	}

	@Override
	public IResource getUnderlyingResource() {
		return _folder;
	}

	@Override
	public boolean exists() {
		return _folder.exists();
	}

	@Override
	public IloProjectElement[] getChildren() throws IloProjectModelException {
		List<IloProjectElement> children = IloContainerSupport.elements(this, _folder);
		return children.toArray(new IloProjectElement[children.size()]);
	}

	@Override
	public boolean hasChildren() throws IloProjectModelException {
		// The whole children array is built just to test its length, so this costs as much as
		// getChildren.
		return getChildren().length > 0;
	}

	@Override
	public IResource[] getOtherResources() throws IloProjectModelException {
		return IloContainerSupport.otherResources(_folder);
	}

	@Override
	public IloFile getFile(String name) {
		return IloFileImpl.create(this, _folder.getFile(name));
	}
}
