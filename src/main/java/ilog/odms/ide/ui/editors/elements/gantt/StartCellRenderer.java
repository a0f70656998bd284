package ilog.odms.ide.ui.editors.elements.gantt;

/**
 * Renderer to draw the 'start' column
 */
public class StartCellRenderer extends ActivityCellRenderer {
	private static final long serialVersionUID = 1L;

	@Override
	public String getTextValue(MyActivity activity) {
		return activity.getStart();
	}
	@Override
	public String getClusteredValue(ClusteredActivity activity) {
		// The cluster's start value is shown with its sign, so -5 displays as -5.
		int diff = GanttPart.getValue(activity.getStartTime());
		return Integer.toString(diff);
	}

}
