/*
 * Lays out an array of sequences as one section per indexer entry with a non-empty set, each
 * section holding one group of bars. Tuples come from a flat map bridge walked with a running row
 * counter, with name, type, start and end at fixed columns 0, 3, 4 and 5. Tuples with an empty
 * start or end are skipped but still advance the counter. Bar colors alternate between the default
 * color and a fixed highlight color on each change of type.
 */
package ilog.odms.ide.ui.editors.elements;

import ilog.odms.ide.opllang.interfaces.IMapBridge;
import ilog.odms.ide.opllang.interfaces.ITupleSetMapBridge;

import org.eclipse.nebula.widgets.ganttchart.ColorCache;
import org.eclipse.nebula.widgets.ganttchart.GanttChart;
import org.eclipse.nebula.widgets.ganttchart.GanttEvent;
import org.eclipse.nebula.widgets.ganttchart.GanttGroup;
import org.eclipse.nebula.widgets.ganttchart.GanttSection;
import org.eclipse.swt.SWT;

public class NebulaGanttSequencePart extends NebulaGanttPart {

  public NebulaGanttSequencePart(IloElementInfoGetter getter) {
    super(getter);
  }

  @Override
void createGanttContents(GanttChart ganttChart) {
    IloElementInfoGetterSequenceArray getter =
        (IloElementInfoGetterSequenceArray) getInfoGetter();
    ITupleSetMapBridge tupleSetMapBridge = getter.getTupleSetMapBridge();
    IMapBridge tupleMapBridge = getter.getMapBridge();
    int rows = tupleMapBridge.getTotalSize();
    // Flat tuple index. Set sizes 2, 0, 3 use rows 0-1, then 2 for the empty set, then 3-5.
    int globalRow = 0;
    int minValue = Integer.MAX_VALUE;
    int maxValue = Integer.MIN_VALUE;
    boolean color = true;
    int prevType = -1;
    for (int row = 0; row < rows; row++) {
      int setSize = tupleSetMapBridge.getSetSize(row);
      if (setSize > 0) {
        String resourceName = tupleSetMapBridge.getIndexerValue(row);
        GanttSection gs = new GanttSection(ganttChart, resourceName);
        gs.setTextOrientation(SWT.HORIZONTAL);
        GanttGroup gg = new GanttGroup(ganttChart);
        for (int inte = 0; inte < setSize; inte++) {
          String[] values = tupleMapBridge.getValues(globalRow);
          // Only emptiness is checked here; a non-numeric start or end still makes parseInt throw.
          if (!"".equals(values[4]) && !"".equals(values[5])) {
            String activityName = IloElementInfoGetter.getLabelText(values[0]);
            
            int start = Integer.parseInt(values[4]);
            int end = Integer.parseInt(values[5]);
            if (start < minValue) {
              minValue = start;
            }
            if (end < minValue) {
              minValue = end;
            }
            if (start > maxValue) {
              maxValue = start;
            }
            if (end > maxValue) {
              maxValue = end;
            }        
            
            GanttEvent event = new GanttEvent(ganttChart, start, end);
            event.setName(activityName);
            // An empty type column counts as type 0, so it joins a run with neighbouring tuples of
            // type 0.
            int type = 0;
            if (!"".equals(values[3])) {
              type = Integer.parseInt(values[3]);
            }
            boolean sameType = (type == prevType);
            prevType = type;
            // prevType carries over between sections, so a section whose first type equals the
            // previous section's last type keeps that section's color.
            color = sameType ? color : !color;   
            if (color) {
              event.setStatusColor(ColorCache.getColor(101, 78, 137));
            }
  
            event.setHorizontalTextLocation(SWT.CENTER);
            gg.addEvent(event);
            gs.addGanttEvent(gg);
          }
          // Incremented outside the emptiness check so that skipped tuples still use up their flat
          // row.
          globalRow++;
        }
      }
      else {
        globalRow++;
      }
    }
  }

}
