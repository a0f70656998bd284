/*
 * Replacement of the Eclipse Nebula Grid widget (not available for this build): the renderer of the
 * empty area below the rows. The grid's table paints that area itself.
 */
package org.eclipse.nebula.widgets.grid;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;

/**
 * Paints an empty cell with the widget background.
 */
public class DefaultEmptyCellRenderer extends AbstractRenderer {

	/**
	 * Fills the bounds with the widget background.
	 * 
	 * @param gc
	 *            where to paint
	 * @param value
	 *            not used
	 */
	@Override
	public void paint(GC gc, Object value) {
		gc.setBackground(getDisplay().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
		gc.fillRectangle(getBounds());
	}
}
