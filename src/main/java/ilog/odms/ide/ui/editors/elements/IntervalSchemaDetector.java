/*
 * Recognizes tuple value columns that describe an interval by title and type, recording in five
 * slots (present, start, end, length, label) the value column where each was found. setBridge
 * resets the state and reruns detection, after which hasIntervalSchema, getPos and findColIndex
 * report the result.
 */
package ilog.odms.ide.ui.editors.elements;

import ilog.odms.ide.opllang.interfaces.IMapBridge;
import ilog.odms.ide.opllang.interfaces.IModelElementBridge;

public class IntervalSchemaDetector {

	private IMapBridge _bridge;
	/**
	 * Slots: 0 present, 1 start, 2 end, 3 size or length, 4 label; -1 means not found.
	 */
	private final int[] _pos = { -1, -1, -1, -1, -1 };
	private boolean _hasSchema = false;

	public void setBridge(IMapBridge bridge) {
		reset();
		_bridge = bridge;
		computeHasIntervalSchema();
	}

	public void reset() {
		_hasSchema = false;
		_pos[0] = -1;
		_pos[1] = -1;
		_pos[2] = -1;
		_pos[3] = -1;
		_pos[4] = -1;
	}

	public int getPos(int col) {
		return _pos[col];
	}

	public int findColIndex(int col) {
		for (int idx = 0; idx < _pos.length; ++idx) {
			if (_pos[idx] == col)
				return idx;
		}
		return -1;
	}

	public IMapBridge getMapBridge() {
		return _bridge;
	}

	private boolean isIntColumn(int col) {
		if (getMapBridge().getValueColumnType(col) == IModelElementBridge.Type.INTEGER)
			return true;
		return false;
	}

	public boolean hasIntervalSchema() {
		return _hasSchema;
	}

	private boolean computeHasIntervalSchema() {
		IMapBridge bridge = getMapBridge();
		// A set, or a map with fewer than three value columns, never qualifies.
		if (bridge.isSet())
			return false;
		int columns = bridge.getValueColumns();
		if (columns < 3)
			return false;
		int checksum = 0;
		for (int idx = 0; idx < columns; ++idx) {
			String colName = bridge.getValueColumnTitle(idx);
			// The present, start, end and length columns must be integer-typed, while a label
			// matches by name alone.
			if (isIntColumn(idx)
					&& ("present".equals(colName) || "_present"
							.equals(colName))) {
				_pos[0] = idx;
				++checksum;
			} else if (isIntColumn(idx)
					&& ("start".equals(colName) || "_start".equals(colName))) {
				_pos[1] = idx;
				++checksum;
			} else if (isIntColumn(idx)
					&& ("end".equals(colName) || "_end".equals(colName))) {
				_pos[2] = idx;
				++checksum;
			} else if (isIntColumn(idx)
					&& ("size".equals(colName) || "_size".equals(colName)
							|| "length".equals(colName) || "_length"
								.equals(colName))) {
				_pos[3] = idx;
			} else if ("_label".equals(colName) || "label".equals(colName)) {
				_pos[4] = idx;
			}
		}
		// Only present, start and end add to the checksum, and all three slots must be filled. For
		// example, integer columns present, start, end and size give slots 0, 1, 2 and 3 and a
		// schema, while start, _start and end with no present reach a checksum of 3 but fail on
		// slot 0.
		if (checksum >= 3 && _pos[0] != -1 && _pos[1] != -1 && _pos[2] != -1) {
			_hasSchema = true;
			return true;
		}
		return false;
	}

}
