/*
 * Builds an answerer over an in-memory bridge holding a two-dimensional integer array and a set of
 * tuples, plus a list of model files, then sends it request strings. Expand answers are read back
 * as groups of three strings: a label, the value text and an access suffix. Appending that suffix
 * to the expanded expression forms the next expand request. Requests it does not serve throw an
 * exception.
 */
package ilog.odms.ide.opllang.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ilog.concert.IloException;
import ilog.odms.ide.opllang.data.bridge.IloDataModelBridge;
import ilog.odms.ide.opllang.data.bridge.IloDataType;
import ilog.odms.ide.opllang.data.bridge.IloElementData;
import ilog.odms.ide.opllang.data.parser.IloNopSimpleDataHandler;
import ilog.odms.ide.opllang.interfaces.IModelElementBridge.Type;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The answers to the script requests of the problem browser and the element editors, read back
 * with the simple data parser.
 */
public class IloScriptRequestAnswererTest {

	private static final IloDataType INT = IloDataType.scalar(Type.INTEGER);
	/**
	 * A two-field tuple type: a string "o" and an integer "cap".
	 */
	private static final IloDataType ARC = IloDataType.tuple(new String[] { "o", "cap" },
			new IloDataType[] { IloDataType.scalar(Type.STRING), INT });

	/**
	 * The flat values of b are row-major over S then R, so b["a"] is [1 2] and b["b"] is [3 4].
	 * Arcs holds <"x",7> and <"y",8>, and the path list is what the getModelFiles request returns.
	 */
	private final IloScriptRequestAnswerer _answerer = new IloScriptRequestAnswerer(new IloDataModelBridge(Arrays.asList(
			new IloElementData("b", INT, Arrays.asList(
					new IloElementData.Index("S", IloDataType.scalar(Type.STRING), Arrays.<Object> asList("a", "b")),
					new IloElementData.Index("R", INT, Arrays.<Object> asList(1L, 2L))),
					Arrays.<Object> asList(1L, 2L, 3L, 4L), IloElementData.EXTERNAL),
			new IloElementData("Arcs", IloDataType.set(ARC),
					Arrays.<Object> asList(new Object[] { "x", 7L }, new Object[] { "y", 8L }), IloElementData.EXTERNAL)),
			IloDataModelBridge.OK), Arrays.asList("/p/m.mod", "/p/sub/n.mod"));

	/** The items of each tuple (or set) of an answer. */
	private static List<List<String>> read(String answer) {
		// Each startTuple or startSet opens a new group, and each string item goes into the latest
		// one. Number items are not recorded, and a string arriving before any group would fail on
		// get(-1).
		List<List<String>> groups = new ArrayList<List<String>>();
		boolean ok = new IloNopSimpleDataHandler() {
			@Override
			public void startTuple() {
				groups.add(new ArrayList<String>());
			}

			@Override
			public void startSet() {
				groups.add(new ArrayList<String>());
			}

			@Override
			public void addStringItem(String value) {
				groups.get(groups.size() - 1).add(value);
			}
		}.process(answer);
		// The answer text is the failure message, so a rejected answer shows what was received.
		assertTrue(ok, answer);
		return groups;
	}

	@Test
	public void expandGivesChildrenWhoseAccessExpandsAgain() throws IloException {
		List<List<String>> top = read(_answerer.answer("IloOdmsIde.expand(b)"));
		// Group 0 is the element itself with an empty suffix; the following groups are its
		// children.
		assertEquals(Arrays.asList("b", "[[1 2] [3 4]]", ""), top.get(0));
		assertEquals(Arrays.asList("[\"b\"]", "[3 4]", "[\"b\"]"), top.get(2));
		// The suffix ["b"] gives the request expand(b["b"]). That answer holds the row and its two
		// cells, and the cell for R = 2 is 4.
		List<List<String>> row = read(_answerer.answer("IloOdmsIde.expand(b" + top.get(2).get(2) + ")"));
		assertEquals(3, row.size());
		assertEquals(Arrays.asList("[2]", "4", "[2]"), row.get(2));
	}

	@Test
	public void tupleSetItemsExpandToTheirFields() throws IloException {
		// Index 1 is the second tuple <"y",8>; its group 2 is the field cap, reached through
		// ".cap".
		List<List<String>> item = read(_answerer.answer("IloOdmsIde.expand(Arcs[1])"));
		assertEquals(Arrays.asList("cap", "8", ".cap"), item.get(2));
		assertEquals("\"y\"", read(_answerer.answer("IloOdmsIde.expand(Arcs[1].o)")).get(0).get(1));
		// Arcs has only indexes 0 and 1, so index 2 throws.
		assertThrows(IloException.class, () -> _answerer.answer("IloOdmsIde.expand(Arcs[2])"));
	}

	@Test
	public void modelFilesAreStringsAndOtherScriptsAreNotAvailable() throws IloException {
		List<String> files = new ArrayList<String>();
		new IloNopDataScriptResultHandler() {
			@Override
			public void addStringItem(String value) {
				files.add(value);
			}
		}.handleScriptResult(_answerer.answer("IloOdmsIde.location(\"getModelFiles\")"));
		assertEquals(Arrays.asList("/p/m.mod", "/p/sub/n.mod"), files);
		IloException e = assertThrows(IloException.class, () -> _answerer.answer("writeln(b);"));
		assertTrue(e.getMessage().endsWith(IloException.NOT_AVAILABLE));
	}
}
