package ilog.odms.ide.opllang.data.bridge;

import ilog.odms.ide.opllang.interfaces.IFunctionBridge;

/**
 * A cumul or state function of a run. Its segments come from a solution; a run without one has
 * none.
 */
final class IloDataFunctionBridge implements IFunctionBridge {

	private final double[][] _segments;

	/**
	 * @param segments
	 *            one {start, end, value} per segment, or null when there is no value
	 */
	IloDataFunctionBridge(double[][] segments) {
		_segments = segments;
	}

	@Override
	public int getNumberOfSegments() {
		return _segments == null ? 0 : _segments.length;
	}

	@Override
	public double getSegmentStart(int segment) {
		return _segments[segment][0];
	}

	@Override
	public double getSegmentEnd(int segment) {
		return _segments[segment][1];
	}

	@Override
	public double getSegmentValue(int segment) {
		return _segments[segment][2];
	}
}
