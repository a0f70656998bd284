package ilog.odms.ide.internal.core;

import ilog.odms.ide.core.IloFile;
import ilog.odms.ide.core.IloFileRef;
import ilog.odms.ide.core.IloProjectElement;
import ilog.odms.ide.core.IloProjectModelException;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

/**
 * A reference of a run configuration to a file, named by the file's project-relative path.
 */
public class IloFileRefImpl extends IloElementImpl implements IloFileRef {

	private final String _path;

	IloFileRefImpl(IloOplRunConfigImpl runConfig, String path) {
		super(runConfig);
		_path = path;
	}

	private IloOplRunConfigImpl runConfig() {
		return (IloOplRunConfigImpl) _parent;
	}

	@Override
	public int getElementType() {
		return FILE_REF;
	}

	@Override
	public String getElementName() {
		return _path;
	}

	@Override
	public String getHandleIdentifier() {
		return _parent.getHandleIdentifier() + IloProjectModelManager.REF_MARK + _path;
	}

	@Override
	public IResource getResource() {
		return getIProject();
	}

	/**
	 * Adapts to the referenced file as {@link IResource} (so that its properties, history and team
	 * actions are those of the file the user sees), or to the project when the file is missing.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public <T> T getAdapter(Class<T> adapter) {
		if (adapter == IResource.class) {
			try {
				IResource file = getSource().getResource();
				if (file != null) {
					return (T) file;
				}
			} catch (IloProjectModelException e) {
				// unresolved reference: the project, as for other descriptor elements
			}
		}
		return super.getAdapter(adapter);
	}

	@Override
	public IPath getProjectRelativePath() {
		return Path.fromPortableString(_path);
	}

	@Override
	public boolean exists() {
		try {
			return runConfig().exists() && runConfig().indexOf(_path) >= 0;
		} catch (IloProjectModelException e) {
			return false;
		}
	}

	@Override
	public IloFile getSource() throws IloProjectModelException {
		IloProjectElement source = getProjectElement().findElement(_path);
		if (!(source instanceof IloFile) || !source.exists()) {
			throw new IloProjectModelException(new IloProjectModelStatusImpl(
					IloProjectModelStatusImpl.DOES_NOT_EXIST, getFullElementName()));
		}
		return (IloFile) source;
	}

	@Override
	public int getSourceType() {
		return IloProjectModelManager.getFileType(getProjectRelativePath().getFileExtension());
	}

	@Override
	public int getOrderIndex() throws IloProjectModelException {
		int index = runConfig().indexOf(_path);
		if (index < 0) {
			throw doesNotExist();
		}
		return index;
	}

	/**
	 * Removes this reference from its run configuration, and saves.
	 *
	 * @throws IloProjectModelException if the descriptor cannot be written
	 */
	public void delete() throws IloProjectModelException {
		runConfig().removeRef(_path);
	}
}
