/*
 * Replacement of the Eclipse Nebula Grid widget (not available for this build): a column of the
 * grid, shown by a column of the grid's SWT Table. Only the members the plug-in calls.
 */
package org.eclipse.nebula.widgets.grid;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.TableColumn;

/**
 * A column of a {@link Grid}, possibly inside a {@link GridColumnGroup}. A click on its header is a
 * selection event whose widget is the column. A column created with {@link SWT#CHECK} gives the grid
 * its check boxes.
 */
public class GridColumn extends Item {

	private final Grid _grid;
	private final GridColumnGroup _group;
	private TableColumn _tableColumn;
	private int _width = 60;
	private int _minimumWidth;
	private int _sort = SWT.NONE;
	private boolean _detail = true;
	private boolean _summary = true;

	/**
	 * Creates a column at the end of the grid.
	 * 
	 * @param parent
	 *            the grid
	 * @param style
	 *            SWT.LEFT, SWT.CENTER or SWT.RIGHT, and SWT.CHECK for the check box column
	 */
	public GridColumn(Grid parent, int style) {
		this(parent, null, style);
	}

	/**
	 * Creates a column at the end of the grid, in a group.
	 * 
	 * @param parent
	 *            the group
	 * @param style
	 *            SWT.LEFT, SWT.CENTER or SWT.RIGHT, and SWT.CHECK for the check box column
	 */
	public GridColumn(GridColumnGroup parent, int style) {
		this(parent.getParent(), parent, style);
	}

	private GridColumn(Grid grid, GridColumnGroup group, int style) {
		super(grid, style);
		_grid = grid;
		_group = group;
		if (group != null) {
			group.columnAdded(this);
		}
		grid.columnAdded(this);
		if ((style & SWT.CHECK) != 0) {
			grid.enableCheck();
		}
		if (_tableColumn == null) {
			createTableColumn();
		}
	}

	@Override
	protected void checkSubclass() {
		// this column is made outside the SWT package
	}

	/** Makes the table column showing this column (again, when the grid makes a new table). */
	void createTableColumn() {
		int alignment = getStyle() & (SWT.LEFT | SWT.CENTER | SWT.RIGHT);
		_tableColumn = new TableColumn(_grid.getTable(), alignment != 0 ? alignment : SWT.LEFT);
		_tableColumn.setImage(getImage());
		_tableColumn.addListener(SWT.Selection, e -> notifyListeners(SWT.Selection, new Event()));
		_tableColumn.addListener(SWT.Resize, e -> {
			if (isShown() && _tableColumn.getWidth() < _minimumWidth) {
				_tableColumn.setWidth(_minimumWidth);
			}
		});
		showText();
		showWidth();
		if (_sort != SWT.NONE) {
			setSort(_sort);
		}
	}

	/** Shows the caption: the group text above the column text. */
	void showText() {
		String text = getText();
		if (_group != null && !_group.getText().isEmpty()) {
			text = _group.getText() + "\n" + text; //$NON-NLS-1$
		}
		_tableColumn.setText(text);
	}

	/** A column is shown unless it is only a summary (or only a detail) of a collapsed group. */
	private boolean isShown() {
		return _group == null || (_group.getExpanded() ? _detail : _summary);
	}

	/** Shows the width, or hides the column. */
	void showWidth() {
		boolean shown = isShown();
		_tableColumn.setResizable(shown);
		_tableColumn.setWidth(shown ? Math.max(_width, _minimumWidth) : 0);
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
	 * Sets the caption.
	 * 
	 * @param text
	 *            the caption
	 */
	@Override
	public void setText(String text) {
		super.setText(text);
		showText();
	}

	/**
	 * Sets the image shown in the header.
	 * 
	 * @param image
	 *            the image, or null
	 */
	@Override
	public void setImage(Image image) {
		super.setImage(image);
		_tableColumn.setImage(image);
	}

	/**
	 * Sets the width.
	 * 
	 * @param width
	 *            the width in pixels
	 */
	public void setWidth(int width) {
		checkWidget();
		_width = width;
		showWidth();
	}

	/**
	 * Sets the smallest width the column may have.
	 * 
	 * @param width
	 *            the width in pixels
	 */
	public void setMinimumWidth(int width) {
		checkWidget();
		_minimumWidth = width;
		showWidth();
	}

	/**
	 * Sizes the column to its caption and its filled cells (at least its minimum width).
	 */
	public void pack() {
		checkWidget();
		if (isShown()) {
			_tableColumn.pack();
			_width = Math.max(_tableColumn.getWidth(), _minimumWidth);
			showWidth();
		}
	}

	/**
	 * Shows a sort arrow in the header.
	 * 
	 * @param style
	 *            SWT.UP, SWT.DOWN or SWT.NONE
	 */
	public void setSort(int style) {
		checkWidget();
		_sort = style;
		org.eclipse.swt.widgets.Table table = _grid.getTable();
		if (style == SWT.NONE) {
			if (table.getSortColumn() == _tableColumn) {
				table.setSortColumn(null);
				table.setSortDirection(SWT.NONE);
			}
		} else {
			table.setSortColumn(_tableColumn);
			table.setSortDirection(style);
		}
	}

	/**
	 * Sets whether the column is shown when its group is expanded.
	 * 
	 * @param detail
	 *            true to show it
	 */
	public void setDetail(boolean detail) {
		checkWidget();
		_detail = detail;
		showWidth();
	}

	/**
	 * Sets whether the column is shown when its group is collapsed.
	 * 
	 * @param summary
	 *            true to show it
	 */
	public void setSummary(boolean summary) {
		checkWidget();
		_summary = summary;
		showWidth();
	}

	/**
	 * Adds a listener told when the header is clicked (the event widget is this column).
	 * 
	 * @param listener
	 *            the listener
	 */
	public void addSelectionListener(SelectionListener listener) {
		checkWidget();
		addTypedListener(listener, SWT.Selection);
	}
}
