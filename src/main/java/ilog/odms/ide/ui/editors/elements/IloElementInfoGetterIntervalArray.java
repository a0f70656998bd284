/*
 * Shows an array whose values may follow an interval layout: either a true interval leaf type, or
 * tuples whose integer present, start and end fields are found by IntervalSchemaDetector. hasTabs
 * runs the detection on the current map bridge and stores the result in _isInterval, which
 * getGroupValueTitle reads later. When a schema is detected, a Gantt part supplies the extra tab.
 * The detector's positions also rename value columns and change the text color of rows whose
 * present cell is "0".
 */
package ilog.odms.ide.ui.editors.elements;

import ilog.odms.ide.opllang.interfaces.IModelElementBridge;
import ilog.odms.ide.ui.IloMessages;

import org.eclipse.nebula.widgets.grid.GridItem;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class IloElementInfoGetterIntervalArray extends IloElementInfoGetterArray {

	private final GraphicalPart _ganttPart;
	private IntervalSchemaDetector _detector;

	public IloElementInfoGetterIntervalArray() {
		super();
		_ganttPart = new NebulaGanttIntervalPart(this);
		_detector = new IntervalSchemaDetector();
	}

	@Override
	public String getGroupValueTitle() {
		if (getElement().getLeafType() == IModelElementBridge.Type.INTERVAL) {
			return IloMessages.dataviews_interval;
		}
		if (_isInterval) {
			return super.getGroupValueTitle()
					+ IloMessages.dataviews_intervalschemadetected;
		}
		return super.getGroupValueTitle();
	}

	private static final String[] _colNames = { IloMessages.dataviews_present,
			IloMessages.dataviews_start, IloMessages.dataviews_end,
			IloMessages.dataviews_length, IloMessages.dataviews_label };

	@Override
	public String getValueColumnTitle(int col) {
		// findColIndex maps a grid value column to its schema slot; for example, a column at
		// position 2 recognized as start gives slot 1 and the start title. Unmatched columns keep
		// the superclass title.
		int colIndex = findColIndex(col);
		return colIndex != -1 ? _colNames[colIndex] : super
				.getValueColumnTitle(col);
	}

	private int findColIndex(int col) {
		return _detector.findColIndex(col);
	}

	@Override
	public boolean hasTabs() {
		return hasIntervalSchema();
	}

	@Override
	public int getGridStyle() {
		return SWT.VIRTUAL | SWT.V_SCROLL | SWT.H_SCROLL;
	}

	@Override
	public Control createSubPanel(Composite parent) {
		return _ganttPart.createPart(parent);
	}

	@Override
	public String getOtherTitle() {
		return _ganttPart.getTitle();
	}

	private boolean _isInterval = false;

	public int getPos(int col) {
		return _detector.getPos(col);
	}

	private boolean hasIntervalSchema() {
		_detector.setBridge(getMapBridge());
		boolean ret = _detector.hasIntervalSchema();
		_isInterval = ret;
		return ret;
	}

	@Override
	public void colorizeValues(GridItem item, int row) {
		IloAlternateColorGrid grid = (IloAlternateColorGrid) getGrid();
		// The present cell sits at the first value column plus the detected present position; a
		// "0" there draws the row's text in the grid's light color before the superclass coloring
		// is applied.
		int index = getFirstValueColumn() + getPos(0);
		String present = item.getText(index);
		if ("0".equals(present)) {
			colorizeValuesForeground(item, row, grid.getLightColor());
		}
		super.colorizeValues(item, row);
	}

}
