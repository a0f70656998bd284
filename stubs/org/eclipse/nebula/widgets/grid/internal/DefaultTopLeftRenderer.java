/*
 * Replacement of the Eclipse Nebula Grid widget (not available for this build): the renderer of the
 * top left corner, above the row headers. The grid paints it into the header of its row header column.
 */
package org.eclipse.nebula.widgets.grid.internal;

import org.eclipse.nebula.widgets.grid.AbstractRenderer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;

/**
 * Paints the top left corner of a grid: the widget background; subclasses paint over it.
 */
public class DefaultTopLeftRenderer extends AbstractRenderer {

	/**
	 * Fills the bounds with the widget background.
	 * 
	 * @param gc
	 *            where to paint
	 * @param value
	 *            the grid
	 */
	@Override
	public void paint(GC gc, Object value) {
		gc.setBackground(getDisplay().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
		gc.fillRectangle(getBounds());
	}
}
