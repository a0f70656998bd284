package ilog.odms.ide.ui.views;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ColumnLayoutData;
import org.eclipse.jface.viewers.ColumnPixelData;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.TableLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

/**
 * Table layout that lays the columns out again each time the table is laid out (for instance
 * when it is resized), not only the first time: pixel columns keep their width and the weighted
 * columns share the remaining width of the table's client area.
 */
public class AutoResizeTableLayout extends TableLayout {

	private final Table _table;

	private final List<ColumnLayoutData> _columns = new ArrayList<ColumnLayoutData>();

	/**
	 * @param table the table this layout is set on
	 */
	public AutoResizeTableLayout(Table table) {
		_table = table;
	}

	@Override
	public void addColumnData(ColumnLayoutData data) {
		_columns.add(data);
		super.addColumnData(data);
	}

	@Override
	public void layout(Composite c, boolean flush) {
		int width = _table.getClientArea().width;
		TableColumn[] tableColumns = _table.getColumns();
		int count = Math.min(tableColumns.length, _columns.size());
		if (width <= 1 || count == 0) {
			super.layout(c, flush);
			return;
		}
		int[] widths = new int[count];
		int fixed = 0;
		int totalWeight = 0;
		for (int i = 0; i < count; i++) {
			ColumnLayoutData data = _columns.get(i);
			if (data instanceof ColumnPixelData) {
				widths[i] = ((ColumnPixelData) data).width;
				fixed += widths[i];
			} else if (data instanceof ColumnWeightData) {
				totalWeight += ((ColumnWeightData) data).weight;
			}
		}
		int rest = Math.max(0, width - fixed);
		for (int i = 0; i < count; i++) {
			ColumnLayoutData data = _columns.get(i);
			if (data instanceof ColumnWeightData) {
				ColumnWeightData weightData = (ColumnWeightData) data;
				int w = totalWeight > 0 ? rest * weightData.weight / totalWeight : 0;
				widths[i] = Math.max(weightData.minimumWidth, w);
			}
		}
		for (int i = 0; i < count; i++) {
			if (tableColumns[i].getWidth() != widths[i]) {
				tableColumns[i].setWidth(widths[i]);
			}
		}
	}
}
