package ilog.odms.ide.ui.editors.elements;

import org.eclipse.nebula.widgets.grid.Grid;
import org.eclipse.nebula.widgets.grid.GridItem;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * An array of state functions; checked rows are drawn in the Gantt view below.
 */
public class IloElementInfoGetterStateArray extends
		IloElementInfoGetterFunctionArray {

	@Override
	public Control createDetail(Composite parent) {
		/*
		 * Selecting the first line must do the same as clicking on the
		 * checkbox of the first line
		 */
		Grid grid = getGrid();
		// The first row is checked so the Gantt view starts out showing the first function.
		if (grid.getItemCount() > 0) { // the element may be an empty array
			GridItem gi = grid.getItem(0);
			gi.setChecked(getFirstValueColumn(), true);
		}
		_ganttPart = new NebulaGanttStatePart(this);
		Control control = _ganttPart.createPart(parent);
		_ganttPart.fillPart();
		return control;
	}

	private GraphicalPart _ganttPart;

	@Override
	public void lineSelected(SelectionEvent e) {
		super.lineSelected(e);
		// _ganttPart stays null until createDetail runs, so checkbox events before that only
		// update the grid.
		if (e.detail == SWT.CHECK && _ganttPart != null) {
			_ganttPart.fillPart();
		}
	}
	
	public GraphicalPart getGraphicalPart() { 
		return _ganttPart;
	}

}
