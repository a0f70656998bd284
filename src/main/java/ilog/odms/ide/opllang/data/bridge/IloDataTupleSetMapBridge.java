package ilog.odms.ide.opllang.data.bridge;

import ilog.odms.ide.opllang.interfaces.ITupleSetMapBridge;
import ilog.odms.ide.opllang.interfaces.IModelElementBridge.Type;

import java.util.List;

/**
 * An array of tuple sets: value rows are the tuples of all the cells one after the other.
 */
final class IloDataTupleSetMapBridge extends IloDataMapBridge implements ITupleSetMapBridge {

	/** First tuple row of each cell, plus the total at the end. */
	private final int[] _offsets;

	IloDataTupleSetMapBridge(IloElementData data) {
		super(data);
		int cells = getTotalSize();
		_offsets = new int[cells + 1];
		for (int cell = 0; cell < cells; cell++) {
			_offsets[cell + 1] = _offsets[cell] + getSetSize(cell);
		}
	}

	private IloDataType tupleType() {
		return _data._valueType.getItem();
	}

	@Override
	public int getSetSize(int mapIndex) {
		Object cell = _data.getCell(mapIndex);
		return cell instanceof List ? ((List<?>) cell).size() : 0;
	}

	@Override
	public int getTotalRows() {
		return _offsets[_offsets.length - 1];
	}

	@Override
	public int getMapIndexOfRow(int row) {
		// the cell c with _offsets[c] <= row < _offsets[c + 1] (cells of empty sets skipped)
		int low = 0;
		int high = _offsets.length - 1;
		while (high - low > 1) {
			int middle = (low + high) >>> 1;
			if (_offsets[middle] <= row) {
				low = middle;
			} else {
				high = middle;
			}
		}
		return low;
	}

	@Override
	public int getSetIndexOfRow(int row) {
		return row - _offsets[getMapIndexOfRow(row)];
	}

	@Override
	public int getValueColumns() {
		return tupleType().getFieldCount();
	}

	@Override
	public String getValueColumnTitle(int col) {
		return tupleType().getFieldName(col);
	}

	@Override
	public Type getValueColumnType(int col) {
		return tupleType().getFieldType(col).getKind();
	}

	@Override
	public String[] getValues(int row) {
		int cell = getMapIndexOfRow(row);
		List<?> tuples = (List<?>) _data.getCell(cell);
		return columnTexts(tuples.get(row - _offsets[cell]), getValueColumns());
	}

	@Override
	public boolean canSortValue(int col) {
		return false;
	}
}
