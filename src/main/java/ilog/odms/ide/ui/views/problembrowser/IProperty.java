package ilog.odms.ide.ui.views.problembrowser;

/**
 * A property represents a mapping between name to a value.
 */
public interface IProperty {
	
	/**
	 * Shared empty array for elements that have no properties.
	 */
	public static final IProperty[] NO_PROPERTIES = new IProperty[0];

	/**
	 * Return the property name field
	 */
	public String getProperty();
	/**
	 * Return the property value field
	 */
	public String getValue();
}
