package ilog.odms.ide.ui.editors.elements;

import ilog.odms.ide.opllang.interfaces.IFunctionMapBridge;
import ilog.odms.ide.opllang.interfaces.IMapBridge;

import java.util.Arrays;

import org.eclipse.nebula.widgets.grid.Grid;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;

/**
 * An array of cumul or state functions: the grid of the functions, with a check box per row in
 * the first value column, above a graphical view of the checked functions.
 */
public abstract class IloElementInfoGetterFunctionArray extends IloElementInfoGetterArray {

	private int[] _cachedCheckedRows;

	/**
	 * @return the array as a map of functions, or null
	 */
	public IFunctionMapBridge getFunctionMapBridge() {
		IMapBridge map = getMapBridge();
		return map instanceof IFunctionMapBridge ? (IFunctionMapBridge) map : null;
	}

	/**
	 * Creates the graphical view of the checked functions, below the grid.
	 *
	 * @param parent
	 *            the parent
	 * @return the control
	 */
	public abstract Control createDetail(Composite parent);

	/**
	 * @return false: the check boxes need the one-row-per-function grid
	 */
	@Override
	public boolean canDisplay2d() {
		return false;
	}

	/**
	 * The first value column holds the check boxes.
	 */
	@Override
	public int getValueColumnFlags(int col) {
		return col == 0 ? SWT.CHECK | SWT.CENTER : super.getValueColumnFlags(col);
	}

	/**
	 * The grid above, the graphical view below.
	 */
	@Override
	public Control createMain(Composite parent) {
		SashForm sashForm = new SashForm(parent, SWT.VERTICAL | SWT.SMOOTH);
		super.createMain(sashForm);
		createDetail(sashForm);
		sashForm.setWeights(new int[] { 5, 5 });
		return sashForm;
	}

	/**
	 * Reads the check boxes of the grid; to be called on the display thread.
	 *
	 * @return the rows of the array whose functions are checked, in display order
	 */
	public int[] getCheckedRows() {
		Grid grid = getGrid();
		int[] rows = new int[grid.getItemCount()];
		int count = 0;
		int direction = getSorterAdaptor().getSortDirection();
		for (int index = 0; index < rows.length; index++) {
			if (grid.getItem(index).getChecked(getFirstValueColumn())) {
				rows[count++] = getSortedRow(index, direction);
			}
		}
		_cachedCheckedRows = Arrays.copyOf(rows, count);
		return _cachedCheckedRows;
	}

	/**
	 * @return the checked rows as last read from the grid (read now, on the display thread, when
	 *         they were not read yet)
	 */
	public int[] getCachedCheckedRows() {
		if (_cachedCheckedRows == null) {
			Display.getDefault().syncExec(() -> {
				if (!getGrid().isDisposed()) {
					getCheckedRows();
				}
			});
		}
		return _cachedCheckedRows == null ? new int[0] : _cachedCheckedRows;
	}

	/**
	 * A check box toggle reads the checked rows again.
	 */
	@Override
	public void lineSelected(SelectionEvent e) {
		super.lineSelected(e);
		if (e.detail == SWT.CHECK) {
			getCheckedRows();
		}
	}
}
