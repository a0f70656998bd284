/*
 * Sets the Nebula chart's look and behavior for these views. Bars are read-only, with resizing,
 * drag and drop, and right-click menus turned off. Labels show only the name, bars are drawn in 2D
 * with a gradient, the header stays fixed during vertical scrolling, and rows are compact:
 * 18-pixel events with 2-pixel spacers.
 */
package ilog.odms.ide.ui.editors.elements;

import org.eclipse.nebula.widgets.ganttchart.AbstractSettings;
import org.eclipse.nebula.widgets.ganttchart.ColorCache;
import org.eclipse.swt.graphics.Color;

public class NebulaGanttSettings extends AbstractSettings {

	@Override
	public int getInitialView() {
		// The chart opens at this view. NebulaGanttPart disables zoom-out at start and whenever
		// the level becomes 5, so the two values must stay in step.
		return 5;
	}

	@Override
	public String getTextDisplayFormat() {
		// Bars show only the name that each part sets with setName.
		return "#name#";
	}

	@Override
	public boolean drawHorizontalLines() {
		return true;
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
		return true;
	}

	@Override
	public int getEventSpacer() {
		return 2;
	}

	@Override
	public int getEventsTopSpacer() {
		return 2;
	}

	@Override
	public int getEventHeight() {
		return 18;
	}

	@Override
  public String getDefaultAdvancedTooltipText() {
		StringBuffer buf = new StringBuffer();
		// The tooltip uses the chart's #sd#, #ed# and #days# placeholders for start, end and
		// length.
		buf.append("\\ceStart: #sd#\n");
		buf.append("\\ceEnd: #ed#\n");
		buf.append("\\ceSize: #days#\n");
		return buf.toString();
	}

	@Override
	public Color getDefaultEventColor() {
		return ColorCache.getColor(160, 210, 181);
	}

	@Override
	public Color getDefaultGradientEventColor() {
		return ColorCache.getColor(235, 235, 235);
	}

	@Override
	public boolean showGradientEventBars() {
		return true;
	}

	@Override
	public int getDayWidth() {
		// Derived from the event height, so the default of 18 gives a day width of 16, and
		// changing getEventHeight also changes this value.
		return getEventHeight() - 2;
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
