/*
 * Table column whose cell value is the row node itself, so the cell renderer decides what is
 * shown. getValueAsText asks an ActivityCellRenderer for the same text, and no cell is editable.
 */
package ilog.odms.ide.ui.editors.elements.gantt;

import ilog.views.gantt.IlvHierarchyNode;
import ilog.views.gantt.swing.IlvAbstractJTableColumn;

import javax.swing.table.TableCellRenderer;

public class ActivityColumn extends IlvAbstractJTableColumn {

	public ActivityColumn(Object headerValue, int width, Object identifier) {
		super(headerValue, width, identifier);
	}

	public Object getValue(IlvHierarchyNode activity) {
		return activity;
	}

	/**
	 * Returns "" when the renderer is not an ActivityCellRenderer or the node is neither a
	 * MyActivity nor a ClusteredActivity.
	 */
	public String getValueAsText(IlvHierarchyNode row) {
		TableCellRenderer rend = getColumn().getCellRenderer();
		if (rend instanceof ActivityCellRenderer) {
			ActivityCellRenderer renderer = (ActivityCellRenderer)rend;
			if (row instanceof MyActivity)
				return renderer.getTextValue((MyActivity)row);
			else if (row instanceof ClusteredActivity)
				return renderer.getClusteredValue((ClusteredActivity)row);
		}
		return "";
	}

	public boolean isEditable(IlvHierarchyNode activity) {
		return false;
	}
}
