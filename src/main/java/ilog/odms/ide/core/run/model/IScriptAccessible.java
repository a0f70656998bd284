package ilog.odms.ide.core.run.model;

/**
 * An item of a run's model that script requests can reach.
 */
public interface IScriptAccessible {

	/**
	 * @return the script expression that reaches the item
	 */
	String getScriptAccess();

	/**
	 * @return the name of the request method that lists the item's children, or null
	 */
	String getChildrenScriptMethod();
}
