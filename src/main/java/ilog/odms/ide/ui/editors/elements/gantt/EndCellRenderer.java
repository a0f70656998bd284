package ilog.odms.ide.ui.editors.elements.gantt;

public class EndCellRenderer extends ActivityCellRenderer {

	private static final long serialVersionUID = 1L;


	public String getTextValue(MyActivity activity) {
		return activity.getEnd();
	}

	/**
	 * Shows the end year offset from 2000 as a non-negative number.
	 */
	public String getClusteredValue(ClusteredActivity activity) {
		int diff = GanttPart.getValue(activity.getEndTime());
		return Integer.toString(Math.abs(diff));
	}
	
}
