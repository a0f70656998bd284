/*
 * Builds a schedule chart from an array of tuple sets. Each non-empty set becomes a resource under
 * a single root resource. Each tuple in it becomes a TypedActivity under one root activity, with a
 * reservation on that resource. Tuples are read from a flat map bridge through a running index,
 * while the set bridge gives each set's size and indexer name. The getter maps the type, start,
 * end and name fields to column positions. The table swaps the ID and Qty columns for a
 * per-resource count, and TypedActivityRendererFactory draws the activities.
 */
package ilog.odms.ide.ui.editors.elements.gantt;

import com.ibm.icu.util.Calendar;

import ilog.odms.ide.opllang.interfaces.IMapBridge;
import ilog.odms.ide.opllang.interfaces.ITupleSetMapBridge;
import ilog.odms.ide.ui.IloMessages;
import ilog.odms.ide.ui.editors.elements.IloElementInfoGetter;
import ilog.odms.ide.ui.editors.elements.IloElementInfoGetterArray;
import ilog.odms.ide.ui.editors.elements.IloElementInfoGetterTupleSetArray;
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

public class ArrayDetectedSequenceGanttPart extends GanttPart {
	/**
	 * Shows the "count" property that fillChartModel stores on each resource; rows that cannot
	 * hold properties show "".
	 */
	class CountColumn extends IlvAbstractJTableColumn {		
		public CountColumn(Object headerValue, int width) {
			super(headerValue, width);
		}

		public Object getValue(IlvHierarchyNode row) {
			if (row instanceof IlvUserPropertyHolder)
				return ((IlvUserPropertyHolder)row).getProperty("count");
			
			return "";
		}

		public boolean isEditable(IlvHierarchyNode row) {
			return false;
		}
	}

	
	public ArrayDetectedSequenceGanttPart(IloElementInfoGetter getter) {
		super(getter);
	}
	
    public IlvHierarchyChart createChart() {
		return new IlvScheduleChart();
	}

	public int getRowHeight() {
		return 25;
	}

	
	public void fillChartModel(IlvGanttModel model) {
		IloElementInfoGetterTupleSetArray getter = (IloElementInfoGetterTupleSetArray )getInfoGetter();
		ITupleSetMapBridge tupleSetMapBridge = getter.getTupleSetMapBridge();
		IMapBridge tupleMapBridge = getter.getMapBridge();
		int rows = tupleMapBridge.getTotalSize();
		Calendar calendar = Calendar.getInstance();
		Date now = calendar.getTime();

		IlvResource resourceTop = new IlvSimpleResource("top", "top");
		// Starts now and lasts a week; fillChartModel replaces this interval once any tuple has
		// been read.
		IlvActivity activityTop = new IlvSimpleActivity("toto",
														"toto",
														new IlvTimeInterval(now,
																			IlvDuration.ONE_WEEK));
		model.setRootActivity(activityTop);
		model.setRootResource(resourceTop);

		int globalRow = 0;
		// If no tuple is read, these sentinels stay: the root keeps its first interval and setRange
		// falls back to its default range.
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
				
				// globalRow advances once per tuple, so it indexes the flat bridge across set
				// boundaries: with sets of sizes 2 and 3, the second set reads rows 2 to 4.
				for (int inte = 0; inte < setSize; inte++) {
					String[] values = tupleMapBridge.getValues(globalRow);
					String activityName = "";
					
					// Name
					int pos = getter.getPos(4);
					// The name field is optional; when getPos gives -1 the activity name stays "".
					if (pos != -1)
						activityName = IloElementInfoGetter.getLabelText(values[pos]);
					
					
					// Start and end
					int start, end;
					// Start and end must parse as integers; an empty or non-numeric value throws
					// NumberFormatException.
					start = Integer.parseInt(values[getter.getPos(1)]);
					end = Integer.parseInt(values[getter.getPos(2)]);
					hasContent++;

					// Extreme values
					if (start < minValue) minValue = start;
					// Both ends update both extremes, so an end that comes before its start still
					// widens the range.
					if (end < minValue) minValue = end;
					if (start > maxValue) maxValue = start;
					if (end > maxValue) maxValue = end;
					
					Date startDate = GanttPart.fromInt(start);
					Date endDate = GanttPart.fromInt(end);
					IlvTimeInterval interval = new IlvTimeInterval(startDate, endDate);

					
					int type = Integer.parseInt(values[getter.getPos(0)]);
					boolean sameType = type == prevType;
					prevType = type;
					// The color flag flips only when the type differs from the previous tuple's,
					// even across resources: types 3, 3, 5, 5, 3 give false, false, true, true,
					// false.
					color = sameType ? color : !color;
					
					TypedActivity activity =
						new TypedActivity(activityName,
										  activityName,
										  interval,
										  type,
										  color);
				
					model.addActivity(activity, activityTop);
					model.addReservation(new IlvGeneralReservation(resource, activity));
					globalRow++;
				}
				// The number of tuples read is stored as the resource's "count" property for
				// CountColumn.
				if (hasContent == 0)
					model.removeResource(resource);

				else
					resource.setProperty("count", hasContent);
			}
		}
		
		// Skipped when nothing was read, because minValue is then still above maxValue.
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
		
		// The getter must also be an IloElementInfoGetterArray here, or the cast fails.
		IloElementInfoGetterArray getter = (IloElementInfoGetterArray )getInfoGetter();
		table.getColumn("Name").setHeaderValue(getter.getHeaderText());		
	}

	public IlvActivityRendererFactory getActivityRendererFactory() {
		return new TypedActivityRendererFactory(getChart());
	}

}
