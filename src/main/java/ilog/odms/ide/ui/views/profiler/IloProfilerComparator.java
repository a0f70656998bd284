/*
 * Orders profiler entries in a tree viewer by whichever column the tree currently marks as its
 * sort column, in that column's direction. The column and direction are read from the SWT tree on
 * every call, so changing them and refreshing the viewer re-sorts the rows. Each column index from
 * 0 to 10 maps to one entry metric. SWT.UP sorts ascending, and any other direction sorts
 * descending. With no sort column, an element that is not an entry, or an index above 10, the
 * default ViewerComparator order applies.
 */
package ilog.odms.ide.ui.views.profiler;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;

public class IloProfilerComparator extends ViewerComparator {

  public IloProfilerComparator() {
    // Do nothing
  }

  @Override
  public int compare(Viewer viewer, Object e1, Object e2) {
    // The cast throws ClassCastException if this comparator is installed on a viewer other than a
    // TreeViewer.
    Tree tree = ((TreeViewer) viewer).getTree();
    TreeColumn col = tree.getSortColumn();
    // SWT.NONE or SWT.DOWN both take the descending branches below.
    int dir = tree.getSortDirection();

    if (col != null && e1 instanceof IloProfilerEntry
        && e2 instanceof IloProfilerEntry) {
      // The index follows the tree's column creation order: name, time, time %, memory, memory %,
      // self time, self time %, local memory, local memory %, count, nodes.
      int col_index = tree.indexOf(col);

      IloProfilerEntry p1 = (IloProfilerEntry) e1;
      IloProfilerEntry p2 = (IloProfilerEntry) e2;
      switch (col_index) {
      case 0:
        return (dir == SWT.UP) ? p1.getName().compareTo(p2.getName()) : p2
            .getName().compareTo(p1.getName());
      case 1:
        // Double.compare places NaN above every number and -0.0 below 0.0.
        return (dir == SWT.UP) ? Double.compare(p1.getTime(), p2.getTime())
            : Double.compare(p2.getTime(), p1.getTime());
      case 2:
        return (dir == SWT.UP) ? Double.compare(p1.getTimePerCent(),
            p2.getTimePerCent()) : Double.compare(p2.getTimePerCent(),
            p1.getTimePerCent());
      case 3:
        return (dir == SWT.UP) ? Double.compare(p1.getMemory(), p2.getMemory())
            : Double.compare(p2.getMemory(), p1.getMemory());
      case 4:
        return (dir == SWT.UP) ? Double.compare(p1.getMemoryPerCent(),
            p2.getMemoryPerCent()) : Double.compare(p2.getMemoryPerCent(),
            p1.getMemoryPerCent());
      case 5:
        return (dir == SWT.UP) ? Double.compare(p1.getSelfTime(),
            p2.getSelfTime()) : Double.compare(p2.getSelfTime(),
            p1.getSelfTime());
      case 6:
        return (dir == SWT.UP) ? Double.compare(p1.getSelfTimePerCent(),
            p2.getSelfTimePerCent()) : Double.compare(p2.getSelfTimePerCent(),
            p1.getSelfTimePerCent());
      case 7:
        return (dir == SWT.UP) ? Double.compare(p1.getLocalMemory(),
            p2.getLocalMemory()) : Double.compare(p2.getLocalMemory(),
            p1.getLocalMemory());
      case 8:
        return (dir == SWT.UP) ? Double.compare(p1.getLocalMemoryPerCent(),
            p2.getLocalMemoryPerCent()) : Double.compare(p2
            .getLocalMemoryPerCent(), p1.getLocalMemoryPerCent());
      case 9:
        // Counts 3 and 7 give -1 under SWT.UP and 1 in the descending branch.
        if (dir == SWT.UP) {
          if (p1.getCount() < p2.getCount()) {
            return -1;
          }

          if (p1.getCount() == p2.getCount()) {
            return 0;
          }

          return 1;
        }

        if (p1.getCount() < p2.getCount()) {
          return 1;
        }

        if (p1.getCount() == p2.getCount()) {
          return 0;
        }

        return -1;
      case 10:
        if (dir == SWT.UP) {
          if (p1.getNodes() < p2.getNodes()) {
            return -1;
          }

          if (p1.getNodes() == p2.getNodes()) {
            return 0;
          }

          return 1;
        }

        if (p1.getNodes() < p2.getNodes()) {
          return 1;
        }

        if (p1.getNodes() == p2.getNodes()) {
          return 0;
        }

        return -1;

      default:
        break;
      }
    }

    return super.compare(viewer, e1, e2);
  }

}
