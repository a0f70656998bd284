/*
 * Shows a text resource in two tabs at the bottom: a Grid of parsed rows and the raw contents as
 * read-only text. createPartControl builds the grid through createGrid, then parses with
 * SimpleCSVParser. In virtual mode every row is kept in _data, the first row becomes the columns,
 * a SetData listener fills items lazily and packVirtual sizes the columns; otherwise rows stream
 * into a GridCallback. The context menu and Ctrl+C both copy the grid text to the clipboard.
 */
package ilog.odms.ide.ui.editor.csv;

import ilog.odms.ide.ui.IloMessages;
import ilog.odms.ide.ui.editor.AlternateColorDataVisualizer;
import ilog.odms.ide.ui.editor.text.TextEditorPart;
import ilog.odms.ide.ui.editors.elements.IloAlternateColorGrid;

import java.util.List;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.nebula.widgets.grid.DefaultEmptyCellRenderer;
import org.eclipse.nebula.widgets.grid.Grid;
import org.eclipse.nebula.widgets.grid.GridColumn;
import org.eclipse.nebula.widgets.grid.GridItem;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Text;

public class CSVEditorPart extends TextEditorPart {
	private TabFolder _folder;

	/**
	 * Subclasses that drop SWT.VIRTUAL here switch createPartControl to the streaming parseLight
	 * path.
	 */
	public int getGridStyle() {
		return SWT.VIRTUAL | SWT.H_SCROLL | SWT.V_SCROLL;
	}

	private List<String[]> _data = null;

	private Grid _grid;

	/**
	 * Also stores the grid in _grid, which createPartControl later reads back through getGrid.
	 */
	public Grid createGrid(Composite parent) {
		final Grid grid = new Grid(new AlternateColorDataVisualizer(), parent, getGridStyle());

		final Menu menu = new Menu(grid.getShell());

		fillMenu(menu, grid);

		grid.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {

				// Fires on key release when Ctrl is held with the c key.
				if ((e.stateMask & SWT.CTRL) != 0 && e.keyCode == 'c') {
					copyContentsToClipboard(grid);
				}
			}
		});

		grid.setMenu(menu);

		grid.setHeaderVisible(true);

		grid.setRowHeaderVisible(true);

		grid.setEmptyRowHeaderRenderer(new DefaultEmptyCellRenderer() {
		});

		_grid = grid;

		return grid;
	}

	public Grid getGrid() {
		return _grid;
	}

	/**
	 * Called when the editor pane needs to be populated, we override the text
	 * widget and add a grid.
	 */
	public void createPartControl(Composite parent) {
		parent.setLayout(new FillLayout());

		_folder = new TabFolder(parent, SWT.BOTTOM);

		TabItem tableItem = new TabItem(_folder, 0);
		TabItem textItem = new TabItem(_folder, 0);

		final Text text = new Text(_folder, SWT.BORDER | SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL);

		text.setFont(JFaceResources.getTextFont());

		textItem.setControl(text);

		textItem.setText(IloMessages.dataviews_csv);

		String contents = this.getContents();
		int numLines = -1;
		if (contents != null) {
			final SimpleCSVParser parser = new SimpleCSVParser();
			try {
				// Created before parsing, so the table tab still gets a grid even if parsing
				// throws.
				Grid grid = createGrid(_folder); // always create the grid

				if ((getGridStyle() & SWT.VIRTUAL) != 0) {
					_data = parser.parse(contents);
					numLines = _data.size();

					if (numLines > 0) {
						String[] header = _data.get(0);
						// The header's length fixes the column count; every later row needs at
						// least that many fields, since the SetData listener reads row[0] to
						// row[columns-1].
						int columns = header.length;

						for (int c = 0; c < columns; c++) {
							GridColumn gcolumn = new GridColumn(grid, SWT.CENTER);
							gcolumn.setText(header[c]);
							gcolumn.setMinimumWidth(50);
						}

						installVirtual(grid, _data, columns);
						packVirtual(grid, _data, columns);
					}
				} else {
					// parseLight returns the line count including the header.
					numLines = parser.parseLight(contents, new GridCallback(grid));
					IloAlternateColorGrid.PackColumns(getGrid());
				}
				// numLines counts the header, so a header plus three rows gives 4 - 1 = 3.
				tableItem.setText(NLS.bind(IloMessages.dataviews_table, numLines - 1));

			} catch (Exception e) {
				// On failure the error message is appended to the raw text shown in the text tab.
				contents += "\n";
				contents += e.getLocalizedMessage();
			}

			if (getGrid() != null)
				tableItem.setControl(getGrid());

			text.setText(contents);
			text.setEditable(false);
		}
	}

	public void installVirtual(final Grid grid, final List<String[]> data, final int columns) {

		grid.addListener(SWT.SetData, new Listener() {
			public void handleEvent(Event event) {
				// Item indexes skip the header row held at data[0]: item 0 reads data.get(1).
				int index = event.index;
				GridItem item = (GridItem) event.item;
				String[] row = (data.get(index + 1));
				for (int idx = 0; idx < columns; idx++) {
					item.setText(idx, row[idx]);
				}
			}
		});

		// One item per data row, header excluded.
		grid.setItemCount(data.size() - 1);

	}

	private void packVirtual(final Grid grid, final List<String[]> data, final int columns) {
		// Each column starts at 50 pixels, grows to the widest text measured in it, then gets 20
		// pixels of padding; a widest cell of 130 gives 150.
		int[] widths = new int[columns];

		for (int w = 0; w < columns; w++) {
			widths[w] = 50;
		}

		GC gc = new GC(grid);
		try {

		// Measures every row, header included, not just the visible ones.
		for (int line = 0; line < data.size(); line++) {
			String[] cline = data.get(line);

			for (int c = 0; c < columns; c++) {
				int twidth = gc.textExtent(cline[c]).x;

				if (twidth > widths[c]) {
					widths[c] = twidth;
				}
			}
		}

		} finally {
			gc.dispose();
		}

		for (int idx = 0; idx < columns; idx++) {
			grid.getColumn(idx).setWidth(widths[idx] + 20);
		}
	}

	public void fillMenu(Menu menu, final Grid grid) {
		MenuItem item = new MenuItem(menu, SWT.PUSH);

		item.setText(IloMessages.dataviews_copytoclipboard);

		item.setData(grid);

		item.addListener(SWT.Selection, new Listener() {

			public void handleEvent(Event e) {
				copyContentsToClipboard(grid);
			}
		});

	}

	public void copyContentsToClipboard(Grid grid) {
		// A new Clipboard per copy, disposed right after its contents are set.
		final Clipboard clipboard = new Clipboard(grid.getDisplay());
		final TextTransfer textTransfer = TextTransfer.getInstance();

		String textData = IloAlternateColorGrid.GetTextContents(grid, false, true);

		clipboard.setContents(new Object[] { textData }, new Transfer[] { textTransfer });
		clipboard.dispose();
	}

	public void setFocus() {
		// _folder is null until createPartControl has run.
		if (_folder != null) {
			this._folder.setFocus();
		}
	}
}
