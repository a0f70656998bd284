/*
 * Handles column header clicks on a sortable grid. Each click advances that column's sort state,
 * updates the header arrow, asks ISortableGrid to recompute its sort data, and rebuilds the grid's
 * virtual items so every row is requested again.
 */
package ilog.odms.ide.ui.editors.elements;

import org.eclipse.nebula.widgets.grid.Grid;
import org.eclipse.nebula.widgets.grid.GridColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

public class IloGridSorterAdaptor extends SelectionAdapter {
	private GridColumn _sortColumn;
	private int _sortDirection;
	private ISortableGrid _sortable;

	public IloGridSorterAdaptor(ISortableGrid sortable) {
		_sortable = sortable;
		_sortDirection = SWT.NONE;
	}

	public int getSortDirection() {
		return _sortDirection;
	}

	public GridColumn getSortColumn() {
		return _sortColumn;
	}

	public Grid getGrid() {
		return _sortable.getGrid();
	}

	public int getColumnIndex(GridColumn column) {
		GridColumn[] columns = getGrid().getColumns();
		for (int idx = 0; idx < columns.length; idx++) {
			if (columns[idx] == column)
				return idx;
		}
		return -1;
	}

	@Override
	public void widgetSelected(SelectionEvent event) {
		GridColumn column = (GridColumn) event.widget;
		doSort(column);
	}

	public void doSort(GridColumn column) {
		Grid grid = _sortable.getGrid();
		int dir = SWT.UP;
		// Repeated clicks on one column cycle up, down, none, up; a click on a different column
		// clears the old column's arrow and starts at up.
		if (column == _sortColumn) {
			if (_sortDirection == SWT.UP)
				dir = SWT.DOWN;
			else if (_sortDirection == SWT.DOWN)
				dir = SWT.NONE;
			else if (_sortDirection == SWT.NONE)
				dir = SWT.UP;
		} else {
			if (_sortColumn != null)
				_sortColumn.setSort(SWT.NONE);
		}
		// the arrow shown in the header is the reverse of the sort direction
		int fixDir = (dir == SWT.UP) ? SWT.DOWN
				: ((dir == SWT.DOWN) ? SWT.UP : SWT.NONE);
		column.setSort(fixDir);
		_sortColumn = column;
		_sortDirection = dir;
		_sortable.computeSortData(getColumnIndex(_sortColumn));
		// Disposing all items and restoring the same count makes the virtual grid request every
		// row again. The top index is saved and restored so the scroll position stays put, and
		// redraw is off during the rebuild.
		int savedIndex = grid.getTopIndex();
		int savedCount = grid.getItemCount();
		grid.setRedraw(false);
		grid.disposeAllItems();
		grid.setItemCount(savedCount);
		grid.setTopIndex(savedIndex);
		grid.setRedraw(true);
		_sortable.updateSort();
	}

}
