/*
 * Replacement of the Eclipse Nebula Grid widget (not available for this build): base of the
 * renderers the plug-in subclasses. Only the members the plug-in calls.
 */
package org.eclipse.nebula.widgets.grid;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;

/**
 * Paints a part of a {@link Grid} inside its bounds.
 */
public abstract class AbstractRenderer {

	private Rectangle _bounds = new Rectangle(0, 0, 0, 0);

	/**
	 * Paints the part.
	 * 
	 * @param gc
	 *            where to paint
	 * @param value
	 *            what is painted (the grid, or the item of a cell)
	 */
	public abstract void paint(GC gc, Object value);

	/**
	 * Returns the area to paint.
	 * 
	 * @return the bounds
	 */
	public Rectangle getBounds() {
		return _bounds;
	}

	/**
	 * Sets the area to paint.
	 * 
	 * @param bounds
	 *            the bounds
	 */
	public void setBounds(Rectangle bounds) {
		_bounds = bounds;
	}

	/**
	 * Returns the display.
	 * 
	 * @return the current display
	 */
	public Display getDisplay() {
		return Display.getCurrent();
	}
}
