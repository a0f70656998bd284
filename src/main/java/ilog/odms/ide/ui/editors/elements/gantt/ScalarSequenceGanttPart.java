/*
 * Shows a scalar sequence as a schedule chart with one resource row, named after the element,
 * holding one reservation per non-empty interval. fillChartModel reads each tuple of the
 * sequence's tuple-set view and converts its integer start and end into dates. For each tuple it
 * creates a TypedActivity whose color flag flips whenever the type differs from the previous kept
 * tuple. It finally passes the smallest and largest bound seen to setRange. Activities are drawn
 * through TypedActivityRendererFactory.
 */
package ilog.odms.ide.ui.editors.elements.gantt;

import com.ibm.icu.util.Calendar;

import ilog.odms.ide.opllang.interfaces.ITupleSetBridge;
import ilog.odms.ide.ui.editors.elements.IloElementInfoGetter;
import ilog.odms.ide.ui.editors.elements.IloElementInfoGetterSequence;
import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvDuration;
import ilog.views.gantt.IlvGanttModel;
import ilog.views.gantt.IlvHierarchyChart;
import ilog.views.gantt.IlvResource;
import ilog.views.gantt.IlvScheduleChart;
import ilog.views.gantt.IlvTimeInterval;
import ilog.views.gantt.graphic.IlvActivityRendererFactory;
import ilog.views.gantt.model.IlvSimpleActivity;
import ilog.views.gantt.model.IlvSimpleReservation;
import ilog.views.gantt.model.IlvSimpleResource;
import ilog.views.gantt.model.general.IlvGeneralResource;

import java.util.Date;

/**
 * Gantt part showing a scalar sequence.
 */

public class ScalarSequenceGanttPart extends GanttPart {
  public ScalarSequenceGanttPart(IloElementInfoGetter varInfoGetter) {
    super(varInfoGetter, false);
  }

  public IlvHierarchyChart createChart() {
    return new IlvScheduleChart();
  }

  public void fillChartModel(IlvGanttModel model) {
    IloElementInfoGetterSequence getter = (IloElementInfoGetterSequence) getInfoGetter();
    ITupleSetBridge bridge = getter.asTupleSet();
    int setSize = bridge.getSize();
    Calendar calendar = Calendar.getInstance();
    Date now = calendar.getTime();
    IlvResource resourceTop = new IlvSimpleResource("top", "top");
    // The root activity spans one week from the current time and serves only as the parent for the
    // sequence activities.
    IlvActivity activityTop = new IlvSimpleActivity("toto", "toto", new IlvTimeInterval(now, IlvDuration.ONE_WEEK));
    model.setRootActivity(activityTop);
    model.setRootResource(resourceTop);
     // determine the value range for this set
    int minValue = Integer.MAX_VALUE;
    int maxValue = Integer.MIN_VALUE;
    String resourceName = getter.getElement().getName();
    IlvResource resource = new IlvGeneralResource(resourceName, resourceName);
    model.addResource(resource, resourceTop);
    boolean color = true;
    int prevType = -1;
    for (int idx = 0; idx < setSize; idx++) {
    	String[] values = bridge.getValues(idx);
 		String activityName = IloElementInfoGetter.getLabelText(values[0]);
 		// Columns used: 0 label, 2 declared value, 3 type, 4 start, 5 end. Non-numeric text in
 		// columns 3 to 5 makes parseInt throw NumberFormatException.
 		int type = Integer.parseInt(values[3]); 
 	    int start = Integer.parseInt(values[4]);
	    int end = Integer.parseInt(values[5]);
	    if (start == end)
	    	continue; // do not show zero-size activities
     	// Each bound is checked against both extremes, so a tuple whose end precedes its start
     	// still widens the range correctly.
     	if (start < minValue) minValue = start;
 	    if (end < minValue) minValue = end;
 	   	if (start > maxValue) maxValue = start;
 	    if (end > maxValue) maxValue = end;
 	    Date startDate = fromInt(start);
	    Date endDate = fromInt(end);
	    IlvTimeInterval interval = new IlvTimeInterval(startDate, endDate);
	    // Skipped zero-size tuples do not update prevType. Example: types 1,1,2,2,1 give flags
	    // false,false,true,true,false, because color starts true and the first type never equals
	    // -1.
	    boolean sameType = type == prevType; // new color only when type changes
	    prevType = type;
	    color = sameType ? color: !color;
	    TypedActivity activity = new TypedActivity(activityName, activityName, interval, type, color);
	    activity.setProperty("declared", values[2]);
	    model.addActivity(activity, activityTop);
		model.addReservation(new IlvSimpleReservation(resource, activity));
    }
    setRange(minValue, maxValue);
  }
  public IlvActivityRendererFactory getActivityRendererFactory() {
    return new TypedActivityRendererFactory(getChart());
  }
  
}
