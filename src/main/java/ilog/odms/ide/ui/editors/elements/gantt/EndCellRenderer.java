package ilog.odms.ide.ui.editors.elements.gantt;

public class EndCellRenderer extends ActivityCellRenderer {

	private static final long serialVersionUID = 1L;


	public String getTextValue(MyActivity activity) {
		return activity.getEnd();
	}

	/**
	 * Shows the end year offset from 2000 with its sign.
	 */
	public String getClusteredValue(ClusteredActivity activity) {
		int diff = GanttPart.getValue(activity.getEndTime());
		return Integer.toString(diff);
	}
	
}
