package ilog.odms.ide.ui.editors.elements;

import ilog.odms.ide.opllang.interfaces.IIndexerBridge;
import ilog.odms.ide.opllang.interfaces.IMapBridge;
import ilog.odms.ide.opllang.interfaces.IModelElementBridge;
import ilog.odms.ide.opllang.interfaces.ITupleSetMapBridge;
import ilog.odms.ide.ui.IloMessages;
import ilog.odms.ide.ui.IloUIPlugin;

import java.util.Arrays;
import java.util.HashMap;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.nebula.widgets.grid.DefaultEmptyCellRenderer;
import org.eclipse.nebula.widgets.grid.Grid;
import org.eclipse.nebula.widgets.grid.GridColumn;
import org.eclipse.nebula.widgets.grid.GridColumnGroup;
import org.eclipse.nebula.widgets.grid.GridItem;
import org.eclipse.nebula.widgets.grid.internal.DefaultTopLeftRenderer;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;

/**
 * A class that displays arrays of values.
 */
public class IloElementInfoGetterArray extends IloElementInfoGetter implements ISortableGrid {
	private Grid _grid;
	private GridColumnGroup _valueGroup;
	private int _firstValueCol;

	protected IloGridSorterAdaptor _sorterAdaptor;

	/**
	 * Sorted permutations, keyed by grid column index.
	 */
	private HashMap<Integer, int[]> _cachedSortedRows = new HashMap<Integer, int[]>();
	private int[] _sortedRows;

	/**
	 * @see ilog.odms.ide.ui.editors.elements.IloElementInfoGetter#refresh()
	 */
	@Override
	public void refresh() {
		Grid grid = getGrid();

		// The cache is dropped before recomputing, so sort orders reflect the current bridge data
		// rather than stale permutations.
		clearSortInfo();

		// re-compute sort data
		if (isSorting()) {
			int col = getSorterAdaptor().getColumnIndex(
					getSorterAdaptor().getSortColumn());
			computeSortData(col);
		}

		// clear table
		int savedCount = grid.getItemCount();
		grid.setRedraw(false);
		grid.disposeAllItems();
		grid.setItemCount(savedCount);
		grid.setRedraw(true);
	}

	/**
	 * Gets the bridge to the map that contains the indices and values of the
	 * element.
	 * 
	 * @return the map or null
	 */
	public IMapBridge getMapBridge() {
		return getElement().asMap();
	}

	/**
	 * Gets the sorting adaptor that was put in place.
	 * 
	 * @return the sorting adaptor to be used for sorting
	 */
	public IloGridSorterAdaptor getSorterAdaptor() {
		return _sorterAdaptor;
	}

	/**
	 * Gets the NEBULA grid main control for this getter.
	 * 
	 * @return the NEBULA grid
	 */
	@Override
	public Grid getGrid() {
		return _grid;
	}

	/**
	 * Gets the grid item for an index into the model.
	 * 
	 * @param index
	 *            the index
	 * @return the grid item used to display index into the model
	 */
	public GridItem getConstraintItem(int index) {
		return _grid.getItem(index);
	}

	/**
	 * Keyed by grid column position, filled as sortable columns are created.
	 */
	private final HashMap<Integer, IloColumnSortInfo> _sortInfo = new HashMap<Integer, IloColumnSortInfo>();

	/**
	 * Gets the sort information for a given column
	 * 
	 * @param col
	 *            the column
	 * @return the sort information
	 */
	public IloColumnSortInfo getSortInfo(int col) {
		return _sortInfo.get(col);
	}

	/**
	 * Gets the first value column.
	 * 
	 * @return the index in the grid where the first value column is located
	 */
	public int getFirstValueColumn() {
		return _firstValueCol;
	}

	/**
	 * Answers whether a given index in the model can sort the rows in model.
	 * 
	 * @param dim
	 *            the dimension
	 * @param subcol
	 *            the sub-dimension (always 0, unless the indexer has complex
	 *            rows)
	 * @return true if the model can sort on the corresponding column
	 */
	@Override
	public boolean canSort(int dim, int subcol) {
		IMapBridge bridge = getMapBridge();
		if (bridge != null) {
			IIndexerBridge indexer = bridge.getIndexer(dim);
			if (indexer != null) {
				return indexer.canSortDimensionColumn(subcol);
			}
		}
		return false;
	}

	/**
	 * Computes the sort data on a given column
	 * 
	 * @param col
	 *            the column index
	 */
	@Override
	public void computeSortData(int col) {
		// Permutations are cached per grid column until clearSortInfo runs.
		int[] sortedRows = _cachedSortedRows.get(col);
		if (sortedRows == null) {
			sortedRows = createSortedRows(col);
			_cachedSortedRows.put(col, sortedRows);
		}
		_sortedRows = sortedRows;
	}

	/**
	 * Clear the sort information.
	 */
	public void clearSortInfo() {
		// Replaces the cached permutations only. The per-column sort info stays.
		_cachedSortedRows = new HashMap<Integer, int[]>();
	}

	/**
	 * Creates the sorted rows.
	 * 
	 * @param col
	 *            the column index
	 * @return an integer array that contains a map between the sorted rows and
	 *         the physical rows orders of constraints in the CPLEX Model.
	 */
	public int[] createSortedRows(int col) {
		IloColumnSortInfo sortInfo = getSortInfo(col);
		if (sortInfo != null) {
			IMapBridge bridge = getMapBridge();
			if (bridge != null) {
				if (sortInfo.isIndex()) {
					IIndexerBridge indexer = bridge.getIndexer(sortInfo
							.getDim());
					return indexer.getSortedColumn(sortInfo.getSubDim());
				} else {
					return bridge.getSortedValues(sortInfo.getDim());
				}
			}
		}
		return null;
	}

	/**
	 * Gets the sorted row corresponding to a given physical row.
	 * 
	 * Finds the corresponding row in the CPLEX model, from a sorted row.
	 * 
	 * @param row
	 *            of sorted row
	 * @param direction
	 *            the sorting direction
	 * @return physical row corresponding to the sorted row
	 */
	@Override
	public int getSortedRow(int row, int direction) {
		if (direction == SWT.NONE)
			return row;

		// A descending sort reads the ascending permutation from its far end. With 10 rows,
		// displayed row 0 maps to entry 9. Without computed sort data, the row is used as is.
		row = direction == SWT.UP ? row : (getRows() - row - 1);
		return _sortedRows != null ? _sortedRows[row] : row;
	}

	/**
	 * Gets the value column group.
	 * 
	 * Get the top-most grid column group for the value columns
	 * 
	 * @return the grid column group
	 */
	public GridColumnGroup getValueColumnGroup() {
		return _valueGroup;
	}

	/**
	 * Gets the number of dimensions of the element.
	 */
	public int getDims() {
		return getMapBridge().getDimensions();
	}

	/**
	 * Gets the number of columns of a dimension.
	 */
	public int getDimCols(int dim) {
		// Without an indexer, a dimension counts as one column.
		IMapBridge bridge = getMapBridge();
		if (bridge != null) {
			IIndexerBridge indexer = bridge.getIndexer(dim);
			if (indexer != null) {
				return indexer.getColumns();
			}
		}
		return 1;
	}

	/**
	 * @see ilog.odms.ide.ui.editors.elements.IloElementInfoGetterArray#isComplex(int)
	 */
	public boolean isComplex(int dim) {
		IMapBridge bridge = getMapBridge();
		if (bridge != null) {
			IIndexerBridge indexer = bridge.getIndexer(dim);
			if (indexer != null) {
				return indexer.isComplex();
			}
		}
		return false;
	}

	/**
	 * @see ilog.odms.ide.ui.editors.elements.IloElementInfoGetterArray#getDimRows(int)
	 */
	public int getDimRows(int dim) {
		// Without an indexer, a dimension counts as size 1, which keeps the divisions in
		// getPathToRow defined.
		IMapBridge bridge = getMapBridge();
		if (bridge != null) {
			IIndexerBridge indexer = bridge.getIndexer(dim);
			if (indexer != null) {
				return indexer.getSize();
			}
		}
		return 1;
	}

	/**
	 * @see ilog.odms.ide.ui.editors.elements.IloElementInfoGetterArray#getRows()
	 */
	public int getRows() {
		return getMapBridge().getTotalSize();
	}

	/**
	 * Gets the number of value columns.
	 */
	public int getValueCols() {
		return getMapBridge().getValueColumns();
	}

	/**
	 * Gets the title of a dimension, including its size.
	 */
	public String getDimTitle(int dim) {
		String value = null;
		IMapBridge bridge = getMapBridge();
		if (bridge != null) {
			IIndexerBridge indexer = bridge.getIndexer(dim);
			if (indexer != null) {
				value = indexer.getTitle();
			}
		}
		// A non-empty indexer title is followed by a space. Without one, elements with more than
		// one dimension get a numbered generic label, and one-dimensional elements get no label.
		// The size text is appended in every case.
		if (value != null && !"".equals(value)) {
			value = value + " ";
		} else if (getDims() > 1) {
			value = IloMessages.dataviews_index + " "
					+ Integer.toString(dim);
		} else {
			value = "";
		}

		String msg = NLS.bind(
				IloMessages.IloElementInfoGetterArray_sizeFormat,
				Integer.valueOf(getDimRows(dim)));

		value += msg;
		return value;
	}

	/**
	 * @see ilog.odms.ide.ui.editors.elements.IloElementInfoGetterArray#getDimColTitle(int, int)
	 */
	public String getDimColTitle(int dim, int subdim) {
		String value = null;
		IMapBridge map = getMapBridge();
		if (map != null) {
			IIndexerBridge indexer = map.getIndexer(dim);
			if (indexer != null) {
				value = indexer.getColumnTitle(subdim);
			}
		}
		// A null or empty column title falls back to the unknown label.
		if (value != null && !"".equals(value)) {
			return value;
		}
		return IloMessages.IloElementInfoGetterArray_unknown;
	}

	/**
	 * @see ilog.odms.ide.ui.editors.elements.IloElementInfoGetterArray#getIndexerCols()
	 */
	public int getIndexerCols() {
		// A complex dimension adds one summary column after its sub-columns. For dimensions with 1
		// column, then 3 columns and complex, this gives 1 + 3 + 1 = 5, and the value columns
		// start at grid column 5. This count must match the column layout built in createMain.
		int icols = 0;
		int dims = getDims();
		for (int dim = 0; dim < dims; dim++) {
			int dimcols = getDimCols(dim);
			icols += dimcols;
			if (isComplex(dim)) {
				icols++;
			}
		}
		return icols;
	}

	/**
	 * Fill value columns.
	 * 
	 * @param item
	 *            the item to fill
	 * @param row
	 *            the row being filled
	 */
	public void fillValues(GridItem item, int row) {
		IMapBridge mapBridge = getMapBridge();
		if (mapBridge != null) {
			int valueColumns = getValueCols();
			int startCol = getIndexerCols();
			String[] values = mapBridge.getValues(row);
			for (int col = 0; col < valueColumns; col++) {
				// When the bridge returns fewer values than there are value columns, the remaining
				// cells show the unknown text.
				if (values.length > col) {
					item.setText(startCol + col, getLabelText(values[col]));
				} else {
					item.setText(startCol + col,
							ilog.odms.ide.core.IloMessages.element_unknown);
				}
			}
		}
	}

	/**
	 * Fill indexer column items.
	 * 
	 * @param item
	 *            the item to fill
	 * @param row
	 *            the row being filled
	 */
	public void fillIndexerValues(GridItem item, int row) {
		IMapBridge map = getMapBridge();
		if (map != null) {
			int cols = getDims();
			int colidx = 0;
			// Columns are written in the same order createMain creates them: the sub-columns of
			// each dimension, then its summary column if the dimension is complex.
			for (int dim = 0; dim < cols; dim++) {
				IIndexerBridge indexer = map.getIndexer(dim);
				int indexerCols = indexer.getColumns();
				for (int subcol = 0; subcol < indexerCols; subcol++) {
					String result = indexer.getColumnValue(row, subcol);
					item.setText(colidx, getLabelText(result));
					colidx++;
				}
				if (isComplex(dim)) {
					String summary = indexer.getSummaryColumnValue(row);
					item.setText(colidx, summary);
					colidx++;
				}
			}
		}
	}

	/**
	 * @see ilog.odms.ide.ui.editors.elements.IloElementInfoGetterArray#colorizeIndexer(org.eclipse.nebula.widgets.grid.GridItem, int)
	 */
	public void colorizeIndexer(GridItem item, int row) {
		IloAlternateColorGrid grid = (IloAlternateColorGrid) getGrid();
		int cols = getDims();
		int colidx = 0;
		int[] pathToRow = getPathToRow(row);
		for (int dim = 0; dim < cols; dim++) {
			int subcols = getDimCols(dim);
			// Stripes alternate with the parity of each dimension's own index, so the rows that
			// share an index are shaded together. This is done only when unsorted, because sorting
			// breaks that grouping.
			boolean isEven = IloAlternateColorGrid.isEven(pathToRow[dim]);
			for (int subcol = 0; subcol < subcols; subcol++) {
				if (!isSorting() && isEven) {
					item.setBackground(colidx, grid.getAlternateColor());
				}
				colidx++;
			}
			if (isComplex(dim)) {
				if (!isSorting() && isEven) {
					item.setBackground(colidx, grid.getAlternateColor());
				}
				colidx++;
			}
		}
	}

	protected boolean isSorting() {
		// Requires createMain to have run, because the adaptor is created there.
		if (_sorterAdaptor.getSortDirection() != SWT.NONE)
			return true;
		return false;
	}

	/**
	 * @see ilog.odms.ide.ui.editors.elements.IloElementInfoGetterArray#getPathToRow(int)
	 */
	public int[] getPathToRow(int row) {
		// Splits a flat row into one index per dimension, with the last dimension varying fastest.
		// For dimension sizes [3, 4], row 7 gives 7 % 4 = 3 for dimension 1, then 7 / 4 = 1 and 1
		// % 3 = 1 for dimension 0, so the path is [1, 3]. A dimension without an indexer counts as
		// size 1.
		int dims = getDims();
		int[] result = new int[dims];
		for (int dim = dims - 1; dim >= 0; dim--) {
			int dimrows = getDimRows(dim);
			result[dim] = row % dimrows;
			row /= dimrows;
		}
		return result;
	}

	private int getDimMultiplicator(int index) {
		int dims = getDims();
		int value = 1;
		for (int idx = index + 1; idx < dims; idx++) {
			value *= getDimRows(idx);
		}
		return value;
	}

	private int getRowFromPath(int[] path) {
		int dims = getDims();
		int computedIndex = 0;
		for (int idx = 0; idx < dims; idx++) {
			int value = path[idx] * getDimMultiplicator(idx);
			computedIndex += value;
		}
		return computedIndex;
	}

	public int getDimColWidth(int dim, int subdim) {
		IModelElementBridge.Type type = IModelElementBridge.Type.UNKNOWN;
		IMapBridge map = getMapBridge();
		if (map != null) {
			IIndexerBridge indexer = map.getIndexer(dim);
			if (indexer != null) {
				type = indexer.getColumnType(subdim);
			}
		}
		return getColumnWidth(type);
	}

	public int getValueColumnWidth(int col) {
		IModelElementBridge.Type type = IModelElementBridge.Type.UNKNOWN;
		IMapBridge bridge = getMapBridge();
		if (bridge != null) {
			type = bridge.getValueColumnType(col);
		}
		return getColumnWidth(type);
	}

	String getValueColumnTitle(int col) {
		String value = null;
		IMapBridge bridge = getMapBridge();
		if (bridge != null) {
			value = bridge.getValueColumnTitle(col);
		}
		if (value != null && !"".equals(value)) {
			// A title starting with "@@" names a static String field of the core messages class,
			// which is looked up reflectively. If the lookup fails or the field is not a String,
			// the raw title, including "@@", is shown.
			if (value.startsWith("@@")) {
				String realHeader = value.substring(2);
				try {
					Object obj = ilog.odms.ide.core.IloMessages.class
							.getDeclaredField(realHeader).get(
									ilog.odms.ide.core.IloMessages.class);
					if (obj instanceof String) {
						value = (String) obj;
					}
				} catch (Exception err) {
					// ignore
				}
			}
			return value;
		}
		return IloMessages.dataviews_value;
	}

	public int getValueColumnGroupStyle() {
		return SWT.CENTER;
	}

	public int getGridStyle() {
		return SWT.V_SCROLL | SWT.MULTI | SWT.H_SCROLL | SWT.VIRTUAL;
	}

	public void putIndexColumnInfo(GridColumn column, int dim) {
		// The sub-column -1 stands for the single column of a non-complex dimension.
		if (canSort(dim, -1)) {
			// The sort info is keyed by the position of the column just created, so this must be
			// called right after that column is added as the last column of the grid.
			int pos = getGrid().getColumnCount() - 1;
			_sortInfo.put(pos, new IloColumnSortInfo(dim));
			column.addSelectionListener(_sorterAdaptor);
			setSortIndicator(column);

		}
	}

	public void putTupleIndexColumnInfo(GridColumn column, int dim, int subdim) {
		if (canSort(dim, subdim)) {
			int pos = getGrid().getColumnCount() - 1;
			_sortInfo.put(pos, new IloColumnSortInfo(dim, subdim));
			column.addSelectionListener(_sorterAdaptor);
			setSortIndicator(column);
		}
	}

	public boolean canSortValue(int col) {
		IMapBridge bridge = getMapBridge();
		if (bridge != null) {
			return bridge.canSortValue(col);
		}
		return false;
	}

	public void putValueColumnInfo(GridColumn column, int col) {
		if (canSortValue(col)) {
			int pos = getGrid().getColumnCount() - 1;
			IloColumnSortInfo sortInfo = new IloColumnSortInfo(col);
			sortInfo.setIsIndex(false);
			_sortInfo.put(pos, sortInfo);
			column.addSelectionListener(_sorterAdaptor);
			setSortIndicator(column);
		}
	}

	/**
	 * @see ilog.odms.ide.ui.editors.elements.IloElementInfoGetter#isEmpty()
	 */
	@Override
	public boolean isEmpty() {
		if (getMapBridge() == null || getRows() == 0) {
			return true;
		}
		return false;
	}

	public void lineSelected(SelectionEvent e) {
	}

	public int getValueColumnFlags(int col) {
		return SWT.CENTER;
	}

	public Control create2dMain(Composite parent) {
		_grid = createDefaultGrid(parent, getGridStyle());
		// Dimension 0 gives the rows and dimension 1 gives the columns of the 2D grid.
		int rows = getDimRows(0);
		int cols = getDimRows(1);
		_grid.setHeaderVisible(true);
		_grid.setRowHeaderVisible(true);
		IIndexerBridge colIndexer = getMapBridge().getIndexer(1);
		final IIndexerBridge rowIndexer = getMapBridge().getIndexer(0);
		final String rowText = getDimTitle(0);

		// make a string with rowText's length
		char[] array = new char[rowText.length()];
		Arrays.fill(array, ' ');
		final String pad = new String(array);

		_grid.setEmptyRowHeaderRenderer(new DefaultEmptyCellRenderer() {
		});

		_grid.setTopLeftRenderer(new DefaultTopLeftRenderer() {

			@Override
			public void paint(GC gc, Object value) {
				super.paint(gc, value);
				gc.setForeground(_grid.getDisplay().getSystemColor(
						SWT.COLOR_WIDGET_FOREGROUND));
				Point extent = gc.stringExtent(rowText);
				// Centres the row-dimension title in the top-left corner cell.
				int x = (getBounds().width - extent.x) / 2;
				int y = (getBounds().height - extent.y) / 2;
				gc.drawText(rowText, x, y, false);
			}
		});

		{
			// setting the column headers
			GridColumnGroup group = new GridColumnGroup(_grid, SWT.CENTER);
			group.setText(getDimTitle(1));
			for (int c = 0; c < cols; c++) {
				GridColumn column = new GridColumn(group, SWT.CENTER);
				column.setWidth(100);
				column.setText(colIndexer.getSummaryColumnValue(c));
			}
		}
		_grid.addListener(SWT.SetData, new Listener() {
			public void handleEvent(Event event) {
				int row = event.index;
				GridItem item = (GridItem) event.item;
				int globalRow = row * cols;
				String summaryRow = rowIndexer.getSummaryColumnValue(globalRow);
				item.setHeaderText(pad + summaryRow + pad);
				for (int col = 0; col < cols; col++) {
					item.setText(col, getStringContents2d(cols, row, col));
				}
			}
		});
		_grid.setItemCount(rows);
		setControl(_grid);
		return _grid;
	}

	/**
	 * Gets the string to be displayed in a 2D grid item.
	 * 
	 * If the 2D array contains TupleSets, then it returns directly the value in
	 * the cell. If it contains only values or tuples, then it gets as
	 * appropriate the values for the corresponding value column(s).
	 * 
	 * @param cols
	 *            the number of columns in the grid
	 * @param row
	 *            the row being displayed
	 * @param col
	 *            the column being displayed
	 * @return a string with the value(s) at the correct position in the 2D
	 *         array.
	 * 
	 */
	public String getStringContents2d(int cols, int row, int col) {
		String result = "";
		// Row-major flat index, in the same order that getPathToRow decodes. With 4 columns, row 2
		// and column 1 give cell 9.
		int globalRow = row * cols + col;
		IMapBridge bridge = getMapBridge();
		if (bridge instanceof ITupleSetMapBridge) {
			ITupleSetMapBridge tsmBridge = (ITupleSetMapBridge) bridge;
			// Find the index of the value is the tupleset map
			int totalRow = 0;
			for (int idx = 0; idx < globalRow; idx++) {
				int setSize = tsmBridge.getSetSize(idx);
				totalRow += setSize;
			}
			int localSetSize = tsmBridge.getSetSize(globalRow);
			StringBuilder totalStr = new StringBuilder("{");// NOI18N
			for (int s = 0; s < localSetSize; s++) {
				String[] values = tsmBridge.getValues(totalRow + s);
				StringBuilder value = new StringBuilder("<");// NOI18N
				value.append(values[0]);
				for (int v = 1; v < values.length; v++) {
					value.append(", ");// NOI18N
					value.append(values[v]);
				}
				value.append(">");// NOI18N
				totalStr.append(value.toString());
				if (s < localSetSize - 1) {
					totalStr.append(" "); // NOI18N
				}
			}
			totalStr.append("}");// NOI18N
			result = totalStr.toString();
		} else {
			String[] values = getMapBridge().getValues(globalRow);
			if (values.length > 1) {
				StringBuilder value = new StringBuilder("<");// NOI18N
				value.append(values[0]);
				for (int v = 1; v < values.length; v++) {
					value.append(", ");// NOI18N
					value.append(values[v]);
				}
				value.append(">");// NOI18N
				result = value.toString();
			} else {
				// A plain value cell is expected to hold at least one value.
				result = values[0];
			}
		}
		return result;
	}

	/**
	 * Should the 2D display be used.
	 * 
	 * @return true, if an array with two dimensions should be displayed in a 2d
	 *         NEBULA Grid.
	 */
	public boolean canDisplay2d() {
		return true;
	}

	/**
	 * @see ilog.odms.ide.ui.editors.elements.IloElementInfoGetter#createMain(org.eclipse.swt.widgets.Composite)
	 */
	@Override
	public Control createMain(Composite parent) {
		int dims = getDims();
		IPreferenceStore store = IloUIPlugin.getPlugin().getPreferenceStore();
		boolean array2d = store
				.getBoolean("pref_dataview_2darray");
		// The adaptor is created before the 2D branch, since isSorting dereferences it.
		_sorterAdaptor = new IloGridSorterAdaptor(this);
		if (dims == 2 && array2d && canDisplay2d()) {
			return create2dMain(parent);
		}
		_grid = createDefaultGrid(parent, getGridStyle());
		int valueCols = getValueCols();
		((IloAlternateColorGrid) _grid).setAlternate(false);
		_grid.setHeaderVisible(true);

		{
			for (int dim = 0; dim < dims; dim++) {
				if (isComplex(dim)) {
					int dimCols = getDimCols(dim);
					GridColumnGroup group = new GridColumnGroup(_grid,
							SWT.CENTER | SWT.MULTI);
					group.setText(getDimTitle(dim));

					for (int xx = 0; xx < dimCols; xx++) {
						GridColumn column = new GridColumn(group, SWT.CENTER);
						column.setText(getDimColTitle(dim, xx));
						column.setWidth(getDimColWidth(dim, xx));
						column.setDetail(true);
						column.setSummary(false);
						putTupleIndexColumnInfo(column, dim, xx);
					}
					GridColumn summaryColumn = new GridColumn(group,
							SWT.CENTER);
					summaryColumn.setDetail(false);
					summaryColumn.setSummary(true);
					summaryColumn.setWidth(180);

					group.setExpanded(true);
				} else {
					GridColumn column = new GridColumn(_grid, SWT.CENTER);
					column.setText(getDimTitle(dim));
					column.setWidth(getDimColWidth(dim, 0));
					putIndexColumnInfo(column, dim);
				}
			}
		}

		// Recorded after all indexer columns exist, so it is the grid index of the first value
		// column.
		_firstValueCol = _grid.getColumnCount();
		// A single value column is added directly to the grid. Several value columns are placed
		// under one group.
		if (valueCols != 1) {
			_valueGroup = new GridColumnGroup(_grid, getValueColumnGroupStyle());
			_valueGroup.setText(getGroupValueTitle());
			for (int xx = 0; xx < valueCols; xx++) {

				GridColumn column = new GridColumn(_valueGroup,
						getValueColumnFlags(xx));
				column.setText(getValueColumnTitle(xx));
				column.setWidth(getValueColumnWidth(xx));
				putValueColumnInfo(column, xx);
			}
		} else {
			GridColumn column = new GridColumn(_grid, getValueColumnFlags(0));
			column.setText(getValueColumnTitle(0));
			column.setWidth(getValueColumnWidth(0));
			putValueColumnInfo(column, 0);
		}
		// Rows are only supplied through SetData when the grid style is virtual.
		if ((SWT.VIRTUAL & getGridStyle()) != 0) {
			int rows = getRows();
			installVirtual(_grid, rows);
		}
		initGridValues();
		setControl(_grid);
		_grid.addSelectionListener(new SelectionListener() {

			public void widgetDefaultSelected(SelectionEvent e) {
				common(e);
			}

			public void widgetSelected(SelectionEvent e) {
				common(e);
			}

			public void common(SelectionEvent e) {
				lineSelected(e);
			}
		});

		return _grid;
	}

	@Override
	public Control createSubPanel(Composite parent) {
		Text text = new Text(parent, SWT.CENTER);
		text.setText("Empty");
		return text;
	}

	public void colorizeValues(GridItem item, int row) {
		if (IloAlternateColorGrid.isEven(row)) {
			IloAlternateColorGrid grid = (IloAlternateColorGrid) getGrid();
			colorizeValues(item, row, grid.getValueColor());
		}
	}

	public void colorizeValues(GridItem item, int row, Color color) {
		int startCol = getIndexerCols();
		int valueColumns = getValueCols();
		for (int idx = 0; idx < valueColumns; idx++) {
			item.setBackground(startCol + idx, color);
		}
	}

	public void colorizeValuesForeground(GridItem item, int row, Color color) {
		int startCol = getIndexerCols();
		int valueColumns = getValueCols();
		for (int idx = 0; idx < valueColumns; idx++) {
			item.setForeground(startCol + idx, color);
		}
	}

	public void installVirtual(Grid grid, int rows) {
		grid.addListener(SWT.SetData, new Listener() {
			public void handleEvent(Event event) {
				int index = event.index;
				GridItem item = (GridItem) event.item;
				IloAlternateColorGrid agrid = (IloAlternateColorGrid) item
						.getParent();
				// The content comes from the sorted row, but colouring uses the displayed index so
				// stripes follow screen order.
				int sortedIndex = getSortedRow(index,
						_sorterAdaptor.getSortDirection());
				fillIndexerValues(item, sortedIndex);
				colorizeIndexer(item, index);
				fillValues(item, sortedIndex);
				// While sorting, only the sort column is highlighted, and value striping is
				// skipped.
				if (isSorting()) {
					// color the column that is being sorted
					int sortColumnIndex = _sorterAdaptor
							.getColumnIndex(_sorterAdaptor.getSortColumn());
					item.setBackground(sortColumnIndex,
							agrid.getSortingColor());

				} else {
					colorizeValues(item, index);
				}
			}
		});

		// retry with half as many rows while the grid cannot allocate them
		boolean allocated = false;
		do {
			try {
				grid.disposeAllItems();
				grid.setItemCount(rows);
				allocated = true;
			} catch (Throwable e) {
				IloUIPlugin.getPlugin().getLogStatusHandler()
						.handleError("Failed to allocate Nebula Grid", e);
				allocated = false;
				rows = rows / 2;
			}
		} while (!allocated);
	}

	public void initGridValues() {
	}

	@Override
	public void updateSort() {
	}

	public String getHeaderText() {
		int dims = getDims();
		StringBuilder builder = new StringBuilder();
		// With two dimensions, this gives " [" + title 0 + "][" + title 1 + "]". A single
		// dimension gets no brackets.
		if (dims > 1) {
			builder.append(" ["); //$NON-NLS-1$
		}
		for (int dim = 0; dim < dims; dim++) {
			builder.append(getDimTitle(dim));
			if (dims > 1 && dim < dims - 1) {
				builder.append("]["); //$NON-NLS-1$
			}
		}
		if (dims > 1) {
			builder.append("]"); //$NON-NLS-1$
		}
		return builder.toString();
	}

	public String getIndexerValue(int row) {
		return getMapBridge().getIndexerValue(row);
	}

}
