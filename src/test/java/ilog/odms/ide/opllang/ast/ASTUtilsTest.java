/*
 * Parses two model files and a data file into separate ASTs, picks a name by its text offset, and
 * checks that the project-wide search returns one occurrence array per AST that contains the name.
 * Replacing each returned span, last to first, must give the expected renamed text. An index
 * variable must stay within its own statement, and only the file with a main block reports one.
 */
package ilog.odms.ide.opllang.ast;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ilog.odms.ide.opllang.ast.node.OplNode;
import ilog.odms.ide.opllang.ast.node.expression.SimpleName;

import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * Tests the occurrences of a name across a project's files, as rename replaces them.
 */
public class ASTUtilsTest {

	/**
	 * The data flag selects the data grammar (parseData) over the model grammar; the path given
	 * with the source is what ties this AST to a project file.
	 */
	private static OplNode parse(String text, String file, boolean data) {
		ASTParser parser = new ASTParser();
		parser.setSource(text.toCharArray(), file);
		if (data) {
			parser.parseData();
		} else {
			parser.parse();
		}
		return parser.getAST();
	}

	/** Replaces the occurrences the way the rename processor does (inclusive ends). */
	private static String rename(String text, SimpleName[] names, String newName) {
		StringBuilder b = new StringBuilder(text);
		// Going backwards keeps the offsets of earlier spans valid when the new name differs in
		// length, which relies on each array being ordered by increasing offset.
		for (int i = names.length - 1; i >= 0; i--) {
			int start = names[i].getStartLocation().getOffset();
			// End offsets are inclusive, so one is added to get the exclusive end that
			// StringBuilder.replace expects: a "cap" at 10..12 replaces [10, 13).
			b.replace(start, names[i].getEndLocation().getOffset() + 1, newName);
		}
		return b.toString();
	}

	@Test
	public void renameArrayAcrossModelAndData() {
		String model = "int n = ...;\nfloat cap[1..n] = ...;\ndvar float x[i in 1..n] in 0..cap[i];\n"
				+ "subject to { forall(i in 1..n) c: x[i] <= cap[i]; }\nexecute { writeln(cap); var cap2 = 1; }\nmain { }\n";
		String other = "float cap[1..2] = ...;\nint i = 3;\n";
		String data = "n = 2;\ncap = [1, 2];\ncapa = 3;\n";
		OplNode ast = parse(model, "/p/a.mod", false);
		OplNode ast2 = parse(other, "/p/b.mod", false);
		OplNode dat = parse(data, "/p/a.dat", true);
		SimpleName cap = (SimpleName) ASTUtils.findNode(ast, model.indexOf("cap[i];"));
		assertTrue(cap.getNodeId() > 0);
		Map<OplNode, SimpleName[]> found = ASTUtils.findOccurrencesInProject(cap, new OplNode[] { ast, ast2, dat });
		// One entry per AST: b.mod declares its own cap, and the data file assigns it, while
		// "capa" and "cap2" are other names and are not matched.
		assertEquals(3, found.size());
		// Four spans change: the declaration, the dvar bound, the constraint and writeln(cap).
		assertEquals(model.replace("cap[", "capacity[").replace("(cap)", "(capacity)"), rename(model, found.get(ast), "capacity"));
		assertEquals("float capacity[1..2] = ...;\nint i = 3;\n", rename(other, found.get(ast2), "capacity"));
		assertEquals("n = 2;\ncapacity = [1, 2];\ncapa = 3;\n", rename(data, found.get(dat), "capacity"));
		// a newer parse of the same file (the editor's) is searched like the file itself
		OplNode reparsed = parse(model, "/p/a.mod", false);
		// A fresh AST of the same path still yields the four occurrences found in the first parse.
		assertEquals(4, ASTUtils.findOccurrencesInProject(cap, new OplNode[] { reparsed }).get(reparsed).length);
		// an index stays in its own file and scope
		SimpleName index = (SimpleName) ASTUtils.findNode(ast, model.indexOf("i in 1..n) c"));
		Map<OplNode, SimpleName[]> indexes = ASTUtils.findOccurrencesInProject(index, new OplNode[] { ast, ast2, dat });
		assertEquals(1, indexes.size());
		// The forall declaration plus x[i] and cap[i]; the dvar's own i and b.mod's "int i" are
		// not counted.
		assertEquals(3, indexes.get(ast).length);
		assertTrue(ASTUtils.hasMain(ast));
		assertFalse(ASTUtils.hasMain(ast2));
	}
}
