/*
 * Hosts a Swing hierarchy chart inside an SWT composite, below a toolbar with zoom-out, zoom-in
 * and zoom-to-fit buttons. createPart builds the widgets and posts initGanttChart to the AWT event
 * queue, which sets up the table, renderers, grid, model and a read-only select interactor;
 * fillPart posts the same setup again. Subclasses supply the chart, renderer factory, model
 * contents, row height and divider position through overridable methods. Static helpers map
 * integers to calendar years counted from 2000, so 0 is the year 2000 and -5 is 1995, and setRange
 * uses them to size the visible window and the time scale.
 */
package ilog.odms.ide.ui.editors.elements.gantt;

import com.ibm.icu.util.Calendar;

import ilog.odms.ide.ui.IloMessages;
import ilog.odms.ide.ui.IloUIPlugin;
import ilog.odms.ide.ui.IloUIPluginImages;
import ilog.odms.ide.ui.editors.elements.GraphicalPart;
import ilog.odms.ide.ui.editors.elements.IloElementInfoGetter;
import ilog.views.gantt.IlvDuration;
import ilog.views.gantt.IlvGanttChart;
import ilog.views.gantt.IlvGanttModel;
import ilog.views.gantt.IlvHierarchyChart;
import ilog.views.gantt.IlvTimeUtil;
import ilog.views.gantt.action.IlvZoomToFitAction;
import ilog.views.gantt.graphic.IlvActivityRendererFactory;
import ilog.views.gantt.graphic.IlvGanttSheet;
import ilog.views.gantt.graphic.grid.IlvWeekendGrid;
import ilog.views.gantt.graphic.interactor.IlvGanttSelectInteractor;
import ilog.views.gantt.model.IlvDefaultGanttModel;
import ilog.views.gantt.scale.IlvTimeScale;
import ilog.views.gantt.scale.IlvTimeScaleRow;
import ilog.views.gantt.swing.IlvJTable;
import ilog.views.gantt.swing.IlvTreeColumn;
import ilog.views.swing.IlvToolTipManager;
import ilog.views.util.swing.IlvSwingUtil;
import ilog.views.util.swt.IlvSwingControl;

import java.awt.EventQueue;
import java.util.Date;

import javax.swing.UIManager;
import javax.swing.tree.DefaultTreeCellRenderer;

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

public class GanttPart extends GraphicalPart {

	private Control _control;

	private IlvHierarchyChart _chart;

	private IlvZoomToFitAction _fitaction;

	private final boolean _isDisplayingTable;

	private IlvSwingControl _swingControl;

	public final static String DECLAREDPOS_PROPERTY = "declared";

	public final static String COUNT_PROPERTY = "count";

	static {
        IlvToolTipManager.setToolTipChangeDelay(0);
        IlvToolTipManager.getToolTipManager().setInitialDelay(20);
        IlvToolTipManager.getToolTipManager().setReshowDelay(1000);
		try {
			UIManager.setLookAndFeel(IlvSwingUtil.getDefaultAppropriateLookAndFeelClassName());
		} catch (Exception e) {
			System.out.println("Error setting native LAF: " + e);
		}
	}

	public GanttPart(IloElementInfoGetter getter, boolean isDisplayingTable) {
		super(getter);
		_isDisplayingTable = isDisplayingTable;
	}

	public GanttPart(IloElementInfoGetter getter) {
		this(getter, true);
	}

	public String getTitle() {
		return IloMessages.dataviews_gantt;
	}

	public boolean isDisplayingTable() {
		return _isDisplayingTable;
	}

	public Control getControl() {
		return _control;
	}

	public IlvSwingControl getSwingControl() {
		return _swingControl;
	}

	public IlvHierarchyChart getChart() {
		return _chart;
	}

	public IlvHierarchyChart createChart() {
		return new IlvGanttChart();
	}
	
	/**
	 * The listeners read _chart and _fitaction only when clicked. createPart assigns _fitaction
	 * after calling this method, which works because nothing runs until a button is pressed.
	 */
	public void fillToolbar(ToolBar toolBar) {
		ToolItem zoomout = new ToolItem(toolBar, SWT.PUSH);
		zoomout.setImage(IloUIPlugin.getImage(IloUIPluginImages.DESC_ACTION_GANTT_ZOOMOUT));
		zoomout.setToolTipText(IloMessages.dataviews_gantt_zoomout);
		zoomout.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				_chart.getZoomOutAction().perform();
			}
		});
		ToolItem zoomin = new ToolItem(toolBar, SWT.PUSH);
		zoomin.setImage(IloUIPlugin.getImage(IloUIPluginImages.DESC_ACTION_GANTT_ZOOMIN));
		zoomin.setToolTipText(IloMessages.dataviews_gantt_zoomin);
		zoomin.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				_chart.getZoomInAction().perform();
			}
		});
		ToolItem zoomfit = new ToolItem(toolBar, SWT.PUSH);
		zoomfit.setImage(IloUIPlugin.getImage(IloUIPluginImages.DESC_ACTION_GANTT_ZOOMFIT));
		zoomfit.setToolTipText(IloMessages.dataviews_gantt_zoomfit);
		zoomfit.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				_fitaction.perform();
			}
		});
	}
	
	public Control createPart(Composite parent) {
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
		// The toolbar sits at the right when the table is shown and at the left otherwise.
		gridDataTool.horizontalAlignment = (isDisplayingTable() ? 
				GridData.END : GridData.BEGINNING);
		toolBar.setLayoutData(gridDataTool);
		fillToolbar(toolBar);
		_swingControl = new IlvSwingControl(comp, SWT.NONE, _chart);
		// not shown on its own; performed from the zoom-to-fit tool item
		_fitaction = new IlvZoomToFitAction(_chart, "", null, null, "",
				"");
		GridData gridData = new GridData();
		gridData.horizontalAlignment = GridData.FILL;
		gridData.verticalAlignment = GridData.FILL;
		gridData.grabExcessHorizontalSpace = true;
		gridData.grabExcessVerticalSpace = true;
		_swingControl.setLayoutData(gridData);
		// Chart setup runs later on the AWT event thread, because the chart is a Swing component.
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				initGanttChart();
			}
		});
		return comp;
	}

	private void initInteractors() {
		IlvGanttSheet sheet = _chart.getGanttSheet();
		// The default interactors are removed, so the only one left allows selection without
		// moving, dragging or editing activities.
		sheet.removeAllInteractors();
		IlvGanttSelectInteractor selectInteractor = new IlvGanttSelectInteractor();
		selectInteractor.setMoveAllowed(false);
		selectInteractor.setDragAllowed(false);
		selectInteractor.setEditionAllowed(false);
		sheet.pushInteractor(selectInteractor);
				
	}


	public int getRowHeight() {
		return 20;
	}
	
	/**
	 * range is max - min in years, and it picks one scale layout. Above 100,000 there is a row of
	 * 1000-year steps; above 10,000 up to 100,000, a row of 100-year steps; at 10,000 or less, two
	 * rows of 10-year and 1-year steps, so a range of 40 gets the two finer rows.
	 */
	public void initTimeScale(IlvHierarchyChart chart, int range) {
		IlvTimeScale timeScale = new IlvTimeScale();
		timeScale.setOpaque(true);
		if (range > 100000) {
			IlvTimeScaleRow thousands = new MultiYearUnitScaleRow(1000);
			timeScale.addRow(thousands);
		}
		if (range > 10000 && range <= 100000) {
			IlvTimeScaleRow hundred = new MultiYearUnitScaleRow(100);
			timeScale.addRow(hundred);
		}
		if (range <= 10000) {
			IlvTimeScaleRow ten = new MultiYearUnitScaleRow(10);
			IlvTimeScaleRow unit = new MultiYearUnitScaleRow(1);
			timeScale.addRow(ten);
			timeScale.addRow(unit);
		}
		chart.setTimeScale(timeScale);
		chart.setTimeScaleBackground(new java.awt.Color(171, 205, 239));
	}

	/**
	 * The table is configured first. The model is then created, filled and handed to the chart,
	 * and the interactors are replaced last. Running this again replaces the model and interactors
	 * once more.
	 */
	public void initGanttChart() {
		IlvHierarchyChart chart = getChart();
		chart.setRootRowVisible(false);
		chart.setTableVisible(isDisplayingTable());
		if (isDisplayingTable()) {
			chart.setDividerLocation(getDividerLocation());
			chart.setDividerOpaqueMove(true);
			preInitTable(chart.getTable());
			postInitTable(chart.getTable());
		}
		IlvActivityRendererFactory factory = getActivityRendererFactory();
		if (factory != null)
			chart.setActivityRendererFactory(factory);

		chart.setRowHeight(getRowHeight());
		// Assumes the vertical grid is an IlvWeekendGrid; weekend shading is turned off.
		IlvWeekendGrid vgrid = ((IlvWeekendGrid) (Object) _chart.getGanttSheet().getVerticalGrid());
		vgrid.setForeground(new java.awt.Color(220, 220, 200));
		vgrid.setWeekendDisplayed(false);	
		
		chart.getGanttSheet().setAntialiasing(true);
		IlvGanttModel model = createChartModel();
		fillChartModel(model);
		chart.setGanttModel(model);

		initInteractors();

	}
	
	public void fillPart() {
		EventQueue.invokeLater(new java.lang.Runnable() {
			public void run() {
				initGanttChart();
			}
		});
	}

	/**
	 * Clearing every column's cell editor makes the table read-only.
	 */
	private void postInitTable(IlvJTable table) {
		for (int i = 0; i < table.getColumnCount(); i++) {
			table.getColumn(i).setCellEditor(null);
		}
	}

	public int getDividerLocation() {
		return 200;
	}

	public void preInitTable(IlvJTable table) {
		table.setGridColor(new java.awt.Color(224, 223, 227));
		// Removes the leaf icon in the tree column titled "Name"; its renderer must be a
		// DefaultTreeCellRenderer.
		IlvTreeColumn treeColumn = table.getTreeColumn("Name");
		DefaultTreeCellRenderer renderer = ((DefaultTreeCellRenderer) treeColumn.getRenderer());
		renderer.setLeafIcon(null);
	}

	/**
	 * Returning null keeps the chart's default renderer factory; subclasses may return their own.
	 */
	public IlvActivityRendererFactory getActivityRendererFactory() {
		return null;
	}

	public IlvGanttModel createChartModel() {
		return new IlvDefaultGanttModel();
	}

	/**
	 * Empty here; subclasses fill the model.
	 */
	public void fillChartModel(IlvGanttModel model) {
	}

	/**
	 * Shared by all date helpers, which clear it before each use so fields from an earlier call do
	 * not carry over.
	 */
	public static final Calendar _calendar;

	static {
		_calendar = Calendar.getInstance();
	}

	public static Date getRefDate() {
		return GanttPart.fromInt(0);
	}

	/**
	 * Compares only the year fields, so two dates in the same year give 0, and the years 2003 and
	 * 2010 give 7.
	 */
	public static int getDiff(Date date1, Date date2) {
		_calendar.clear();
		_calendar.setTime(date2);
		int year2 = _calendar.get(Calendar.YEAR);
		_calendar.clear();
		_calendar.setTime(date1);
		int year1 = _calendar.get(Calendar.YEAR);
		return year2 - year1;
	}

	public static int getValue(Date date) {
		return GanttPart.getDiff(getRefDate(), date);
	}

	/**
	 * Only the year is set after clearing, which gives the start of year 2000 + value; 12 gives 1
	 * January 2012.
	 */
	public static Date fromInt(int value) {
		_calendar.clear();
		_calendar.set(Calendar.YEAR, 2000 + value);
		return _calendar.getTime();
	}

	/**
	 * Adds one year of margin on each side, so min 10 and max 50 show the years 2009 to 2051, with
	 * a range of 40 for the time scale. When max is not above min it falls back to 0..100, which
	 * recurses only once because 100 > 0.
	 */
	public void setRange(int min, int max) {
		if (max > min) {
			Date start = GanttPart.fromInt(min - 1);
			Date end = GanttPart.fromInt(max + 1);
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
