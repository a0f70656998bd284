package ilog.odms.ide.core;

/**
 * A folder of a project.
 */
public interface IloFolder extends IloFileContainer {

	/**
	 * @return the files and folders of this folder
	 * @throws IloProjectModelException if the folder cannot be read
	 */
	IloProjectElement[] getChildren() throws IloProjectModelException;
}
