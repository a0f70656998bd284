/*
 * Supplies text and row colours for a table of IProperty entries. Column 1 shows the property name
 * and column 2 its value; any other column, or any element that is not a property, shows no text.
 * No images or foreground colours are given.
 */
package ilog.odms.ide.ui.views.problembrowser;

import ilog.odms.ide.ui.IloUIPlugin;

import org.eclipse.jface.viewers.ITableColorProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.TableItem;

class IloElementPropertyLabelProvider extends LabelProvider implements ITableLabelProvider, ITableColorProvider {
	private final Color _alternateColor = IloUIPlugin.getTextColor(new RGB(230,230,250));
	private final TableViewer _viewer;

	public IloElementPropertyLabelProvider(TableViewer viewer) {
		_viewer = viewer;
	}

	public String getColumnText(Object obj, int index) {
		if (obj instanceof IProperty) {
			IProperty prop = (IProperty) obj;
			switch (index-1) {
			case 0:
				return prop.getProperty();
			case 1:
				return prop.getValue();
			}
		}
		return null;
	}

	public Image getColumnImage(Object obj, int index) {
		return null;
	}

	/*
	 * @see org.eclipse.jface.viewers.ITableColorProvider#getBackground(java.lang.Object, int)
	 */
	public Color getBackground(Object element, int columnIndex) {
		// The row is found by a linear scan that compares item data by identity, so each cell
		// costs time proportional to the row count. An element that is not found counts as row 0.
		// Rows 0, 2, 4 and so on get the light background; odd rows keep the default.
		TableItem[] items = _viewer.getTable().getItems();
		int index = 0;
		for (int idx = 0; idx < items.length; idx++) {
			if (items[idx].getData() == element) {
				index = idx;
				break;
			}
		}
		if ((index % 2) == 0) {
			return _alternateColor;
		} else {
			return null;
		}
	}
	public Color getForeground(Object element, int columnIndex) {
		return null;
	}

}//IloElementPropertyLabelProvider
