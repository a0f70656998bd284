/*
 * Displays a constraint array as a tree grid whose value columns show the constraint and, once a
 * CPLEX solution exists, its slack and, for non-MIP models, its dual. initGridValues creates one
 * IloConstraintItem per row, capped at 500 rows with an optional warning. For each row it fills
 * and colours the indexer cells, then requests the row's values through a synchronous script call
 * whose result an IloConstraintHandler writes into the item. Expanding a tree node asks expandable
 * items to compute their children.
 */
package ilog.odms.ide.ui.editors.elements;

import ilog.odms.ide.core.run.IRunController;
import ilog.odms.ide.opllang.data.IScriptResultHandler;
import ilog.odms.ide.opllang.data.ScriptResultHandlerAdapter;
import ilog.odms.ide.opllang.interfaces.IModelBridge;
import ilog.odms.ide.ui.IloMessages;
import ilog.odms.ide.ui.IloUIPlugin;
import ilog.odms.ide.ui.run.IloUISyncScriptResultHandlerDelegate;

import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.dialogs.MessageDialogWithToggle;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.nebula.widgets.grid.Grid;
import org.eclipse.nebula.widgets.grid.GridItem;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.TreeEvent;
import org.eclipse.swt.events.TreeListener;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class IloElementInfoGetterStaticArray extends IloElementInfoGetterArray {

	/* (non-Javadoc)
	 * @see ilog.odms.ide.ui.editors.elements.IloElementInfoGetterArray#getValueCols()
	 */
	public int getValueCols() {
		// Yields 1 (constraint only), 2 (constraint and slack for a MIP with a solution) or 3
		// (also dual for a non-MIP CPLEX model with a solution).
		int numcolumns = 1;
		IModelBridge modelBridge = getModelBridge();
		if (modelBridge != null) {
			if (modelBridge.isCplex()) {
				if (modelBridge.isSolutionAvailable()) {
					numcolumns += 1;
					if (!modelBridge.isMip())
						numcolumns += 1;
				}
			}
		}
		return numcolumns;
	}

	@Override
	public String getValueColumnTitle(int col) {
		switch (col) {
		case 1:
			return IloMessages.dataviews_slack;
		case 2:
			return IloMessages.dataviews_dual;
		}
		// Column 0, and any column outside 1 and 2, is titled as the constraint.
		return IloMessages.IloElementInfoGetterStaticArray_constraint;
	}

	@Override
	public int getValueColumnWidth(int col) {
		if (col == 0) {
			// When the constraint column stands alone it gets twice the default complex width;
			// otherwise it shares space with the numeric columns.
			if (getValueCols() == 1)
				return getDefaultComplexWidth() * 2;
			return getDefaultComplexWidth() + 100;
		}
		return getDefaultSimpleWidth();
	}

	/* (non-Javadoc)
	 * @see ilog.odms.ide.ui.editors.elements.IloElementInfoGetterArray#fillValues(org.eclipse.nebula.widgets.grid.GridItem, int)
	 */
	@Override
	public void fillValues(GridItem item, int row) {
		IRunController controller = getRunController();
		// When no script can be requested, the value cells stay unfilled.
		if (!controller.canRequestScript())
			return;
		int startcol = getIndexerCols();
		int valuecolumns = getValueCols();
		final boolean isEven = IloAlternateColorGrid.isEven(row);
		final IloConstraintHandler constraintHandler = new IloConstraintHandler(item, isEven, startcol, valuecolumns);
		IScriptResultHandler handler = new ScriptResultHandlerAdapter() {
			@Override
			public boolean handleScriptResult(String result) {
				return constraintHandler.process(result);
			}

		};
		IloUISyncScriptResultHandlerDelegate delegate = new IloUISyncScriptResultHandlerDelegate(handler);
		// For an element named c, row 3 and three value columns this builds
		// "IloOdmsIde.getConstraintArrayInfo(c, 3, 3)", with the name inserted unquoted.
		String expression = new StringBuilder("IloOdmsIde.getConstraintArrayInfo(").append(getElement().getName()).append(", ").append(row).append(", ").append(Integer.toString(getValueCols())).append(")").toString();
		controller.syncRequestScript(expression, delegate);


	}

	class NumberValidator implements IInputValidator {

		private final int _limit;
		public NumberValidator(int limit) {
			_limit = limit;

		}

		/* (non-Javadoc)
		 * @see org.eclipse.jface.dialogs.IInputValidator#isValid(java.lang.String)
		 */
		public String isValid(String input) {
			// Returning a non-null message marks the input invalid, so empty input is rejected
			// with a blank message. Accepted values run from 1 to _limit inclusive.
			if ((input == null) || (input.length() == 0))
				return " ";
			try {
				int i = Integer.parseInt(input);
				if ((i <= 0) || (_limit < i))
					return "invalid range";
			} catch (NumberFormatException e) {
				return "invalid output";
			}
			return null;
		}



	}

	public class LimitDialog extends InputDialog
	{

		public LimitDialog(Shell parent, String title, String message, String initialValue, int initialRows)
		{
			super(parent, title, message, initialValue, new NumberValidator(initialRows));

		}



	}



	/* (non-Javadoc)
	 * @see ilog.odms.ide.ui.editors.elements.IloElementInfoGetterArray#initGridValues()
	 */
	@Override
	public void initGridValues() {
		final Grid grid = getGrid();
		grid.addTreeListener(new TreeListener () {

			public void treeCollapsed(TreeEvent e) {
			}

			public void treeExpanded(TreeEvent e) {
				final GridItem item = (GridItem)e.item;
				if (item instanceof IloExpandableGridItem) {
					IloExpandableGridItem eitem = (IloExpandableGridItem)item;
					eitem.computeChildrenInternal();
				}
			}

		});
		int startcol = getIndexerCols();
		// The first column after the indexers carries the tree expanders for constraint items.
		grid.getColumn(startcol).setTree(true);
		grid.getColumn(startcol).setAlignment(SWT.LEFT);
		int rows = getRows();
		int limit = 500;
		// The row cap applies whether or not the dialog is shown. The stored preference only
		// decides whether it appears, and ticking the toggle saves false so later opens skip it.
		if (rows >= limit) {
			IPreferenceStore store = IloUIPlugin.getPlugin().getPreferenceStore();
			String message = NLS.bind(IloMessages.dataviews_largearraymessage, new Object[] { Integer.valueOf(rows), Integer.valueOf(limit) });
			if (store.getBoolean("askPreference")) {
				MessageDialogWithToggle dlg = MessageDialogWithToggle.openInformation(Display.getCurrent().getActiveShell(), IloMessages.dataviews_largearraytitle, message, IloMessages.dataviews_donotaskagain, false, null, null);
				store.setValue("askPreference", !dlg.getToggleState());

			}
			rows = limit;
		}
		// Items are created only for an IloAlternateColorGrid. Because getGridStyle has no
		// SWT.VIRTUAL flag, every row is built and filled here rather than on demand.
		if (grid instanceof IloAlternateColorGrid) {
			String name = getElement().getName();
			for (int row = 0; row < rows; row++) {
				GridItem item = new IloConstraintItem(grid, name, startcol, row);
				fillIndexerValues(item, row);
				colorizeIndexer(item, row);
				fillValues(item, row);

			}
		}

	}

	public boolean canSort(int col, int subcol) {
		return false;
	}

	/* (non-Javadoc)
	 * @see ilog.odms.ide.ui.editors.elements.IloElementInfoGetterArray#getGridStyle()
	 */
	@Override
	public int getGridStyle() {
		return SWT.H_SCROLL | SWT.V_SCROLL;
	}

}
