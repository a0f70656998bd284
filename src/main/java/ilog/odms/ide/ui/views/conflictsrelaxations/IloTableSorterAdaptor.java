/*
 * Handles column-header clicks for a table viewer: clicking a column that is not the sort column
 * makes it the sort column in ascending order, while clicking the current sort column flips its
 * direction.
 */
package ilog.odms.ide.ui.views.conflictsrelaxations;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

class IloTableSorterAdaptor extends SelectionAdapter {
	private TableViewer viewer;
	
	public IloTableSorterAdaptor(TableViewer viewer) {
		this.viewer = viewer;
	}

	@Override
    public void widgetSelected(SelectionEvent event) {
		int direction = SWT.UP;
		TableColumn currColumn = (TableColumn)event.widget;
		Table table = currColumn.getParent();
		TableColumn sortColumn = table.getSortColumn();
		if (sortColumn == currColumn) {
			direction = table.getSortDirection() == SWT.UP ? SWT.DOWN : SWT.UP;
		} else {
			table.setSortColumn(currColumn);
		}
		table.setSortDirection(direction);
		// The sort column and direction are kept on the table itself, and refresh asks the viewer
		// to redisplay its rows after they change.
		viewer.refresh();
	}
}
