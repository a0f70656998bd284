package ilog.odms.ide.ui.samples.model;

import org.eclipse.core.resources.IProjectDescription;

/**
 * A project of a sample, as listed in the samples descriptor: its name (also its id), the
 * optional include and exclude patterns of the files to copy, and the Eclipse description found
 * for it at import time.
 */
public class IloProject {

	private final String _name;

	private String _includes;

	private String _excludes;

	private IProjectDescription _projectDescription;

	/**
	 * @param name the name of the project folder in the sample
	 */
	public IloProject(String name) {
		_name = name == null ? "" : name.trim(); //$NON-NLS-1$
	}

	/**
	 * @return the id of the project in its sample (its name)
	 */
	public String getId() {
		return _name;
	}

	/**
	 * @return the name of the project folder in the sample
	 */
	public String getName() {
		return _name;
	}

	/**
	 * @return the comma-separated patterns of the files to copy, or null for all files
	 */
	public String getIncludes() {
		return _includes;
	}

	/**
	 * @param includes the comma-separated patterns of the files to copy
	 */
	public void setIncludes(String includes) {
		_includes = includes;
	}

	/**
	 * @return the comma-separated patterns of the files not to copy, or null for none
	 */
	public String getExcludes() {
		return _excludes;
	}

	/**
	 * @param excludes the comma-separated patterns of the files not to copy
	 */
	public void setExcludes(String excludes) {
		_excludes = excludes;
	}

	/**
	 * @param description the Eclipse description of the project
	 */
	public void setProjectDescription(IProjectDescription description) {
		_projectDescription = description;
	}
}
