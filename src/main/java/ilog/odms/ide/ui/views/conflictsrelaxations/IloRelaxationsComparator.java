package ilog.odms.ide.ui.views.conflictsrelaxations;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

/**
 * Sorts relaxation rows by the table's current sort column and direction. Any other case uses the
 * viewer comparator's default ordering: no sort column, a non-entry element, or an unlisted
 * column.
 */
class IloRelaxationsComparator extends ViewerComparator {

    /**
     * Compares two objects. If the sort column and direction are known, this is used for the sort
     * order.
     * <p>
     * This method overrides the method in ViewerComparator.
     * </p>
     * 
     * @param viewer
     *            The viewer for which the sorting is needed.
     * @param e1
     *            The first element to sort.
     * @param e2
     *            The second element to sort.
     * @return An integer value, with negative being less than, 0 being equal to and positive being
     *         greater than.
     */
    @Override
    public int compare(Viewer viewer, Object e1, Object e2) {
        Table table = ((TableViewer)viewer).getTable();
        TableColumn tc = table.getSortColumn();
        int direction = table.getSortDirection();
        if (tc != null && e1 instanceof IloRelaxationsEntry && e2 instanceof IloRelaxationsEntry) {
            // Minus one, matching the label provider: table columns 1 to 4 become cases 0 to 3,
            // and table column 0 gives -1 and the default.
            int col = table.indexOf(tc) - 1;
            IloRelaxationsEntry item1 = (IloRelaxationsEntry)e1;
            IloRelaxationsEntry item2 = (IloRelaxationsEntry)e2;
            switch (col) {
                case 0:
                    if (direction == SWT.UP) {
                        if (item1.getLine() < item2.getLine()) {
                            return -1;
                        }
                        else if (item1.getLine() == item2.getLine()) {
                            return 0;
                        }
                        else {

                            return 1;
                        }
                    }
                    else {
                        if (item1.getLine() < item2.getLine()) {
                            return 1;
                        }
                        else if (item1.getLine() == item2.getLine()) {
                            return 0;
                        }
                        else {
                            return -1;
                        }
                    }
                case 1:
                    if (direction == SWT.UP) {
                        // Original and relaxed values are compared as strings, so ordering is
                        // lexicographic; for example "10" sorts before "9".
                        return item1.getOrig().compareTo(item2.getOrig());
                    }
                    else return item2.getOrig().compareTo(item1.getOrig());
                case 2:
                    if (direction == SWT.UP) {
                        return item1.getRelaxed().compareTo(item2.getRelaxed());
                    }
                    else return item2.getRelaxed().compareTo(item1.getRelaxed());
                case 3:
                    if (direction == SWT.UP) {
                        // The extractable name is compared as a string as well, so a literal
                        // "null" name sorts as ordinary text.
                        return item1.getExtractable().compareTo(item2.getExtractable());
                    }
                    else return item2.getExtractable().compareTo(item1.getExtractable());

                default:
            }
        }
        return super.compare(viewer, e1, e2);
    }
}
