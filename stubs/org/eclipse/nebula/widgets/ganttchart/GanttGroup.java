/*
 * Stand-in of the Eclipse Nebula Gantt chart (not available for this build): a plain chart that keeps
 * the sections, groups and events it is given and draws a bar per event with its name. Only the
 * members the plug-in calls.
 */
package org.eclipse.nebula.widgets.ganttchart;

import java.util.ArrayList;
import java.util.List;

/**
 * Events drawn on one row.
 */
public class GanttGroup {

	private final GanttChart _chart;
	private final List<GanttEvent> _events = new ArrayList<GanttEvent>();
	private GanttSection _section;

	/**
	 * Creates an empty group and adds it to the chart.
	 * 
	 * @param parent
	 *            the chart
	 */
	public GanttGroup(GanttChart parent) {
		_chart = parent;
		parent.getGanttComposite().groupAdded(this);
	}

	/**
	 * Moves an event to the row of this group.
	 * 
	 * @param event
	 *            the event
	 */
	public void addEvent(GanttEvent event) {
		if (event.getGroup() != null) {
			event.getGroup()._events.remove(event);
		}
		event.setGroup(this);
		_events.add(event);
		_chart.getGanttComposite().changed();
	}

	/** The events of the group. */
	List<GanttEvent> getEvents() {
		return _events;
	}

	/** The section of the group, or null. */
	GanttSection getSection() {
		return _section;
	}

	/** Called when the group is added to a section. */
	void setSection(GanttSection section) {
		_section = section;
	}
}
