package ilog.odms.ide.opllang.interfaces;

/**
 * The index set of one dimension of an array. Rows given to its members are rows of the whole
 * array.
 */
public interface IIndexerBridge {

	/**
	 * @return the title of the dimension (name of its index set)
	 */
	public String getTitle();

	/**
	 * @return the number of index values
	 */
	public int getSize();

	/**
	 * @return the number of columns of an index value (fields for a tuple index, else 1)
	 */
	public int getColumns();

	/**
	 * @return true if an index value has several columns
	 */
	public boolean isComplex();

	/**
	 * @param col
	 *            the column
	 * @return its title
	 */
	public String getColumnTitle(int col);

	/**
	 * @param col
	 *            the column
	 * @return its type
	 */
	public IModelElementBridge.Type getColumnType(int col);

	/**
	 * @param row
	 *            the row of the array
	 * @param col
	 *            the column of the index value
	 * @return that column of the index value of the row
	 */
	public String getColumnValue(int row, int col);

	/**
	 * @param row
	 *            the row of the array
	 * @return the whole index value of the row
	 */
	public String getSummaryColumnValue(int row);

	/**
	 * @param col
	 *            the column, -1 for the single column of a simple index
	 * @return true if the rows can be sorted on it
	 */
	public boolean canSortDimensionColumn(int col);

	/**
	 * @param col
	 *            the column, -1 for the single column of a simple index
	 * @return the rows of the array in ascending order of that column
	 */
	public int[] getSortedColumn(int col);
}
