/*
 * Displays a tuple set bridge as a virtual, sortable grid with one column per total tuple column.
 * createMain builds the grid and its columns and attaches the sorter adaptor to the sortable ones.
 * Each SWT SetData event then calls fillTupleValuesContents, which maps the displayed row through
 * the current sort order to a tuple row and writes its values. Sorted orders come from the bridge
 * per column and are cached, and computeSortData selects the active one. createMain must run
 * before isSorting or any fill, since both use the adaptor it creates.
 */
package ilog.odms.ide.ui.editors.elements;

import ilog.odms.ide.opllang.interfaces.ITupleSetBridge;

import java.util.HashMap;

import org.eclipse.nebula.widgets.grid.Grid;
import org.eclipse.nebula.widgets.grid.GridColumn;
import org.eclipse.nebula.widgets.grid.GridColumnGroup;
import org.eclipse.nebula.widgets.grid.GridItem;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

public class IloElementInfoGetterTupleSet extends IloElementInfoGetter implements ISortableGrid {

	private Grid _grid;

	private IloGridSorterAdaptor _sorterAdaptor;
	/**
	 * Keyed by column index, so sorting on a column again reuses the bridge's order instead of
	 * asking for it anew.
	 */
	private final HashMap<Integer, int[]> _cachedSortedRows = new HashMap<Integer, int[]>();
	private int[] _sortedRows;

	public IloElementInfoGetterTupleSet() {
	}

	public ITupleSetBridge asTupleSet() {
		return getElement().asTupleSet();
	}

	protected boolean isSorting() {
		if (_sorterAdaptor.getSortDirection() != SWT.NONE)
			return true;
		return false;
	}

	@Override
	public Grid getGrid() {
		return _grid;
	}

	public int getSize() {
		return asTupleSet().getSize();
	}

	public int getTupleCols() {
		return asTupleSet().getTotalColumnNumber();
	}

	public String getTupleColTitle(int col) {
		return asTupleSet().getTotalColumnTitle(col);
	}


	public boolean canSort(int col, int subcol) {
		return asTupleSet().isTotalColumnSortable(col);
	}

	public int[] createSortedRows(int col) {
		return asTupleSet().getSortedRows(col);
	}

	public void computeSortData(int col) {
		int[] sortedRows;
		sortedRows = _cachedSortedRows.get(col);
		if (sortedRows == null) {
			sortedRows = createSortedRows(col);
			_cachedSortedRows.put(col, sortedRows);
		}
		_sortedRows = sortedRows;
	}


	/**
	 * Ascending (SWT.UP) reads the sorted order front to back, any other direction reads it back
	 * to front. With 10 tuples, displayed row 0 becomes position 0 or 9, then passes through
	 * _sortedRows when one has been computed.
	 */
	public int getSortedRow(int row, int direction) {
		if (direction == SWT.NONE)
			return row;
		row = (direction == SWT.UP) ? row  : getSize() - row - 1;
		return (_sortedRows != null) ? _sortedRows[row] : row;
	}

	String [] getRowValues(int row)
	{ return asTupleSet().getValues(row); }

	public void colorizeRow(GridItem item, int row) {
		if (IloAlternateColorGrid.isEven(row)) {
			final IloAlternateColorGrid grid = (IloAlternateColorGrid) getGrid();
			int cols = getTupleCols();
			for (int x = 0; x < cols; x++) {
				item.setBackground(x, grid.getAlternateColor());
			}
		}
	}

	public void fillTupleValuesContents(GridItem item, int row) {
		final IloAlternateColorGrid grid = (IloAlternateColorGrid) getGrid();
		// Values and colour use the sorted row, so the alternate shading follows the tuple rather
		// than its display position.
		int sortedRow = getSortedRow(row, _sorterAdaptor.getSortDirection());
		int cols = getTupleCols();
		String[] contents = getRowValues(sortedRow);
		for (int idx = 0; idx < cols; idx++) {
			item.setText(idx, getLabelText(contents[idx]));
		}
		// While sorted, only the sort column is highlighted and no alternate shading is applied.
		if (isSorting()) {
			int sortColumnIndex = _sorterAdaptor.getColumnIndex(_sorterAdaptor.getSortColumn());
			item.setBackground(sortColumnIndex, grid.getSortingColor());
		}
		else {
			colorizeRow(item, sortedRow);
		}
	}


	public int getColumnWidth(int col) {
		return getColumnWidth(asTupleSet().getTotalColumnType(col));
	}



	@Override
	public boolean isEmpty() {
		if (getSize() == 0)
			return true;
		return false;
	}



	public boolean hasHeader() {
		return false;
	}

	public String getHeaderContents() {
		return "";
	}

	@Override
	public Control createMain(Composite parent) {

		_grid = createDefaultGrid(parent, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.VIRTUAL );
		((IloAlternateColorGrid)_grid).setAlternate(false);
		_grid.setHeaderVisible(true);
		_grid.addListener(SWT.SetData, new Listener() {
			public void handleEvent(Event event) {
				final int index = event.index;
				final GridItem item = (GridItem) event.item;
				fillTupleValuesContents(item, index);
			}
		});
		int cols = getTupleCols();
		// Created before setItemCount, because items requested by the virtual grid read the
		// adaptor's sort direction.
		_sorterAdaptor = new IloGridSorterAdaptor(this);
		GridColumnGroup headerColumnGroup = null;
		// hasHeader returns false here, so unless it is overridden the columns are added straight
		// to the grid.
		if (hasHeader()) {
			headerColumnGroup = new GridColumnGroup(_grid, SWT.LEFT);
			headerColumnGroup.setText(getHeaderContents());

		}

		for (int col = 0; col < cols; col++) {
			GridColumn column;
			if (headerColumnGroup != null)
				column = new GridColumn(headerColumnGroup, SWT.CENTER);
			else
				column = new GridColumn(_grid, SWT.CENTER);
			column.setText(getTupleColTitle(col));
			column.setWidth(getColumnWidth(col));
			// Only columns the bridge marks sortable respond to header clicks and show a sort
			// indicator.
			if (canSort(col, -1)) {
				column.addSelectionListener(_sorterAdaptor);
				setSortIndicator(column);
			}
		}
		_grid.setItemCount(getSize());
		setControl(_grid);
		return _grid;
	}

	public void updateSort() {
	}


}
