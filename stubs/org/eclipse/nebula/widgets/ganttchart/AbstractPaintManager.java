/*
 * Stand-in of the Eclipse Nebula Gantt chart (not available for this build): a plain chart that keeps
 * the sections, groups and events it is given and draws a bar per event with its name. Only the
 * members the plug-in calls.
 */
package org.eclipse.nebula.widgets.ganttchart;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;

/**
 * Draws the text of an event left of, on or right of its bar (its horizontal text location).
 */
public abstract class AbstractPaintManager implements IPaintManager {

	@Override
	public void drawEventString(GanttComposite ganttComposite, ISettings settings, IColorManager colorManager,
			GanttEvent event, GC gc, String toDraw, boolean threeDee, int x, int y, int eventWidth, Rectangle bounds) {
		Point extent = gc.textExtent(toDraw);
		int textX;
		switch (event.getHorizontalTextLocation()) {
		case SWT.LEFT:
			textX = x - extent.x - 4;
			break;
		case SWT.CENTER:
			textX = x + (eventWidth - extent.x) / 2;
			break;
		default:
			textX = x + eventWidth + 4;
			break;
		}
		int textY = y + (settings.getEventHeight() - extent.y) / 2;
		gc.setForeground(ganttComposite.getDisplay().getSystemColor(SWT.COLOR_BLACK));
		gc.drawText(toDraw, textX, textY, true);
	}
}
