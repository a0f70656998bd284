/*
 * Replacement of the Eclipse Nebula Grid widget (not available for this build): gives the grid the
 * colours and font of its cells. Only the members the plug-in calls.
 */
package org.eclipse.nebula.widgets.grid;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;

/**
 * Decides how the cells of a {@link Grid} look. The grid asks {@link #getBackground(GridItem, int)}
 * for the background of each cell; subclasses may override it.
 */
public class GridItemDataVisualizer {

	private final Color _defaultBackground;
	private final Color _defaultForeground;
	private final Font _defaultFont;

	/**
	 * Creates a visualizer.
	 * 
	 * @param defaultBackground
	 *            the background of cells with none set (may be null)
	 * @param defaultForeground
	 *            the text colour of the grid (may be null)
	 * @param defaultFont
	 *            the font of the grid (may be null)
	 */
	public GridItemDataVisualizer(Color defaultBackground, Color defaultForeground, Font defaultFont) {
		_defaultBackground = defaultBackground;
		_defaultForeground = defaultForeground;
		_defaultFont = defaultFont;
	}

	/**
	 * Returns the background of a cell: the one set on the item, else the default.
	 * 
	 * @param item
	 *            the item (may be null)
	 * @param column
	 *            the column
	 * @return the colour
	 */
	public Color getBackground(GridItem item, int column) {
		Color color = item != null ? item.getOwnBackground(column) : null;
		return color != null ? color : _defaultBackground;
	}

	/** The text colour of the grid, or null. */
	Color getDefaultForeground() {
		return _defaultForeground;
	}

	/** The font of the grid, or null. */
	Font getDefaultFont() {
		return _defaultFont;
	}
}
