/*
 * Serves one set value both as a list of item texts and as a table of tuple rows, over the item
 * list and the item type. Rows follow list order, and sorting returns an order of rows without
 * reordering the list.
 */
package ilog.odms.ide.opllang.data.bridge;

import ilog.odms.ide.opllang.data.IloDataValues;
import ilog.odms.ide.opllang.interfaces.IModelElementBridge.Type;
import ilog.odms.ide.opllang.interfaces.ISetBridge;
import ilog.odms.ide.opllang.interfaces.ITupleSetBridge;

import java.util.List;

/**
 * A set value: its items, and for tuple items one column per field.
 */
final class IloDataSetBridge implements ISetBridge, ITupleSetBridge {

	private final List<?> _items;
	private final IloDataType _itemType;

	IloDataSetBridge(List<?> items, IloDataType itemType) {
		_items = items;
		_itemType = itemType;
	}

	@Override
	public int getSize() {
		return _items.size();
	}

	@Override
	public String getTextValue(int index) {
		return IloDataValues.toText(_items.get(index));
	}

	@Override
	public int getTotalColumnNumber() {
		return _itemType.getFieldCount();
	}

	@Override
	public String getTotalColumnTitle(int col) {
		return _itemType.getFieldName(col);
	}

	@Override
	public Type getTotalColumnType(int col) {
		return _itemType.getFieldType(col).getKind();
	}

	@Override
	public boolean isTotalColumnSortable(int col) {
		return _itemType.getFieldType(col).isSortable();
	}

	@Override
	public int[] getSortedRows(int col) {
		// Reads field col of each item, so the items must be Object[] tuples.
		return IloDataSorter.sort(_items.size(), row -> ((Object[]) _items.get(row))[col]);
	}

	@Override
	public String[] getValues(int row) {
		// columnTexts makes at least one column, so an item that is not a tuple still yields its
		// whole text.
		return IloDataMapBridge.columnTexts(_items.get(row), _itemType.getFieldCount());
	}
}
