package ilog.odms.ide.core;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IPath;

/**
 * Handle to a node of the project model tree: the model, a project, a folder, a file, the run
 * configurations node, a run configuration or a file reference. Two handles are equal when they
 * denote the same node.
 */
public interface IloProjectElement extends IAdaptable {

	/** Type of the model root. */
	int PROJECT_MODEL = 1;
	/** Type of a project. */
	int PROJECT = 2;
	/** Type of a folder. */
	int FOLDER = 3;
	/** Type of a model file ({@code .mod}). */
	int MODEL_FILE = 4;
	/** Type of a compiled model file ({@code .opl}). */
	int COMPILED_MODEL_FILE = 5;
	/** Type of a settings file ({@code .ops}). */
	int SETTINGS_FILE = 6;
	/** Type of a data file ({@code .dat}). */
	int DATA_FILE = 7;
	/** Type of the run configurations node of a project. */
	int RUN_CONFIGURATIONS = 8;
	/** Type of a run configuration. */
	int RUN_CONFIGURATION = 9;
	/** Type of a file reference of a run configuration. */
	int FILE_REF = 10;
	/** Type of an LP-format model file ({@code .lp}). */
	int LP_MODEL_FILE = 11;
	/** Type of a CP-format model file ({@code .cpo}). */
	int CPO_MODEL_FILE = 15;

	/** The empty array of children. */
	IloProjectElement[] NO_CHILDREN = new IloProjectElement[0];

	/**
	 * @return the type code of this element (one of the constants of this interface)
	 */
	int getElementType();

	/**
	 * @return the name of this element (the project-relative path for a file reference)
	 */
	String getElementName();

	/**
	 * @return a human-readable name of the kind of this element
	 */
	String getElementTypeName();

	/**
	 * @return the name of this element qualified by its project, e.g. "project/runconfig"
	 */
	String getFullElementName();

	/**
	 * @return a stable string that identifies this element across sessions
	 */
	String getHandleIdentifier();

	/**
	 * @return the parent element, or null for the model root
	 */
	IloProjectElement getParent();

	/**
	 * @return the project this element belongs to, or null for the model root
	 */
	IloProject getProjectElement();

	/**
	 * @param type an element type code
	 * @return the closest ancestor (or this element) of the given type, or null
	 */
	IloProjectElement getAncestor(int type);

	/**
	 * @return the resource that holds this element (for run configurations and references: the
	 *         project descriptor)
	 */
	IResource getResource();

	/**
	 * @return the resource of this very element, or null if it has none of its own
	 */
	IResource getUnderlyingResource();

	/**
	 * @return the workspace full path of this element
	 */
	IPath getPath();

	/**
	 * @return the path of this element relative to its project
	 */
	IPath getProjectRelativePath();

	/**
	 * @return whether this element exists
	 */
	boolean exists();

	/**
	 * @return whether this element may be deleted by the user
	 * @throws IloProjectModelException if the element cannot be read
	 */
	boolean isDeletable() throws IloProjectModelException;
}
