/*
 * Shows a tuple-set element as a virtual, sortable grid with one column per total column of the
 * tuple set. createContents must run first, since it stores the element and builds the grid, sort
 * adaptor and columns that every other method reads. Rows are filled on demand by the SetData
 * listener through fillTupleValuesContents, which maps each displayed row through the current sort
 * order set by computeSortData.
 */
package ilog.odms.ide.ui.editors.dataviews.investigation;

import ilog.odms.ide.opllang.data.parser.SimpleDataParser;
import ilog.odms.ide.opllang.interfaces.IModelElementBridge;
import ilog.odms.ide.opllang.interfaces.IModelElementBridge.Type;
import ilog.odms.ide.ui.IloUIPlugin;
import ilog.odms.ide.ui.IloUIPluginImages;
import ilog.odms.ide.ui.editors.elements.ISortableGrid;
import ilog.odms.ide.ui.editors.elements.IloAlternateColorGrid;
import ilog.odms.ide.ui.editors.elements.IloGridSorterAdaptor;

import java.util.HashMap;

import org.eclipse.nebula.widgets.grid.Grid;
import org.eclipse.nebula.widgets.grid.GridColumn;
import org.eclipse.nebula.widgets.grid.GridColumnGroup;
import org.eclipse.nebula.widgets.grid.GridItem;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

public class TupleSetDataviewContentContribution implements
		IDataviewContentContribution, ISortableGrid {

	private Grid _grid;
	private IModelElementBridge _element;
	private IloGridSorterAdaptor _sorterAdaptor;
	/**
	 * Row order per column index as returned by the tuple set; each column's order is computed on
	 * its first request and kept for the life of this object.
	 */
	private final HashMap<Integer, int[]> _cachedSortedRows = new HashMap<Integer, int[]>();
	/**
	 * Order of the column last passed to computeSortData; while null, getSortedRow uses the row
	 * number itself.
	 */
	private int[] _sortedRows;
	/**
	 * Image for column header, specifying sorting capability.
	 */
	private final Image _sortImage = IloUIPlugin
			.getImage(IloUIPluginImages.DESC_DATAVIEWS_CANSORT);

	public Control createContents(Composite parent, IModelElementBridge element) {
		_element = element;

		// With SWT.VIRTUAL, rows have no content until the SetData listener below fills them, so
		// row values are read only when the grid requests that row.
		_grid = new IloAlternateColorGrid(parent, SWT.MULTI | SWT.VIRTUAL | SWT.H_SCROLL | SWT.V_SCROLL ); 
		IloAlternateColorGrid alternateColorGrid = (IloAlternateColorGrid) _grid;
		alternateColorGrid.setAlternate(false);
		_grid.setHeaderVisible(true);
		_grid.addListener(SWT.SetData, new Listener() {
			public void handleEvent(Event event) {
				int index  = event.index;
				GridItem item = (GridItem) event.item;
				fillTupleValuesContents(item, index);
			}
		});

		int cols = getTupleCols();
		_sorterAdaptor = new IloGridSorterAdaptor(this);
		
		// Headers
		GridColumnGroup headerColumnGroup = null;
		if( hasHeader() ) {
			headerColumnGroup = new GridColumnGroup(_grid, SWT.LEFT);
			headerColumnGroup.setText(getHeaderContents());
		}
		
		// Columns
		for( int col=0; col<cols; col++ ) {
			
			GridColumn column = null;
			if (headerColumnGroup != null) {
				column = new GridColumn(headerColumnGroup, SWT.CENTER);
			} else {
				column = new GridColumn(_grid, SWT.CENTER);
			}
			
			column.setText(getTupleColTitle(col));
			column.setWidth(getColumnWidth(col));
			
			// subcol is ignored by this class; only columns the tuple set reports as sortable get
			// the sort listener and the sort image.
			if ( canSort(col, -1) ) {
				column.addSelectionListener(_sorterAdaptor);
				// Set image when column can be sorted
				setSortIndicator(column);
			}
			
		}
		_grid.setItemCount(getSize());
		return _grid;
	}
	
	
	/**
	 * Put an indicator for sorting capability.
	 * 
	 * @param header the GridColum to be sorted
	 */
	public void setSortIndicator(
		GridColumn header)
	{
		header.setImage(_sortImage);
	}
	
	
	/** 
	 * Can some of the tuple columns
	 * be aggregated under a column group of this table?
	 */
	public boolean hasHeader() {
		return false;
	}
	
	public int getColumnWidth(int col) {
		return getColumnWidth( _element.asTupleSet().getTotalColumnType(col) );
	}

	public int getDefaultSimpleWidth() {
		return 130;
	}

	public int getDefaultComplexWidth() {
		return 200;
	}
	
	/**
	 * Picks a default width from the column type: UNKNOWN gives 200, CONSTRAINT gives 200 × 1.5 =
	 * 300, and any other type gives 130.
	 */
	public int getColumnWidth(Type type) {
		int result = 0;
		if ( type == Type.UNKNOWN ) {
			// Such types are of potentially complex values
			// such as: sets, sequences, tuples ... 
			// Let them take more place by default.
			result = getDefaultComplexWidth();
		} else if ( type == Type.CONSTRAINT ) {
			// Such types are constraints,
			// are of potentially complex values
			// Let them take more place by default.
			result = (int)( getDefaultComplexWidth() * 1.5 );
		} else {
			result = getDefaultSimpleWidth();
		}
		return result;
	}
	
	
	protected boolean isSorting() {
		if ( this._sorterAdaptor.getSortDirection() != SWT.NONE ) {
			return true;
		}
		return false;
	}

	
	/**
	 * Maps a displayed row to a tuple index. SWT.NONE returns the row unchanged, SWT.UP indexes
	 * the order directly, and any other direction reads it from the end, e.g. with size 10 row 0
	 * becomes index 9. With no computed order, the possibly reversed row is returned.
	 */
	public int getSortedRow(int row, int direction) {
		if ( direction == SWT.NONE ) {
			return row;
		}
		// Reverse sorted row order if needed.
		row = (direction == SWT.UP)? row: (getSize() - row - 1);
		
		int sortedRow = (_sortedRows != null)? _sortedRows[row]: row;
		
		return sortedRow;
	}

	
	String[] getRowValues(int row) { 
		return _element.asTupleSet().getValues( row );
	} 
	
	public void colorizeRow(GridItem item, int row) {
		// Only rows that isEven accepts get the alternate background on every column; other rows
		// keep the grid default.
		if ( IloAlternateColorGrid.isEven(row) ) {
			IloAlternateColorGrid alternateColorGrid = (IloAlternateColorGrid) getGrid();
			int cols = getTupleCols();
			for (int x = 0; x < cols; x++) {
				item.setBackground(x, alternateColorGrid.getAlternateColor());
			}
		}
	}
	
	/**
	 * Called from the SetData listener for each row the grid shows; the row is mapped through the
	 * current sort first, so the cell text comes from the sorted tuple.
	 */
	public void fillTupleValuesContents(GridItem item, int row) {
		IloAlternateColorGrid alternateColorGrid = (IloAlternateColorGrid) getGrid();
		
		int sortedRow = getSortedRow(row, _sorterAdaptor.getSortDirection());

		int cols = getTupleCols();
		String[] contents = getRowValues(sortedRow);
		for (int idx=0; idx<cols; idx++) {
			item.setText( idx, getLabelText( contents[idx]) );
		}
		// While sorting, only the sort column is tinted and the alternating row color is skipped;
		// otherwise the alternating color is applied using the mapped row.
		if ( isSorting() ) {
			int sortColumnIndex = _sorterAdaptor.getColumnIndex( _sorterAdaptor.getSortColumn() );
			item.setBackground(sortColumnIndex, alternateColorGrid.getSortingColor());
		}
		else {
			colorizeRow(item, sortedRow);
		}
	}



	public int getSize() {
		return _element.asTupleSet().getSize();
	}

	
	public String getTupleColTitle(int col) {
		return _element.asTupleSet().getTotalColumnTitle(col);
	}
	public int getTupleCols() {
		return _element.asTupleSet().getTotalColumnNumber();
	}
	
	public String getHeaderContents() {
		return "";
	}

	/**
	 * Helper method to get a readable value (without quotes and escape sequences) when necessary.
	 */
	public static String getLabelText(String value) {
		if (value == null) {
			return "?";
		}
		// String values in tuples are generally raw. Let us try to provide a readable result.
		int length = value.length();
		if ((length > 0) && (value.charAt(0) == '\"') && (value.charAt(length - 1) == '\"')) {
			return SimpleDataParser.processEscape(value.substring(1, length - 1));
		}
		return value;
	}
	
	
	public void updateSort() {
	}
	
	/**
	 * @see IDataviewContentContribution
	 */
	public void refresh() {
		// No op
	}

	@Override
	public Grid getGrid() {
		return _grid;
	}

	@Override
	public boolean canSort(int col, int subcol) {
		return _element.asTupleSet().isTotalColumnSortable(col);
	}
	
	public int[] createSortedRows(int col) {
		return _element.asTupleSet().getSortedRows(col);
	}
	
	/**
	 * Looks up the row order for column col, asking the tuple set only on the first request for
	 * that column, and makes it the order used by getSortedRow.
	 */
	public void computeSortData(int col) {
		int[] sortedRows = _cachedSortedRows.get(col);
		if ( sortedRows == null ) {
			sortedRows = createSortedRows(col);
			// Cache sorted rows
			_cachedSortedRows.put(col, sortedRows);
		}
		_sortedRows = sortedRows;
	}

	
}
