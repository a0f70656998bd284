/*
 * Stand-in of the Eclipse Nebula Gantt chart (not available for this build): a plain chart that keeps
 * the sections, groups and events it is given and draws a bar per event with its name. Only the
 * members the plug-in calls.
 */
package org.eclipse.nebula.widgets.ganttchart;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;

/**
 * Draws parts of a chart.
 */
public interface IPaintManager {

	/**
	 * Draws the text of an event.
	 * 
	 * @param ganttComposite
	 *            the chart area
	 * @param settings
	 *            the settings
	 * @param colorManager
	 *            the colour manager (may be null)
	 * @param event
	 *            the event
	 * @param gc
	 *            where to draw
	 * @param toDraw
	 *            the text
	 * @param threeDee
	 *            whether the bars are drawn in 3D
	 * @param x
	 *            left of the bar
	 * @param y
	 *            top of the bar
	 * @param eventWidth
	 *            width of the bar
	 * @param bounds
	 *            the drawing area
	 */
	void drawEventString(GanttComposite ganttComposite, ISettings settings, IColorManager colorManager,
			GanttEvent event, GC gc, String toDraw, boolean threeDee, int x, int y, int eventWidth, Rectangle bounds);
}
