/*
 * Shows the text values of a set in a virtual Nebula grid, filled row by row with at most five
 * values per row. createContents works out the row and column counts from the set size, creates
 * that many columns and sets the item count. The SetData listener then fills each row on demand,
 * mapping row and column back to a set index with getIndex. Indexes past the set size show as
 * empty cells, and getLabelText shows null as ? and unquotes quoted strings.
 */
package ilog.odms.ide.ui.editors.dataviews.investigation;

import ilog.odms.ide.opllang.data.parser.SimpleDataParser;
import ilog.odms.ide.opllang.interfaces.IModelElementBridge;
import ilog.odms.ide.opllang.interfaces.ISetBridge;

import org.eclipse.nebula.widgets.grid.Grid;
import org.eclipse.nebula.widgets.grid.GridColumn;
import org.eclipse.nebula.widgets.grid.GridItem;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

public class SetDataviewContentContribution implements IDataviewContentContribution {

	private Grid _grid;

	private int _count;
	private int _rows;
	private int _cols;

	@Override
	public Control createContents(final Composite parent,
			final IModelElementBridge element) {
		GridLayout layout = new GridLayout();
		layout.numColumns = 1;
		parent.setLayout(layout);
		_grid = new Grid(parent, SWT.H_SCROLL | SWT.V_SCROLL | SWT.VIRTUAL
				| SWT.MULTI);
		GridData labelData = new GridData();
		labelData.verticalAlignment = SWT.CENTER;
		labelData.grabExcessVerticalSpace = true;
		labelData.grabExcessHorizontalSpace = true;
		labelData.horizontalAlignment = SWT.CENTER;
		_grid.setLayoutData(labelData);
		_grid.setHeaderVisible(true);
		final ISetBridge set = element.asSet();

		computeRowColsNew(set.getSize());
		_grid.setHeaderVisible(true);
		// rows are filled lazily by the virtual grid
		_grid.addListener(SWT.SetData, new Listener() {
			public void handleEvent(Event event) {
				// event.index is the row number, passed as the row argument of getValueContents.
				int index = event.index;
				GridItem item = (GridItem) event.item;
				Grid grid = item.getParent();
				int cols = grid.getColumnCount();
				for (int x = 0; x < cols; x++) {
					item.setText(x, getLabelText(getValueContents(set, index, x)));
				}
			}
		});
		for (int idx = 0; idx < getCols(); idx++) {
			GridColumn column = new GridColumn(_grid, SWT.CENTER);
			column.setWidth(100);
		}

		// Set last, after the columns exist, so each row the virtual grid asks for gets text in
		// every column.
		_grid.setItemCount(getRows());
		return _grid;
	}

	/**
	 * Example: 12 values give 5 columns and 12 / 5 = 2 rows, raised to 3 because 10 cells hold
	 * fewer than 12. Three values give 3 columns in one row, and zero values give no columns.
	 */
	private void computeRowColsNew(int count) {
		_count = count;
		int maxcols = 5;
		if (count < maxcols) {
			_cols = count;
			_rows = 1;
		} else {
			_cols = 5;
			_rows = count / _cols;

			if (_cols * _rows < count) {
				_rows++;
			}
		}
	}

	/**
	 * @return the count
	 */
	public int getCount() {
		return _count;
	}

	/**
	 * @return the rows
	 */
	public int getRows() {
		return _rows;
	}

	/**
	 * @return the cols
	 */
	public int getCols() {
		return _cols;
	}

	/**
	 * Row-major: with five columns, row 2 and column 3 give index 13.
	 */
	public int getIndex(int row, int col) {
		return row * _cols + col;
	}

	public String getValueContents(ISetBridge set, int row, int col) {
		int index = getIndex(row, col);
		// Cells past the end of the set, such as index 13 of 12 values, stay blank.
		if (index >= getCount()) {
			return ""; //$NON-NLS-1$
		}
		return set.getTextValue(index);
	}

	public static String getLabelText(String value) {
		if (value == null) {
			return "?"; //$NON-NLS-1$
		}
		// quoted strings are shown unquoted and unescaped
		int length = value.length();
		if ((length > 0) && (value.charAt(0) == '\"')
				&& (value.charAt(length - 1) == '\"')) {
			return SimpleDataParser
					.processEscape(value.substring(1, length - 1));
		}
		return value;
	}

	@Override
	public void refresh() {
		// nothing
	}

}
