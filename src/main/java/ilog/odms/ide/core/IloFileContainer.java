package ilog.odms.ide.core;

import org.eclipse.core.resources.IResource;

/**
 * An element that holds files and folders (a project or a folder).
 */
public interface IloFileContainer extends IloProjectElement, IloParent {

	/**
	 * @return the resources of this container that are not elements of the model
	 * @throws IloProjectModelException if the container cannot be read
	 */
	IResource[] getOtherResources() throws IloProjectModelException;

	/**
	 * @param name a file name
	 * @return the handle of the child file of that name, or null if the name is not a file of the
	 *         model
	 */
	IloFile getFile(String name);
}
