/*
 * Stand-in of the Eclipse Nebula Gantt chart (not available for this build): a plain chart that keeps
 * the sections, groups and events it is given and draws a bar per event with its name. Only the
 * members the plug-in calls.
 */
package org.eclipse.nebula.widgets.ganttchart;

/**
 * Listener of a chart's zoom; subclasses override what they need.
 */
public class GanttEventListenerAdapter {

	/**
	 * Called after the chart zoomed in.
	 * 
	 * @param newZoomLevel
	 *            the new level
	 */
	public void zoomedIn(int newZoomLevel) {
	}

	/**
	 * Called after the chart zoomed out.
	 * 
	 * @param newZoomLevel
	 *            the new level
	 */
	public void zoomedOut(int newZoomLevel) {
	}
}
