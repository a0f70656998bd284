/*
 * Draws a single sequence as one row of bars, reading each tuple's name, type, start and end from
 * the fixed columns 0, 3, 4 and 5. Tuples whose start equals their end are skipped. Successive
 * runs of equal type alternate between the default color and a fixed highlight color.
 */
package ilog.odms.ide.ui.editors.elements;

import ilog.odms.ide.opllang.interfaces.ITupleSetBridge;

import org.eclipse.nebula.widgets.ganttchart.ColorCache;
import org.eclipse.nebula.widgets.ganttchart.GanttChart;
import org.eclipse.nebula.widgets.ganttchart.GanttEvent;
import org.eclipse.nebula.widgets.ganttchart.GanttGroup;
import org.eclipse.swt.SWT;

public class NebulaGanttScalarSequencePart extends NebulaGanttPart {

  public NebulaGanttScalarSequencePart(IloElementInfoGetter getter) {
    super(getter);
  }

  @Override
	void createGanttContents(GanttChart ganttChart) {
    IloElementInfoGetterSequence getter =
        (IloElementInfoGetterSequence) getInfoGetter();
    ITupleSetBridge bridge = getter.asTupleSet();
    int setSize = bridge.getSize();
    int minValue = Integer.MAX_VALUE;
    int maxValue = Integer.MIN_VALUE;
    boolean color = true;
    int prevType = -1;
    // All events go into this single group, so the whole sequence shares one row.
    GanttGroup gg = new GanttGroup(ganttChart);
      for (int idx = 0; idx < setSize; idx++) {
        String[] values = bridge.getValues(idx);
        String activityName = IloElementInfoGetter.getLabelText(values[0]);
        // These columns are addressed by fixed position rather than through getPos, and each must
        // parse as an integer or parseInt throws.
        int type = Integer.parseInt(values[3]);
        int start = Integer.parseInt(values[4]);
        int end = Integer.parseInt(values[5]);
        // Zero-length tuples are skipped and do not take part in the color alternation.
        if (start != end) {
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
          boolean sameType = (type == prevType);
          prevType = type;
          // prevType starts at -1, so types 2, 2, 5 set color to false, false, true, which
          // highlights only the second run.
          color = sameType ? color : !color;

          GanttEvent event = new GanttEvent(ganttChart, start, end);
          event.setName(activityName);
          if (color) {
            event.setStatusColor(ColorCache.getColor(101, 78, 137));
          }
          event.setHorizontalTextLocation(SWT.CENTER);
          gg.addEvent(event);
        }
      }
	}	
}
