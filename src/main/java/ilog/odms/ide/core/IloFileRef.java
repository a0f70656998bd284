package ilog.odms.ide.core;

/**
 * A reference of a run configuration to a file; its name is the project-relative path of the file.
 */
public interface IloFileRef extends IloOplProjectElement {

	/**
	 * @return the referenced file
	 * @throws IloProjectModelException if the file does not exist
	 */
	IloFile getSource() throws IloProjectModelException;

	/**
	 * @return the element type of the referenced file, known from its name even if it is missing
	 */
	int getSourceType();

	/**
	 * @return the position of this reference in its run configuration
	 * @throws IloProjectModelException if the reference no longer exists
	 */
	int getOrderIndex() throws IloProjectModelException;
}
