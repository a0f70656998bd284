/*
 * Keeps Gantt event labels inside their event by clipping the graphics context to the event's
 * bounds around the inherited string drawing.
 */
package ilog.odms.ide.ui.editors.elements;

import org.eclipse.nebula.widgets.ganttchart.AbstractPaintManager;
import org.eclipse.nebula.widgets.ganttchart.GanttComposite;
import org.eclipse.nebula.widgets.ganttchart.GanttEvent;
import org.eclipse.nebula.widgets.ganttchart.IColorManager;
import org.eclipse.nebula.widgets.ganttchart.ISettings;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;

/**
 * Helper class to not show text outside of the event.
 */
public class ClippingTextPaintManager extends AbstractPaintManager {

	public void drawEventString(GanttComposite ganttComposite,
			ISettings settings, IColorManager colorManager, GanttEvent event,
			GC gc, String toDraw, boolean threeDee, int x, int y, int eventWidth,
			Rectangle bounds)
	{
		// The previous clipping is saved and restored so that later drawing on the shared GC is
		// not confined to this event.
		Rectangle oldClipping = gc.getClipping();
		gc.setClipping(event.getBounds());
		super.drawEventString(ganttComposite, settings, colorManager, event, gc, toDraw, threeDee, x, y, eventWidth, bounds);
		gc.setClipping(oldClipping);
	}
	
}
