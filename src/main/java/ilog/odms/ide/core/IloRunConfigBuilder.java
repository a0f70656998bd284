package ilog.odms.ide.core;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells whether files added to a run configuration (or to a new one) make a valid run
 * configuration: files of referenceable kinds, of the run configuration's project, not referenced
 * yet, and at most one model in all.
 */
public class IloRunConfigBuilder {

	private final IloRunConfig _target;
	private final List<IloProjectElement> _added = new ArrayList<IloProjectElement>();

	private IloRunConfigBuilder(IloRunConfig target) {
		_target = target;
	}

	/**
	 * @param target the run configuration the files are added to, or null for a new one
	 * @return a builder
	 * @throws IloProjectModelException never in this implementation
	 */
	public static IloRunConfigBuilder create(IloRunConfig target) throws IloProjectModelException {
		return new IloRunConfigBuilder(target);
	}

	/**
	 * @param elements the elements to add
	 * @throws IloProjectModelException never in this implementation
	 */
	public void addFileRefs(IloProjectElement[] elements) throws IloProjectModelException {
		for (IloProjectElement e : elements) {
			_added.add(e);
		}
	}

	/**
	 * @return whether the run configuration with the added files is valid
	 * @throws IloProjectModelException if the target cannot be read
	 */
	public boolean isValid() throws IloProjectModelException {
		if (_added.isEmpty()) {
			return false;
		}
		IloProject project = _target != null ? _target.getProjectElement() : _added.get(0).getProjectElement();
		int models = 0;
		if (_target instanceof IloOplRunConfig && ((IloOplRunConfig) _target).getModelFileRef() != null) {
			models++;
		}
		List<String> paths = new ArrayList<String>();
		for (IloProjectElement e : _added) {
			if (!IloUtil.isSourceType(e.getElementType()) || project == null
					|| !project.equals(e.getProjectElement())) {
				return false;
			}
			String path = e.getProjectRelativePath().toPortableString();
			if (paths.contains(path) || (_target != null && _target.contains(e))) {
				return false;
			}
			paths.add(path);
			if (IloUtil.isModelType(e.getElementType())) {
				models++;
			}
		}
		return models <= 1;
	}
}
