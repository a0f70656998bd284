package ilog.odms.ide.ui.editor.csv;

import java.util.List;

import org.eclipse.nebula.widgets.grid.Grid;
import org.eclipse.nebula.widgets.grid.GridColumn;
import org.eclipse.nebula.widgets.grid.GridItem;
import org.eclipse.swt.SWT;

public class GridCallback implements ILineCallback {
	private Grid _grid;

	/**
	 * Constructor
	 * 
	 * @param grid
	 */
	public GridCallback(Grid grid) {
		_grid = grid;
	}

	/**
	 * Returns the underlying SWT Grid
	 * 
	 * @return a Grid
	 */
	public Grid getGrid() {
		return _grid;
	}

	/**
	 * Add Header Columns
	 * 
	 * @param elements
	 */
	public void handleHeader(List<String> elements) {
		// One centred column per header field with minimum width 50, the same as the virtual path.
		for (String element : elements) {
			GridColumn gcolumn = new GridColumn(getGrid(), SWT.CENTER);
			gcolumn.setText(element);
			gcolumn.setMinimumWidth(50);
		}
	}

	/**
	 * Fill columns in
	 * 
	 * @param elements
	 * @param line
	 */
	public void handle(List<String> elements, int line) {
		// Rows are appended in call order; line is not used.
		GridItem item = new GridItem(getGrid(), 0);

		int itemIndex = 0;
		for (String element : elements) {
			item.setText(itemIndex, element);
			itemIndex++;
		}
	}
}
