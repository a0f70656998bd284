/*
 * Detects whether a map's value columns can be charted as x/y points. setBridge clears any earlier
 * result, stores the bridge and scans its columns at once, recording a FLOAT column titled x or _x
 * and a FLOAT column titled y or _y. Callers then read the outcome through hasChartSchema, getPos
 * and findColIndex.
 */
package ilog.odms.ide.ui.editors.elements.chart;

import ilog.odms.ide.opllang.interfaces.IMapBridge;
import ilog.odms.ide.opllang.interfaces.IModelElementBridge;

public class ChartSchemaDetector {
    /**
     * Slot 0 holds the x column index and slot 1 the y column index; -1 means not found.
     */
    private final int[] _pos = new int[] { -1, -1 };
    private boolean _hasSchema = false;
    private IMapBridge _bridge;

    public void setBridge(IMapBridge bridge) {
	reset();
	_bridge = bridge;
	computeHasChartSchema();
    }

    public void reset() {
	_hasSchema = false;
	_pos[0] = -1;
	_pos[1] = -1;
    }

    public int getPos(int i) {
	return _pos[i];
    }

    /**
     * Maps a column index back to its role: 0 for the x column, 1 for the y column, -1 for any
     * other column.
     */
    public int findColIndex(int i) {
	for (int idx = 0; idx < _pos.length; idx++) {
	    if (_pos[idx] == i) {
		return idx;
	    }
	}
	return -1;
    }

    public IMapBridge getMapBridge() {
	return _bridge;
    }

    private boolean isFloatColumn(int i) {
	if (_bridge.getValueColumnType(i) == IModelElementBridge.Type.FLOAT)
	    return true;
	return false;
    }

    public boolean hasChartSchema() {
	return _hasSchema;
    }

    private boolean computeHasChartSchema() {
	IMapBridge bridge = getMapBridge();
	int count = bridge.getValueColumns();
	// A map with fewer than two value columns can never hold both x and y.
	if (count >= 2) {
	    int checksum = 0;
	    for (int idx = 0; idx < count; idx++) {
		String colName = bridge.getValueColumnTitle(idx);
		if (isFloatColumn(idx)
			&& ("x".equals(colName) || "_x".equals(colName))) {
		    _pos[0] = idx;
		    checksum++;
		} else if (isFloatColumn(idx)
			&& ("y".equals(colName) || "_y".equals(colName))) {
		    _pos[1] = idx;
		    checksum++;
		}
	    }
	    // Checking both positions matters because checksum also counts duplicates: two FLOAT
	    // columns titled x give checksum 2 while _pos[1] is still -1.
	    if (checksum >= 2 && _pos[0] != -1 && _pos[1] != -1) {
		_hasSchema = true;
		return true;
	    }
	}
	return false;
    }
}
