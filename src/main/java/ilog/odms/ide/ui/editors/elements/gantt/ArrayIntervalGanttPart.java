/*
 * Shows an array of intervals in a Gantt chart with a table. createChartModel picks a model by
 * data size. Up to 2000 entries, it fills a default model at once with one MyActivity per entry,
 * under a root that spans the min and max values. Above that, it uses a MyGanttModel wrapped in a
 * filter that, while active, keeps only MyActivity nodes whose present value is "1".
 * fillChartModel passes the same min and max to setRange and expands the first group, and
 * initGanttChart expands it again. The table gets Start, End and Size columns with dedicated
 * renderers.
 */
package ilog.odms.ide.ui.editors.elements.gantt;

import ilog.odms.ide.opllang.interfaces.IMapBridge;
import ilog.odms.ide.opllang.interfaces.ITupleMapBridge;
import ilog.odms.ide.ui.IloMessages;
import ilog.odms.ide.ui.editors.elements.IloElementInfoGetter;
import ilog.odms.ide.ui.editors.elements.IloElementInfoGetterArray;
import ilog.odms.ide.ui.editors.elements.IloElementInfoGetterIntervalArray;
import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvDuration;
import ilog.views.gantt.IlvGanttChart;
import ilog.views.gantt.IlvGanttModel;
import ilog.views.gantt.IlvHierarchyChart;
import ilog.views.gantt.IlvHierarchyNode;
import ilog.views.gantt.IlvTimeInterval;
import ilog.views.gantt.IlvTimeUtil;
import ilog.views.gantt.graphic.IlvActivityRendererFactory;
import ilog.views.gantt.model.IlvDefaultGanttModel;
import ilog.views.gantt.model.IlvSimpleActivity;
import ilog.views.gantt.model.filter.IlvBasicFilterGanttModel;
import ilog.views.gantt.swing.IlvAbstractJTableColumn;
import ilog.views.gantt.swing.IlvJTable;
import ilog.views.util.filter.IlvAbstractFilter;

import java.util.Date;

/**
 * IlvGanttChart
 */
public class ArrayIntervalGanttPart extends GanttPart {
	/**
	 * Used only by the larger-data model. setActive fires a filter change so listeners re-evaluate
	 * the nodes.
	 */
	class PresentFilter extends IlvAbstractFilter<IlvActivity> {
		private boolean _active = true;
		
		public PresentFilter() {
		}

		public boolean isActive() {
			return _active;
		}

		public void setActive(boolean value) {
			_active = value;
			fireFilterChanged();
		}

		/**
		 * An inactive filter lets every node through, and so does an active one for any node that
		 * is not a MyActivity.
		 */
		public boolean evaluate(IlvActivity activity) {
			if (_active && activity instanceof MyActivity) {
				MyActivity mactivity = (MyActivity)activity;
				return "1".equals(mactivity.getPresent());
			} else return true;
		}
	}

	public ArrayIntervalGanttPart(IloElementInfoGetter getter) {
		super(getter, true);
	}
    public IlvHierarchyChart createChart() {
		return new IlvGanttChart();
	}

	public boolean isDisplayingTable() {
		return true;
	}
	
	public int getDividerLocation() {
		return 200;
	}

	/**
	 * Created once per part and shared by every filtered model this part builds.
	 */
	private final PresentFilter _filter = new PresentFilter();

	// Decide which model to use depending on the chunk size to display for performance.
	private boolean isFlatMode() {
		IloElementInfoGetterIntervalArray getter = (IloElementInfoGetterIntervalArray )getInfoGetter();
		IMapBridge bridge = getter.getMapBridge();
		// 2000 entries still take the flat default model; 2001 switch to the filtered
		// MyGanttModel.
		if (bridge.getTotalSize() <= 2000)
			return true;
		return false;
	}
	public IlvGanttModel createChartModel() {
		IloElementInfoGetterIntervalArray getter = 
			(IloElementInfoGetterIntervalArray )getInfoGetter();
		IMapBridge bridge = getter.getMapBridge();	
		
		if (isFlatMode()) {
			IlvGanttModel model = new IlvDefaultGanttModel();
			// Without an ITupleMapBridge the range stays a freshly constructed Pair.
			ITupleMapBridge.Pair range = new ITupleMapBridge.Pair();
			if (getter.getMapBridge() instanceof ITupleMapBridge) {
				// Min and max over the start and end columns of all rows become the root's start
				// and end, and the duration is their difference.
				range = ((ITupleMapBridge)bridge).getMinMaxValueInRange(getter.getPos(1),
																		getter.getPos(2),
																		0,
																		getter.getRows());
			}
			Date startDate = GanttPart.fromInt(range.min);
			Date endDate = GanttPart.fromInt(range.max);

			int numItems = bridge.getTotalSize();
			IlvDuration duration = IlvTimeUtil.subtract(endDate, startDate);

			IlvActivity activityTop = new IlvSimpleActivity("top",
															"top",
															new IlvTimeInterval(startDate,
																				duration));
			model.setRootActivity(activityTop);
			for (int idx = 0; idx < numItems; idx++) {
				MyActivity activity = new MyActivity(getter,
													 bridge,
													 activityTop,
													 idx,
													 idx);
				activity.setFastReject(true);
				IlvTimeInterval interval = activity.getTimeInterval();

				// Entries whose getTimeInterval returns null are left out of the model.
				if (interval != null)
					model.addActivity(activity, activityTop);
			}
			return model;
		} else {
			IlvGanttModel model = new MyGanttModel(getter,
												   bridge);
			IlvGanttModel filteredModel = new IlvBasicFilterGanttModel(model,
																	   _filter,
																	   null);
			return filteredModel;
		}
	}

	public void fillChartModel(IlvGanttModel model) {
		IloElementInfoGetterIntervalArray getter = 
			(IloElementInfoGetterIntervalArray )getInfoGetter();
		
		// Computes the same range the flat-mode root uses and hands it to setRange.
		ITupleMapBridge.Pair range = new ITupleMapBridge.Pair();
		if (getter.getMapBridge() instanceof ITupleMapBridge) {
			ITupleMapBridge bridge = (ITupleMapBridge)getter.getMapBridge();
			range = bridge.getMinMaxValueInRange(getter.getPos(1),
												 getter.getPos(2),
												 0,
												 getter.getRows());
		}
		setRange(range.min, range.max);		
		initExpandedRows();
	}
	
	/**
	 * The first group is expanded once the filled model is attached to the chart.
	 */
	public void initGanttChart() {
		super.initGanttChart();
		initExpandedRows();
	}
	
	public void initExpandedRows() {
		IlvHierarchyChart chart = getChart();
		IlvHierarchyNode root = chart.getRootRow();
		IlvGanttModel model = chart.getGanttModel();
		// Checks for a missing model, a missing root or an empty model before expanding only the
		// root's first child.
		if ((model != null) && (root != null) && (model.getChildCount(root) > 0)) {
			// expand the top group
			chart.expandAllRows(model.getChild(root, 0));
		}
	}
	
	public void preInitTable(IlvJTable table) {
		super.preInitTable(table);
		// The default time and resource columns are replaced by ActivityColumns whose renderers
		// format the MyActivity row.
		table.removeColumn("Start");
		table.removeColumn("End");
		table.removeColumn("ID");
		table.removeColumn("Resources");


		IlvAbstractJTableColumn startColumn =
			new ActivityColumn(IloMessages.dataviews_start, 60, "Start");
		IlvAbstractJTableColumn endColumn =
			new ActivityColumn(IloMessages.dataviews_end, 60, "End");
		IlvAbstractJTableColumn sizeColumn =
			new ActivityColumn(IloMessages.dataviews_size, 60, "Size");
		
		table.addColumn(startColumn);
		table.addColumn(endColumn);
		table.addColumn(sizeColumn);
		// ActivityColumn.getValueAsText reads its text through the renderer set here, so table
		// text and displayed cells stay the same.
		startColumn.getColumn().setCellRenderer(new StartCellRenderer());
		endColumn.getColumn().setCellRenderer(new EndCellRenderer());
		sizeColumn.getColumn().setCellRenderer(new SizeCellRenderer());

		startColumn.getColumn().setPreferredWidth(50);
		endColumn.getColumn().setPreferredWidth(50);
		sizeColumn.getColumn().setPreferredWidth(50);

		table.getColumn("Name").setPreferredWidth(150);

		IloElementInfoGetterArray getter = (IloElementInfoGetterArray )getInfoGetter();
		// The getter must also be an IloElementInfoGetterArray here, or the cast fails.
		table.getColumn("Name").setHeaderValue(getter.getHeaderText());		
	}

	public IlvActivityRendererFactory getActivityRendererFactory() {
		return new MyActivityRendererFactory(getChart());
	}
}
