package ilog.odms.ide.opllang.interfaces;

/**
 * A set of scalar values.
 */
public interface ISetBridge {

	/**
	 * @return the number of items
	 */
	public int getSize();

	/**
	 * @param index
	 *            the position of the item
	 * @return the item as text (strings are quoted)
	 */
	public String getTextValue(int index);
}
