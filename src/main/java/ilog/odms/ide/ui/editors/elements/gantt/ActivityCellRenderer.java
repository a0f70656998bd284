/*
 * Renders Gantt table cells centered, taking the text from a subclass hook and the background from
 * the row's parity. A MyActivity cell gets its color from getBackgroundColor unless selected,
 * other values get white or the selection color. setValue chooses the text by value type, so
 * subclasses must supply getTextValue and may override getClusteredValue.
 */
package ilog.odms.ide.ui.editors.elements.gantt;

import ilog.odms.ide.ui.editors.elements.IloAlternateColorGrid;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;

public abstract class ActivityCellRenderer extends DefaultTableCellRenderer {
	private static final long serialVersionUID = 227986885616460336L;

	/**
	 * Read once when the renderer is constructed, so a later look-and-feel change is not picked up
	 * here.
	 */
	private Color _defaultSelBack = UIManager.getColor("Table.selectionBackground");
	private Color _valueBackAlt = new Color(250, 230, 215); // even rows
	private Color _white = new Color(255, 255, 255); // white odd rows
	
	/**
	 * Allocates an "ActivityCellRenderer". 
	 */
	public ActivityCellRenderer() {
		setHorizontalAlignment(CENTER);
	}

	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {
		// The superclass call sets the text through setValue and applies default colors, which the
		// backgrounds set below then override.
		Component comp = super.getTableCellRendererComponent(table, value, isSelected, 
				hasFocus, row, column);

		if (value instanceof MyActivity) {
			MyActivity activity = (MyActivity)value;
			if (isSelected)
				comp.setBackground(_defaultSelBack);
			else
				comp.setBackground(getBackgroundColor(activity));
		} else {
			comp.setBackground(isSelected ?
					_defaultSelBack:
						_white);
		}
		return comp;
	}
	
	protected void setValue(Object value) {
		if (value instanceof MyActivity) {
			setText(getTextValue((MyActivity)value));
		} else if (value instanceof ClusteredActivity) {
			setText(getClusteredValue((ClusteredActivity)value));
		} else
			setText("");
	}
	
	public abstract String getTextValue(MyActivity activity);	
	public String getClusteredValue(ClusteredActivity activity) {
		return "";
	}

	/**
	 * Rows that IloAlternateColorGrid.isEven accepts get the tinted color, all other rows get
	 * white.
	 */
	public Color getBackgroundColor(MyActivity activity) {
		int row = activity.getRow();
		return IloAlternateColorGrid.isEven(row) ? _valueBackAlt : _white;
	}

	
}
