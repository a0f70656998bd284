/*
 * Supplies Grid cell backgrounds that alternate by row: rows for which
 * IloAlternateColorGrid.isEven returns true get ALTERNATE_COLOR, and other rows or a null item
 * fall back to the superclass lookup.
 */
package ilog.odms.ide.ui.editor;

import ilog.odms.ide.ui.editors.elements.IloAlternateColorGrid;

import org.eclipse.nebula.widgets.grid.GridItem;
import org.eclipse.nebula.widgets.grid.GridItemDataVisualizer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;

public class AlternateColorDataVisualizer extends GridItemDataVisualizer {
	/**
	 * Display.getCurrent() returns null off the UI thread, so this must be constructed on it.
	 */
	public AlternateColorDataVisualizer() {
		super(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE), Display.getCurrent().getSystemColor(SWT.COLOR_BLACK),
				null);
	}

	public Color getBackground(GridItem gridItem, int columnIndex) {

		if (gridItem != null) {
			int row = gridItem.getRowIndex();

			if (IloAlternateColorGrid.isEven(row)) {
				return IloAlternateColorGrid.ALTERNATE_COLOR;
			}
		}

		return super.getBackground(gridItem, columnIndex);
	}

}
