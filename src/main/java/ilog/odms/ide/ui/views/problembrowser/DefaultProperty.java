package ilog.odms.ide.ui.views.problembrowser;

/**
 * This is default property that returns the property and a value fields.
 * It is used as a default implementation to create properties when responding to the client requesting property values.
 */
public class DefaultProperty implements IProperty {
	private String _property;
	private String _value;

	/**
	 * Holds a name/value pair exactly as given. No setter changes it afterwards.
	 */
	public DefaultProperty(String property, String value) {
		_property = property;
		_value = value;
	}
	public String getProperty() {
		return _property;
	}

	public String getValue() {
		return _value;
	}
}
