package ilog.odms.ide.opllang.interfaces;

/**
 * A step function (cumul or state function) as segments.
 */
public interface IFunctionBridge {

	/**
	 * @return the number of segments
	 */
	public int getNumberOfSegments();

	/**
	 * @param segment
	 *            the segment
	 * @return its start
	 */
	public double getSegmentStart(int segment);

	/**
	 * @param segment
	 *            the segment
	 * @return its end
	 */
	public double getSegmentEnd(int segment);

	/**
	 * @param segment
	 *            the segment
	 * @return its value
	 */
	public double getSegmentValue(int segment);
}
