/*
 * Replacement of the Eclipse Nebula Grid widget (not available for this build): a group of columns,
 * whose text is shown above the caption of each of its columns. Only the members the plug-in calls.
 */
package org.eclipse.nebula.widgets.grid;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Item;

/**
 * A group of columns of a {@link Grid} with a common caption. When the group is collapsed, only its
 * summary columns are shown; when expanded (the default), only its detail columns.
 */
public class GridColumnGroup extends Item {

	private final Grid _grid;
	private final List<GridColumn> _columns = new ArrayList<GridColumn>();
	private boolean _expanded = true;

	/**
	 * Creates a group. Its columns are created with {@link GridColumn#GridColumn(GridColumnGroup, int)}.
	 * 
	 * @param parent
	 *            the grid
	 * @param style
	 *            the alignment of the caption (not used by the table)
	 */
	public GridColumnGroup(Grid parent, int style) {
		super(parent, style);
		_grid = parent;
	}

	@Override
	protected void checkSubclass() {
		// this group is made outside the SWT package
	}

	/** Called by a new column of the group. */
	void columnAdded(GridColumn column) {
		_columns.add(column);
	}

	/**
	 * Returns the grid.
	 * 
	 * @return the grid
	 */
	public Grid getParent() {
		checkWidget();
		return _grid;
	}

	/**
	 * Sets the common caption of the columns.
	 * 
	 * @param text
	 *            the caption
	 */
	@Override
	public void setText(String text) {
		super.setText(text);
		for (GridColumn column : _columns) {
			column.showText();
		}
	}

	/**
	 * Expands or collapses the group.
	 * 
	 * @param expanded
	 *            true to expand it
	 */
	public void setExpanded(boolean expanded) {
		checkWidget();
		_expanded = expanded;
		for (GridColumn column : _columns) {
			column.showWidth();
		}
	}

	/**
	 * Returns whether the group is expanded.
	 * 
	 * @return true if expanded
	 */
	public boolean getExpanded() {
		checkWidget();
		return _expanded;
	}

	/**
	 * Returns the columns of the group.
	 * 
	 * @return the columns
	 */
	public GridColumn[] getColumns() {
		checkWidget();
		return _columns.toArray(new GridColumn[_columns.size()]);
	}
}
