/*
 * Shows an array of numeric variables whose value column group can be toggled, with only the
 * group's first sub-column marked as a summary column, so a collapsed group still shows that
 * column.
 */
package ilog.odms.ide.ui.editors.elements;

import org.eclipse.nebula.widgets.grid.GridColumn;
import org.eclipse.nebula.widgets.grid.GridColumnGroup;
import org.eclipse.swt.SWT;

public class IloElementInfoGetterNumVarArray extends IloElementInfoGetterArray {

	@Override
	public int getValueColumnGroupStyle() {
		return super.getValueColumnGroupStyle() | SWT.TOGGLE;
	}

	@Override
	public void initGridValues() {
		GridColumnGroup valuegroup = getValueColumnGroup();
		if (valuegroup != null) {
			GridColumn[] columns = valuegroup.getColumns();
			int numsubcolumns = columns.length;
			for (int idx = 0; idx < numsubcolumns; idx++) {
				GridColumn column = columns[idx];
				column.setSummary(idx == 0);
			}
		}
	}

}
