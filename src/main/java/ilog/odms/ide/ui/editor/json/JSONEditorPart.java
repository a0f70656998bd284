/*
 * Shows a JSON document as one tab per top-level key, each holding a grid of that key's array of
 * row objects, plus a final read-only tab with the raw text. createPartControl reads the text
 * through the inherited getContents, parses it with json-simple, builds each grid's columns from
 * the first row's keys and adds one grid item per row. When the first row has start, end and row
 * keys, a Gantt tab is added after that table's tab, with one section per distinct row value and
 * one event per row whose start and end are whole numbers. Both the grid's pop-up menu and Ctrl+C
 * call copyContentsToClipboard.
 */
package ilog.odms.ide.ui.editor.json;

import ilog.odms.ide.ui.IloMessages;
import ilog.odms.ide.ui.editor.AlternateColorDataVisualizer;
import ilog.odms.ide.ui.editor.text.TextEditorPart;
import ilog.odms.ide.ui.editors.elements.IloAlternateColorGrid;
import ilog.odms.ide.ui.editors.elements.NebulaGanttSettings;
import ilog.odms.ide.ui.util.IloSWTUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.nebula.widgets.ganttchart.GanttChart;
import org.eclipse.nebula.widgets.ganttchart.GanttEvent;
import org.eclipse.nebula.widgets.ganttchart.GanttGroup;
import org.eclipse.nebula.widgets.ganttchart.GanttSection;
import org.eclipse.nebula.widgets.grid.DefaultEmptyCellRenderer;
import org.eclipse.nebula.widgets.grid.Grid;
import org.eclipse.nebula.widgets.grid.GridColumn;
import org.eclipse.nebula.widgets.grid.GridItem;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Text;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

/**
 * Replaces the superclass's single text widget with a bottom tab folder, while reading, caching
 * and the no-op save behaviour come from the superclass.
 */
@SuppressWarnings("rawtypes")
public class JSONEditorPart extends TextEditorPart {
	/**
	 * Holds every tab this editor creates; it is set at the start of createPartControl, and
	 * setFocus checks it for null in case no controls exist yet.
	 */
	private CTabFolder	_folder;
	
	public int getGridStyle() {
		return SWT.V_SCROLL | SWT.H_SCROLL;
	}

	/**
	 * Compares colName with each column's data object, not its header text, and returns the first
	 * matching index or -1 when none match; colName must not be null.
	 */
	int getColumn(Grid grid, String colName) {
		GridColumn[] columns = grid.getColumns();
		for (int idx = 0; idx < columns.length; idx++) {
			if (colName.equals((String) columns[idx].getData())) {
				return idx;
			}
		}
		return -1;
	}
	
	/**
	 * Returns the control of the first tab whose text equals tableName exactly, cast to Grid, or
	 * null when no tab has that text.
	 */
	Grid getGrid(TabFolder folder, String tableName) {
		TabItem[] items = folder.getItems();
		for (int idx = 0; idx < items.length; idx++) {
			if (items[idx].getText().equals(tableName)) {
				return (Grid) items[idx].getControl();
			}
		}
		return null;
	}
	
	/**
	 * Leaves the event's status color unchanged when IloSWTUtil.decodeColor returns null for the
	 * string.
	 */
	void decodeColor(GanttEvent event, String hexString) {
		Color color = IloSWTUtil.decodeColor(hexString);
		if (color != null) {
			event.setStatusColor(color);
		}
	}

	public void createPartControl(Composite parent) {
		parent.setLayout(new FillLayout());
		_folder = new CTabFolder(parent, SWT.BOTTOM);
		
		// With no readable contents the method stops here, leaving an empty tab folder and no text
		// tab.
		String contents = getContents();
		if (contents == null) {
			return;
		}
		JSONParser parser = new JSONParser();
		try {
			// The whole document must be a JSON object; json-simple's JSONObject is a HashMap, so
			// tables, and columns below, come out in hash order rather than in the order written
			// in the file.
			JSONObject jsonObject = (JSONObject) parser.parse(contents);
			Set keySet = jsonObject.keySet();
			Object [] tables = keySet.toArray(); 
			
			for (int t = 0; t < tables.length; t++) {
				String tableName = (String) tables[t];
				// Each table's value must be an array of objects; anything else raises the
				// ClassCastException caught below.
				JSONArray rows = (JSONArray) jsonObject.get(tableName);
				CTabItem tableItem = new CTabItem(_folder,
						SWT.NONE);

				final Grid grid = new Grid(
						new AlternateColorDataVisualizer(), _folder,
						getGridStyle());

				// The pop-up menu is attached only to this grid, so its copy action always targets
				// this table.
				Menu menu = new Menu(grid.getShell());
				fillMenu(menu, grid);
				grid.setMenu(menu);
				grid.addKeyListener(new KeyAdapter() {
					@Override
					public void keyReleased(KeyEvent e) {
						// Checks the Control modifier on key release; keyCode is compared with
						// lowercase 'c', the code SWT reports for the C key.
						if (((e.stateMask & SWT.CONTROL) != 0)
								&& (e.keyCode == 'c')) {
							copyContentsToClipboard(grid);
						}
					}
				});

				grid.setHeaderVisible(true);
				grid.setRowHeaderVisible(true);
				grid.setEmptyRowHeaderRenderer(new DefaultEmptyCellRenderer() {
				});
				tableItem.setControl(grid);
				// The title combines the table name and its row count, so an empty table still
				// gets a titled tab, holding a grid with no columns.
				tableItem.setText(NLS.bind(IloMessages.dataviews_json_table, tableName, rows.size()));
				if (rows.isEmpty()) {
					continue;
				}

				// column names are taken from the first row
				JSONObject header = (JSONObject) rows.get(0);
				// Only keys present in the first row become columns; a key that first appears in a
				// later row is not shown.
				Object[] columns = header.keySet().toArray();
				// Counts how many of start, end and row are among the column names; map keys are
				// unique, so the count reaches 3 only when all three are present, e.g. keys row,
				// start, end and text give 3, while start and end alone give 2.
				int checksum = 0 ;
				for (int c = 0; c < columns.length; c++) {
					String columnName = (String) columns [c];
					GridColumn gcolumn = new GridColumn(grid,SWT.CENTER);
					gcolumn.setText(columnName);
					gcolumn.setMinimumWidth(50);
					if ("start".equals(columnName)) {
						checksum++;
					}
					if ("end".equals(columnName)) {
						checksum++;
					}
					if ("row".equals(columnName)) {
						checksum++;
					}
				}
				GanttChart gantt = null;
				Map<String,GanttGroup> groups = null;
				// The Gantt tab is created right after this table's tab; groups maps each distinct
				// row value to its Gantt group.
				if (checksum >= 3) {
					CTabItem ganttItem = new CTabItem(_folder,
							SWT.NONE);
					gantt = new GanttChart(_folder,
							SWT.NONE, new NebulaGanttSettings());
					ganttItem.setControl(gantt);
					ganttItem.setText(NLS.bind(IloMessages.dataviews_json_gantt_for, tableName)); 
					groups = new HashMap();
				}
					
				Iterator<JSONObject> iterator = rows.iterator();
				while (iterator.hasNext()) {
					JSONObject row = iterator.next();

					// One grid item per row, with cell texts set by index in the first row's
					// column order.
					GridItem item = new GridItem(grid, SWT.NONE);
					for (int col = 0; col < columns.length; col++) {
						// A missing first-row key or a null value is shown as "null"; other values
						// are shown through toString.
						String value = String.valueOf(row.get(columns [col]));
						item.setText(col, value);
					}
					if (gantt != null) {
						String startValue = String.valueOf(row.get("start"));
						// Integer.parseInt accepts only whole-number text, e.g. "12" but not
						// "12.5"; a row whose start or end is not whole-number text gets no event.
						String endValue = String.valueOf(row.get("end"));
						int start;
						int end;
						try {
							// json-simple reads integer numbers as Long, so a start of 12 becomes
							// "12" and parses; a missing key ("null") or a value outside the int
							// range throws and skips only the Gantt event, since the grid item is
							// already added.
							start = Integer.parseInt(startValue);
							end = Integer.parseInt(endValue);
						} catch (NumberFormatException e) {
							continue;
						}
						// Rows with the same row text share one group and section; a row without a
						// row key lands in a section named "null".
						String rowValue = String.valueOf(row.get("row"));
						GanttGroup group = groups.get(rowValue);
						if (group == null) {
							group = new GanttGroup(gantt);
							GanttSection section = new GanttSection(gantt, rowValue);
							section.setTextOrientation(SWT.HORIZONTAL);
							groups.put(rowValue, group);
							section.addGanttEvent(group);
						}
						GanttEvent event = new GanttEvent(gantt, start, end);
						// A missing text key gives an unnamed event, while a text key holding null
						// gives the name "null".
						event.setName(row.containsKey("text") ? String.valueOf(row.get("text")) : "");
						event.setHorizontalTextLocation(SWT.CENTER);
						// Rows without a color key get the fixed default hex string.
						decodeColor(event,row.containsKey("color") ? String.valueOf(row.get("color")) : "0x654e89");
						group.addEvent(event);
					}
				}
				// Packing runs after all rows are added, so it sees every cell's text.
				IloAlternateColorGrid.PackColumns(grid);
				if (gantt != null) {
					gantt.getGanttComposite().jumpToEarliestEvent();
				}
			}

		} catch (ParseException e) {
			// A ParseException leaves no table tabs, but the text tab below is still added.
			e.printStackTrace();
		} catch (ClassCastException e) {
			// Content of an unexpected shape stops adding table tabs; the text tab below is
			// still added.
			e.printStackTrace();
		}
		
		// Text Part
		CTabItem tableItem = new CTabItem(_folder, SWT.NONE);
		
		// This raw-text tab is added after all table and Gantt tabs and is made read-only, unlike
		// the superclass's text widget.
		Text text = new Text(_folder, SWT.V_SCROLL | SWT.H_SCROLL | SWT.BORDER | SWT.MULTI);
		text.setFont(JFaceResources.getTextFont());
		text.setEditable(false);
		if (contents != null) {
			text.setText(contents);
		}
		tableItem.setControl(text);
		tableItem.setText(IloMessages.dataviews_json);
	}


	/**
	 * Adds one menu item whose selection copies this grid; the grid is also stored as the item's
	 * data.
	 */
	public void fillMenu(Menu menu, final Grid grid) {
		MenuItem item = new MenuItem(menu, SWT.POP_UP);
		item.setText(IloMessages.dataviews_copytoclipboard);
		item.setData(grid);
		item.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event e) {
				copyContentsToClipboard(grid);
			}
		});
	}
	
	
	public void copyContentsToClipboard(Grid grid) {
		// A new Clipboard is created for each copy and disposed right after its contents are set,
		// so no clipboard handle outlives the call.
		Clipboard clipboard = new Clipboard(grid.getDisplay());
		TextTransfer textTransfer = TextTransfer.getInstance();
		// The grid text comes from IloAlternateColorGrid.GetTextContents and is placed on the
		// clipboard as plain text only.
		String textData = IloAlternateColorGrid.GetTextContents(grid, false, true);
		clipboard.setContents(new Object[] { textData }, new Transfer[] { textTransfer });
		clipboard.dispose();
	}
	
	public void setFocus() {
		if (_folder != null) {
			_folder.setFocus();
		}
	}
}
