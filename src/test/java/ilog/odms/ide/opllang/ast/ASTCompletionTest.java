/*
 * Tests three completion engines on parsed models: fields after a dot, names in scope, and model
 * functions. The names helper renders each proposal as name@position+replacementLength, so the
 * checks cover what is offered, where the insertion starts and how much typed text it replaces.
 * Field completion is tried on a plain tuple variable, an aggregate index taken from a set of
 * tuples and an array element.
 */
package ilog.odms.ide.opllang.ast;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Tests the completion of tuple fields after a dot, of elements and of model functions.
 */
public class ASTCompletionTest {

	private static List<String> names(ASTCompletion engine, String text, int offset) {
		List<String> names = new ArrayList<>();
		for (ASTCompletion.Proposal p : engine.computeProposals(text, offset)) {
			names.add(p.get_name() + "@" + p.get_position() + "+" + p.get_replacementLength());
		}
		return names;
	}

	@Test
	public void fieldsAfterDotAndElements() {
		String text = "tuple T { int a; string ab; }\n{T} ts = ...;\nT t = ...;\nT arr[1..2] = ...;\n"
				+ "int x = t.a + sum(u in ts) u.ab + arr[1].a;\n";
		ASTParser parser = new ASTParser();
		parser.setSource(text.toCharArray());
		parser.parse();
		ASTCompletion dot = new ASTDotCompletion(Character.valueOf('.'), parser);
		// Right after "t." nothing has been typed yet, so both fields of T are offered at that
		// offset with a replacement length of 0.
		int afterT = text.indexOf("t.a") + 2;
		assertEquals(List.of("a@" + afterT + "+0", "ab@" + afterT + "+0"), names(dot, text, afterT));
		// the type of an index comes from its set; the typed prefix is replaced
		int afterU = text.indexOf("u.ab") + 4;
		// With "ab" already typed after "u.", only the matching field is offered; it starts two
		// characters back and replaces those 2 characters.
		assertEquals(List.of("ab@" + (afterU - 2) + "+2"), names(dot, text, afterU));
		// An element of arr has type T, so both fields are offered after "arr[1].".
		assertEquals(2, names(dot, text, text.indexOf("].a") + 2).size());
		ASTCompletion elements = new ASTElementCompletion(Character.valueOf('.'), parser);
		// Element completion offers nothing in a position that follows a dot.
		assertEquals(List.of(), names(elements, text, afterT));
		List<String> atSum = names(elements, text, text.indexOf(" u.ab") + 1);
		// At the u in the sum body, the index u and the set ts are in scope, so both are among the
		// offered names.
		assertTrue(atSum.contains("u@" + (text.indexOf(" u.ab") + 1) + "+0"));
		assertTrue(atSum.contains("ts@" + (text.indexOf(" u.ab") + 1) + "+0"));
	}

	@Test
	public void modelFunctionsOfEveryList() {
		String text = "float y = ;\n";
		ASTParser parser = new ASTParser();
		parser.setSource(text.toCharArray());
		parser.parse();
		int at = text.indexOf(';');
		List<String> functions = names(new ASTFunctionCompletion(Character.valueOf('.'), parser, false), text, at);
		// The test expects functions from more than one list to be offered (here sin() and
		// reducedCost()), and the proposal list is printed if the check fails.
		assertTrue(functions.containsAll(List.of("sin()@" + at + "+0", "reducedCost()@" + at + "+0")), functions.toString());
	}
}
