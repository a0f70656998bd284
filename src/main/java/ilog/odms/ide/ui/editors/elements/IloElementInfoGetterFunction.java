/*
 * Shows a piecewise function as a three-column grid of segments (start, end, value) above a chart,
 * split 7:3 vertically, and keeps the grid and chart selections in step. Each grid row is one
 * segment read from the function bridge. The first start and the last end show as minus and plus
 * infinity, and a value of -1 shows as undefined and is dimmed when the row is coloured. A chart
 * click selects that segment and the matching grid row, and a grid selection selects the chart
 * segment, shifting the index by one when the chart has no added origin point.
 */
package ilog.odms.ide.ui.editors.elements;

import ilog.odms.ide.opllang.interfaces.IFunctionBridge;
import ilog.odms.ide.ui.IloMessages;
import ilog.odms.ide.ui.editors.elements.chart.DefaultFunctionChartPart;
import ilog.odms.ide.ui.editors.elements.chart.FunctionViewsChartPart;
import ilog.views.chart.IlvDisplayPoint;
import ilog.views.chart.event.ChartInteractionEvent;
import ilog.views.chart.event.ChartInteractionListener;

import java.awt.EventQueue;

import org.eclipse.nebula.widgets.grid.Grid;
import org.eclipse.nebula.widgets.grid.GridItem;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;

public class IloElementInfoGetterFunction extends
		IloElementInfoGetterTupleSet implements ChartInteractionListener,
		SelectionListener {

	/**
	 * Built during field initialization, before any subclass constructor runs, so an override of
	 * createGraphicalPart sees subclass fields still unset.
	 */
	GraphicalPart _graphicalPart = createGraphicalPart();

	public GraphicalPart createGraphicalPart() {
		return new FunctionViewsChartPart(this, this);
	}

	public GraphicalPart getGraphicalPart() {
		return _graphicalPart;
	}

	public IFunctionBridge asFunctionBridge() {
		return getElement().asFunction();
	}

	public int[] getWeights() {
		return new int[] { 7, 3 };
	}

	public int getSplitDirection() {
		return SWT.VERTICAL;
	}

	@Override
	public Control createMain(Composite parent) {
		SashForm sashForm = new SashForm(parent, SWT.SMOOTH | getSplitDirection());
		super.createMain(sashForm);
		createDetail(sashForm);
		sashForm.setWeights(getWeights());
		getGrid().addSelectionListener(this);
		return sashForm;
	}

	/**
	 * Creates the chart control now and posts the filling to the AWT event queue, so data loads
	 * later on the AWT thread rather than during SWT layout.
	 */
	public Control createDetail(Composite parent) {
		final Control control = _graphicalPart.createPart(parent);
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				_graphicalPart.fillPart();
			}
		});
		return control;
	}

	/**
	 * Titles in column order; getTupleColTitle indexes this directly, so it needs getTupleCols()
	 * entries.
	 */
	private static final String[] _titles = new String[] {
			IloMessages.dataviews_start, IloMessages.dataviews_end,
			IloMessages.dataviews_value };
	public static final String _posInfinity = "+\u221e";
	public static final String _negInfinity = "-\u221e";

	@Override
	public String getTupleColTitle(int col) {
		return _titles[col];
	}

	@Override
	public boolean canSort(int col, int subcol) {
		return false;
	}

	@Override
	public int getTupleCols() {
		return 3;
	}

	@Override
	public int getSize() {
		return asFunctionBridge().getNumberOfSegments();
	}

	@Override
	public int getColumnWidth(int col) {
		return 250;
	}

	@Override
	String[] getRowValues(int row) {
		int num = getTupleCols();
		IFunctionBridge bridge = asFunctionBridge();
		String[] result = new String[num];
		int field = 0;
		int start = (int) bridge.getSegmentStart(row);
		result[field++] = row == 0 ? _negInfinity : Integer.toString(start);
		int end = (int) bridge.getSegmentEnd(row);
		result[field++] = row == bridge.getNumberOfSegments() - 1 ? _posInfinity
				: Integer.toString(end);
		int value = (int) bridge.getSegmentValue(row);
		result[field++] = (value == -1 ? IloMessages.dataviews_undefined
				: Integer.toString(value));
		return result;
	}

	@Override
	public boolean hasHeader() {
		return true;
	}

	@Override
	public String getHeaderContents() {
		return getElement().getValue();
	}

	public void colorizeValuesForeground(GridItem item, int row, Color color) {
		int columns = getTupleCols();
		for (int idx = 0; idx < columns; idx++) {
			item.setForeground(idx, color);
		}
	}

	/**
	 * Reads the value column (index 2) from the displayed text; rows showing undefined get all
	 * three cells in the grid's light colour after the base colouring.
	 */
	@Override
	public void colorizeRow(GridItem item, int row) {
		super.colorizeRow(item, row);
		String contents = item.getText(2);
		if (IloMessages.dataviews_undefined.equals(contents)) {
			IloAlternateColorGrid grid = (IloAlternateColorGrid) getGrid();
			colorizeValuesForeground(item, row, grid.getLightColor());
		}
	}

	/**
	 * Runs from the chart; the grid row is selected through syncExec on the SWT display thread,
	 * and without an added origin point the grid row is one higher, e.g. chart point 2 selects
	 * grid row 3.
	 */
	public void interactionPerformed(ChartInteractionEvent event) {
		IlvDisplayPoint dp = event.getDisplayPoint();
		final int idx = dp.getIndex();
		if (_graphicalPart instanceof DefaultFunctionChartPart) {
			((DefaultFunctionChartPart) _graphicalPart).selectSegment(idx);
		}
		Display.getDefault().syncExec(new Runnable() {
			public void run() {
				int realIdx = ((DefaultFunctionChartPart) _graphicalPart)
						.originPointAdded() ? idx : idx + 1;
				getGrid().select(realIdx);

			}
		});

	}

	/**
	 * Default selection, such as a double-click, is handled like a plain selection.
	 */
	public void widgetDefaultSelected(SelectionEvent e) {
		widgetSelected(e);
	}

	/**
	 * Reverse mapping: without an origin point, grid row 3 selects chart segment 2, and grid row 0
	 * maps to -1.
	 */
	public void widgetSelected(SelectionEvent e) {
		Grid grid = (Grid) e.getSource();
		int index = grid.getSelectionIndex();
		if (_graphicalPart instanceof DefaultFunctionChartPart) {
			int realIdx = ((DefaultFunctionChartPart) _graphicalPart)
					.originPointAdded() ? index : index - 1;
			((DefaultFunctionChartPart) _graphicalPart).selectSegment(realIdx);
		}
	}
}
