package ilog.odms.ide.core;

/**
 * A project element that has children.
 */
public interface IloParent {

	/**
	 * @return the children of this element (never null)
	 * @throws IloProjectModelException if the children cannot be read
	 */
	IloProjectElement[] getChildren() throws IloProjectModelException;

	/**
	 * @return whether this element has children
	 * @throws IloProjectModelException if the children cannot be read
	 */
	boolean hasChildren() throws IloProjectModelException;
}
