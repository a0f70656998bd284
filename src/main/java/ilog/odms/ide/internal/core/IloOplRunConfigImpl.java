package ilog.odms.ide.internal.core;

import ilog.odms.ide.core.IloFileRef;
import ilog.odms.ide.core.IloOplRunConfig;
import ilog.odms.ide.core.IloProjectElement;
import ilog.odms.ide.core.IloProjectModelException;
import ilog.odms.ide.core.IloSolutionHistory;
import ilog.odms.ide.core.IloSolutionHistoryManager;
import ilog.odms.ide.internal.core.IloProjectDescriptor.RunConfigData;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;

/**
 * A run configuration, read from and written to the project descriptor. Reference edits stay in
 * memory until {@link #doSave()}.
 */
public class IloOplRunConfigImpl extends IloElementImpl implements IloOplRunConfig {

	private final String _name;
	private final String _category;

	IloOplRunConfigImpl(IloRunConfigsImpl node, String name, String category) {
		super(node);
		_name = name;
		_category = category;
	}

	private IloOplProjectImpl project() {
		return ((IloRunConfigsImpl) _parent).project();
	}

	/**
	 * @return the descriptor data of this run configuration
	 * @throws IloProjectModelException if it does not exist
	 */
	RunConfigData data() throws IloProjectModelException {
		RunConfigData rc = project().descriptor().find(_name);
		if (rc == null) {
			throw doesNotExist();
		}
		return rc;
	}

	@Override
	public int getElementType() {
		return RUN_CONFIGURATION;
	}

	@Override
	public String getElementName() {
		return _name;
	}

	@Override
	public String getHandleIdentifier() {
		return project().getHandleIdentifier() + IloProjectModelManager.RUNCONFIG_MARK + _name;
	}

	@Override
	public IResource getResource() {
		return project().getProject();
	}

	@Override
	public boolean exists() {
		try {
			return project().exists() && project().descriptor().find(_name) != null;
		} catch (IloProjectModelException e) {
			return false;
		}
	}

	@Override
	public IloProjectElement[] getChildren() throws IloProjectModelException {
		List<String> refs = data()._refs;
		IloProjectElement[] result = new IloProjectElement[refs.size()];
		for (int i = 0; i < result.length; i++) {
			result[i] = new IloFileRefImpl(this, refs.get(i));
		}
		return result;
	}

	@Override
	public boolean hasChildren() throws IloProjectModelException {
		return !data()._refs.isEmpty();
	}

	/**
	 * @param path a project-relative path
	 * @return the reference to it, or null
	 * @throws IloProjectModelException if this run configuration does not exist
	 */
	IloFileRef findRef(String path) throws IloProjectModelException {
		return data()._refs.contains(path) ? new IloFileRefImpl(this, path) : null;
	}

	/**
	 * @param path a project-relative path
	 * @return the position of the reference to it, or -1
	 * @throws IloProjectModelException if this run configuration does not exist
	 */
	int indexOf(String path) throws IloProjectModelException {
		return data()._refs.indexOf(path);
	}

	@Override
	public boolean isDefault() throws IloProjectModelException {
		return data()._default;
	}

	@Override
	public void setAsDefault() throws IloProjectModelException {
		RunConfigData me = data();
		for (RunConfigData rc : project().descriptor()._runConfigs) {
			rc._default = rc == me;
		}
		project().save(null);
	}

	@Override
	public boolean isOdm() throws IloProjectModelException {
		return !IloProjectModelManager.OPL_CATEGORY.equals(data()._category);
	}

	@Override
	public String getCategory() {
		return _category;
	}

	private IloFileRef[] refsOfType(int type) throws IloProjectModelException {
		List<IloFileRef> result = new ArrayList<IloFileRef>();
		for (String path : data()._refs) {
			IloFileRefImpl ref = new IloFileRefImpl(this, path);
			if (ref.getSourceType() == type) {
				result.add(ref);
			}
		}
		return result.toArray(new IloFileRef[result.size()]);
	}

	@Override
	public IloFileRef[] getDataFileRefs() throws IloProjectModelException {
		return refsOfType(DATA_FILE);
	}

	@Override
	public IloFileRef[] getSettingsFileRefs() throws IloProjectModelException {
		return refsOfType(SETTINGS_FILE);
	}

	@Override
	public IloFileRef getModelFileRef() throws IloProjectModelException {
		for (String path : data()._refs) {
			IloFileRefImpl ref = new IloFileRefImpl(this, path);
			int type = ref.getSourceType();
			if (type == MODEL_FILE || type == COMPILED_MODEL_FILE || type == LP_MODEL_FILE
					|| type == CPO_MODEL_FILE) {
				return ref;
			}
		}
		return null;
	}

	@Override
	public void removeAllRefs() throws IloProjectModelException {
		data()._refs.clear();
	}

	@Override
	public void doSave() throws IloProjectModelException {
		data();
		project().save(null);
	}

	@Override
	public boolean contains(IloProjectElement file) throws IloProjectModelException {
		return file != null && project().equals(file.getProjectElement())
				&& data()._refs.contains(file.getProjectRelativePath().toPortableString());
	}

	/**
	 * Renames this run configuration in the descriptor, and saves.
	 *
	 * @param newName the new name
	 * @return the handle of the renamed run configuration
	 * @throws IloProjectModelException if it does not exist or the descriptor cannot be written
	 */
	public IloOplRunConfigImpl rename(String newName) throws IloProjectModelException {
		data()._name = newName;
		project().save(null);
		return new IloOplRunConfigImpl((IloRunConfigsImpl) _parent, newName, _category);
	}

	/**
	 * Removes this run configuration from the descriptor, and saves. If it was the default, the
	 * first remaining one becomes the default.
	 *
	 * @throws IloProjectModelException if it does not exist or the descriptor cannot be written
	 */
	public void delete() throws IloProjectModelException {
		RunConfigData me = data();
		List<RunConfigData> all = project().descriptor()._runConfigs;
		all.remove(me);
		if (me._default && !all.isEmpty()) {
			all.get(0)._default = true;
		}
		project().save(null);
	}

	/**
	 * Removes a reference, and saves.
	 *
	 * @param path the project-relative path of the referenced file
	 * @throws IloProjectModelException if this run configuration does not exist or the descriptor
	 *             cannot be written
	 */
	void removeRef(String path) throws IloProjectModelException {
		if (data()._refs.remove(path)) {
			project().save(null);
		}
	}

	@Override
	public IloSolutionHistory getSolutionHistory() throws IloProjectModelException {
		try {
			return IloSolutionHistoryManager.getInstance().getSolutionHistory(this);
		} catch (IloProjectModelException e) {
			throw e;
		} catch (CoreException e) {
			throw new IloProjectModelException(e.getStatus());
		}
	}

	@Override
	public boolean isSolutionHistoryEmpty() throws IloProjectModelException {
		try {
			return getSolutionHistory().isEmpty();
		} catch (IloProjectModelException e) {
			throw e;
		} catch (CoreException e) {
			throw new IloProjectModelException(e.getStatus());
		}
	}
}
