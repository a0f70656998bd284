/*
 * Draws the step values of state functions for the rows the user has selected, one group of bars
 * per selected row. fillPart clears the chart and gets row indices from getSelectedRows. For each
 * row it turns every segment from index 1 onward whose value is not -1 into a bar labeled with
 * that value. The segment accessors read through the state-array getter's function map bridge, so
 * fillPart requires that getter type.
 */
package ilog.odms.ide.ui.editors.elements;

import ilog.odms.ide.opllang.interfaces.IFunctionMapBridge;
import ilog.odms.ide.ui.editors.elements.util.ColorMap;

import org.eclipse.nebula.widgets.ganttchart.GanttChart;
import org.eclipse.nebula.widgets.ganttchart.GanttEvent;
import org.eclipse.nebula.widgets.ganttchart.GanttGroup;
import org.eclipse.nebula.widgets.grid.Grid;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;

public class NebulaGanttStatePart extends NebulaGanttPart {

  public NebulaGanttStatePart(IloElementInfoGetter getter) {
    super(getter);
  }

  /**
   * Written inside the Runnable in getSelectedRows; it is a field because the anonymous class
   * cannot assign a local variable.
   */
  private int[] _selectedRows;

  public int getNumberOfSegments(int row) {
    IloElementInfoGetterStateArray getter = (IloElementInfoGetterStateArray) getInfoGetter();
    IFunctionMapBridge fbridge = getter.getFunctionMapBridge();
    return fbridge.getNumberOfSegments(row);
  }

  public double getSegmentStart(int row, int index) {
    IloElementInfoGetterStateArray getter = (IloElementInfoGetterStateArray) getInfoGetter();
    IFunctionMapBridge fbridge = getter.getFunctionMapBridge();
    return fbridge.getSegmentStart(row, index);
  }

  public double getSegmentEnd(int row, int index) {
    IloElementInfoGetterStateArray getter = (IloElementInfoGetterStateArray) getInfoGetter();
    IFunctionMapBridge fbridge = getter.getFunctionMapBridge();
    return fbridge.getSegmentEnd(row, index);
  }

  public double getSegmentValue(int row, int index) {
    IloElementInfoGetterStateArray getter = (IloElementInfoGetterStateArray) getInfoGetter();
    IFunctionMapBridge fbridge = getter.getFunctionMapBridge();
    return fbridge.getSegmentValue(row, index);
  }

  public String getSegmentTitle(int row) {
    IloElementInfoGetterStateArray getter = (IloElementInfoGetterStateArray) getInfoGetter();
    return getter.getIndexerValue(row);
  }

  public int[] getSelectedRows() {
    // Reset first, so a disposed grid yields an empty selection instead of the previous one.
    _selectedRows = new int[0];
    IloElementInfoGetterArray getter = (IloElementInfoGetterArray) getInfoGetter();
    if (getter instanceof IloElementInfoGetterStateArray) {
      IloElementInfoGetterStateArray sagetter = (IloElementInfoGetterStateArray) getter;
      _selectedRows = sagetter.getCachedCheckedRows();
    }
    else {
      // syncExec runs the read on the display thread and waits for it, because the grid may only
      // be touched there and the result is needed before returning.
      Display.getDefault().syncExec(new Runnable() {
        public void run() {
          Grid grid = getter.getGrid();
          if (!grid.isDisposed()) {
            _selectedRows = grid.getSelectionIndices();
          }
        }
      });
    }
    return _selectedRows;
  }

  @Override
  public void fillPart() {
    GanttChart ganttChart = getNebulaGantt();
    // Clearing first lets fillPart be called again after a new selection without stacking the old
    // bars.
    ganttChart.getGanttComposite().clearChart();
    int[] rows = getSelectedRows();
    if (rows.length == 0) {
      return;
    }
    for (int row = 0; row < rows.length; row++) {
      GanttGroup gg = new GanttGroup(ganttChart);
      int realRow = rows[row];
      int intervals = getNumberOfSegments(realRow);
      // Index 0 is skipped. With segments 0 to 3, only 1, 2 and 3 can become bars, and any of
      // those with value -1 is dropped.
      for (int idx = 1; idx < intervals; idx++) {
        // Value, start and end are cast to int, which truncates, so a start of 2.9 becomes 2.
        int value = (int) getSegmentValue(realRow, idx);
        if (value != -1) {
          String name = Integer.toString(value);
          int start = (int) getSegmentStart(realRow, idx);
          int end = (int) getSegmentEnd(realRow, idx);

          GanttEvent event = new GanttEvent(ganttChart, start, end);
          // Parity is taken from the position in the selection, not from the underlying row
          // number, so adjacent groups get opposite parity.
          event.setStatusColor(ColorMap.GetColorAlternate(IloAlternateColorGrid.isEven(row)));
          event.setHorizontalTextLocation(SWT.CENTER);
          event.setName(name);
          gg.addEvent(event);
        }
      }
    }
  }

}
