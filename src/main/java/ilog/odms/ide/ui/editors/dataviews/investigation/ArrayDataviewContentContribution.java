package ilog.odms.ide.ui.editors.dataviews.investigation;

import ilog.odms.ide.core.IloMessages;
import ilog.odms.ide.opllang.data.parser.SimpleDataParser;
import ilog.odms.ide.opllang.interfaces.IIndexerBridge;
import ilog.odms.ide.opllang.interfaces.IMapBridge;
import ilog.odms.ide.opllang.interfaces.IModelElementBridge;
import ilog.odms.ide.opllang.interfaces.IModelElementBridge.Type;
import ilog.odms.ide.ui.editors.elements.IloAlternateColorGrid;

import org.eclipse.nebula.widgets.grid.Grid;
import org.eclipse.nebula.widgets.grid.GridColumn;
import org.eclipse.nebula.widgets.grid.GridColumnGroup;
import org.eclipse.nebula.widgets.grid.GridItem;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * An OPL dataview contribution for arrays of any dimension (including 2).
 */
public class ArrayDataviewContentContribution implements IDataviewContentContribution {

	/**
	 * The view's grid.
	 */
	private Grid _grid;
	
	/**
	 * The OPL model element to display.
	 */
	private IModelElementBridge _element;
	
	/**
	 * Group of value columns.
	 */
	private GridColumnGroup _valueGroup;

	/**
	 * The column layout is, per dimension, either one indexer column or, for a complex (tuple)
	 * indexer, a toggle group of detail columns plus one summary column; the value columns follow.
	 * fillIndexerValues, colorizeIndexer and getIndexerCols walk the same layout, so they must
	 * change together.
	 */
	@Override
	public Control createContents(Composite parent, final IModelElementBridge element) {
		_element = element;
		GridLayout topLayout = new GridLayout();
		topLayout.numColumns = 1;
		parent.setLayout(topLayout);

		_grid = new IloAlternateColorGrid(parent, SWT.VIRTUAL);
		GridData gridLayoutData = new GridData();
		gridLayoutData.verticalAlignment = SWT.CENTER;
		gridLayoutData.grabExcessVerticalSpace = true;
		gridLayoutData.grabExcessHorizontalSpace = true;
		gridLayoutData.horizontalAlignment = SWT.CENTER;
		_grid.setLayoutData(gridLayoutData);
		_grid.setHeaderVisible(true);

		int dims = this.getDims();
		int valueCols = this.getValueCols();

		((IloAlternateColorGrid) _grid).setAlternate(false);
		_grid.setHeaderVisible(true);

		for (int dim = 0; dim < dims; dim++) {
			if (this.isComplex(dim)) {
				int dimCols = getDimCols(dim);
				final GridColumnGroup group = new GridColumnGroup(_grid, SWT.CENTER | SWT.TOGGLE);
				group.setText(getDimTitle(dim));
				for (int xx = 0; xx < dimCols; xx++) {
					GridColumn column = new GridColumn(group, SWT.CENTER);
					column.setText(getDimColTitle(dim, xx));
					column.setWidth(getDimColWidth(dim, xx));
					column.setDetail(true);
					column.setSummary(false);
				}
				// The summary column shows when the group is collapsed, and the detail columns
				// show when it is expanded.
				GridColumn summaryColumn = new GridColumn(group, SWT.CENTER);
				summaryColumn.setDetail(false);
				summaryColumn.setSummary(true);
				summaryColumn.setWidth(180);
				// Groups start expanded, so the detail columns are visible first.
				group.setExpanded(true);
			} else {
				GridColumn column = new GridColumn(_grid, SWT.CENTER);
				column.setText(getDimTitle(dim));
				column.setWidth(this.getDimColWidth(dim, 0));
			}
		}
		// More than one value column gets its own titled group, while a single value column sits
		// directly in the grid. A count of 0 takes the group branch and adds no columns.
		if (valueCols != 1) {
			_valueGroup = new GridColumnGroup(_grid, getValueColumnGroupStyle());
			_valueGroup.setText(getGroupValueTitle());
			for (int xx = 0; xx < valueCols; xx++) {
				final GridColumn column = new GridColumn(_valueGroup, getValueColumnFlags(xx));
				column.setText(getValueColumnTitle(xx));
				column.setWidth(getValueColumnWidth(xx));
			}
		} else {
			final GridColumn column = new GridColumn(_grid, getValueColumnFlags(0));
			column.setText(getValueColumnTitle(0));
			column.setWidth(getValueColumnWidth(0));
		}
		// Both calls use getRows(), the leaf count of the whole map.
		installVirtual(_grid, getRows());
		_grid.setItemCount(getRows());
		return _grid;
	}

	/**
	 * Installs a listener for virtual mode.
	 *
	 * @param grid The grid.
	 * @param rows The number of rows.
	 */
	public void installVirtual(Grid grid, final int rows) {
		grid.addListener(SWT.SetData, new Listener() {
			public void handleEvent(Event event) {
				int index = event.index;
				GridItem item = (GridItem) event.item;
				// Cell text comes from the sorted row, but coloring uses the displayed index.
				int sortedIndex = getSortedRow(index, SWT.UP);
				ArrayDataviewContentContribution.this.fillIndexerValues(item, sortedIndex);
				ArrayDataviewContentContribution.this.colorizeIndexer(item, index);
				ArrayDataviewContentContribution.this.fillValues(item, sortedIndex);
				ArrayDataviewContentContribution.this.colorizeValues(item, index);
			}
		});
	}

	/**
	 * Maps a displayed row to a data row. Here it always returns the same row and ignores
	 * direction; subclasses may override it.
	 */
	public int getSortedRow(int row, int direction) {
		return row;
	}

	/**
	 * Sets values of a grid item.
	 *
	 * @param item The item.
	 * @param row The row.
	 */
	public void fillValues(GridItem item, int row) {
		IMapBridge mapBridge = getMapBridge();
		if (mapBridge != null) {
			// Value cells start right after all indexer columns. Columns beyond the row's value
			// array show the unknown-element message.
			int valueColumns = getValueCols();
			int startCol = getIndexerCols();
			String[] values = mapBridge.getValues(row);
			for (int col = 0; col < valueColumns; col++) {
				if (values.length > col) {
					item.setText(startCol + col, getLabelText(values[col]));
				} else {
					item.setText(startCol + col, IloMessages.element_unknown);
				}
			}
		}
	}

	/**
	 * Creates a displayable label for the given string value.
	 * 
	 * @param value The string.
	 * 
	 * @return The resulting text.
	 */
	public static String getLabelText(String value) {
		// Null shows as "?". A value wrapped in double quotes loses them and has escapes
		// processed; for example, "abc" with quotes gives abc.
		if (value == null) {
			return "?";
		} else {
			int length = value.length();
			if (length > 1 && (value.charAt(0) == '"' && value.charAt(length - 1) == '"')) {
				return SimpleDataParser.processEscape(value.substring(1, length - 1));
			}
		}
		return value;
	}

	/**
	 * Sets indexer values of a grid item.
	 *
	 * @param item The item.
	 * @param row The row.
	 */
	public void fillIndexerValues(GridItem item, int row) {
		IMapBridge map = getMapBridge();
		if (map != null) {
			// Cells are filled left to right in the order createContents built the columns. A
			// complex dimension's summary cell follows its detail cells.
			int cols = getDims();
			int colidx = 0;
			for (int dim = 0; dim < cols; dim++) {
				IIndexerBridge indexer = map.getIndexer(dim);
				// Unlike the guarded helpers, this call requires map.getIndexer to return
				// non-null.
				int indexerCols = indexer.getColumns();
				for (int subcol = 0; subcol < indexerCols; subcol++) {
					String result = indexer.getColumnValue(row, subcol);
					item.setText(colidx, getLabelText(result));
					colidx++;
				}
				if (this.isComplex(dim)) {
					final String summary = indexer.getSummaryColumnValue(row);
					item.setText(colidx, summary);
					colidx++;
				}
			}
		}
	}
	
	/**
	 * Sets alternate coloring for cells according to level.
	 *
	 * @param item The grid item.
	 * @param row The row.
	 */
	public void colorizeIndexer(GridItem item, int row) {
		IloAlternateColorGrid grid = (IloAlternateColorGrid) _grid;
		int cols = getDims();
		int colidx = 0;
		// Each dimension's cells are shaded when that dimension's own sub-index is even, so
		// consecutive rows sharing an outer key share a shade.
		int[] pathToRow = getPathToRow(row);
		for (int dim = 0; dim < cols; dim++) {
			int subcols = getDimCols(dim);
			final boolean isEven = IloAlternateColorGrid.isEven(pathToRow[dim]);
			for (int subcol = 0; subcol < subcols; subcol++) {
				// Shading is skipped while isSorting() is true. This class always returns false.
				if (!isSorting() && isEven) {
					item.setBackground(colidx, grid.getAlternateColor());
				}
				colidx++;
			}
			if (this.isComplex(dim)) {
				if (!isSorting() && isEven) {
					item.setBackground(colidx, grid.getAlternateColor());
				}
				colidx++;
			}
		}
	}

	/**
	 * @return true if the data is sorted
	 */
	protected boolean isSorting() {
		return false;
	}

	/**
	 * Computes for each dimension the sub-index within that dimension that is
	 * needed to compute the requested global row.
	 *
	 * @param row The global row index.
	 * @return The sub-indices array.
	 */
	public int[] getPathToRow(int row) {
		// Mixed-radix split with the last dimension varying fastest. For example, dimension sizes
		// [3, 4] and row 7 give [1, 3], since 7 % 4 = 3 and 7 / 4 = 1. Every dimension size must
		// be nonzero.
		int dims = this.getDims();
		int[] result = new int[dims];
		for (int dim = dims - 1; dim >= 0; dim--) {
			int dimrows = this.getDimRows(dim);
			result[dim] = row % dimrows;
			row /= dimrows;
		}
		return result;
	}

	/**
	 * Sets alternate coloring for value cells.
	 *
	 * @param item The grid item.
	 * @param row The row.
	 */
	public void colorizeValues(GridItem item, int row) {
		// Value cells are shaded on even displayed rows only. Odd rows keep the grid default.
		if (IloAlternateColorGrid.isEven(row)) {
			IloAlternateColorGrid grid = (IloAlternateColorGrid) _grid;
			colorizeValues(item, row, grid.getValueColor());
		}
	}

	/**
	 * Sets alternate coloring for value cells using the given color.
	 *
	 * @param item The grid item.
	 * @param row The row.
	 * @param color The color.
	 */
	public void colorizeValues(GridItem item, int row, Color color) {
		int startCol = getIndexerCols();
		int valueColumns = getValueCols();
		for (int idx = 0; idx < valueColumns; idx++) {
			item.setBackground(startCol + idx, color);
		}
		
	}

	/**
	 * @return The title of the value columns group.
	 */
	public String getGroupValueTitle() {
		return ilog.odms.ide.ui.IloMessages.dataviews_values;
	}

	/**
	 * @return The OPL map bridge of the current element.
	 */
	public IMapBridge getMapBridge() {
		return _element.asMap();
	}

	/**
	 * Get the value column flags according to col, for instance to permit
	 * editing.
	 *
	 * @param col The column.
	 * @return The style constants.
	 */
	public int getValueColumnFlags(int col) {
		return SWT.CENTER;
	}

	/**
	 * @return The total number of rows (leaf rows).
	 */
	public int getRows() {
		return getMapBridge().getTotalSize();
	}

	/**
	 * Indicates whether the column is sortable.
	 *
	 * @param col The column.
	 * @return true if sortable for value data, false otherwise.
	 */
	public boolean canSortValue(int col) {
		IMapBridge bridge = getMapBridge();
		if (bridge != null)
			return bridge.canSortValue(col);
		return false;
	}

	/**
	 * Indicates whether indexer data for dimension dim is complex (tuple).
	 *
	 * @param dim The dimension.
	 * @return true if complex.
	 */
	public boolean isComplex(int dim) {
		IMapBridge bridge = getMapBridge();
		if (bridge != null) {
			IIndexerBridge indexer = bridge.getIndexer(dim);
			if (indexer != null)
				return indexer.isComplex();
		}
		return false;
	}

	/**
	 * Returns the display column width of the given subdimension at the given dimension.
	 *
	 * @param dim The dimension.
	 * @param subdim The subdimension.
	 * @return The width to use for this column.
	 */
	public int getDimColWidth(int dim, int subdim) {
		Type type = Type.UNKNOWN;
		IMapBridge map = getMapBridge();
		if (map != null) {
			IIndexerBridge indexer = map.getIndexer(dim);
			if (indexer != null) {
				type = indexer.getColumnType(subdim);
			}
		}
		return getColumnWidth(type);
	}

	/**
	 * Returns the display column width of the given value column.
	 *
	 * @param col The column
	 * @return The width to use for this column.
	 */
	public int getValueColumnWidth(int col) {
		Type type = Type.UNKNOWN;
		IMapBridge bridge = getMapBridge();
		if (bridge != null) {
			type = bridge.getValueColumnType(col);
		}
		return getColumnWidth(type);
	}

	/**
	 * @return The default width for a simple indexer column.
	 */
	public int getDefaultSimpleWidth() {
		return 130;
	}

	/**
	 * @return The default width for a complex column.
	 */
	public int getDefaultComplexWidth() {
		return 200;
	}

	/**
	 * Get column width for given type
	 *
	 * @param type The column type.
	 * @return The width, in pixels.
	 */
	public int getColumnWidth(Type type) {
		// UNKNOWN gets the complex width (200), CONSTRAINT gets 1.5 times that (300), and every
		// other type gets the simple width (130).
		if (type == Type.UNKNOWN)
			return getDefaultComplexWidth();
		if (type == Type.CONSTRAINT)
			return (int) (getDefaultComplexWidth() * 1.5);
		return getDefaultSimpleWidth();
	}

	/**
	 * Get value column title according to col
	 *
	 * @param col The column.
	 * @return The title.
	 */
	String getValueColumnTitle(int col) {
		String value = null;
		IMapBridge bridge = getMapBridge();
		if (bridge != null) {
			value = bridge.getValueColumnTitle(col);
		}
		// A null or empty title falls back to the generic value label.
		if (value == null || "".equals(value)) {
			value = ilog.odms.ide.ui.IloMessages.dataviews_value;
		}
		return value;
	}

	/**
	 * Get value column group style
	 *
	 * @return The style.
	 */

	public int getValueColumnGroupStyle() {
		return SWT.CENTER;
	}

	/**
	 * Get the number of rows for the given indexer of the given dimension.
	 *
	 * @param dim The dimension.
	 * @return The number of rows.
	 */
	public int getDimRows(int dim) {
		IMapBridge bridge = getMapBridge();
		if (bridge != null) {
			IIndexerBridge indexer = bridge.getIndexer(dim);
			if (indexer != null)
				return indexer.getSize();
		}
		return 1;
	}

	/**
	 * @return The number of columns for the value part of the current element.
	 */
	public int getValueCols() {
		return getMapBridge().getValueColumns();
	}

	/**
	 * @param dim The dimension.
	 * @return The title of the dimension.
	 */
	public String getDimTitle(int dim) {
		String value = null;
		IMapBridge bridge = getMapBridge();
		if (bridge != null) {
			IIndexerBridge indexer = bridge.getIndexer(dim);
			if (indexer != null)
				value = indexer.getTitle();
		}
		// Untitled dimensions are named with the index label and number only when there are
		// several dimensions. A single untitled dimension gets just the size text. A real title is
		// followed by a space before the size.
		if (value == null || "".equals(value)) {
			if (getDims() > 1) {
				value = ilog.odms.ide.ui.IloMessages.dataviews_index + " " + Integer.toString(dim);
			} else {
				value = "";
			}
		} else {
			value += " ";
		}
		String msg = NLS.bind(ilog.odms.ide.ui.IloMessages.IloElementInfoGetterArray_sizeFormat, Integer.valueOf(getDimRows(dim))); 
		value += msg; 
		return value;
	}

	/**
	 * @param dim The dimension.
	 * @param subdim The subdimension.
	 * @return The column title for the given column index.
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
		if (value == null || "".equals(value)) {
			value = ilog.odms.ide.ui.IloMessages.IloElementInfoGetterArray_unknown;
		}
		return value;
	}

	/**
	 * Get the overall indexer column count.
	 *
	 * @return The number of columns.
	 */
	public int getIndexerCols() {
		// Sums detail columns per dimension plus one summary column per complex dimension. For
		// example, a simple dimension and a 3-field tuple give 1 + 3 + 1 = 5, which is also the
		// index of the first value column.
		int icols = 0;
		int dims = this.getDims();
		for (int dim = 0; dim < dims; dim++) {
			int dimcols = getDimCols(dim);
			icols += dimcols;
			if (this.isComplex(dim)) {
				icols++;
			}
		}
		return icols;
	}

	/**
	 * Get the number of columns for the given dimension.
	 *
	 * @param dim The dimension.
	 * @return The number of columns for this dimension.
	 */
	public int getDimCols(int dim) {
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
	 * @return The dimensionality of the current map.
	 */
	public int getDims() {
		// getMapBridge() is dereferenced without a check here, in getRows and in getValueCols, so
		// the element must have a map.
		return getMapBridge().getDimensions();
	}

	@Override
	public void refresh() {
		// EMPTY
	}
}
