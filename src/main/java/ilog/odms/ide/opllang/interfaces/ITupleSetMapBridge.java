package ilog.odms.ide.opllang.interfaces;

/**
 * An array of tuple sets. Rows of {@link #getValues(int)} are the tuples of all the sets one
 * after the other; map indexes are the cells of the array.
 */
public interface ITupleSetMapBridge extends IMapBridge {

	/**
	 * @param mapIndex
	 *            the cell of the array
	 * @return the number of tuples of its set
	 */
	public int getSetSize(int mapIndex);

	/**
	 * @return the number of tuples of all the sets
	 */
	public int getTotalRows();

	/**
	 * @param row
	 *            the tuple row
	 * @return the cell of the array it belongs to
	 */
	public int getMapIndexOfRow(int row);

	/**
	 * @param row
	 *            the tuple row
	 * @return its position in the set of its cell
	 */
	public int getSetIndexOfRow(int row);
}
