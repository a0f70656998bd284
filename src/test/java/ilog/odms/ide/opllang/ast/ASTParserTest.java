/*
 * Tests the model parser on a valid model and on a broken one, and its name resolution. The parse
 * helper records each listener callback as a short string in the order of the calls, so the event
 * lists check both what is recognized and the order of recognition. The checks cover node extents
 * and line numbers, recovery after syntax errors, and which declaration each name resolves to,
 * including tuple fields reached through indexes, aggregate indexes and script references to model
 * elements.
 */
package ilog.odms.ide.opllang.ast;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ilog.odms.ide.opllang.ast.node.ASTBuilderListenerAdapter;
import ilog.odms.ide.opllang.ast.node.ArrayVariableDeclaration;
import ilog.odms.ide.opllang.ast.node.DecisionVariableDeclaration;
import ilog.odms.ide.opllang.ast.node.ExecuteBlock;
import ilog.odms.ide.opllang.ast.node.Objective;
import ilog.odms.ide.opllang.ast.node.OplNode;
import ilog.odms.ide.opllang.ast.node.SetVariableDeclaration;
import ilog.odms.ide.opllang.ast.node.SimpleVariableDeclaration;
import ilog.odms.ide.opllang.ast.node.TupleDefinition;
import ilog.odms.ide.opllang.ast.node.UsingDeclaration;
import ilog.odms.ide.opllang.ast.node.constraint.ConstraintList;
import ilog.odms.ide.opllang.ast.node.constraint.ConstraintWithLabel;
import ilog.odms.ide.opllang.ast.node.constraint.ForAllConstraint;
import ilog.odms.ide.opllang.ast.node.expression.SimpleName;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Tests the model parser: structure, extents and listener calls on a good model, recovery on a
 * broken one, and name resolution.
 */
public class ASTParserTest {

	static final String MODEL = String.join("\n", //
			"using CP;", //
			"tuple Arc { key int orig; int to; float cost; }", //
			"int n = ...;", //
			"range R = 1..n;", //
			"{Arc} arcs = ...;", //
			"float capacity[R] = ...;", //
			"dvar int+ flow[arcs] in 0..10;", //
			"dexpr float total = sum(a in arcs) a.cost * flow[a];", //
			"minimize total;", //
			"subject to {", //
			"  forall(i in R)", //
			"    balance: sum(a in arcs: a.to == i) flow[a] <= capacity[i];", //
			"  limit: total >= 0;", //
			"}", //
			"execute { writeln(n); }", //
			"");

	/**
	 * Only these listener methods record events; other callbacks come from the adapter and record
	 * nothing.
	 */
	static OplNode parse(String text, List<String> events) {
		ASTParser parser = new ASTParser();
		parser.setSource(text.toCharArray());
		parser.addASTListener(new ASTBuilderListenerAdapter() {
			@Override
			public void newUsingDeclaration(UsingDeclaration node) {
				events.add("using " + node.getAlgorithm());
			}

			@Override
			public void newTupleType(TupleDefinition node) {
				events.add("tuple " + node.getName().getName() + " " + node.getFields().length);
			}

			@Override
			public void newSimpleVarDeclaration(SimpleVariableDeclaration node) {
				events.add("simple " + node.getIdentifier().getName() + " " + node.isExternalData());
			}

			@Override
			public void newArrayVariableDeclaration(ArrayVariableDeclaration node) {
				events.add("array " + node.getIdentifier().getName());
			}

			@Override
			public void newSetVariableDeclaration(SetVariableDeclaration node) {
				events.add("set " + node.getIdentifier().getName());
			}

			@Override
			public void newDecisionVariableDeclaration(DecisionVariableDeclaration node) {
				events.add((node.isDecisionExpression() ? "dexpr " : "dvar ") + node.getIdentifier().getName());
			}

			@Override
			public void newObjective(Objective node) {
				events.add(node.isMinimize() ? "minimize" : "maximize");
			}

			@Override
			public void newExecuteBlock(ExecuteBlock node) {
				events.add("execute");
			}

			@Override
			public void newConstraintBlock(ConstraintList node) {
				events.add("constraints " + node.getChildren().size());
			}
		});
		parser.parse();
		return parser.getAST();
	}

	/**
	 * Finds the nth occurrence of word (counted from 0) and returns the node at its first
	 * character, so a multi-word key such as "i in R" picks out the node of the i.
	 */
	static SimpleName nameAt(OplNode ast, String text, String word, int nth) {
		int at = -1;
		for (int i = 0; i <= nth; i++) {
			at = text.indexOf(word, at + 1);
		}
		return (SimpleName) ASTUtils.findNode(ast, at);
	}

	@Test
	public void goodModel() {
		List<String> events = new ArrayList<>();
		OplNode ast = parse(MODEL, events);
		// There is one event per top-level declaration. The algorithm "CP" is reported as "cp", n
		// is external because it is initialized with "...", the range R is reported as a simple
		// declaration, and the constraint block has two children, the forall and the limit
		// constraint.
		assertEquals(List.of("using cp", "tuple Arc 3", "simple n true", "simple R false", "set arcs", "array capacity",
				"dvar flow", "dexpr total", "minimize", "constraints 2", "execute"), events);
		// The eleven top-level children match the eleven events.
		assertEquals(11, ast.getChildren().size());
		OplNode tuple = ast.getChildren().get(1);
		assertEquals(MODEL.indexOf("tuple"), tuple.getStartLocation().getOffset());
		// The first '}' of MODEL closes the tuple, and the end location points at that brace
		// itself.
		assertEquals(MODEL.indexOf('}'), tuple.getEndLocation().getOffset());
		assertEquals(2, tuple.getStartLocation().getLine());
		// Index 9 is the constraint block; the forall is taken two levels below it.
		ForAllConstraint forall = (ForAllConstraint) ast.getChildren().get(9).getChildren().get(0).getChildren().get(0);
		// The qualifiers print with an "Expression " prefix on their first line, which is stripped
		// before the comparison.
		assertEquals("( i in R )", forall.getQualifiers().toString().split("\n")[0].substring("Expression ".length()));
		assertTrue(forall.getConstraint() instanceof ConstraintWithLabel);
		// Source given as a char array carries the file name "inMemory".
		assertEquals("inMemory", forall.getFileName());
	}

	@Test
	public void brokenModelRecovers() {
		// The text has an empty initializer, a declaration without a name, a forall without a body
		// and an unclosed block.
		String text = "int n = 3;\nfloat x[1..n] = ;; int = 5;\ndvar int y;\nsubject to {\n c1: y <= n;\n forall(i) ;\n";
		List<String> events = new ArrayList<>();
		ASTParser parser = new ASTParser();
		OplNode ast = parse(text, events);
		assertNotNull(ast);
		// Only recognized declarations produce events: x is still reported despite its empty
		// initializer, "int = 5" produces nothing, and the unclosed block has one constraint.
		assertEquals(List.of("simple n false", "array x", "dvar y", "constraints 1"), events);
		// The same parser instance is reused below to show that isRecovered reflects only its
		// latest parse.
		parser.setSource(text.toCharArray());
		parser.parse();
		assertTrue(parser.isRecovered());
		parser.setSource(MODEL.toCharArray());
		parser.parse();
		assertFalse(parser.isRecovered());
	}

	@Test
	public void namesResolveToDeclarations() {
		OplNode ast = parse(MODEL, new ArrayList<>());
		SimpleName decl = nameAt(ast, MODEL, "capacity", 0);
		SimpleName use = nameAt(ast, MODEL, "capacity", 1);
		// A use resolves to the very node of its declaration, and the two share the same positive
		// id.
		assertSame(decl, use.getDeclaration());
		assertTrue(decl.getNodeId() > 0);
		assertEquals(decl.getNodeId(), use.getNodeId());
		// a tuple field through an index over a set of tuples
		SimpleName cost = nameAt(ast, MODEL, "cost", 1);
		assertSame(nameAt(ast, MODEL, "cost", 0), cost.getDeclaration());
		// forall index and aggregate index
		assertSame(nameAt(ast, MODEL, "i in R", 0), nameAt(ast, MODEL, "i]", 0).getDeclaration());
		SimpleName a = nameAt(ast, MODEL, "a.to", 0);
		// The a in "a.to == i" resolves to the index of the second sum, not to the a declared by
		// the first sum.
		assertSame(nameAt(ast, MODEL, "a in arcs:", 0), a.getDeclaration());
		// a field named by a word that is a keyword elsewhere ("subject to")
		assertSame(nameAt(ast, MODEL, "to;", 0), nameAt(ast, MODEL, "to ==", 0).getDeclaration());
		// the script sees the model's elements; built-ins stay unresolved
		assertSame(nameAt(ast, MODEL, "n = ...", 0), nameAt(ast, MODEL, "n);", 0).getDeclaration());
		// An unresolved name carries node id 0, unlike the positive ids of resolved names.
		assertEquals(0, nameAt(ast, MODEL, "writeln", 0).getNodeId());
		// the declaration and its three uses
		assertEquals(4, ASTUtils.findOccurrences(ast, MODEL.indexOf("arcs")).size());
	}
}
