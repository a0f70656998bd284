/*
 * Scans the value columns of a map bridge for integer columns titled type, start and end, each
 * optionally prefixed with an underscore, and records each match's column index in a slot array
 * indexed by the S_ constants. setBridge clears earlier results and runs the scan once, so getPos,
 * findColIndex and hasSequenceSchema reflect only the bridge last passed to setBridge.
 */
package ilog.odms.ide.ui.editors.elements;

import ilog.odms.ide.opllang.interfaces.IMapBridge;
import ilog.odms.ide.opllang.interfaces.IModelElementBridge;

/**
 * Helper class to detect if a map bridge contains columns that suit a sequence
 * schema, i.e. type,start,end columns.
 * 
 */
public class SequenceSchemaDetector {
	private IMapBridge _bridge;
	/**
	 * Column index per role, indexed by S_TYPE, S_START, S_END, S_SIZE and S_NAME; -1 means no
	 * matching column was found.
	 */
	private final int[] _pos = new int[] {-1,-1,-1,-1,-1};
	private boolean _hasSchema = false;
	
	public void setBridge(IMapBridge bridge) {
		// Reset first because the scan only writes the slots it finds, so positions from a
		// previous bridge would otherwise survive.
		this.reset();
		this._bridge = bridge;
		this.computeHasSequenceSchema();
	}

	public void reset() {
		this._hasSchema = false;
		this._pos[S_TYPE]   = -1;
		this._pos[S_START]  = -1;
		this._pos[S_END]    = -1;
		this._pos[S_SIZE]   = -1;
		this._pos[S_NAME]   = -1;
	}
	
	public int getPos(int col) {
		return this._pos[col];
	}
	
	/**
	 * Reverse of getPos: returns the S_ slot whose recorded column equals col, or -1; for col ==
	 * -1 it returns the first unfilled slot.
	 */
	public int findColIndex(int col) {
		for (int idx = 0; idx < this._pos.length; idx++) {
			if(this._pos[idx] == col)
				return idx;
		}
		return -1;
	}

	public IMapBridge getMapBridge() {
		return this._bridge;
	}
	
	private boolean isIntColumn(int col) {
		if(this._bridge.getValueColumnType(col) == IModelElementBridge.Type.INTEGER)
			return true;
		return false;
	}

	public boolean hasSequenceSchema() {
		return this._hasSchema;
	}
	
	private boolean computeHasSequenceSchema() {
		IMapBridge bridge = this.getMapBridge();
		final int columns = bridge.getValueColumns();
		// Fewer than three value columns cannot hold type, start and end, so the slots stay -1 and
		// no schema is reported.
		if(columns >= 3 ) {
			// Only type, start and end matches are counted; a repeated title counts twice and its
			// later column wins, which is why each of the three slots is also checked.
			int checksum = 0;
			for (int idx = 0; idx < columns; idx++) {
				String colName = bridge.getValueColumnTitle(idx);
				if(this.isIntColumn(idx) && 
						("type".equals(colName) || "_type".equals(colName))) {
					this._pos[S_TYPE] = idx;
					checksum++;
				} else if(this.isIntColumn(idx) && 
						("start".equals(colName) || "_start".equals(colName))) {
					this._pos[S_START] = idx;
					checksum++;					
				} else if(this.isIntColumn(idx) && 
						("end".equals(colName) || "_end".equals(colName))) {
					this._pos[S_END] = idx;	
					checksum++;
				}else if(this.isIntColumn(idx) && 
						("size".equals(colName) || "_size".equals(colName) ||
								"length".equals(colName) ||"_length".equals(colName))) {
					this._pos[S_SIZE] = idx;	
				}else if("_label".equals(colName) || "label".equals(colName)) {
					this._pos[S_NAME] = idx;
				}
			}
			// Example: integer columns _type, start, end plus a label column give slots
			// {0,1,2,-1,3} and a schema; if start were not an integer column its slot would stay
			// -1 and no schema would be found.
			if(checksum >=3 && this._pos[S_TYPE] != -1 && this._pos[S_START] != -1 && this._pos[S_END] != -1) {
				this._hasSchema = true;
			} else {
				return false;
			}
			return true;
		}
		return false;
	}
	
	static final int S_TYPE  = 0;
	static final int S_START = 1;
	static final int S_END   = 2;
	static final int S_SIZE  = 3;
	static final int S_NAME  = 4;

}
