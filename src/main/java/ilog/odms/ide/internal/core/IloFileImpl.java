package ilog.odms.ide.internal.core;

import ilog.odms.ide.core.IloCPOModelFile;
import ilog.odms.ide.core.IloFile;
import ilog.odms.ide.core.IloLPModelFile;
import ilog.odms.ide.core.IloOplFile;
import ilog.odms.ide.core.IloSettingsFile;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourceAttributes;

/**
 * A file of a project whose kind comes from its extension. Data and compiled model files are
 * plain instances; the other kinds have their own subclass.
 */
public class IloFileImpl extends IloElementImpl implements IloOplFile {

	/** The file. */
	protected final IFile _file;
	private final int _type;

	IloFileImpl(IloElementImpl parent, IFile file, int type) {
		super(parent);
		_file = file;
		_type = type;
	}

	/**
	 * @param parent the parent handle
	 * @param file a file
	 * @return the handle of the right kind, or null if the file is of no known kind
	 */
	static IloFile create(IloElementImpl parent, IFile file) {
		int type = IloProjectModelManager.getFileType(file.getFileExtension());
		switch (type) {
		case MODEL_FILE:
			return new IloModelFileImpl(parent, file);
		case SETTINGS_FILE:
			return new Settings(parent, file);
		case LP_MODEL_FILE:
			return new LPModel(parent, file);
		case CPO_MODEL_FILE:
			return new CPOModel(parent, file);
		case COMPILED_MODEL_FILE:
		case DATA_FILE:
			return new IloFileImpl(parent, file, type);
		default:
			return null;
		}
	}

	@Override
	public int getElementType() {
		return _type;
	}

	@Override
	public String getElementName() {
		return _file.getName();
	}

	@Override
	public String getHandleIdentifier() {
		return _file.getFullPath().toString();
	}

	@Override
	public IResource getResource() {
		return _file;
	}

	@Override
	public IResource getUnderlyingResource() {
		return _file;
	}

	@Override
	public boolean exists() {
		return _file.exists();
	}

	@Override
	public boolean isEditable() {
		ResourceAttributes attributes = _file.getResourceAttributes();
		return attributes == null || !attributes.isReadOnly();
	}

	/** A settings file. */
	static class Settings extends IloFileImpl implements IloSettingsFile {
		Settings(IloElementImpl parent, IFile file) {
			super(parent, file, SETTINGS_FILE);
		}
	}

	/** An LP-format model file. */
	static class LPModel extends IloFileImpl implements IloLPModelFile {
		LPModel(IloElementImpl parent, IFile file) {
			super(parent, file, LP_MODEL_FILE);
		}
	}

	/** A CP-format model file. */
	static class CPOModel extends IloFileImpl implements IloCPOModelFile {
		CPOModel(IloElementImpl parent, IFile file) {
			super(parent, file, CPO_MODEL_FILE);
		}
	}
}
