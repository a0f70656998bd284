/*
 * Supplies the text for each relaxations table cell, and no column has an image. The index is
 * shifted down by one, so table column 1 shows the line, columns 2 to 4 show the original, relaxed
 * and extractable values, and column 0 falls to the default null.
 */
package ilog.odms.ide.ui.views.conflictsrelaxations;

import ilog.odms.ide.ui.IloMessages;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

class IloRelaxationsLabelProvider extends LabelProvider implements ITableLabelProvider {

    public IloRelaxationsLabelProvider() {}

    /**
     * Method declared on ITableLabelProvider. Columns: 1 : Line 2 : orig 3 : relaxed 4 : extractable
     */
    public String getColumnText (Object element, int columnIndex) {
        IloRelaxationsEntry item = (IloRelaxationsEntry)element;
        switch (columnIndex - 1) {
            case 0:
                // A negative line shows the unknown-location message instead of a number.
                if (item.getLine() < 0) {
                    // No icon, no place to position the text...
                    return IloMessages.unknown_location;
                }
                else {
                	return Integer.toString(item.getLine());
                }
            case 1 : // orig
                return item.getOrig();
            case 2 : // relaxed
                return item.getRelaxed();
            case 3 : // extractable
                String str = item.getExtractable();
                // The literal text "null" in the data, not a Java null, becomes the unnamed label.
                if ("null".equals(str)) {
                    str = IloMessages.relaxations_unnamed;
                }
                return str;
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
