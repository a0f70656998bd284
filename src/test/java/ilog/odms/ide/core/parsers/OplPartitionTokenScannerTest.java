/*
 * Checks how model text is split into partitions of plain model code, comments, strings and script
 * (execute and main blocks), and how the scanner behaves when it is started inside a script or a
 * comment. The helper renders each partition as "kind:text" from its offset and length, so each
 * expected list must cover the text in order. The cases cover braces inside script strings and
 * comments, quote rules inside and outside script, unterminated strings and comments, and resumed
 * scanning.
 */
package ilog.odms.ide.core.parsers;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Tests of the partition scanner of model text.
 */
class OplPartitionTokenScannerTest {

	/**
	 * Lists the partitions as "kind:text".
	 */
	private static List<String> partitions(OplPartitionTokenScanner scanner, String text) {
		final List<String> result = new ArrayList<String>();
		while (scanner.nextPartition()) {
			// The flags are checked in the order scripting, comment, string, and any partition
			// that answers none of them is the default "D".
			final String kind = scanner.isScripting() ? "S" : scanner.isComment() ? "C" : scanner.isString() ? "T" : "D";
			result.add(kind + ":" + text.substring(scanner.getOffset(), scanner.getOffset() + scanner.getLength()));
		}
		return result;
	}

	private static List<String> partitions(String text) {
		return partitions(new OplPartitionTokenScanner(text.toCharArray(), new DefaultMessageHandler()), text);
	}

	@Test
	void splitsModelWithScriptBlock() {
		// The "}" inside the script string and the one inside the comment do not close the block,
		// the inner { } pair is balanced, and only the last brace returns to default text; the
		// block header "execute INIT {" itself stays in the default partition.
		final String text = "int n = 3; // c\nexecute INIT { if (x) { s = \"}\"; } /* } */ }\nstring t = \"a\\\"b\";";
		assertEquals(List.of("D:int n = 3; ", "C:// c", "D:\nexecute INIT {", "S: if (x) { s = ", "T:\"}\"",
				"S:; } ", "C:/* } */", "S: ", "D:}\nstring t = ", "T:\"a\\\"b\"", "D:;"), partitions(text));
	}

	@Test
	void mainBlockAndSingleQuotesOnlyInScript() {
		// 'a' in model text stays default, while '{' inside the main block is a string and does
		// not open a nested block.
		assertEquals(List.of("D:x = 'a'; main {", "S: s = ", "T:'{'", "S:; ", "D:}"), partitions("x = 'a'; main { s = '{'; }"));
	}

	@Test
	void unterminatedStringEndsAtLineEndAndCommentAtEnd() {
		// The unterminated string stops before the newline, and an unterminated block comment runs
		// to the end of the text.
		assertEquals(List.of("D:s = ", "T:\"abc", "D:\nx; ", "C:/* open"), partitions("s = \"abc\nx; /* open"));
	}

	@Test
	void resumedScriptingStopsAtClosingBrace() {
		final String text = " a; { b } } int x;";
		final OplPartitionTokenScanner scanner = new OplPartitionTokenScanner(text.toCharArray(), new DefaultMessageHandler());
		// Scanning starts as if already in a script, so the balanced { b } stays in the script and
		// the first unmatched brace returns to default.
		scanner.startInsideScripting();
		assertEquals(List.of("S: a; { b } ", "D:} int x;"), partitions(scanner, text));
	}

	@Test
	void resumedCommentGuessesWhatFollows() {
		final String script = "/* c */ writeln(x); } int y;";
		OplPartitionTokenScanner scanner = new OplPartitionTokenScanner(script.toCharArray(), new DefaultMessageHandler());
		scanner.startInsideComment();
		// After a block comment, the text is expected to continue as script up to the closing
		// brace.
		assertEquals(List.of("C:/* c */", "S: writeln(x); ", "D:} int y;"), partitions(scanner, script));
		final String model = "// c\n c1: x <= 3; } int y = 2;";
		scanner = new OplPartitionTokenScanner(model.toCharArray(), new DefaultMessageHandler());
		scanner.startInsideComment();
		// After a line comment, the following model text is expected to stay in the default
		// partition, brace included.
		assertEquals(List.of("C:// c", "D:\n c1: x <= 3; } int y = 2;"), partitions(scanner, model));
	}
}
