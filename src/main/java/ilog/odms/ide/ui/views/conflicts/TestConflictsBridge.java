package ilog.odms.ide.ui.views.conflicts;

import ilog.odms.ide.opllang.interfaces.IConflictsBridge;
import ilog.odms.ide.opllang.interfaces.ILocationBridge;

/**
 * Generated conflict data of a fixed size: each row's line is its own index, and the types
 * alternate.
 */
public class TestConflictsBridge implements IConflictsBridge {
  
  private final int _size;

  public TestConflictsBridge(int size) {
    _size = size;
 }

  /* (non-Javadoc)
   * @see ilog.odms.ide.opllang.interfaces.IConflictsBridge#getTotalSize()
   */
  public int getTotalSize() {
    return _size;
  }

  /* (non-Javadoc)
   * @see ilog.odms.ide.opllang.interfaces.IConflictsBridge#getExtractable(int)
   */
  public String getExtractable(final int row) {
    return "extractable "+Integer.toString(row);
  }

  /* (non-Javadoc)
   * @see ilog.odms.ide.opllang.interfaces.IConflictsBridge#getType(int)
   */
  public Type getType(final int row) {
    // Even rows are members and odd rows possible members: row 0 shows yes and row 1 shows maybe.
    return (row % 2) == 0 ? Type.MEMBER : Type.POSSIBLEMEMBER;
  }

  /* (non-Javadoc)
   * @see ilog.odms.ide.opllang.interfaces.IConflictsBridge#getLocation(int)
   */
  public ILocationBridge getLocation(final int row) {
    return new ILocationBridge() {
      public String getSource() {
        return "toto";
      }
      public int getLine() {
        // The line number equals the row index, so row 5 reports line 5.
        return row;
      }
      public int getEndLine() {
        return 0;
      }
      public int getEndColumn() {
        return 0;
      }
      public int getColumn() {
        return 0;
      }};
  }

  /**
   * Queries the bridge to determine if sorting by a particular column is 
   * supported
   * @param col the column to be sorted by (0, 1, 2,...)
   * @return <code>true</code> if the column can be sorted by
   */
  public boolean canSortValue(int col) {
    // No column is sortable, so header clicks return before any sort state changes.
    return false;
  }

  /**
   * Return a collection of row indices of the conflicts, in their original
   * order.
   * @return an array of integer indices
   * @param col the column to be sorted by (0, 1, 2, ...)
   * @see #canSortValue(int)
   */
  public int[] getSortedRows(int col) {
    // Identity order: a size of 3 gives {0, 1, 2}.
    int[] rows = new int[_size];
    for (int idx = 0;idx < _size; idx++) {
      rows[idx] = idx;
    }
    return rows;
  }
  
}
