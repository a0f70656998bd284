/*
 * Fills the size column: a row shows its activity's size string, and a cluster row shows the
 * difference between the cluster's start and end as computed by GanttPart.getDiff.
 */
package ilog.odms.ide.ui.editors.elements.gantt;

/**
 * Renderer to draw the 'size' column
 */
public class SizeCellRenderer extends ActivityCellRenderer {
	private static final long serialVersionUID = 1L;

	@Override
	public String getTextValue(MyActivity activity) {
		return activity.getSize();
	}

	@Override
	public String getClusteredValue(ClusteredActivity activity) {
		return Integer.toString(GanttPart.getDiff(activity.getStartTime(), activity.getEndTime()));
	}	
}
