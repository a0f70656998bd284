/*
 * Shows a piecewise function, read through IFunctionBridge, as a three-column virtual grid of
 * segment start, end and value, optionally stacked above a chart part in a vertical SashForm.
 * createMain builds the grid through createGrid and, when a graphical part exists, the chart
 * through createDetail. The grid then fills each row on SWT.SetData by calling fillValues, which
 * formats the row with getRowValues and applies colorizeRow. The row count is the function's
 * segment count, so an element with no segments is reported empty.
 */
package ilog.odms.ide.ui.editors.elements;

import ilog.odms.ide.opllang.interfaces.IFunctionBridge;
import ilog.odms.ide.ui.IloMessages;

import org.eclipse.nebula.widgets.grid.Grid;
import org.eclipse.nebula.widgets.grid.GridColumn;
import org.eclipse.nebula.widgets.grid.GridItem;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

public class IloElementInfoGetterCumul extends IloElementInfoGetter {

	/**
	 * Set during field initialization by calling the overridable createGraphicalPart, so a
	 * subclass override runs before that subclass's own fields are assigned; createMain shows the
	 * grid alone when this is null.
	 */
	GraphicalPart _graphicalPart = createGraphicalPart();
		
	public IFunctionBridge asFunctionBridge() {
		return getElement().asFunction();
	}

	public GraphicalPart createGraphicalPart() {
		return new SwtChartCumulPart(this);
	}

	private Grid _grid;

	public Grid getGrid() {
		return _grid;
	}

	public int getSize() {
		return asFunctionBridge().getNumberOfSegments();
	}

	public int getColumns() {
		return 3;
	}

	private static final String[] _titles = { IloMessages.dataviews_start,
			IloMessages.dataviews_end, IloMessages.dataviews_value };
	public static final String _posInfinity = "+\u221e";
	public static final String _negInfinity = "-\u221e";
	
	public String getColumnTitle(int col) {
		return _titles[col];
	}

	/**
	 * Builds the three display strings for one segment, truncating the bridge's doubles to int.
	 * The first segment's start reads minus infinity, the last segment's end reads plus infinity,
	 * and a value of -1 reads as the undefined label. For example, with 3 segments row 0 starts at
	 * "-∞" and row 2 ends at "+∞"; with a single segment, row 0 shows both.
	 */
	String[] getRowValues(int row) {
		int num = getColumns();
		IFunctionBridge bridge = asFunctionBridge();
		String[] result = new String[num];
		int start = (int) bridge.getSegmentStart(row);
		result[0] = (row == 0) ? _negInfinity : Integer.toString(start);
		int end = (int) bridge.getSegmentEnd(row);
		result[1] = (row == bridge.getNumberOfSegments() - 1) ? _posInfinity
				: Integer.toString(end);
		int value = (int) bridge.getSegmentValue(row);
		result[2] = (value == -1) ? IloMessages.dataviews_undefined : Integer
				.toString(value);
		return result;
	}

	/**
	 * Only rows that IloAlternateColorGrid.isEven accepts get the alternate background, on every
	 * column; the cast needs the grid built by createDefaultGrid to be an IloAlternateColorGrid.
	 */
	public void colorizeRow(GridItem item, int row) {
		if (IloAlternateColorGrid.isEven(row)) {
			IloAlternateColorGrid grid = (IloAlternateColorGrid) getGrid();
			for (int x = 0, cols = getColumns(); x < cols; ++x)
				item.setBackground(x, grid.getAlternateColor());
		}
	}

	public void fillValues(GridItem item, int row) {
		String[] contents = getRowValues(row);
		for (int idx = 0, cols = getColumns(); idx < cols; idx++) {
			item.setText(idx, getLabelText(contents[idx]));
		}
		colorizeRow(item, row);
	}

	public int getColumnWidth(int col) {
		return 200;
	}

	@Override
	public boolean isEmpty() {
		if (getSize() == 0)
			return true;
		return false;
	}

	public int[] getWeights() {
		return new int[] { 7, 3 };
	}

	public int getSplitDirection() {
		return SWT.VERTICAL;
	}

	@Override
	public Control createMain(Composite parent) {
		if (_graphicalPart == null) {
			return createGrid(parent);
		}
		// The grid is created first so it takes the top pane, and setWeights runs only after both
		// children exist because SashForm needs exactly one weight per child, here 7 to 3.
		SashForm sashForm = new SashForm(parent, getSplitDirection()|SWT.SMOOTH);
		createGrid(sashForm);
		createDetail(sashForm);
		sashForm.setWeights(getWeights());
		return sashForm;
	}

	public Control createDetail(Composite parent) {
		Control control = _graphicalPart.createPart(parent);
		if (control != null)
			_graphicalPart.fillPart();
		return control;
	}

	public Control createGrid(Composite parent) {
		_grid = createDefaultGrid(parent, SWT.VIRTUAL | SWT.V_SCROLL | SWT.H_SCROLL | SWT.MULTI);
		((IloAlternateColorGrid) _grid).setAlternate(false);
		_grid.setHeaderVisible(true);
		// With SWT.VIRTUAL, items are filled only when first needed; event.index is the row number
		// handed to fillValues.
		_grid.addListener(SWT.SetData, new Listener() {
			public void handleEvent(Event event) {
				int index = event.index;
				GridItem item = (GridItem) event.item;
				fillValues(item, index);
			}
		});

		for (int col = 0, cols = getColumns(); col < cols; ++col) {
			GridColumn column = new GridColumn(_grid, SWT.CENTER);
			column.setText(getColumnTitle(col));
			column.setWidth(getColumnWidth(col));
		}

		// Set after the columns exist so each SetData request can write all three cells.
		_grid.setItemCount(getSize());
		super.setControl(_grid);
		return _grid;
	}

	public void updateSort() {

	}

}
