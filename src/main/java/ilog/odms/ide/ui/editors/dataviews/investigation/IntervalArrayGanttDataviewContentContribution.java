/*
 * Shows an array of integer intervals as a read-only Gantt chart inside an SWT composite.
 * createContents builds a zoom toolbar and an embedded Swing chart, then queues initGanttChart on
 * the AWT event thread. initGanttChart sets up the table, renderers and grid, and builds a model
 * with one child activity per row under a hidden top activity. It sets the visible time window
 * through fillChartModel and setRange. Integer values become dates by counting years from 2000
 * with the shared static calendar in fromInt, and getDiff turns two dates back into a count of
 * years.
 */
package ilog.odms.ide.ui.editors.dataviews.investigation;

import com.ibm.icu.util.Calendar;

import ilog.odms.ide.opllang.interfaces.IIndexerBridge;
import ilog.odms.ide.opllang.interfaces.IMapBridge;
import ilog.odms.ide.opllang.interfaces.IModelElementBridge;
import ilog.odms.ide.opllang.interfaces.ITupleMapBridge;
import ilog.odms.ide.ui.IloMessages;
import ilog.odms.ide.ui.IloUIPlugin;
import ilog.odms.ide.ui.IloUIPluginImages;
import ilog.odms.ide.ui.editors.elements.gantt.ActivityColumn;
import ilog.odms.ide.ui.editors.elements.gantt.EndCellRenderer;
import ilog.odms.ide.ui.editors.elements.gantt.GanttPart;
import ilog.odms.ide.ui.editors.elements.gantt.MultiYearUnitScaleRow;
import ilog.odms.ide.ui.editors.elements.gantt.MyActivityRendererFactory;
import ilog.odms.ide.ui.editors.elements.gantt.SizeCellRenderer;
import ilog.odms.ide.ui.editors.elements.gantt.StartCellRenderer;
import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvDuration;
import ilog.views.gantt.IlvGanttChart;
import ilog.views.gantt.IlvGanttModel;
import ilog.views.gantt.IlvHierarchyChart;
import ilog.views.gantt.IlvHierarchyNode;
import ilog.views.gantt.IlvTimeInterval;
import ilog.views.gantt.IlvTimeUtil;
import ilog.views.gantt.action.IlvZoomToFitAction;
import ilog.views.gantt.graphic.IlvActivityRendererFactory;
import ilog.views.gantt.graphic.IlvGanttSheet;
import ilog.views.gantt.graphic.grid.IlvWeekendGrid;
import ilog.views.gantt.graphic.interactor.IlvGanttSelectInteractor;
import ilog.views.gantt.model.IlvDefaultGanttModel;
import ilog.views.gantt.model.IlvSimpleActivity;
import ilog.views.gantt.model.general.IlvGeneralActivity;
import ilog.views.gantt.scale.IlvTimeScale;
import ilog.views.gantt.scale.IlvTimeScaleRow;
import ilog.views.gantt.swing.IlvAbstractJTableColumn;
import ilog.views.gantt.swing.IlvJTable;
import ilog.views.swing.IlvToolTipManager;
import ilog.views.util.swing.IlvSwingUtil;
import ilog.views.util.swt.IlvSwingControl;

import java.awt.EventQueue;
import java.util.Date;

import javax.swing.UIManager;

import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

public class IntervalArrayGanttDataviewContentContribution implements IDataviewContentContribution {

	private IlvHierarchyChart _chart;
	private IlvSwingControl _swingControl;
	private IlvZoomToFitAction _fitaction;

	private IModelElementBridge _element;

	/**
	 * Shared by the static date helpers; each one clears it before setting fields so values left
	 * by an earlier call do not carry into the next result.
	 */
	public static final Calendar _calendar;

	static {
		// These delays go through static methods of the tooltip manager, so they are set once when
		// the class loads, not once per chart.
		IlvToolTipManager.setToolTipChangeDelay(0);
		IlvToolTipManager.getToolTipManager().setInitialDelay(20);
		IlvToolTipManager.getToolTipManager().setReshowDelay(1000);

		// A failure to switch the Swing look and feel is only printed; class loading goes on with
		// whatever look and feel is already in place.
		try {
			UIManager.setLookAndFeel(IlvSwingUtil
					.getDefaultAppropriateLookAndFeelClassName());
		} catch (Exception e) {
			System.out.println("Error setting native LAF: " + e);
		}
		// Assigned in the static block so it exists before any static helper such as fromInt can
		// run.
		_calendar = Calendar.getInstance();

	}

	@Override
	public Control createContents(Composite parent, IModelElementBridge element) {

		// Must be set before the chart is initialised, because createChartModel and fillChartModel
		// read it later on the AWT thread.
		_element = element;
		_chart = createChart();

		Composite comp = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.numColumns = 1;
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		layout.verticalSpacing = 0;
		comp.setLayout(layout);
		Color white = parent.getDisplay().getSystemColor(SWT.COLOR_WHITE);
		comp.setBackground(white);

		ToolBar toolBar = new ToolBar(comp, SWT.HORIZONTAL);
		toolBar.setBackground(white);
		GridData gridDataTool = new GridData();
		// With the table shown, the zoom buttons are pushed to the right end of the row; otherwise
		// they stay at the left.
		gridDataTool.horizontalAlignment = isDisplayingTable() ? GridData.END
				: GridData.BEGINNING;
		toolBar.setLayoutData(gridDataTool);
		fillToolbar(toolBar);

		// Embeds the Swing chart below the toolbar; the fill layout data set just after lets it
		// take all remaining space.
		_swingControl = new IlvSwingControl(comp, SWT.NONE,
				_chart);

		_fitaction = new IlvZoomToFitAction(_chart, "", null, //$NON-NLS-1$
				null, "", "");

		GridData gridData = new GridData();
		gridData.horizontalAlignment = GridData.FILL;
		gridData.verticalAlignment = GridData.FILL;
		gridData.grabExcessHorizontalSpace = true;
		gridData.grabExcessVerticalSpace = true;
		_swingControl.setLayoutData(gridData);

		// the chart is set up on the AWT event thread
		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				initGanttChart();
			}
		});

		return comp;
	}

	/**
	 * Each button forwards to an action of the chart in _chart or _fitaction; the listeners read
	 * those fields only when clicked, so _fitaction being assigned after this call still works.
	 */
	public void fillToolbar(ToolBar toolBar) {
		final ToolItem zoomout = new ToolItem(toolBar, SWT.PUSH);
		zoomout.setImage(IloUIPlugin
				.getImage(IloUIPluginImages.DESC_ACTION_GANTT_ZOOMOUT));
		zoomout.setToolTipText(IloMessages.dataviews_gantt_zoomout);
		zoomout.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				_chart.getZoomOutAction().perform();
			}
		});
		final ToolItem zoomin = new ToolItem(toolBar, SWT.PUSH);
		zoomin.setImage(IloUIPlugin
				.getImage(IloUIPluginImages.DESC_ACTION_GANTT_ZOOMIN));
		zoomin.setToolTipText(IloMessages.dataviews_gantt_zoomin);
		zoomin.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				_chart.getZoomInAction().perform();
			}
		});
		final ToolItem zoomfit = new ToolItem(toolBar, SWT.PUSH);
		zoomfit.setImage(IloUIPlugin
				.getImage(IloUIPluginImages.DESC_ACTION_GANTT_ZOOMFIT));
		zoomfit.setToolTipText(IloMessages.dataviews_gantt_zoomfit);
		zoomfit.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				_fitaction.perform();
			}
		});
	}

	/**
	 * Fixed to true here; it decides the toolbar alignment, whether the table is visible and
	 * whether the table columns are replaced.
	 */
	public boolean isDisplayingTable() {
		return true;
	}

	public IlvHierarchyChart createChart() {
		return new IlvGanttChart();
	}

	@Override
	public void refresh() {
		// nothing
	}

	/**
	 * Runs on the AWT thread. The table and renderer factory are set up before the model is
	 * installed. initExpandedRows is called again after setGanttModel because the call inside
	 * fillChartModel runs before the new model is on the chart.
	 */
	public void initGanttChart() {
		final IlvHierarchyChart chart = _chart;
		chart.setRootRowVisible(false);
		chart.setTableVisible(isDisplayingTable());
		if (isDisplayingTable()) {
			chart.setDividerLocation(getDividerLocation());
			chart.setDividerOpaqueMove(true);
			preInitTable(chart.getTable());
			postInitTable(chart.getTable());
		}
		// init activity renderer factory
		IlvActivityRendererFactory factory = getActivityRendererFactory();
		if (factory != null)
			chart.setActivityRendererFactory(factory);
		chart.setRowHeight(getRowHeight());

		// The cast relies on the sheet's vertical grid being a weekend grid; weekend shading is
		// turned off because each date here stands for a whole year, not a day.
		IlvWeekendGrid vgrid = (IlvWeekendGrid) _chart.getGanttSheet()
				.getVerticalGrid();
		vgrid.setForeground(new java.awt.Color(220, 220, 200));
		vgrid.setWeekendDisplayed(false);
		chart.getGanttSheet().setAntialiasing(true);
		// fillChartModel does not change this model; it uses the same min and max to set the time
		// scale and the visible window.
		IlvGanttModel model = createChartModel();
		fillChartModel(model);
		chart.setGanttModel(model);
		initExpandedRows();
		// init mouse interactors
		initInteractors();
	}

	/**
	 * Every row of the map becomes one child activity named Interval, under a top activity
	 * spanning min to max. values[1] and values[2] are parsed as start and end, so non-integer
	 * text makes parseInt throw NumberFormatException.
	 */
	public IlvGanttModel createChartModel() {

		IMapBridge bridge = _element.asMap();
		IlvGanttModel model = new IlvDefaultGanttModel();
		ITupleMapBridge.Pair range = new ITupleMapBridge.Pair();
		// Only a tuple map can report the min and max; any other map keeps the default Pair.
		if (bridge instanceof ITupleMapBridge) {
			ITupleMapBridge bridge1 = (ITupleMapBridge) bridge;
			range = bridge1.getMinMaxValueInRange(0, 1, 0, bridge.getTotalSize());
		}
		Date startDate = GanttPart.fromInt(range.min);
		Date endDate = GanttPart.fromInt(range.max);
		int numItems = bridge.getTotalSize();
		IlvDuration duration = IlvTimeUtil.subtract(endDate, startDate);

		IlvActivity activityTop = new IlvSimpleActivity("top", "top",
				new IlvTimeInterval(startDate, duration));
		model.setRootActivity(activityTop);
		// Example: a row whose second and third values are "3" and "7" becomes an activity from
		// fromInt(3), in year 2003, to fromInt(7), in year 2007.
		for (int idx = 0; idx < numItems; idx++) {
			String[] values = bridge.getValues(idx);
			String sstart = values[1];
			String send = values[2];
			int start = Integer.parseInt(sstart);
			int end = Integer.parseInt(send);
			String name = "Interval";
			IlvTimeInterval interval = new IlvTimeInterval(GanttPart
					.fromInt(start), GanttPart.fromInt(end));
			IlvGeneralActivity activity = new IlvGeneralActivity(name, name,
					interval);
			model.addActivity(activity, activityTop);
		}
		return model;
	}

	/**
	 * Computes the same min and max as createChartModel and hands them to setRange, which installs
	 * the time scale and visible window; the model argument is not used.
	 */
	public void fillChartModel(IlvGanttModel model) {
		IMapBridge bridge = _element.asMap();
		ITupleMapBridge.Pair range = new ITupleMapBridge.Pair();
		if (bridge instanceof ITupleMapBridge) {
			ITupleMapBridge tbridge = (ITupleMapBridge) bridge;
			range = tbridge.getMinMaxValueInRange(0, 1, 0, bridge.getTotalSize());
		}
		setRange(range.min, range.max);

		initExpandedRows();
	}

	/**
	 * The root row is hidden, so this expands the tree under its first child, the top activity
	 * built by createChartModel; with no model, no root or no children it does nothing.
	 */
	public void initExpandedRows() {
		IlvHierarchyChart chart = _chart;
		IlvHierarchyNode root = chart.getRootRow();
		IlvGanttModel model = chart.getGanttModel();
		if (model != null && root != null && model.getChildCount(root) > 0)
			chart.expandAllRows(model.getChild(root, 0));
	}

	/**
	 * Replaces the default Start, End, ID and Resources columns with three ActivityColumns drawn
	 * by the Start, End and Size cell renderers. It then narrows them to 50 pixels and takes the
	 * Name header from getHeaderText.
	 */
	public void preInitTable(IlvJTable table) {
		/* remove default columns */
		table.removeColumn("Start");
		table.removeColumn("End");
		table.removeColumn("ID");
		table.removeColumn("Resources");
		IlvAbstractJTableColumn startColumn = new ActivityColumn(
				IloMessages.dataviews_start,
				60, "Start"); //$NON-NLS-1$
		IlvAbstractJTableColumn endColumn = new ActivityColumn(
				IloMessages.dataviews_end,
				60, "End"); //$NON-NLS-1$
		IlvAbstractJTableColumn sizeColumn = new ActivityColumn(
				IloMessages.dataviews_size,
				60, "Size"); //$NON-NLS-1$
		table.addColumn(startColumn);
		table.addColumn(endColumn);
		table.addColumn(sizeColumn);

		startColumn.getColumn().setCellRenderer(new StartCellRenderer());
		endColumn.getColumn().setCellRenderer(new EndCellRenderer());
		sizeColumn.getColumn().setCellRenderer(new SizeCellRenderer());

		startColumn.getColumn().setPreferredWidth(50);
		endColumn.getColumn().setPreferredWidth(50);
		sizeColumn.getColumn().setPreferredWidth(50);
		table.getColumn("Name").setPreferredWidth(150);
		table.getColumn("Name").setHeaderValue(getHeaderText());
	}

	public int getDims() {
		return _element.asMap().getDimensions();
	}

	/**
	 * Builds one dimension's heading: the indexer title plus a space, or for an unnamed dimension
	 * the index label and its number when there are several dimensions and nothing when there is
	 * one. The size message bound to getDimRows(dim) is appended last.
	 */
	public String getDimTitle(int dim) {
		String value = null;
		IMapBridge bridge = _element.asMap();
		if (bridge != null) {
			IIndexerBridge indexer = bridge.getIndexer(dim);
			if (indexer != null) {
				value = indexer.getTitle();
			}
		}
		// Anonymous dimension
		if (value == null || "".equals(value)) { //$NON-NLS-1$
			if (getDims() > 1) {
				value = IloMessages.dataviews_index + " " + Integer.toString(dim); //$NON-NLS-1$
			} else {
				value = ""; //$NON-NLS-1$
			}
		} else {
			value = value + " "; //$NON-NLS-1$
		}

		String msg = NLS.bind(IloMessages.IloElementInfoGetterArray_sizeFormat,
				getDimRows(dim));
		value = value + msg;
		return value;
	}

	/**
	 * Falls back to 1 when there is no map or no indexer for the dimension.
	 */
	public int getDimRows(int dim) {
		IMapBridge bridge = _element.asMap();
		if (bridge != null) {
			IIndexerBridge indexer = bridge.getIndexer(dim);
			if (indexer != null) {
				return indexer.getSize();
			}
		}
		return 1;
	}

	/**
	 * Example: with two dimensions whose titles are A and B the result is " [" + A + "][" + B +
	 * "]"; with one dimension it is that title alone, and with none it is empty.
	 */
	public String getHeaderText() {
		int dims = getDims();
		StringBuilder builder = new StringBuilder();
		if (dims > 1) {
			builder.append(" ["); //$NON-NLS-1$
		}
		for (int dim = 0; dim < dims; dim++) {
			builder.append(getDimTitle(dim));
			if (dims > 1 && dim < dims - 1) {
				builder.append("]["); //$NON-NLS-1$
			}
		}
		if (dims > 1) {
			builder.append("]"); //$NON-NLS-1$
		}
		return builder.toString();
	}

	public IlvActivityRendererFactory getActivityRendererFactory() {
		return new MyActivityRendererFactory(_chart);
	}

	public int getDividerLocation() {
		return 200;
	}

	public int getRowHeight() {
		return 20;
	}

	/**
	 * Replaces every default interactor with a single select interactor that cannot move, drag or
	 * edit, so activities can be selected but not changed.
	 */
	private void initInteractors() {
		IlvGanttSheet sheet = _chart.getGanttSheet();
		sheet.removeAllInteractors();
		IlvGanttSelectInteractor selectInteractor = new IlvGanttSelectInteractor();
		selectInteractor.setMoveAllowed(false);
		selectInteractor.setDragAllowed(false);
		selectInteractor.setEditionAllowed(false);
		sheet.pushInteractor(selectInteractor);
	}

	/**
	 * Clearing each column's cell editor keeps the table read-only, like the interactors on the
	 * sheet.
	 */
	private void postInitTable(IlvJTable table) {
		for (int i = 0; i < table.getColumnCount(); i++) {
			table.getColumn(i).setCellEditor(null);
		}
	}

	/**
	 * fromInt(0) falls in year 2000, the point the integer values count from.
	 */
	public static Date getRefDate() {
		return fromInt(0);
	}

	/**
	 * Counts calendar years only and ignores months and days: dates in 2003 and 2010 give 7, and
	 * the result is negative when date2 falls in an earlier year.
	 */
	public static int getDiff(Date date1, Date date2) {
		// using years for now
		_calendar.clear();
		_calendar.setTime(date2);
		int year2 = _calendar.get(Calendar.YEAR);

		_calendar.clear();
		_calendar.setTime(date1);
		int year1 = _calendar.get(Calendar.YEAR);
		return year2 - year1;
	}

	public static int getValue(Date date) {
		return getDiff(GanttPart.getRefDate(), date);
	}

	/**
	 * Example: fromInt(5) gives a date in year 2005 and fromInt(-3) one in 1997; clear() first
	 * resets every other field.
	 */
	public static Date fromInt(int value) {
		_calendar.clear();
		// values are mapped to years counted from 2000
		_calendar.set(Calendar.YEAR, 2000 + value);
		return _calendar.getTime();
	}

	IlvHierarchyChart getChart() {
		return _chart;

	}

	/**
	 * Rows are added from coarsest to finest: a thousands row only when the range is over 2000
	 * years, a hundreds row only over 200, and tens and units always. Example: a range of 500
	 * gives hundreds, tens and units.
	 */
	public void initTimeScale(IlvHierarchyChart chart, int range) {
		IlvTimeScale timeScale = new IlvTimeScale();

		final boolean opaque = true;

		timeScale.setOpaque(opaque);

		if (range > 2000) {
			IlvTimeScaleRow thousands = new MultiYearUnitScaleRow(1000);
			timeScale.addRow(thousands);
		}
		if (range > 200) {
			IlvTimeScaleRow hundred = new MultiYearUnitScaleRow(100);
			timeScale.addRow(hundred);
		}
		IlvTimeScaleRow ten = new MultiYearUnitScaleRow(10);
		IlvTimeScaleRow unit = new MultiYearUnitScaleRow(1);
		timeScale.addRow(ten);
		timeScale.addRow(unit);

		chart.setTimeScale(timeScale);
		chart.setTimeScaleBackground(new java.awt.Color(171, 205, 239));
	}

	/**
	 * Leaves one year of margin on each side. Example: min 3 and max 10 show years 2002 to 2011
	 * and build the time scale for a range of 7, so only tens and units.
	 */
	public void setRange(int min, int max) {
		if (max > min) {
			Date start = fromInt(min - 1);
			Date end = fromInt(max + 1);
			IlvDuration duration = IlvTimeUtil.subtract(end, start);
			initTimeScale(getChart(), max - min);
			getChart().getGanttSheet().setMinVisibleTime(start);
			getChart().getGanttSheet().setMaxVisibleTime(end);
			getChart().getGanttSheet().setVisibleInterval(start, duration);
		} else {
			setRange(0, 100);
		}
	}
}
