/*
 * Replacement of the Eclipse Nebula Grid widget (not available for this build): a row of the grid,
 * shown by a row of the grid's SWT Table. Only the members the plug-in calls.
 */
package org.eclipse.nebula.widgets.grid;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.TableItem;

/**
 * A row of a {@link Grid}: a text, colours and an image per column, a header text and a check box.
 */
public class GridItem extends Item {

	private final Grid _grid;
	private final TableItem _tableItem;
	private final int _rowIndex;
	private String _headerText;
	private Color[] _backgrounds = new Color[0];

	/**
	 * Creates an item at the end of the grid (grids that are not virtual).
	 * 
	 * @param parent
	 *            the grid
	 * @param style
	 *            the style (none used)
	 */
	public GridItem(Grid parent, int style) {
		super(parent, style);
		_grid = parent;
		_tableItem = new TableItem(parent.getTable(), 0);
		_rowIndex = parent.getTable().getItemCount() - 1;
		parent.itemAdded(this, _tableItem);
	}

	/** Item of a row of the table, made by the grid (virtual grids, or on first use). */
	GridItem(Grid parent, TableItem tableItem, int rowIndex) {
		super(parent, 0);
		_grid = parent;
		_tableItem = tableItem;
		_rowIndex = rowIndex;
	}

	@Override
	protected void checkSubclass() {
		// this item is made outside the SWT package
	}

	/** The table row showing this item. */
	TableItem getTableItem() {
		return _tableItem;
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
	 * Returns the row of this item when it was created.
	 * 
	 * @return the row, from 0
	 */
	public int getRowIndex() {
		checkWidget();
		return _rowIndex;
	}

	/**
	 * Sets the text of a cell.
	 * 
	 * @param column
	 *            the column
	 * @param text
	 *            the text
	 */
	public void setText(int column, String text) {
		checkWidget();
		_tableItem.setText(_grid.tableColumn(column), text);
	}

	/**
	 * Returns the text of a cell (in a virtual grid, the row is filled first if needed).
	 * 
	 * @param column
	 *            the column
	 * @return the text
	 */
	public String getText(int column) {
		checkWidget();
		return _tableItem.getText(_grid.tableColumn(column));
	}

	/**
	 * Sets the background of a cell.
	 * 
	 * @param column
	 *            the column
	 * @param color
	 *            the colour, or null for the default
	 */
	public void setBackground(int column, Color color) {
		checkWidget();
		if (column < 0 || column >= _grid.getColumnCount()) {
			return;
		}
		if (column >= _backgrounds.length) {
			Color[] backgrounds = new Color[_grid.getColumnCount()];
			System.arraycopy(_backgrounds, 0, backgrounds, 0, _backgrounds.length);
			_backgrounds = backgrounds;
		}
		_backgrounds[column] = color;
		showBackground(column);
	}

	/** The background set on a cell, or null. */
	Color getOwnBackground(int column) {
		return column >= 0 && column < _backgrounds.length ? _backgrounds[column] : null;
	}

	/** Shows the background of a cell as the grid decides it. */
	void showBackground(int column) {
		_tableItem.setBackground(_grid.tableColumn(column), _grid.cellBackground(this, column));
	}

	/**
	 * Sets the foreground of a cell.
	 * 
	 * @param column
	 *            the column
	 * @param color
	 *            the colour, or null for the default
	 */
	public void setForeground(int column, Color color) {
		checkWidget();
		_tableItem.setForeground(_grid.tableColumn(column), color);
	}

	/**
	 * Sets the image of a cell.
	 * 
	 * @param column
	 *            the column
	 * @param image
	 *            the image, or null
	 */
	public void setImage(int column, Image image) {
		checkWidget();
		_tableItem.setImage(_grid.tableColumn(column), image);
	}

	/**
	 * Checks or unchecks the check box of the item. The grid has one check box per row, shown at the
	 * start of the row, for its column created with SWT.CHECK.
	 * 
	 * @param column
	 *            the check column
	 * @param checked
	 *            the new state
	 */
	public void setChecked(int column, boolean checked) {
		checkWidget();
		_tableItem.setChecked(checked);
	}

	/**
	 * Returns whether the check box of the item is checked.
	 * 
	 * @param column
	 *            the check column
	 * @return true if checked
	 */
	public boolean getChecked(int column) {
		checkWidget();
		return _tableItem.getChecked();
	}

	/**
	 * Sets the text of the row header.
	 * 
	 * @param text
	 *            the text
	 */
	public void setHeaderText(String text) {
		checkWidget();
		_headerText = text;
		_grid.showHeaderText(this);
	}

	/**
	 * Returns the text of the row header.
	 * 
	 * @return the text set, or null (the row header then shows the row number)
	 */
	public String getHeaderText() {
		checkWidget();
		return _headerText;
	}
}
