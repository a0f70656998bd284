package ilog.odms.ide.opllang.interfaces;

/**
 * An array of tuples.
 */
public interface ITupleMapBridge extends IMapBridge {

	/**
	 * A range of integers.
	 */
	public static class Pair {
		/** The smallest value. */
		public int min;
		/** The largest value. */
		public int max;
	}

	/**
	 * @param startCol
	 *            the value column of the starts
	 * @param endCol
	 *            the value column of the ends
	 * @param firstRow
	 *            the first row
	 * @param lastRow
	 *            the row after the last one
	 * @return the smallest start and the largest end over those rows
	 */
	public Pair getMinMaxValueInRange(int startCol, int endCol, int firstRow, int lastRow);
}
