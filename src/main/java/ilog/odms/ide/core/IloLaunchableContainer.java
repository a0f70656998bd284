package ilog.odms.ide.core;

/**
 * An element that holds elements that can be launched (run configurations).
 */
public interface IloLaunchableContainer {

	/**
	 * @return the elements that can be launched
	 * @throws IloProjectModelException if the descriptor cannot be read
	 */
	IloProjectElement[] getLaunchableElements() throws IloProjectModelException;

	/**
	 * @param name the name of a launchable element
	 * @return the element of that name, or null
	 * @throws IloProjectModelException if the descriptor cannot be read
	 */
	IloProjectElement getLaunchableElement(String name) throws IloProjectModelException;
}
