/*
 * Fills a Gantt model for an interval array. It adds one activity per item of the map bridge, each
 * spanning the same min-to-max interval as the root, and sets the chart range to that span.
 * Per-item details are shown in four added table columns (Present, Start, End, Size), each with
 * its own cell renderer, which replace the standard Start, End, ID and Resources columns.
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
import ilog.views.gantt.IlvGanttModel;
import ilog.views.gantt.IlvTimeInterval;
import ilog.views.gantt.IlvTimeUtil;
import ilog.views.gantt.graphic.IlvActivityRendererFactory;
import ilog.views.gantt.model.IlvSimpleActivity;
import ilog.views.gantt.swing.IlvAbstractJTableColumn;
import ilog.views.gantt.swing.IlvJTable;

import java.util.Date;

public class VirtualIntervalArrayGanttPart extends GanttPart {

	public VirtualIntervalArrayGanttPart(IloElementInfoGetter getter) {
		super(getter, true);
	}

	@Override
	public int getDividerLocation() {
		return 300;
	}

	@Override
	public void fillChartModel(IlvGanttModel model) {

		IloElementInfoGetterIntervalArray getter = (IloElementInfoGetterIntervalArray) getInfoGetter();
		IMapBridge bridge = getter.getMapBridge();

		// When the bridge is not an ITupleMapBridge, this default-constructed Pair supplies the
		// range.
		ITupleMapBridge.Pair range = new ITupleMapBridge.Pair();

		if (getter.getMapBridge() instanceof ITupleMapBridge) {
			// The tuple bridge reports the minimum and maximum of the values selected by getter
			// positions 1 and 2 over rows 0 to getRows().
			range = ((ITupleMapBridge) bridge).getMinMaxValueInRange(getter.getPos(1), getter.getPos(2), 0,
					getter.getRows());
		}

		Date startDate = fromInt(range.min);
		Date endDate = fromInt(range.max);

		int numItems = bridge.getTotalSize();

		// The span between the two dates; a range of 10..40 makes every activity run from
		// fromInt(10) to fromInt(40).
		IlvDuration duration = IlvTimeUtil.subtract(endDate, startDate);

		IlvActivity activityTop = new IlvSimpleActivity("toto", "toto", new IlvTimeInterval(startDate, duration));

		model.setRootActivity(activityTop);

		// The ids "toto0", "toto1" and so on are distinct, while the names and intervals are
		// identical.
		for (int idx = 0; idx < numItems; idx++) {
			IlvActivity activity = new IlvSimpleActivity("toto" + idx, "toto",
					new IlvTimeInterval(startDate, duration));
			model.addActivity(activity, activityTop);
		}

		setRange(range.min, range.max);
	}

	@Override
	public void preInitTable(IlvJTable table) {
		super.preInitTable(table);
		
		// Standard columns are removed before the four ActivityColumns are added, and are looked
		// up by their string keys.
		table.removeColumn("Start");
		table.removeColumn("End");
		table.removeColumn("ID");
		table.removeColumn("Resources");

		IlvAbstractJTableColumn presentColumn = new ActivityColumn(IloMessages.dataviews_present, 60, "Present");
		IlvAbstractJTableColumn startColumn = new ActivityColumn(IloMessages.dataviews_start, 60, "Start");
		IlvAbstractJTableColumn endColumn = new ActivityColumn(IloMessages.dataviews_end, 60, "End");
		IlvAbstractJTableColumn sizeColumn = new ActivityColumn(IloMessages.dataviews_size, 60, "Size");
		table.addColumn(presentColumn);
		table.addColumn(startColumn);
		table.addColumn(endColumn);
		table.addColumn(sizeColumn);

		presentColumn.getColumn().setCellRenderer(new PresentCellRenderer());
		startColumn.getColumn().setCellRenderer(new StartCellRenderer());
		endColumn.getColumn().setCellRenderer(new EndCellRenderer());
		sizeColumn.getColumn().setCellRenderer(new SizeCellRenderer());

		presentColumn.getColumn().setPreferredWidth(50);
		startColumn.getColumn().setPreferredWidth(50);
		endColumn.getColumn().setPreferredWidth(50);
		sizeColumn.getColumn().setPreferredWidth(50);

		// Name is widened to 150 and titled with the getter's header text.
		table.getColumn("Name").setPreferredWidth(150);

		IloElementInfoGetterArray getter = (IloElementInfoGetterArray) getInfoGetter();
		table.getColumn("Name").setHeaderValue(getter.getHeaderText());
	}

	@Override
	public IlvActivityRendererFactory getActivityRendererFactory() {
		return new MyActivityRendererFactory(getChart());
	}

}
