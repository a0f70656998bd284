/*
 * Stand-in of the Eclipse Nebula Gantt chart (not available for this build): a plain chart that keeps
 * the sections, groups and events it is given and draws a bar per event with its name. Only the
 * members the plug-in calls.
 */
package org.eclipse.nebula.widgets.ganttchart;

import org.eclipse.swt.graphics.Color;

/**
 * Default settings; subclasses override what they need.
 */
public abstract class AbstractSettings implements ISettings {

	@Override
	public int getInitialView() {
		return GanttComposite.ZOOM_OUT_LIMIT;
	}

	@Override
	public String getTextDisplayFormat() {
		return "#name#"; //$NON-NLS-1$
	}

	@Override
	public boolean drawHorizontalLines() {
		return false;
	}

	@Override
	public boolean showMenuItemsOnRightClick() {
		return false;
	}

	@Override
	public boolean enableResizing() {
		return false;
	}

	@Override
	public boolean enableDragAndDrop() {
		return false;
	}

	@Override
	public boolean allowArrowKeysToScrollChart() {
		return false;
	}

	@Override
	public int getEventSpacer() {
		return 4;
	}

	@Override
	public int getEventsTopSpacer() {
		return 4;
	}

	@Override
	public int getEventHeight() {
		return 12;
	}

	@Override
	public String getDefaultAdvancedTooltipText() {
		return "#name#\n#sd# - #ed#"; //$NON-NLS-1$
	}

	@Override
	public Color getDefaultEventColor() {
		return ColorCache.getColor(181, 202, 255);
	}

	@Override
	public Color getDefaultGradientEventColor() {
		return ColorCache.getColor(255, 255, 255);
	}

	@Override
	public boolean showGradientEventBars() {
		return false;
	}

	@Override
	public int getDayWidth() {
		return 16;
	}

	@Override
	public boolean showBarsIn3D() {
		return false;
	}

	@Override
	public boolean lockHeaderOnVerticalScroll() {
		return true;
	}

	@Override
	public int getSectionBarDividerHeight() {
		return 3;
	}

	@Override
	public int getMinimumSectionHeight() {
		return 20;
	}
}
