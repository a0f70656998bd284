package ilog.odms.ide.opllang.interfaces;

/**
 * An array: rows are the cells in row-major order (last dimension varying fastest), each with its
 * index values (one indexer per dimension) and its value columns.
 */
public interface IMapBridge {

	/**
	 * @return the number of dimensions
	 */
	public int getDimensions();

	/**
	 * @param dim
	 *            the dimension
	 * @return the indexer of that dimension
	 */
	public IIndexerBridge getIndexer(int dim);

	/**
	 * @return the number of rows (cells)
	 */
	public int getTotalSize();

	/**
	 * @return the number of value columns (fields for tuple items, else 1)
	 */
	public int getValueColumns();

	/**
	 * @param col
	 *            the value column
	 * @return its title
	 */
	public String getValueColumnTitle(int col);

	/**
	 * @param col
	 *            the value column
	 * @return its type
	 */
	public IModelElementBridge.Type getValueColumnType(int col);

	/**
	 * @param row
	 *            the row
	 * @return the value columns of the row as text
	 */
	public String[] getValues(int row);

	/**
	 * @param row
	 *            the row
	 * @return the index of the row as text, e.g. <code>[1]["a"]</code>
	 */
	public String getIndexerValue(int row);

	/**
	 * @param col
	 *            the value column
	 * @return true if rows can be sorted on it
	 */
	public boolean canSortValue(int col);

	/**
	 * @param col
	 *            the value column
	 * @return the rows in ascending order of that column
	 */
	public int[] getSortedValues(int col);

	/**
	 * @return true if the items are sets
	 */
	public boolean isSet();
}
