package ilog.odms.ide.opllang.ast;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

/**
 * Tests the formatter on a messy constraints block.
 */
public class ASTFormatterTest {

	/**
	 * Every format call needs a parser that has already parsed the same text.
	 */
	private static ASTParser parsed(String text) {
		ASTParser parser = new ASTParser();
		parser.setSource(text.toCharArray());
		parser.parse();
		return parser;
	}

	@Test
	public void reindentsSelectedLines() {
		String text = "int n = 3;\ndvar int x[1..n];\nsubject to {\n      forall(i in 1..n)\nct: x[i] <= n; // c\n"
				+ "  forall(i in 1..n) {\n x[i] >= 0;   \n/* a\n   b */\n      }\n}\n";
		int from = text.indexOf("subject");
		// The selection starts three characters into "subject" and ends at the final newline (from
		// + 3 + length - from - 4 = length - 1).
		ASTFormatter.ASTFormatterResult result = ASTFormatter.format(parsed(text), text, from + 3, text.length() - from - 4,
				null, new ASTRewriterSetting(true, 4, 2));
		// The result widens to whole lines: it starts at "subject" and stops before the final
		// newline.
		assertEquals(from, result.getOffset());
		assertEquals(text.length() - 1 - from, result.getLength());
		// The expected indent is two spaces per level, the labeled constraint under a forall
		// without braces goes one level deeper, trailing blanks after "x[i] >= 0;" are removed,
		// and the second line of the block comment is kept as written.
		assertEquals("subject to {\n  forall(i in 1..n)\n    ct: x[i] <= n; // c\n  forall(i in 1..n) {\n    x[i] >= 0;\n"
				+ "    /* a\n   b */\n  }\n}", result.getText());
		// already formatted: nothing to do
		String done = text.substring(0, from) + result.getText() + "\n";
		// Formatting the formatter's own output gives null, which is how "no change" is reported.
		assertNull(ASTFormatter.format(parsed(done), done, from, done.length() - from, null, new ASTRewriterSetting(true, 4, 2)));
	}

	@Test
	public void tabsAndLongLines() {
		String text = "execute {\nwriteln(aaaa, bbbb, cccc);\n}\n";
		ASTRewriterSetting settings = new ASTRewriterSetting(false, 4, 4);
		// With a limit of 20 characters, the call is broken after the first comma and its
		// continuation gets two tabs against one for the statement.
		settings.setMaxLineLength(20);
		ASTFormatter.ASTFormatterResult result = ASTFormatter.format(parsed(text), text, 0, text.length(), null, settings);
		assertEquals("execute {\n\twriteln(aaaa,\n\t\tbbbb, cccc);\n}", result.getText());
	}
}
