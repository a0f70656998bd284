package ilog.odms.ide.opllang.interfaces;

/**
 * A set of tuples, one column per (flattened) field.
 */
public interface ITupleSetBridge {

	/**
	 * @return the number of tuples
	 */
	public int getSize();

	/**
	 * @return the number of columns
	 */
	public int getTotalColumnNumber();

	/**
	 * @param col
	 *            the column
	 * @return its title
	 */
	public String getTotalColumnTitle(int col);

	/**
	 * @param col
	 *            the column
	 * @return its type
	 */
	public IModelElementBridge.Type getTotalColumnType(int col);

	/**
	 * @param col
	 *            the column
	 * @return true if the tuples can be sorted on it
	 */
	public boolean isTotalColumnSortable(int col);

	/**
	 * @param col
	 *            the column
	 * @return the tuples in ascending order of that column
	 */
	public int[] getSortedRows(int col);

	/**
	 * @param row
	 *            the tuple
	 * @return its columns as text
	 */
	public String[] getValues(int row);
}
