package ilog.odms.ide.opllang.interfaces;

/**
 * The rows of a conflict: extractable, place in the model, membership.
 */
public interface IConflictsBridge {

	/**
	 * Membership of a row in the conflict.
	 */
	public enum Type {
		/** Member of the conflict. */
		MEMBER,
		/** Possible member of the conflict. */
		POSSIBLEMEMBER
	}

	/**
	 * @return the number of rows
	 */
	public int getTotalSize();

	/**
	 * @param row
	 *            the row
	 * @return its extractable as text
	 */
	public String getExtractable(int row);

	/**
	 * @param row
	 *            the row
	 * @return its membership
	 */
	public Type getType(int row);

	/**
	 * @param row
	 *            the row
	 * @return its place in the model
	 */
	public ILocationBridge getLocation(int row);

	/**
	 * @param col
	 *            the column
	 * @return true if the rows can be sorted on it
	 */
	public boolean canSortValue(int col);

	/**
	 * @param col
	 *            the column
	 * @return the rows in ascending order of that column
	 */
	public int[] getSortedRows(int col);
}
