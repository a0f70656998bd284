package ilog.odms.ide.opllang.interfaces;

/**
 * An array of step functions: the segments of the function of each row.
 */
public interface IFunctionMapBridge extends IMapBridge {

	/**
	 * @param row
	 *            the row of the map
	 * @return the number of segments of its function
	 */
	public int getNumberOfSegments(int row);

	/**
	 * @param row
	 *            the row of the map
	 * @param segment
	 *            the segment
	 * @return its start
	 */
	public double getSegmentStart(int row, int segment);

	/**
	 * @param row
	 *            the row of the map
	 * @param segment
	 *            the segment
	 * @return its end
	 */
	public double getSegmentEnd(int row, int segment);

	/**
	 * @param row
	 *            the row of the map
	 * @param segment
	 *            the segment
	 * @return its value
	 */
	public double getSegmentValue(int row, int segment);
}
