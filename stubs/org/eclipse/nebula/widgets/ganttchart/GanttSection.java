/*
 * Stand-in of the Eclipse Nebula Gantt chart (not available for this build): a plain chart that keeps
 * the sections, groups and events it is given and draws a bar per event with its name. Only the
 * members the plug-in calls.
 */
package org.eclipse.nebula.widgets.ganttchart;

import java.util.ArrayList;
import java.util.List;

/**
 * A named block of rows (one per group), with its name drawn left of the rows.
 */
public class GanttSection {

	private final GanttChart _chart;
	private final String _name;
	private final List<GanttGroup> _groups = new ArrayList<GanttGroup>();

	/**
	 * Creates an empty section and adds it to the chart.
	 * 
	 * @param parent
	 *            the chart
	 * @param name
	 *            the name
	 */
	public GanttSection(GanttChart parent, String name) {
		_chart = parent;
		_name = name;
		parent.getGanttComposite().sectionAdded(this);
	}

	/**
	 * Sets how the name is written. This chart writes it horizontally either way.
	 * 
	 * @param orientation
	 *            SWT.HORIZONTAL or SWT.VERTICAL
	 */
	public void setTextOrientation(int orientation) {
		// names are drawn horizontally
	}

	/**
	 * Adds a group (a row) to the section; adding it again changes nothing.
	 * 
	 * @param group
	 *            the group
	 */
	public void addGanttEvent(GanttGroup group) {
		if (group.getSection() == this) {
			return;
		}
		if (group.getSection() != null) {
			group.getSection()._groups.remove(group);
		}
		group.setSection(this);
		_groups.add(group);
		_chart.getGanttComposite().changed();
	}

	/** The name. */
	String getName() {
		return _name;
	}

	/** The groups, one row each. */
	List<GanttGroup> getGroups() {
		return _groups;
	}
}
