package ilog.odms.ide.core;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;

/**
 * The root of the project model: the projects of the workspace.
 */
public interface IloProjectModel extends IloProjectElement, IloParent {

	/**
	 * @return the projects of the workspace that have a project descriptor
	 * @throws IloProjectModelException if the workspace cannot be read
	 */
	IloProject[] getProjects() throws IloProjectModelException;

	/**
	 * @return the workspace projects that are not projects of the model
	 * @throws IloProjectModelException if the workspace cannot be read
	 */
	IResource[] getNonOplResources() throws IloProjectModelException;

	/**
	 * @param project a workspace project
	 * @return its project handle
	 * @throws IloProjectModelException if the project is not a project of the model
	 */
	IloProject getProject(IProject project) throws IloProjectModelException;

	/**
	 * @param name a project name
	 * @return the project handle of that name
	 * @throws IloProjectModelException if the name is not valid
	 */
	IloProject getProject(String name) throws IloProjectModelException;
}
