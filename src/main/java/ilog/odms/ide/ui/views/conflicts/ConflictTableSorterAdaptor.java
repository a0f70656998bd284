package ilog.odms.ide.ui.views.conflicts;

import ilog.odms.ide.opllang.interfaces.IConflictsBridge;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

/**
 * A class to handle sorting conflicts
 */
class ConflictTableSorterAdaptor extends SelectionAdapter
{
  /* The table we're handling sorting for */
  private final Table _table;

  /* The conflicts we're handling sorting for */
  private IConflictsBridge _conflicts;

  /* The translated indices */
  private int[] _sorted;

  /**
   * Creates a <code>ConflictTableSorterAdaptor</code> on table
   * @param table the table we're adapting the sorting for
   */
  public ConflictTableSorterAdaptor(Table table)
  {
    // Sorting assumes column 0 is a zero-width dummy column, so data columns map to bridge columns
    // by subtracting 1.
    _table = table;
  }

  /**
   * Sets the conflict bridge to be sorted.
   * @param bridge the bridge to be sorted
   */
  public void setConflictsBridge(final IConflictsBridge bridge)
  {
    _conflicts = bridge;
    // Recompute at once so the row mapping matches the new bridge before the table asks for rows.
    computeSorted();
  }


  /*
   * (non-Javadoc)
   * @see org.eclipse.swt.events.SelectionListener#widgetSelected(org.eclipse.swt.events.SelectionEvent)
   */
  @Override
  public void widgetSelected(SelectionEvent e)
  {
    // Collect information about current sort state
    TableColumn currColumn = (TableColumn) e.widget;
    Table table = currColumn.getParent();
    TableColumn sortColumn = table.getSortColumn();
    // Minus 1 skips the dummy first column; the line column at table index 1 is bridge column 0.
    int sortColumnIndex = table.indexOf(currColumn)-1;
    // Check if we can sort by this, more or less
    if (! _conflicts.canSortValue(sortColumnIndex))
    {
      return;
    }
    // Update the current sort state
    int dir = SWT.UP;
    if (sortColumn == currColumn)
    {
      dir = (table.getSortDirection() == SWT.UP) ? SWT.DOWN : SWT.UP;
    }
    else
    {
      table.setSortColumn(currColumn);
    }
    table.setSortDirection(dir);
    computeSorted();
    // A virtual table refills its cells only through SetData, so every row is cleared to be
    // redrawn in the new order.
    _table.clearAll();
  }
  
  /**
   * Get the unmapped index
   * @param index
   *   the original index
   * @return the mapped row
   */
  public int getRealIndex(int index)
  {
    if (_table.getSortDirection() == SWT.UP)
    {
      return _sorted[index];
    }
    // Descending order reads the sorted mapping from the end: with 1000 rows, table row 0 maps to entry 999.
    return _sorted[_sorted.length - index  -1];
  }
  
  /**
   * Do the sorting
   */
  void computeSorted()
  {   
    // Same offset as in widgetSelected: table column 1 is bridge column 0.
    int col = _table.indexOf(_table.getSortColumn())-1;
    _sorted = _conflicts.getSortedRows(col);
  }
}
