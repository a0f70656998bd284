/*
 * Writes a model file, a data file and a project file with one run configuration once into a
 * temporary directory. It generates that model and reads it into one shared bridge. Each test then
 * looks up an element by name and checks the view it gives: scalar, set, one- or two-dimensional
 * array, tuple set, array of tuple sets or decision variable. The last test saves the bridge and
 * reads it back.
 */
package ilog.odms.ide.opllang.data.bridge;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ilog.odms.ide.opllang.data.bridge.persistent.IloPersistentFactory;
import ilog.odms.ide.opllang.interfaces.IIndexerBridge;
import ilog.odms.ide.opllang.interfaces.IModelBridge;
import ilog.odms.ide.opllang.interfaces.IMapBridge;
import ilog.odms.ide.opllang.interfaces.IModelElementBridge;
import ilog.odms.ide.opllang.interfaces.IModelElementBridge.Type;
import ilog.odms.ide.opllang.interfaces.ITupleSetBridge;
import ilog.odms.ide.opllang.interfaces.ITupleSetMapBridge;
import ilog.opl.IloOplFactory;
import ilog.opl.IloOplModel;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The bridge of each kind of element over a small model and data read by the engine stand-in.
 */
public class IloOplModelBridgeReaderTest {

	@TempDir
	static Path _dir;

	/**
	 * Set once in readModel and read by every test.
	 */
	private static IloDataModelBridge _model;

	@BeforeAll
	static void readModel() throws Exception {
		Files.writeString(_dir.resolve("m.mod"), String.join("\n", //
				"tuple Arc { string o; string d; int cap; }", //
				"int n = 3;", //
				"range R = 1..n;", //
				"{string} S = ...;", //
				"float a[R] = ...;", //
				"int b[S][R] = ...;", //
				"{Arc} Arcs = ...;", //
				"{Arc} byNode[S] = ...;", //
				"dvar float+ x[R];", //
				"subject to { ct: x[1] <= 2; }"));
		Files.writeString(_dir.resolve("d.dat"), String.join("\n", //
				"S = {\"a\", \"b\"};", //
				"a = [2.5, 1, 2.5];", //
				"b = [[1, 2, 3], [4, 5, 6]];", //
				"Arcs = {<\"b\", \"a\", 4>, <\"a\", \"b\", 3>};", //
				"byNode = [{<\"a\", \"b\", 3>}, {}];"));
		// The run configuration name must match the one passed to makeRunConfiguration, and its
		// refs are relative to the directory.
		Files.writeString(_dir.resolve(".oplproject"), "<project><runConfiguration name=\"rc\">"
				+ "<ref path=\"m.mod\"/><ref path=\"d.dat\"/></runConfiguration></project>");
		IloOplModel model = new IloOplFactory().createOplProject(_dir.toString()).makeRunConfiguration("rc").getOplModel();
		model.generate();
		_model = IloOplModelBridgeReader.read(model, true);
	}

	private static IModelElementBridge element(String name) {
		return _model.getElement(name);
	}

	@Test
	public void scalarsAndRangesShowTheirValue() {
		assertEquals("3", element("n").getValue());
		assertEquals(Type.RANGE, element("R").getType());
		// The bound n is shown resolved: 1..3.
		assertEquals("1..3", element("R").getValue());
		assertTrue(element("n").isInternalData());
		assertEquals(2, element("n").getLocation().getLine());
	}

	@Test
	public void setOfStringsListsItsItems() {
		IModelElementBridge set = element("S");
		assertEquals(Type.SET, set.getType());
		assertEquals(Type.STRING, set.getLeafType());
		assertEquals(2, set.asSet().getSize());
		// Positions are 0-based in data order, so 1 is "b", quoted.
		assertEquals("\"b\"", set.asSet().getTextValue(1));
		assertNull(set.asTupleSet());
	}

	@Test
	public void oneDimensionalArraySortsStably() {
		IMapBridge map = element("a").asMap();
		assertEquals(1, map.getDimensions());
		assertEquals("R", map.getIndexer(0).getTitle());
		// Position 1 is the second R value, 2, and getValues(2) is a[3] = 2.5.
		assertEquals("[2]", map.getIndexerValue(1));
		assertArrayEquals(new String[] { "2.5" }, map.getValues(2));
		// Values [2.5, 1, 2.5] sort to position 1 first, then the two ties kept in their original
		// order 0, 2.
		assertArrayEquals(new int[] { 1, 0, 2 }, map.getSortedValues(0));
	}

	@Test
	public void twoDimensionalArrayIsRowMajor() {
		IMapBridge map = element("b").asMap();
		// Two S rows times three R columns.
		assertEquals(6, map.getTotalSize());
		IIndexerBridge rows = map.getIndexer(0);
		IIndexerBridge cols = map.getIndexer(1);
		assertEquals(2, rows.getSize());
		assertEquals(3, cols.getSize());
		// the 2-D grid asks the row indexer with the first cell of a row, the column indexer with the column
		assertEquals("\"b\"", rows.getSummaryColumnValue(1 * 3));
		assertEquals("3", cols.getSummaryColumnValue(2));
		// Flat cell 4 is row 4 / 3 = 1 ("b") and column 4 % 3 = 1 (R value 2), holding 5.
		assertEquals("[\"b\"][2]", map.getIndexerValue(4));
		assertArrayEquals(new String[] { "5" }, map.getValues(4));
		// The row-major cells listed column by column: column R=1 is 0, 3, then 1, 4, then 2, 5.
		assertArrayEquals(new int[] { 0, 3, 1, 4, 2, 5 }, cols.getSortedColumn(-1));
		assertEquals("[[1 2 3] [4 5 6]]", element("b").getValue());
	}

	@Test
	public void tupleSetHasOneColumnPerField() {
		ITupleSetBridge set = element("Arcs").asTupleSet();
		assertEquals(3, set.getTotalColumnNumber());
		assertEquals("cap", set.getTotalColumnTitle(2));
		assertEquals(Type.INTEGER, set.getTotalColumnType(2));
		// Row 0 is the first tuple in data order; with cap values 4 and 3, sorting by column 2
		// puts row 1 first.
		assertArrayEquals(new String[] { "\"b\"", "\"a\"", "4" }, set.getValues(0));
		assertArrayEquals(new int[] { 1, 0 }, set.getSortedRows(2));
		// The same element also reads as a plain set of two items.
		assertEquals(2, element("Arcs").asSet().getSize());
	}

	@Test
	public void arrayOfTupleSetsListsTheTuplesOfEachCell() {
		IMapBridge map = element("byNode").asMap();
		assertTrue(map.isSet());
		ITupleSetMapBridge sets = (ITupleSetMapBridge) map;
		// Rows count tuples over all cells: "a" has one and "b" none, and that single row belongs
		// to map cell 0.
		assertEquals(1, sets.getTotalRows());
		assertEquals(0, sets.getSetSize(1));
		assertEquals(0, sets.getMapIndexOfRow(0));
		assertArrayEquals(new String[] { "\"a\"", "\"b\"", "3" }, sets.getValues(0));
	}

	@Test
	public void decisionVariableArrayHasItsIndexAndNoValues() {
		IModelElementBridge x = element("x");
		assertTrue(x.isDecisionVariable());
		assertEquals(Type.FLOAT, x.getLeafType());
		IMapBridge map = x.asMap();
		// One cell per R value; before any solve each cell shows the no-value message and no
		// solution exists.
		assertEquals(3, map.getTotalSize());
		assertEquals("3", map.getIndexer(0).getSummaryColumnValue(2));
		assertEquals(ilog.odms.ide.ui.IloMessages.problembrowser_novalue, map.getValues(0)[0]);
		assertFalse(_model.isSolutionAvailable());
		assertEquals(0, _model.getSolutions().length);
		// The named constraint ct is listed as an element of constraint type.
		assertEquals(Type.CONSTRAINT, element("ct").getType());
	}

	@Test
	public void savedModelReadsBackWithoutExpansion() throws Exception {
		Path revision = Files.createDirectories(_dir.resolve("rev"));
		IloPersistentFactory.save(_model, revision.toString());
		// The saved copy keeps b's value text but can no longer be expanded.
		IModelBridge restored = IloPersistentFactory.createPersistentFactory(revision.toString()).createModelBridge();
		assertTrue(restored.isOk());
		IModelElementBridge b = ((IloDataModelBridge) restored).getElement("b");
		assertEquals("[[1 2 3] [4 5 6]]", b.getValue());
		assertFalse(b.isExpandable());
		// The project directory itself holds no saved bridge, so reading it gives one that is not
		// ok.
		assertFalse(IloPersistentFactory.createPersistentFactory(_dir.toString()).createModelBridge().isOk());
	}
}
