/*
 * Stand-in of the Eclipse Nebula Gantt chart (not available for this build): a plain chart that keeps
 * the sections, groups and events it is given and draws a bar per event with its name. Only the
 * members the plug-in calls.
 */
package org.eclipse.nebula.widgets.ganttchart;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Rectangle;

/**
 * An event from a start time to an end time (whole units), drawn as a bar. A new event is on a row
 * of its own until it is added to a {@link GanttGroup}.
 */
public class GanttEvent {

	private final GanttChart _chart;
	private final int _start;
	private final int _end;
	private String _name = ""; //$NON-NLS-1$
	private int _horizontalTextLocation = SWT.RIGHT;
	private Color _statusColor;
	private Rectangle _bounds = new Rectangle(0, 0, 0, 0);
	private GanttGroup _group;

	/**
	 * Creates an event and adds it to the chart.
	 * 
	 * @param parent
	 *            the chart
	 * @param start
	 *            the start time
	 * @param end
	 *            the end time
	 */
	public GanttEvent(GanttChart parent, int start, int end) {
		_chart = parent;
		_start = start;
		_end = end;
		parent.getGanttComposite().eventAdded(this);
	}

	/**
	 * Sets the name, drawn by the bar.
	 * 
	 * @param name
	 *            the name
	 */
	public void setName(String name) {
		_name = name;
		_chart.getGanttComposite().changed();
	}

	/** The name. */
	String getName() {
		return _name;
	}

	/** The start time. */
	int getStart() {
		return _start;
	}

	/** The end time. */
	int getEnd() {
		return _end;
	}

	/**
	 * Sets where the name is drawn.
	 * 
	 * @param location
	 *            SWT.LEFT (left of the bar), SWT.CENTER (on it) or SWT.RIGHT (right of it, the default)
	 */
	public void setHorizontalTextLocation(int location) {
		_horizontalTextLocation = location;
		_chart.getGanttComposite().changed();
	}

	/** Where the name is drawn. */
	int getHorizontalTextLocation() {
		return _horizontalTextLocation;
	}

	/**
	 * Sets the colour of the bar.
	 * 
	 * @param color
	 *            the colour, or null for the default one
	 */
	public void setStatusColor(Color color) {
		_statusColor = color;
		_chart.getGanttComposite().changed();
	}

	/** The colour set, or null. */
	Color getStatusColor() {
		return _statusColor;
	}

	/**
	 * Returns where the bar was last drawn.
	 * 
	 * @return the bounds of the bar
	 */
	public Rectangle getBounds() {
		return _bounds;
	}

	/** Records where the bar is drawn. */
	void setBounds(Rectangle bounds) {
		_bounds = bounds;
	}

	/** The group of the event, or null. */
	GanttGroup getGroup() {
		return _group;
	}

	/** Called when the event is added to a group. */
	void setGroup(GanttGroup group) {
		_group = group;
	}
}
