/*
 * Builds the chart contents for an array of sequences. It makes one section per indexer entry
 * whose set is non-empty, and each bar comes from a tuple whose type, start, end and optional name
 * columns are located through getPos. Tuples are read from a flat map bridge by a running row
 * counter, so the set sizes reported by the tuple-set bridge must match that flat order. When the
 * schema has a color column, each bar's color is decoded from it and cached per instance;
 * otherwise successive runs of equal type alternate between the default color and a fixed
 * highlight color.
 */
package ilog.odms.ide.ui.editors.elements;

import ilog.odms.ide.opllang.interfaces.IMapBridge;
import ilog.odms.ide.opllang.interfaces.ITupleSetMapBridge;
import ilog.odms.ide.ui.IloUIPlugin;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.nebula.widgets.ganttchart.ColorCache;
import org.eclipse.nebula.widgets.ganttchart.GanttChart;
import org.eclipse.nebula.widgets.ganttchart.GanttEvent;
import org.eclipse.nebula.widgets.ganttchart.GanttGroup;
import org.eclipse.nebula.widgets.ganttchart.GanttSection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;

public class NebulaGanttDetectedSequencePart extends NebulaGanttPart {

  public NebulaGanttDetectedSequencePart(IloElementInfoGetter getter) {
    super(getter);
  }

  @Override
  void createGanttContents(GanttChart ganttChart) {
    IloElementInfoGetterTupleSetArray getter =
        (IloElementInfoGetterTupleSetArray) getInfoGetter();
    ITupleSetMapBridge tupleSetMapBridge = getter.getTupleSetMapBridge();
    IMapBridge tupleMapBridge = getter.getMapBridge();
    int rows = tupleMapBridge.getTotalSize();
    // Index into the flattened tuples. It advances once per tuple and once per empty set, so set
    // sizes 2, 0, 3 use flat rows 0-1, 2 and 3-5.
    int globalRow = 0;
    boolean color = true;
    int schemaColor = getSchemaColor(tupleMapBridge);
    // Starting at -1 makes the first tuple count as a type change unless its type is -1. The value
    // is not reset between resources, so type runs continue across sections.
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
          String activityName = "";
          int pos = getter.getPos(4); // name
          if (pos != -1) {
            activityName = IloElementInfoGetter.getLabelText(values[pos]);
          }
          // parseInt throws NumberFormatException on an empty or non-numeric start, end or type,
          // and nothing here catches it.
          int start = Integer.parseInt(values[getter.getPos(1)]);
          int end = Integer.parseInt(values[getter.getPos(2)]);
          int type = Integer.parseInt(values[getter.getPos(0)]); // type
          // alternate the highlight color whenever the type changes
          boolean sameType = (type == prevType);
          prevType = type;
          // With color starting true, types 1, 1, 2 give false, false, true, so the first run
          // keeps the default color and the second run is highlighted.
          color = sameType ? color : !color;

          GanttEvent event = new GanttEvent(ganttChart, start, end);
          event.setName(activityName);
          if (schemaColor != -1) {
            String colorEncoded =
                IloElementInfoGetter.getLabelText(values[schemaColor]);
            decodeColor(event, colorEncoded);            
          }
          else {
          	if (color) {
          		event.setStatusColor(ColorCache.getColor(101, 78, 137));
          	}
          }
            
          event.setHorizontalTextLocation(SWT.CENTER);
          gg.addEvent(event);
          gs.addGanttEvent(gg);
          globalRow++;
        }
      }
      else {
        globalRow++;
      }
    }
  } 
  
  private Map<String,Color> _colorCache = new HashMap<>();
  
  /**
   * Integer.decode accepts 0x, # and leading-zero octal forms, and bits 16-23, 8-15 and 0-7 become
   * red, green and blue, so 0x123456 gives 18, 52, 86. Results are memoized by the exact string; a
   * string that fails to parse is logged on every call and leaves the event's color unchanged.
   */
  void decodeColor(GanttEvent event, String hexString) {
    Color color = _colorCache.get(hexString);
    if (color == null) {
      try {
        Integer i = Integer.decode(hexString);
        color = ColorCache.getColor((i.intValue() >> 16) & 0xFF, (i.intValue() >> 8) & 0xFF, (i.intValue()) &  0xFF);
        _colorCache.put(hexString, color);
      }
      catch (NumberFormatException e) {
        IloUIPlugin.getPlugin().getLogStatusHandler().handleError(e);
      }      
    }
    if (color != null) {
      event.setStatusColor(color);
    }    
  }
  
  /**
   * Returns the index of the first value column titled _color or color, or -1 when none matches;
   * callers use -1 to choose the alternating colors instead of data-driven ones.
   */
  int getSchemaColor(IMapBridge bridge) {
    int columns = bridge.getValueColumns();
    for (int idx = 0; idx < columns; idx++) {
      String colName = bridge.getValueColumnTitle(idx);
      if ("_color".equals(colName) || "color".equals(colName)) {
        return idx;
      }
    }
    return -1;
  }

}
