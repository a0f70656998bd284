/*
 * Builds a schedule chart from an array of tuple sequences. Each non-empty sequence becomes a
 * resource under one root resource. Each of its tuples that has both a start and an end becomes a
 * TypedActivity under one root activity, reserved on that resource and carrying the tuple's
 * "declared" value. Tuples come from a flat map bridge at fixed positions (name 0, declared 2,
 * type 3, start 4, end 5), read through a running index. The root interval and the chart range
 * come from the smallest and largest start or end read. The table shows a per-resource count in
 * place of ID and Qty.
 */
package ilog.odms.ide.ui.editors.elements.gantt;

import com.ibm.icu.util.Calendar;

import ilog.odms.ide.opllang.interfaces.IMapBridge;
import ilog.odms.ide.opllang.interfaces.ITupleSetMapBridge;
import ilog.odms.ide.ui.IloMessages;
import ilog.odms.ide.ui.editors.elements.IloElementInfoGetter;
import ilog.odms.ide.ui.editors.elements.IloElementInfoGetterArray;
import ilog.odms.ide.ui.editors.elements.IloElementInfoGetterSequenceArray;
import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvDuration;
import ilog.views.gantt.IlvGanttModel;
import ilog.views.gantt.IlvHierarchyChart;
import ilog.views.gantt.IlvHierarchyNode;
import ilog.views.gantt.IlvResource;
import ilog.views.gantt.IlvScheduleChart;
import ilog.views.gantt.IlvTimeInterval;
import ilog.views.gantt.graphic.IlvActivityRendererFactory;
import ilog.views.gantt.model.IlvSimpleActivity;
import ilog.views.gantt.model.IlvSimpleResource;
import ilog.views.gantt.model.general.IlvGeneralReservation;
import ilog.views.gantt.model.general.IlvGeneralResource;
import ilog.views.gantt.property.IlvUserPropertyHolder;
import ilog.views.gantt.swing.IlvAbstractJTableColumn;
import ilog.views.gantt.swing.IlvJTable;

import java.util.Date;

public class ArraySequenceGanttPart extends GanttPart {
	class CountColumn extends IlvAbstractJTableColumn {		
		public CountColumn(Object headerValue, int width) {
			super(headerValue, width);
		}

		/**
		 * Shows the "count" property that fillChartModel sets on resources that kept at least one
		 * activity; other rows show null or "".
		 */
		public Object getValue(IlvHierarchyNode row) {
			if (row instanceof IlvUserPropertyHolder)
				return ((IlvUserPropertyHolder)row).getProperty("count");
			
			return "";
		}

		public boolean isEditable(IlvHierarchyNode row) {
			return false;
		}
	}

	
	public ArraySequenceGanttPart(IloElementInfoGetter getter) {
		super(getter);
	}
	
    public IlvHierarchyChart createChart() {
		return new IlvScheduleChart();
	}

	public int getRowHeight() {
		return 25;
	}

	
	public void fillChartModel(IlvGanttModel model) {
		IloElementInfoGetterSequenceArray getter = (IloElementInfoGetterSequenceArray )getInfoGetter();
		ITupleSetMapBridge tupleSetMapBridge = getter.getTupleSetMapBridge();
		IMapBridge tupleMapBridge = getter.getMapBridge();
		int rows = tupleMapBridge.getTotalSize();
		Calendar calendar = Calendar.getInstance();
		Date now = calendar.getTime();

		IlvResource resourceTop = new IlvSimpleResource("top", "top");
		IlvActivity activityTop = new IlvSimpleActivity("toto",
														"toto",
														new IlvTimeInterval(now,
																			IlvDuration.ONE_WEEK));
		model.setRootActivity(activityTop);
		model.setRootResource(resourceTop);

		int globalRow = 0;
		// If no tuple gets displayed, these sentinels stay: the root keeps its first interval and
		// setRange falls back to its default range.
		int minValue = Integer.MAX_VALUE;
		int maxValue = Integer.MIN_VALUE;
		
		boolean color = true;
		int prevType = -1;
		
		for (int row = 0; row < rows; row++) {
			int setSize = tupleSetMapBridge.getSetSize(row);
			int hasContent =0;
			
			if (setSize > 0) {
				String resourceName = (String)tupleSetMapBridge.getIndexerValue(row);
				IlvGeneralResource resource = new IlvGeneralResource(resourceName,
																	 resourceName);
				
				model.addResource(resource, resourceTop);
				
				// globalRow advances for every tuple, displayed or not, and also once for an empty
				// set: with sets of sizes 2, 0 and 1, the third set reads row 3.
				for (int inte = 0; inte < setSize; inte++, globalRow++) {
					String[] values = tupleMapBridge.getValues(globalRow);

					// Only tuples with both a start and an end are displayed
					if (!"".equals(values[4])
						&&
						!"".equals(values[5])) {
						String activityName = IloElementInfoGetter.getLabelText(values[0]);
						
						// Start and end
						int start, end;
						// Non-empty values must parse as integers, or NumberFormatException
						// propagates out of fillChartModel.
						start = Integer.parseInt(values[4]);
						end = Integer.parseInt(values[5]);
						hasContent++;
						
						// Extreme values
						if (start < minValue) minValue = start;
						// Both ends update both extremes, so an end before its start still widens
						// the range.
						if (end < minValue) minValue = end;
						if (start > maxValue) maxValue = start;
						if (end > maxValue) maxValue = end;
						
						Date startDate = GanttPart.fromInt(start);
						Date endDate = GanttPart.fromInt(end);
						IlvTimeInterval interval = new IlvTimeInterval(startDate, endDate);
						
						
						
						int type = 0;
						// An empty type counts as 0. The color flag flips only when the type
						// changes from the previous displayed tuple, even across resources.
						if (!"".equals(values[3]))
							type = Integer.parseInt(values[3]);
						
						boolean sameType = type == prevType;
						prevType = type;
						color = sameType ? color : !color;
						
						TypedActivity activity =
							new TypedActivity(activityName,
											  activityName,
											  interval,
											  type,
											  color);
						
						// Keeps the raw declared field on the activity as a user property.
						activity.setProperty("declared", values[2]);
						
						model.addActivity(activity, activityTop);
						model.addReservation(new IlvGeneralReservation(resource, activity));
					}
				}

				// A resource whose tuples all lack a start or an end gets no activity and is
				// removed. Otherwise its displayed count is stored for CountColumn.
				if (hasContent == 0)
					model.removeResource(resource);

				else
					resource.setProperty("count", hasContent);
			} else globalRow++;
		}
		
		// Left alone when no tuple was displayed, because the sentinels then keep min above max.
		if (minValue <= maxValue)
			activityTop.setTimeInterval(GanttPart.fromInt(minValue),
										GanttPart.fromInt(maxValue));

		setRange(minValue, maxValue);
	}

	public void preInitTable(IlvJTable table) {
		super.preInitTable(table);
		table.removeColumn("ID");
		table.removeColumn("Qty");

		table.addColumn(new CountColumn(IloMessages.dataviews_gantt_count, 50));
		
		IloElementInfoGetterArray getter = (IloElementInfoGetterArray )getInfoGetter();
		// The getter must also be an IloElementInfoGetterArray here, or the cast fails.
		table.getColumn("Name").setHeaderValue(getter.getHeaderText());		
	}

	public IlvActivityRendererFactory getActivityRendererFactory() {
		return new TypedActivityRendererFactory(getChart());
	}

}
