/*
 * Finds, over the rows firstRow up to but not including lastRow, the smallest value in the start
 * column and the largest in the end column.
 */
package ilog.odms.ide.opllang.data.bridge;

import ilog.odms.ide.opllang.interfaces.ITupleMapBridge;

/**
 * An array of tuples.
 */
final class IloDataTupleMapBridge extends IloDataMapBridge implements ITupleMapBridge {

	IloDataTupleMapBridge(IloElementData data) {
		super(data);
	}

	@Override
	public Pair getMinMaxValueInRange(int startCol, int endCol, int firstRow, int lastRow) {
		Pair pair = new Pair();
		// The first row where both values are Numbers sets min and max. Later rows only widen
		// them. Rows with a non-numeric value are skipped, so if no row qualifies the pair stays
		// as constructed.
		boolean first = true;
		for (int row = firstRow; row < lastRow; row++) {
			Object start = columnValue(row, startCol);
			Object end = columnValue(row, endCol);
			if (start instanceof Number && end instanceof Number) {
				int s = ((Number) start).intValue();
				int e = ((Number) end).intValue();
				pair.min = first ? s : Math.min(pair.min, s);
				pair.max = first ? e : Math.max(pair.max, e);
				first = false;
			}
		}
		return pair;
	}
}
