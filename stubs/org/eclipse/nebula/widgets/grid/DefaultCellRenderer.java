/*
 * Replacement of the Eclipse Nebula Grid widget (not available for this build): the renderer of a
 * cell, which subclasses extend. The grid's table paints its cells itself and calls no cell renderer.
 */
package org.eclipse.nebula.widgets.grid;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;

/**
 * Paints the text of a cell of a {@link GridItem} in its bounds.
 */
public class DefaultCellRenderer extends AbstractRenderer {

	// The grid paints its cells itself and places no renderer on a cell: these stay at the first
	// row and column.
	private final int _row = 1;
	private final int _column = 0;

	/**
	 * Paints the text of the cell in column {@link #getColumn()} of the item.
	 * 
	 * @param gc
	 *            where to paint
	 * @param value
	 *            the item
	 */
	@Override
	public void paint(GC gc, Object value) {
		Rectangle bounds = getBounds();
		gc.drawText(((GridItem) value).getText(_column), bounds.x + 2, bounds.y + 1, true);
	}

	/**
	 * Returns the row of the cell being painted, from 1.
	 * 
	 * @return the row
	 */
	public int getRow() {
		return _row;
	}

	/**
	 * Returns the column of the cell being painted.
	 * 
	 * @return the column
	 */
	public int getColumn() {
		return _column;
	}
}
