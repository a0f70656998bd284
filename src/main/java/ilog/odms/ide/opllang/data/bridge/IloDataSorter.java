package ilog.odms.ide.opllang.data.bridge;

import ilog.odms.ide.opllang.data.IloDataValues;

import java.util.Arrays;
import java.util.function.IntFunction;

/**
 * Stable ascending order of rows by a key.
 */
final class IloDataSorter {

	private IloDataSorter() {
	}

	/**
	 * @param rows
	 *            the number of rows
	 * @param key
	 *            the key of a row
	 * @return the rows ordered by key, rows with equal keys in their own order
	 */
	static int[] sort(int rows, IntFunction<Object> key) {
		Integer[] order = new Integer[rows];
		Object[] keys = new Object[rows];
		for (int row = 0; row < rows; row++) {
			order[row] = Integer.valueOf(row);
			keys[row] = key.apply(row);
		}
		Arrays.sort(order, (a, b) -> IloDataValues.compare(keys[a.intValue()], keys[b.intValue()]));
		int[] result = new int[rows];
		for (int row = 0; row < rows; row++) {
			result[row] = order[row].intValue();
		}
		return result;
	}
}
