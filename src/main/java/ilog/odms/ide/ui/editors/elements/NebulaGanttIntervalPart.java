/*
 * Fills the chart with one bar per element of an interval array, visiting rows in the order set by
 * the getter's current sort direction. Rows whose presence column is "0", or whose start or end is
 * empty, produce no bar. The label comes from the name column when the schema has one and from the
 * row's indexer value otherwise. An optional color or _color column is decoded into the bar color
 * through a per-instance cache.
 */
package ilog.odms.ide.ui.editors.elements;

import ilog.odms.ide.opllang.interfaces.IMapBridge;
import ilog.odms.ide.ui.IloUIPlugin;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.nebula.widgets.ganttchart.ColorCache;
import org.eclipse.nebula.widgets.ganttchart.GanttChart;
import org.eclipse.nebula.widgets.ganttchart.GanttEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;

public class NebulaGanttIntervalPart extends NebulaGanttPart {

  public NebulaGanttIntervalPart(IloElementInfoGetter getter) {
    super(getter);
  }

  @Override
  void createGanttContents(GanttChart ganttChart) {
    IloElementInfoGetterIntervalArray getter =
        (IloElementInfoGetterIntervalArray) getInfoGetter();
    IMapBridge bridge = getter.getMapBridge();
    int numItems = bridge.getTotalSize();
    int schemaColor = getSchemaColor(bridge);
    for (int idx = 0; idx < numItems; idx++) {
      // idx is a display position; getSortedRow maps it to the bridge row for the current sort
      // direction.
      String[] values = bridge.getValues(getter.getSortedRow(idx,
          getter.getSorterAdaptor().getSortDirection()));
      String present = values[getter.getPos(0)]; // present
      // Every presence value other than the exact string "0", including an empty one, counts as
      // present.
      if (!"0".equals(present)) {

        String name = "";
        if (getter.getPos(4) != -1) {
          name = IloElementInfoGetter.getLabelText(values[getter.getPos(4)]); // name
        }
        else {
          // Recomputed with the same arguments as above, so the indexer value belongs to the same
          // row the values were read from.
          int row =
              getter.getSortedRow(idx, getter.getSorterAdaptor()
                  .getSortDirection());
          name = getter.getIndexerValue(row); // name
        }
        String sstart = values[getter.getPos(1)]; // start
        String send = values[getter.getPos(2)]; // end

        // Empty bounds are filtered out before parsing because parseInt throws on an empty string.
        if (!"".equals(sstart) && !"".equals(send)) {

          int start = Integer.parseInt(sstart);
          int end = Integer.parseInt(send);

          GanttEvent event = new GanttEvent(ganttChart, start, end);
          event.setName(name);
          event.setHorizontalTextLocation(SWT.CENTER);
          if (schemaColor != -1) {
            String colorEncoded =
                IloElementInfoGetter.getLabelText(values[schemaColor]);
            decodeColor(event, colorEncoded);
          }
        }
      }
    }
  }

  private Map<String, Color> _colorCache = new HashMap<>();

  /**
   * Decodes the string with Integer.decode and takes red, green and blue from bits 16-23, 8-15 and
   * 0-7. Results are cached by string for this instance. A parse failure is logged and leaves the
   * bar with its default color.
   */
  void decodeColor(GanttEvent event, String hexString) {
    Color color = _colorCache.get(hexString);
    if (color == null) {
      try {
        Integer i = Integer.decode(hexString);
        color = ColorCache.getColor((i.intValue() >> 16) & 0xFF,
            (i.intValue() >> 8) & 0xFF, (i.intValue()) & 0xFF);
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
   * Returns the first column whose title is _color or color, or -1 when no column matches.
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
