/*
 * A single in-memory model bridge, built once per test instance, supplies five elements: the
 * string set S, the float array a over R, the int array b over S and R, the tuple set Arcs, and
 * the decision array x, which has no values. Each test wraps one element, opens it in the element
 * editor, and checks the grid either directly or through its text export. The AfterEach step
 * closes the editors and resets the 2D array preference, so tests do not depend on their order.
 */
package ilog.odms.ide.tests.bridges;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ilog.odms.ide.opllang.data.bridge.IloDataModelBridge;
import ilog.odms.ide.opllang.data.bridge.IloDataType;
import ilog.odms.ide.opllang.data.bridge.IloElementData;
import ilog.odms.ide.opllang.interfaces.IModelElementBridge.Type;
import ilog.odms.ide.ui.IloMessages;
import ilog.odms.ide.ui.IloUIPlugin;
import ilog.odms.ide.ui.editors.elements.IloAlternateColorGrid;
import ilog.odms.ide.ui.editors.elements.IloElementEditorInput;
import ilog.odms.ide.ui.editors.elements.IloElementEditorPart;
import ilog.odms.ide.ui.editors.elements.IloElementInfoGetter;
import ilog.odms.ide.ui.editors.elements.IloElementInfoGetterArray;
import ilog.odms.ide.ui.views.problembrowser.IloProblemBrowserModelElement;

import java.util.Arrays;

import org.eclipse.nebula.widgets.grid.Grid;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * The element editor of each kind of element shows the right grid.
 */
public class ElementEditorTest {

	private static final IloDataType INT = IloDataType.scalar(Type.INTEGER);
	private static final IloDataType STRING = IloDataType.scalar(Type.STRING);
	/**
	 * An index holds a name, an element type and its members in order: two strings here, three
	 * longs for R below.
	 */
	private static final IloElementData.Index S = new IloElementData.Index("S", STRING, Arrays.<Object> asList("a", "b"));
	private static final IloElementData.Index R = new IloElementData.Index("R", INT, Arrays.<Object> asList(1L, 2L, 3L));

	/**
	 * b's six values fill the two-by-three product of S and R; the last cell, for member b of S
	 * and member 3 of R, holds 6. x passes null values with the DVAR kind, so its cells show the
	 * no-value message.
	 */
	private final IloDataModelBridge _model = new IloDataModelBridge(Arrays.asList(
			new IloElementData("S", IloDataType.set(STRING), Arrays.<Object> asList("a", "b"), IloElementData.EXTERNAL),
			new IloElementData("a", IloDataType.scalar(Type.FLOAT), Arrays.asList(R),
					Arrays.<Object> asList(2.5, 1.0, 3.0), IloElementData.EXTERNAL),
			new IloElementData("b", INT, Arrays.asList(S, R), Arrays.<Object> asList(1L, 2L, 3L, 4L, 5L, 6L),
					IloElementData.EXTERNAL),
			new IloElementData("Arcs", IloDataType.set(IloDataType.tuple(new String[] { "o", "cap" },
					new IloDataType[] { STRING, INT })), Arrays.<Object> asList((Object) new Object[] { "x", 7L }),
					IloElementData.EXTERNAL),
			new IloElementData("x", IloDataType.scalar(Type.FLOAT), Arrays.asList(R), null, IloElementData.DVAR)),
			IloDataModelBridge.OK);

	private IWorkbenchPage page() {
		return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
	}

	private IloElementInfoGetter open(String name) throws Exception {
		// The bridge element is wrapped the way the problem browser does it before being passed as
		// the editor input.
		IloProblemBrowserModelElement element = new IloProblemBrowserModelElement(_model, _model.getElement(name));
		IloElementEditorPart part = (IloElementEditorPart) page().openEditor(new IloElementEditorInput(element),
				IloElementEditorPart.ID);
		return part.getInfoGetter();
	}

	private static String text(IloElementInfoGetter getter) {
		// Quotes are removed so the expected strings can be plain; rows in the export end with
		// \r\n.
		return IloAlternateColorGrid.GetTextContents(getter.getControl(), false, true).replace("\"", "");
	}

	@AfterEach
	public void closeEditors() {
		// false closes without save prompts, so no dialog can block the next test.
		page().closeAllEditors(false);
		// Undoes the 2D layout switched on by one test.
		IloUIPlugin.getPlugin().getPreferenceStore().setToDefault("pref_dataview_2darray"); //$NON-NLS-1$
	}

	@Test
	public void arrayShowsIndexAndValuesAndSortsOnItsValueColumn() throws Exception {
		IloElementInfoGetterArray getter = (IloElementInfoGetterArray) open("a");
		// endsWith skips the header line; the value 1.0 is exported as 1.
		assertTrue(text(getter).endsWith("1,2.5\r\n2,1\r\n3,3\r\n"), text(getter));
		Grid grid = getter.getGrid();
		// Sorting on the value column orders rows by value, 1, 2.5, 3, so the index column reads
		// 2, 1, 3.
		getter.getSorterAdaptor().doSort(grid.getColumn(1));
		assertTrue(text(getter).endsWith("2,1\r\n1,2.5\r\n3,3\r\n"), text(getter));
	}

	@Test
	public void twoDimensionalArrayHasRowsAndColumns() throws Exception {
		// Must be set before the editor opens, because the layout is chosen when the grid is
		// built.
		IloUIPlugin.getPlugin().getPreferenceStore().setValue("pref_dataview_2darray", true); //$NON-NLS-1$
		Grid grid = ((IloElementInfoGetterArray) open("b")).getGrid();
		assertEquals(3, grid.getColumnCount());
		assertEquals(2, grid.getItemCount());
		assertEquals("6", grid.getItem(1).getText(2));
	}

	@Test
	public void tupleSetHasOneColumnPerField() throws Exception {
		// The whole text is compared: a header line of field names, then one line per tuple.
		assertEquals("o,cap\r\nx,7\r\n", text(open("Arcs")));
	}

	@Test
	public void setAndDecisionArrayShowTheirItems() throws Exception {
		// The second open is only for the failure message.
		assertTrue(text(open("S")).endsWith("a,b\r\n"), text(open("S")));
		String x = text(open("x"));
		// The last index member, 3, is followed by the no-value text, because x has no values.
		assertTrue(x.endsWith("3," + IloMessages.problembrowser_novalue + "\r\n"), x);
	}
}
