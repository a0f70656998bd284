/*
 * Stand-in of the Eclipse Nebula Gantt chart (not available for this build): a plain chart that keeps
 * the sections, groups and events it is given and draws a bar per event with its name. Only the
 * members the plug-in calls.
 */
package org.eclipse.nebula.widgets.ganttchart;

import org.eclipse.swt.graphics.Color;

/**
 * Settings of a {@link GanttChart}. Times are whole units (the chart has no calendar).
 */
public interface ISettings {

	/**
	 * @return the zoom level the chart starts at (smaller is closer)
	 */
	int getInitialView();

	/**
	 * @return the text drawn by each bar; #name#, #sd# (start), #ed# (end) and #days# (length) are
	 *         replaced
	 */
	String getTextDisplayFormat();

	/**
	 * @return true to draw a line under each row
	 */
	boolean drawHorizontalLines();

	/**
	 * @return true to show a menu on right click (this chart has none)
	 */
	boolean showMenuItemsOnRightClick();

	/**
	 * @return true to let the user resize events (this chart is read-only)
	 */
	boolean enableResizing();

	/**
	 * @return true to let the user drag events (this chart is read-only)
	 */
	boolean enableDragAndDrop();

	/**
	 * @return true to scroll the chart with the arrow keys
	 */
	boolean allowArrowKeysToScrollChart();

	/**
	 * @return the space below the bars of a row, in pixels
	 */
	int getEventSpacer();

	/**
	 * @return the space above the bars of a row, in pixels
	 */
	int getEventsTopSpacer();

	/**
	 * @return the height of a bar, in pixels
	 */
	int getEventHeight();

	/**
	 * @return the tooltip of an event, with the same replacements as {@link #getTextDisplayFormat()}
	 */
	String getDefaultAdvancedTooltipText();

	/**
	 * @return the colour of events without a status colour
	 */
	Color getDefaultEventColor();

	/**
	 * @return the colour at the top of the bars when they are drawn with a gradient
	 */
	Color getDefaultGradientEventColor();

	/**
	 * @return true to draw the bars with a gradient
	 */
	boolean showGradientEventBars();

	/**
	 * @return the width of one time unit at the closest zoom level, in pixels
	 */
	int getDayWidth();

	/**
	 * @return true to draw the bars in 3D (passed to the paint manager)
	 */
	boolean showBarsIn3D();

	/**
	 * @return true to keep the time header in view when scrolling down (this chart always does)
	 */
	boolean lockHeaderOnVerticalScroll();

	/**
	 * @return the height of the bar between two sections, in pixels
	 */
	int getSectionBarDividerHeight();

	/**
	 * @return the smallest height of a section, in pixels
	 */
	int getMinimumSectionHeight();
}
