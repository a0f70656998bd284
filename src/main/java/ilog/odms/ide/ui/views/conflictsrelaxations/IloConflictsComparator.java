package ilog.odms.ide.ui.views.conflictsrelaxations;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

/**
 * Sorts conflict rows by the table's current sort column and direction. Anything the switch does
 * not handle falls through to the viewer comparator's default ordering: no sort column, a
 * non-entry element, or an unlisted column.
 */
class IloConflictsComparator extends ViewerComparator {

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
        if (tc != null && e1 instanceof IloConflictsEntry && e2 instanceof IloConflictsEntry) {
            // Table column 0 is a hidden zero-width column, so subtracting one maps Line, In
            // conflict and Element to 0, 1 and 2. The hidden column itself becomes -1 and takes
            // the default path.
            int col = table.indexOf(tc) - 1;
            IloConflictsEntry item1 = (IloConflictsEntry)e1;
            IloConflictsEntry item2 = (IloConflictsEntry)e2;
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
                        // Enum compareTo follows declaration order, so ascending gives
                        // POSSIBLEMEMBER, MEMBER, UNKNOWN.
                        return item1.getType().compareTo(item2.getType());
                    }
                    else {
                        // Descending order swaps the operands rather than negating the result.
                        return item2.getType().compareTo(item1.getType());
                    }
                case 2:
                    if (direction == SWT.UP) {
                        return item1.getExtractable().compareTo(item2.getExtractable());
                    }
                    else {
                        return item2.getExtractable().compareTo(item1.getExtractable());
                    }

                default:
            }
        }
        return super.compare(viewer, e1, e2);
    }
}
