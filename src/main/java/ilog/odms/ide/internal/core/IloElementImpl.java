package ilog.odms.ide.internal.core;

import ilog.odms.ide.core.IloProject;
import ilog.odms.ide.core.IloProjectElement;
import ilog.odms.ide.core.IloProjectModelException;
import ilog.odms.ide.core.IloUtil;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Platform;

/**
 * Base of the element handles. Handles are light: they hold their parent and their name, and
 * read the workspace or the descriptor when asked. Two handles are equal when they have the same
 * class and handle identifier.
 */
public abstract class IloElementImpl implements IloProjectElement {

	/** The parent, null for the model root. */
	protected final IloElementImpl _parent;

	/**
	 * @param parent the parent handle, null for the model root
	 */
	protected IloElementImpl(IloElementImpl parent) {
		_parent = parent;
	}

	@Override
	public IloProjectElement getParent() {
		return _parent;
	}

	@Override
	public IloProject getProjectElement() {
		IloProjectElement e = this;
		while (e != null && !(e instanceof IloProject)) {
			e = e.getParent();
		}
		return (IloProject) e;
	}

	@Override
	public IloProjectElement getAncestor(int type) {
		IloProjectElement e = this;
		while (e != null && e.getElementType() != type) {
			e = e.getParent();
		}
		return e;
	}

	@Override
	public String getElementTypeName() {
		return IloUtil.getElementTypeDisplayName(getElementType());
	}

	@Override
	public String getFullElementName() {
		IloProject project = getProjectElement();
		if (project == null || project == this) {
			return getElementName();
		}
		return project.getElementName() + "/" + getElementName(); //$NON-NLS-1$
	}

	@Override
	public IResource getUnderlyingResource() {
		return null;
	}

	@Override
	public IPath getPath() {
		return getResource().getFullPath();
	}

	@Override
	public IPath getProjectRelativePath() {
		return getResource().getProjectRelativePath();
	}

	@Override
	public boolean isDeletable() throws IloProjectModelException {
		return true;
	}

	/**
	 * @return the exception telling that this element does not exist
	 */
	protected IloProjectModelException doesNotExist() {
		return new IloProjectModelException(
				new IloProjectModelStatusImpl(IloProjectModelStatusImpl.DOES_NOT_EXIST, getHandleIdentifier()));
	}

	/**
	 * @return the workspace project of this element, or null for the model root
	 */
	protected IProject getIProject() {
		IloProject p = getProjectElement();
		return p == null ? null : p.getProject();
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T> T getAdapter(Class<T> adapter) {
		if (adapter.isInstance(this)) {
			return (T) this;
		}
		if (adapter == IResource.class) {
			return (T) getResource();
		}
		if (adapter == IProject.class) {
			return null;
		}
		return Platform.getAdapterManager().getAdapter(this, adapter);
	}

	@Override
	public boolean equals(Object o) {
		return o != null && o.getClass() == getClass()
				&& ((IloProjectElement) o).getHandleIdentifier().equals(getHandleIdentifier());
	}

	@Override
	public int hashCode() {
		return getHandleIdentifier().hashCode();
	}

	@Override
	public String toString() {
		return getHandleIdentifier();
	}
}
