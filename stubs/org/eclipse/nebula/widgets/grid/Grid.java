/*
 * Replacement of the Eclipse Nebula Grid widget (not available for this build): a small grid built on
 * an SWT Table, with only the members the plug-in calls. The row header is a leading table column,
 * column groups show their text above the caption of their columns, and the check boxes of a
 * SWT.CHECK column are the table's row check boxes.
 */
package org.eclipse.nebula.widgets.grid;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.nebula.widgets.grid.internal.DefaultTopLeftRenderer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

/**
 * A grid of rows ({@link GridItem}) and columns ({@link GridColumn}), optionally virtual
 * ({@link SWT#VIRTUAL}: rows are filled on demand through {@link SWT#SetData} listeners, whose event
 * item is the {@link GridItem}). Selection events carry the {@link GridItem} too; a check box toggle
 * has the detail {@link SWT#CHECK}.
 */
public class Grid extends Composite {

	/** Key under which a table item keeps its grid item. */
	private static final String ITEM_KEY = "org.eclipse.nebula.widgets.grid.GridItem"; //$NON-NLS-1$

	/** Table styles taken over from the grid style. */
	private static final int TABLE_STYLES = SWT.MULTI | SWT.SINGLE | SWT.VIRTUAL | SWT.H_SCROLL | SWT.V_SCROLL
			| SWT.BORDER;

	private final GridItemDataVisualizer _visualizer;
	private int _tableStyle;
	private Table _table;

	/** True while all the rows are removed: GTK asks for the data of the rows it removes. */
	private boolean _removing;
	private final List<GridColumn> _columns = new ArrayList<GridColumn>();
	private TableColumn _rowHeaderColumn;
	private int _rowHeaderChars;
	private DefaultTopLeftRenderer _topLeftRenderer;
	private Image _topLeftImage;

	/**
	 * Creates a grid.
	 * 
	 * @param parent
	 *            the parent composite
	 * @param style
	 *            SWT.MULTI, SWT.VIRTUAL, SWT.H_SCROLL, SWT.V_SCROLL, SWT.BORDER
	 */
	public Grid(Composite parent, int style) {
		this(null, parent, style);
	}

	/**
	 * Creates a grid whose cells take their default colours from a visualizer.
	 * 
	 * @param visualizer
	 *            gives the background of each cell (may be null)
	 * @param parent
	 *            the parent composite
	 * @param style
	 *            SWT.MULTI, SWT.VIRTUAL, SWT.H_SCROLL, SWT.V_SCROLL, SWT.BORDER
	 */
	public Grid(GridItemDataVisualizer visualizer, Composite parent, int style) {
		super(parent, SWT.NONE);
		_visualizer = visualizer;
		_tableStyle = (style & TABLE_STYLES) | SWT.FULL_SELECTION;
		super.setLayout(new FillLayout());
		_table = createTable();
		addListener(SWT.Dispose, e -> {
			if (_topLeftImage != null) {
				_topLeftImage.dispose();
			}
		});
	}

	private Table createTable() {
		Table table = new Table(this, _tableStyle);
		table.setLinesVisible(true);
		if (_visualizer != null) {
			if (_visualizer.getDefaultForeground() != null) {
				table.setForeground(_visualizer.getDefaultForeground());
			}
			if (_visualizer.getDefaultFont() != null) {
				table.setFont(_visualizer.getDefaultFont());
			}
		}
		Listener forward = e -> forward(e);
		for (int type : new int[] { SWT.SetData, SWT.Selection, SWT.DefaultSelection, SWT.KeyDown, SWT.KeyUp }) {
			table.addListener(type, forward);
		}
		return table;
	}

	/**
	 * Sends an event of the table to the listeners of the grid, with the grid item as event item.
	 */
	private void forward(Event e) {
		if (_removing && e.type == SWT.SetData) {
			return;
		}
		Event ge = new Event();
		ge.detail = e.detail;
		ge.stateMask = e.stateMask;
		ge.character = e.character;
		ge.keyCode = e.keyCode;
		ge.keyLocation = e.keyLocation;
		ge.x = e.x;
		ge.y = e.y;
		ge.index = e.index;
		ge.doit = e.doit;
		if (e.type == SWT.SetData) {
			TableItem tableItem = (TableItem) e.item;
			GridItem item = (GridItem) tableItem.getData(ITEM_KEY);
			if (item == null) {
				item = new GridItem(this, tableItem, e.index);
				tableItem.setData(ITEM_KEY, item);
			}
			showHeaderText(item);
			ge.item = item;
		} else if (e.item instanceof TableItem) {
			ge.item = wrap((TableItem) e.item, _table.indexOf((TableItem) e.item));
		}
		notifyListeners(e.type, ge);
		e.doit = ge.doit;
		if (e.type == SWT.SetData) {
			showBackgrounds((GridItem) ge.item);
		}
	}

	/**
	 * Returns the grid item of a table item. In a virtual grid, the row is filled first (the
	 * {@link SWT#SetData} event makes the grid item).
	 * 
	 * @param index
	 *            the row of the item
	 */
	private GridItem wrap(TableItem tableItem, int index) {
		if ((_tableStyle & SWT.VIRTUAL) != 0) {
			tableItem.getText(0);
		}
		GridItem item = (GridItem) tableItem.getData(ITEM_KEY);
		if (item == null) {
			item = new GridItem(this, tableItem, index);
			tableItem.setData(ITEM_KEY, item);
			showHeaderText(item);
		}
		return item;
	}

	/** The table showing the grid. */
	Table getTable() {
		return _table;
	}

	/** Index of the table column showing a grid column. */
	int tableColumn(int column) {
		return _rowHeaderColumn != null ? column + 1 : column;
	}

	/** Called by a new grid item created by its public constructor. */
	void itemAdded(GridItem item, TableItem tableItem) {
		tableItem.setData(ITEM_KEY, item);
		showHeaderText(item);
		showBackgrounds(item);
	}

	/** Called by a new column. */
	void columnAdded(GridColumn column) {
		_columns.add(column);
	}

	/** The colour shown behind a cell: from the visualizer if any, else the one set on the item. */
	Color cellBackground(GridItem item, int column) {
		return _visualizer != null ? _visualizer.getBackground(item, column) : item.getOwnBackground(column);
	}

	private void showBackgrounds(GridItem item) {
		if (_visualizer != null) {
			for (int col = 0; col < _columns.size(); col++) {
				item.showBackground(col);
			}
		}
	}

	/**
	 * Shows the row header of an item: its header text, or its row number (from 1) when it has none.
	 */
	void showHeaderText(GridItem item) {
		if (_rowHeaderColumn != null) {
			String text = item.getHeaderText() != null ? item.getHeaderText()
					: Integer.toString(item.getRowIndex() + 1);
			TableItem tableItem = item.getTableItem();
			tableItem.setText(0, text);
			tableItem.setBackground(0, getDisplay().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
			fitRowHeader(text);
		}
	}

	/** Widens the row header column so that the given text fits. */
	private void fitRowHeader(String text) {
		if (_rowHeaderColumn == null || text.length() < _rowHeaderChars) {
			return;
		}
		_rowHeaderChars = text.length();
		GC gc = new GC(_table);
		int width = gc.textExtent(text).x + ((_tableStyle & SWT.CHECK) != 0 ? 44 : 20);
		gc.dispose();
		if (width > _rowHeaderColumn.getWidth()) {
			_rowHeaderColumn.setWidth(width);
			showTopLeft();
		}
	}

	/** Paints the top left renderer into an image shown in the header of the row header column. */
	private void showTopLeft() {
		if (_topLeftRenderer == null || _rowHeaderColumn == null) {
			return;
		}
		GC gc = new GC(_table);
		int height = gc.getFontMetrics().getHeight() + 6;
		gc.dispose();
		int width = Math.max(8, _rowHeaderColumn.getWidth() - 12);
		Image image = new Image(getDisplay(), width, height);
		gc = new GC(image);
		gc.setFont(_table.getFont());
		_topLeftRenderer.setBounds(new Rectangle(0, 0, width, height));
		_topLeftRenderer.paint(gc, this);
		gc.dispose();
		_rowHeaderColumn.setImage(image);
		if (_topLeftImage != null) {
			_topLeftImage.dispose();
		}
		_topLeftImage = image;
	}

	/**
	 * Called by a column created with {@link SWT#CHECK}: the table is made again with check boxes.
	 * Such columns are created before any item.
	 */
	void enableCheck() {
		if ((_tableStyle & SWT.CHECK) != 0) {
			return;
		}
		_tableStyle |= SWT.CHECK;
		Table old = _table;
		_table = createTable();
		_table.setHeaderVisible(old.getHeaderVisible());
		_table.setMenu(old.getMenu());
		if (_rowHeaderColumn != null) {
			_rowHeaderColumn = null;
			setRowHeaderVisible(true);
		}
		for (GridColumn column : _columns) {
			column.createTableColumn();
		}
		showTopLeft();
		old.dispose();
		layout(true);
	}

	/**
	 * Shows or hides the column headers.
	 * 
	 * @param show
	 *            true to show them
	 */
	public void setHeaderVisible(boolean show) {
		checkWidget();
		_table.setHeaderVisible(show);
	}

	/**
	 * Shows or hides the row headers (a first column with each item's header text or row number).
	 * 
	 * @param show
	 *            true to show them
	 */
	public void setRowHeaderVisible(boolean show) {
		checkWidget();
		if (show == (_rowHeaderColumn != null)) {
			return;
		}
		if (show) {
			_rowHeaderColumn = new TableColumn(_table, SWT.LEFT, 0);
			_rowHeaderColumn.setResizable(true);
			_rowHeaderColumn.setWidth(1);
			_rowHeaderChars = 0;
			fitRowHeader("0000"); //$NON-NLS-1$
			for (TableItem tableItem : _table.getItems()) {
				GridItem item = (GridItem) tableItem.getData(ITEM_KEY);
				if (item != null) {
					showHeaderText(item);
				}
			}
		} else {
			_rowHeaderColumn.dispose();
			_rowHeaderColumn = null;
		}
		showTopLeft();
	}

	/**
	 * Sets the renderer of the area below the last row header. The table leaves that area empty.
	 * 
	 * @param renderer
	 *            the renderer
	 */
	public void setEmptyRowHeaderRenderer(DefaultEmptyCellRenderer renderer) {
		checkWidget();
	}

	/**
	 * Sets the renderer of the top left corner (above the row headers). It is painted into the
	 * header of the row header column.
	 * 
	 * @param renderer
	 *            the renderer
	 */
	public void setTopLeftRenderer(DefaultTopLeftRenderer renderer) {
		checkWidget();
		_topLeftRenderer = renderer;
		showTopLeft();
	}

	/**
	 * Sets the number of items. In a virtual grid, new items are filled by {@link SWT#SetData}
	 * listeners when they are shown.
	 * 
	 * @param count
	 *            the number of items
	 */
	public void setItemCount(int count) {
		checkWidget();
		_table.setItemCount(count);
		fitRowHeader(Integer.toString(count));
	}

	/**
	 * Returns the number of items.
	 * 
	 * @return the number of items
	 */
	public int getItemCount() {
		checkWidget();
		return _table.getItemCount();
	}

	/**
	 * Disposes of all the items.
	 */
	public void disposeAllItems() {
		checkWidget();
		_removing = true;
		try {
			_table.removeAll();
		} finally {
			_removing = false;
		}
	}

	/**
	 * Returns the item at a row.
	 * 
	 * @param index
	 *            the row, from 0
	 * @return the item
	 */
	public GridItem getItem(int index) {
		checkWidget();
		return wrap(_table.getItem(index), index);
	}

	/**
	 * Returns the row of an item.
	 * 
	 * @param item
	 *            the item
	 * @return its row, or -1 if it is not an item of this grid
	 */
	public int indexOf(GridItem item) {
		checkWidget();
		if (item == null || item.getParent() != this) {
			return -1;
		}
		return _table.indexOf(item.getTableItem());
	}

	/**
	 * Returns the number of columns (the row header is not a column).
	 * 
	 * @return the number of columns
	 */
	public int getColumnCount() {
		checkWidget();
		return _columns.size();
	}

	/**
	 * Returns a column.
	 * 
	 * @param index
	 *            the column, from 0
	 * @return the column
	 */
	public GridColumn getColumn(int index) {
		checkWidget();
		return _columns.get(index);
	}

	/**
	 * Returns the columns in creation order.
	 * 
	 * @return the columns
	 */
	public GridColumn[] getColumns() {
		checkWidget();
		return _columns.toArray(new GridColumn[_columns.size()]);
	}

	/**
	 * Returns the rows of the selected items.
	 * 
	 * @return the selected rows
	 */
	public int[] getSelectionIndices() {
		checkWidget();
		return _table.getSelectionIndices();
	}

	/**
	 * Returns the row shown at the top.
	 * 
	 * @return the top row
	 */
	public int getTopIndex() {
		checkWidget();
		return _table.getTopIndex();
	}

	/**
	 * Scrolls so that a row is shown at the top.
	 * 
	 * @param index
	 *            the row
	 */
	public void setTopIndex(int index) {
		checkWidget();
		_table.setTopIndex(index);
	}

	/**
	 * Adds a listener told when an item is selected ({@link SWT#Selection}, detail {@link SWT#CHECK}
	 * when its check box is toggled) or opened ({@link SWT#DefaultSelection}).
	 * 
	 * @param listener
	 *            the listener
	 */
	public void addSelectionListener(org.eclipse.swt.events.SelectionListener listener) {
		checkWidget();
		addTypedListener(listener, SWT.Selection, SWT.DefaultSelection);
	}

	@Override
	public void setMenu(Menu menu) {
		super.setMenu(menu);
		_table.setMenu(menu);
	}

	@Override
	public void setRedraw(boolean redraw) {
		super.setRedraw(redraw);
		_table.setRedraw(redraw);
	}

	@Override
	public boolean setFocus() {
		checkWidget();
		return _table.setFocus();
	}
}
