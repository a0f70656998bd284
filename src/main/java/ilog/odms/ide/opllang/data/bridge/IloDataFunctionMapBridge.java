/*
 * Exposes each cell of an array of cumul or state functions as a list of segments, on top of the
 * same rows and indexers as the plain array view.
 */
package ilog.odms.ide.opllang.data.bridge;

import ilog.odms.ide.opllang.interfaces.IFunctionMapBridge;

/**
 * An array of cumul or state functions.
 */
final class IloDataFunctionMapBridge extends IloDataMapBridge implements IFunctionMapBridge {

	IloDataFunctionMapBridge(IloElementData data) {
		super(data);
	}

	/**
	 * Builds a new wrapper on every call; a cell that is not a double[][] table counts as a
	 * function with no segments.
	 */
	private IloDataFunctionBridge function(int row) {
		Object cell = _data.getCell(row);
		return new IloDataFunctionBridge(cell instanceof double[][] ? (double[][]) cell : null);
	}

	@Override
	public int getNumberOfSegments(int row) {
		return function(row).getNumberOfSegments();
	}

	@Override
	public double getSegmentStart(int row, int segment) {
		return function(row).getSegmentStart(segment);
	}

	@Override
	public double getSegmentEnd(int row, int segment) {
		return function(row).getSegmentEnd(segment);
	}

	@Override
	public double getSegmentValue(int row, int segment) {
		return function(row).getSegmentValue(segment);
	}
}
