package ilog.odms.ide.opllang.data.bridge;

import ilog.odms.ide.opllang.data.IloDataValues;
import ilog.odms.ide.opllang.interfaces.IIndexerBridge;
import ilog.odms.ide.opllang.interfaces.IMapBridge;
import ilog.odms.ide.opllang.interfaces.IModelElementBridge.Type;

/**
 * An array of a run: its cells with one value column, or one per field for tuple cells.
 */
class IloDataMapBridge implements IMapBridge {

	final IloElementData _data;
	private final IloDataIndexerBridge[] _indexers;
	private final int _rows;

	IloDataMapBridge(IloElementData data) {
		_data = data;
		_rows = data.getCellCount();
		int dims = data._dims.size();
		_indexers = new IloDataIndexerBridge[dims];
		int multiplier = 1;
		for (int dim = dims - 1; dim >= 0; dim--) {
			_indexers[dim] = new IloDataIndexerBridge(data._dims.get(dim), multiplier, _rows);
			multiplier *= data._dims.get(dim)._values.size();
		}
	}

	/**
	 * @param value
	 *            a tuple, a scalar, or null
	 * @param columns
	 *            the number of columns: fields of a tuple, else 1
	 * @return the text of each column; the "no value" text for null
	 */
	static String[] columnTexts(Object value, int columns) {
		int count = Math.max(columns, 1);
		String[] texts = new String[count];
		for (int col = 0; col < count; col++) {
			if (value == null) {
				texts[col] = IloDataModelBridge.noValue();
			} else {
				texts[col] = IloDataValues.toText(value instanceof Object[] ? ((Object[]) value)[col] : value);
			}
		}
		return texts;
	}

	/**
	 * @param row
	 *            a row
	 * @param col
	 *            a value column
	 * @return the value of that column, for sorting
	 */
	Object columnValue(int row, int col) {
		Object cell = _data.getCell(row);
		return cell instanceof Object[] ? ((Object[]) cell)[col] : cell;
	}

	/**
	 * @param col
	 *            a value column
	 * @return the type of that column
	 */
	private IloDataType columnType(int col) {
		IloDataType cellType = _data._valueType;
		return cellType.getKind() == Type.TUPLE ? cellType.getFieldType(col) : cellType;
	}

	@Override
	public int getDimensions() {
		return _indexers.length;
	}

	@Override
	public IIndexerBridge getIndexer(int dim) {
		return _indexers[dim];
	}

	@Override
	public int getTotalSize() {
		return _rows;
	}

	@Override
	public int getValueColumns() {
		return _data._valueType.getKind() == Type.TUPLE ? _data._valueType.getFieldCount() : 1;
	}

	@Override
	public String getValueColumnTitle(int col) {
		return _data._valueType.getKind() == Type.TUPLE ? _data._valueType.getFieldName(col) : ""; //$NON-NLS-1$
	}

	@Override
	public Type getValueColumnType(int col) {
		return columnType(col).getKind();
	}

	@Override
	public String[] getValues(int row) {
		return columnTexts(_data.getCell(row), _data._valueType.getFieldCount());
	}

	@Override
	public String getIndexerValue(int row) {
		StringBuilder sb = new StringBuilder();
		for (IloDataIndexerBridge indexer : _indexers) {
			sb.append('[').append(indexer.getSummaryColumnValue(row)).append(']');
		}
		return sb.toString();
	}

	@Override
	public boolean canSortValue(int col) {
		return columnType(col).isSortable();
	}

	@Override
	public int[] getSortedValues(int col) {
		return IloDataSorter.sort(_rows, row -> columnValue(row, col));
	}

	@Override
	public boolean isSet() {
		return _data._valueType.getKind() == Type.SET;
	}
}
