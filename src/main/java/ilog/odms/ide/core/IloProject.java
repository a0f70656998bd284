package ilog.odms.ide.core;

import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;

/**
 * A project of the model: a workspace project with a project descriptor at its root.
 */
public interface IloProject extends IloProjectElement, IloParent {

	/**
	 * @return the workspace project
	 */
	IProject getProject();

	/**
	 * @return the project descriptor file
	 */
	IFile getDescriptor();

	/**
	 * @return the free-text description of the project
	 * @throws IloProjectModelException if the descriptor cannot be read
	 */
	String getDescription() throws IloProjectModelException;

	/**
	 * Sets and saves the description of the project.
	 *
	 * @param description the new description
	 * @throws IloProjectModelException if the descriptor cannot be written
	 */
	void setDescription(String description) throws IloProjectModelException;

	/**
	 * Checks that the project is open and that its descriptor can be read.
	 *
	 * @throws IloProjectModelException if not
	 */
	void checkProject() throws IloProjectModelException;

	/**
	 * @param type an element type code
	 * @param deep whether to search the whole tree below the project
	 * @return the elements of that type
	 * @throws IloProjectModelException if the project cannot be read
	 */
	@SuppressWarnings("rawtypes")
	List getChildrenOfType(int type, boolean deep) throws IloProjectModelException;

	/**
	 * @param type an element type code
	 * @param deep whether to search the whole tree below the project
	 * @return whether an element of that type exists
	 * @throws IloProjectModelException if the project cannot be read
	 */
	boolean hasChildrenOfType(int type, boolean deep) throws IloProjectModelException;

	/**
	 * @param path a project-relative portable path
	 * @return the element of the file or folder at that path, or null
	 * @throws IloProjectModelException if the project cannot be read
	 */
	IloProjectElement findElement(String path) throws IloProjectModelException;
}
