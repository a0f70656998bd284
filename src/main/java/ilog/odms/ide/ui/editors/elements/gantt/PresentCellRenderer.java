package ilog.odms.ide.ui.editors.elements.gantt;

/**
 * Renderer to draw the 'present' column
 */
public class PresentCellRenderer extends ActivityCellRenderer {
	private static final long serialVersionUID = 1L;

	@Override
	public String getTextValue(MyActivity activity) {
		// Null when the bridge gave no values for this row.
		return activity.getPresent();
	}
}
