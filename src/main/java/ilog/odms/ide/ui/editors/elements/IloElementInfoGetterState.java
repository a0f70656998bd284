/*
 * Shows a state function as a three-column grid of segment start, end and value, with a state
 * chart below it in a vertical SashForm. Rows come from the function's segments through
 * asFunctionBridge. The chart is an anonymous NebulaGanttStatePart that reads the same bridge as a
 * single row. The element's value text is shown as a header, sorting is disabled, and rows with an
 * undefined value are drawn in a lighter color after the superclass coloring.
 */
package ilog.odms.ide.ui.editors.elements;

import ilog.odms.ide.opllang.interfaces.IFunctionBridge;
import ilog.odms.ide.ui.IloMessages;

import org.eclipse.nebula.widgets.grid.GridItem;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class IloElementInfoGetterState extends IloElementInfoGetterTupleSet {

	/**
	 * Set during field initialization by the overridable createGraphicalPart; createMain uses the
	 * superclass layout alone when this is null.
	 */
	GraphicalPart _graphicalPart = createGraphicalPart();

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
		if (_graphicalPart == null) {
			return super.createMain(parent);
		}
		SashForm sashForm = new SashForm(parent, getSplitDirection()|SWT.SMOOTH);
		// The superclass grid is added first so it takes the top pane; the two weights must match
		// the two children.
		super.createMain(sashForm);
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

	private static final String[] _titles = { IloMessages.dataviews_start,
			IloMessages.dataviews_end, IloMessages.dataviews_value };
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

	@Override
	public boolean hasHeader() {
		return true;
	}

	@Override
	public String getHeaderContents() {
		return getElement().getValue();
	}

	public void colorizeValuesForeground(GridItem item, int row, Color color) {
		for (int idx = 0, columns = getTupleCols(); idx < columns; idx++) {
			item.setForeground(idx, color);
		}
	}

	@Override
	public void colorizeRow(GridItem item, int row) {
		super.colorizeRow(item, row);
		// Column 2 holds the value text from getRowValues, so matching the undefined label finds
		// segments whose value was -1.
		String contents = item.getText(2);
		if (IloMessages.dataviews_undefined.equals(contents)) {
			IloAlternateColorGrid grid = (IloAlternateColorGrid) getGrid();
			colorizeValuesForeground(item, row, grid.getLightColor());
		}
	}

	public GraphicalPart createGraphicalPart() {
		return new NebulaGanttStatePart(this) {

			@Override
			public int[] getSelectedRows() {
				int[] rows = new int[1];
				rows[0] = 0;
				return rows;
			}

			@Override
			public int getNumberOfSegments(int row) {
				return IloElementInfoGetterState.this.asFunctionBridge()
						.getNumberOfSegments();
			}

			@Override
			public String getSegmentTitle(int row) {
				return "";
			}

			@Override
			public double getSegmentStart(int row, int index) {
				return IloElementInfoGetterState.this.asFunctionBridge()
						.getSegmentStart(index);
			}

			@Override
			public double getSegmentEnd(int row, int index) {
				return IloElementInfoGetterState.this.asFunctionBridge()
						.getSegmentEnd(index);
			}

			@Override
			public double getSegmentValue(int row, int index) {
				return IloElementInfoGetterState.this.asFunctionBridge()
						.getSegmentValue(index);
			}
		};
	}
}
