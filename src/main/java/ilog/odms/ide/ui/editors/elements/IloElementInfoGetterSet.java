/*
 * Shows the elements of a set bridge as a virtual grid with up to five values per row, filling
 * cells only when SWT asks for them. The row and column layout is computed once, on the first
 * createMain call, from the set size. After that, getValueContents maps each (row, col) cell to a
 * set index in row-major order and returns empty text for cells past the last element.
 */
package ilog.odms.ide.ui.editors.elements;

import ilog.odms.ide.opllang.interfaces.ISetBridge;

import org.eclipse.nebula.widgets.grid.Grid;
import org.eclipse.nebula.widgets.grid.GridColumn;
import org.eclipse.nebula.widgets.grid.GridItem;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

public class IloElementInfoGetterSet extends IloElementInfoGetter {

	public IloElementInfoGetterSet() {}

	public ISetBridge asSet() {
		return getElement().asSet();
	}

	private int _count = -1;
	private int _rows;
	private int _cols;


	/**
	 * Uses a single row when there are fewer than five elements, otherwise five columns and enough
	 * rows to hold the rest: for 12 elements, 12/5 gives 2 rows, and 5*2 < 12 adds a third. Zero
	 * elements gives no columns and one row.
	 */
	private void computeRowColsNew(int count) {
		_count = count;
		int maxcols = 5;
		if(count<maxcols){
			_cols = count;
			_rows = 1;
		}else{
			_cols = 5;
			_rows = count/_cols;
			if(_cols*_rows<count)
				_rows++;
		}
	}

	public int getCount()
	{ return _count;}

	public int getRows()
	{ return _rows;}

	public int getCols()
	{ return _cols;}

	public int getIndex(int row, int col){
		return row*_cols+col;
	}
	/**
	 * Only the last row can be partly filled, so an index at or beyond the count yields "" rather
	 * than reaching the bridge.
	 */
	public String getValueContents(int row, int col) {
		int index = getIndex(row,col);
		if (index >= getCount())
			return "";
		return asSet().getTextValue(index);
	}

	@Override
	public boolean isEmpty() {
		if (getCount() == 0)
			return true;
		return false;
	}

	@Override
	public Control createMain(Composite parent) {
		// A count of -1 means the layout has not been computed, so the bridge size is read only
		// once; isEmpty stays false until then.
		if (getCount() == -1)
			computeRowColsNew(asSet().getSize());
		if (getCount() == 0)
			return createMessageContents(parent, "Empty");
		final Grid grid = createDefaultGrid(parent, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.VIRTUAL);
		grid.setHeaderVisible(true);

		grid.addListener(SWT.SetData, new Listener() {
			public void handleEvent(Event event) {
				final int index = event.index;
				final GridItem item = (GridItem) event.item;
				Grid grid = item.getParent();
				int cols = grid.getColumnCount();
				for (int x = 0; x < cols; x++) {
					item.setText(x, getLabelText(getValueContents(index, x)));
				}
			}
		});
		for (int idx = 0; idx < getCols(); idx++) {
			GridColumn column = new GridColumn(grid, SWT.CENTER);
			column.setWidth(100);
		}
		grid.setItemCount(getRows());
		setControl(grid);
		return grid;

	}
}
