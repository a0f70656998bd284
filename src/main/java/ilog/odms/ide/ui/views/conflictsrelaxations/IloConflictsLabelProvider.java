/*
 * Supplies the text for each conflicts table cell; no column has an image. Column 0 of the table
 * is a hidden zero-width column, so the index is shifted down by one before choosing the Line, In
 * conflict or Element text.
 */
package ilog.odms.ide.ui.views.conflictsrelaxations;

import ilog.odms.ide.ui.IloMessages;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

class IloConflictsLabelProvider extends LabelProvider implements ITableLabelProvider {

    public IloConflictsLabelProvider() {}

    /**
     * Method declared on ITableLabelProvider. Columns: 1 : Line 2 : In conflict (Yes/Maybe/Unknown) 3 :
     * The name of the object in conflict
     */
    public String getColumnText (Object element, int columnIndex) {
        IloConflictsEntry item = (IloConflictsEntry)element;
        switch (columnIndex - 1) {
            case 0:
                // A negative line is shown as the unknown-location message instead of a number.
                if (item.getLine() < 0) {
                    // No icon, no place to position the text...
                    return IloMessages.unknown_location;
                }
                else {
                    return Integer.toString(item.getLine());
                }
            case 1 : // inconflict
                IloConflictsEntry.Type type = item.getType();
                if (type == IloConflictsEntry.Type.POSSIBLEMEMBER) {
                    return IloMessages.conflicts_maybe;
                }
                else if (type == IloConflictsEntry.Type.MEMBER) {
                    return IloMessages.conflicts_yes;
                }
                else {
                    return IloMessages.conflicts_unknown;
                }
            case 2 :
                String str = item.getExtractable();
                // The literal text "null" from the data, not a Java null, is replaced by the
                // unnamed label.
                if ("null".equals(str)) {
                    str = IloMessages.relaxations_unnamed;
                }
                return str;
            // Reached for the hidden column, whose index 0 becomes -1, and for any index past 3.
            default :
                return null;
        }
    }

    /**
     * Method declared on ITableLabelProvider.
     */
    public Image getColumnImage (Object element, int columnIndex) {
        return null;
    }
}
