package ilog.odms.ide.opllang.data.bridge;

import ilog.odms.ide.opllang.data.IloDataValues;
import ilog.odms.ide.opllang.interfaces.IIndexerBridge;
import ilog.odms.ide.opllang.interfaces.IModelElementBridge.Type;

/**
 * One dimension of an array. A row of the array gives the index of this dimension as
 * <code>(row / multiplier) % size</code>, the multiplier being the product of the sizes of the
 * later dimensions.
 */
final class IloDataIndexerBridge implements IIndexerBridge {

	private final IloElementData.Index _index;
	private final int _multiplier;
	private final int _rows;

	IloDataIndexerBridge(IloElementData.Index index, int multiplier, int rows) {
		_index = index;
		_multiplier = multiplier;
		_rows = rows;
	}

	/**
	 * @param row
	 *            a row of the array
	 * @return the index value of this dimension for that row
	 */
	private Object indexOf(int row) {
		return _index._values.get((row / _multiplier) % _index._values.size());
	}

	@Override
	public String getTitle() {
		return _index._title;
	}

	@Override
	public int getSize() {
		return _index._values.size();
	}

	@Override
	public boolean isComplex() {
		return _index._type.getKind() == Type.TUPLE;
	}

	@Override
	public int getColumns() {
		return isComplex() ? _index._type.getFieldCount() : 1;
	}

	@Override
	public String getColumnTitle(int col) {
		return isComplex() ? _index._type.getFieldName(col) : _index._title;
	}

	@Override
	public Type getColumnType(int col) {
		return isComplex() ? _index._type.getFieldType(col).getKind() : _index._type.getKind();
	}

	@Override
	public String getColumnValue(int row, int col) {
		Object value = indexOf(row);
		return IloDataValues.toText(isComplex() ? ((Object[]) value)[col] : value);
	}

	@Override
	public String getSummaryColumnValue(int row) {
		return IloDataValues.toText(indexOf(row));
	}

	@Override
	public boolean canSortDimensionColumn(int col) {
		if (isComplex() && col >= 0) {
			return _index._type.getFieldType(col).isSortable();
		}
		return !isComplex() && _index._type.isSortable();
	}

	@Override
	public int[] getSortedColumn(int col) {
		if (isComplex() && col >= 0) {
			return IloDataSorter.sort(_rows, row -> ((Object[]) indexOf(row))[col]);
		}
		return IloDataSorter.sort(_rows, this::indexOf);
	}
}
