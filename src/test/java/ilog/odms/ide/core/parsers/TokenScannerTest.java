/*
 * Lexes a model line and a script line and renders each token as a kind letter followed by its
 * text, and for the model also its start and inclusive end offsets. Errors reach a handler that
 * records them as "offset+length" (warnings only as "warning"), so the expected lists pin down
 * both the tokens and where the lexers report trouble.
 */
package ilog.odms.ide.core.parsers;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Tests of the model and script lexers.
 */
class TokenScannerTest {

	/** Error messages received, as "offset+length". */
	private final List<String> _errors = new ArrayList<String>();

	/**
	 * JUnit makes a new test instance for each method by default, so the error list starts empty
	 * in every test.
	 */
	private final AbstractMessageHandler _handler = new AbstractMessageHandler() {
		@Override
		protected void handleError(String message, int offset, int length) {
			_errors.add(offset + "+" + length);
		}

		@Override
		protected void handleWarning(String message, int offset, int length) {
			_errors.add("warning");
		}
	};

	@Test
	void modelTokens() {
		final OplTokenScanner scanner = new OplTokenScanner("dvar int+ x in 1..10; float f = 2.5e3; + sqrt".toCharArray(), _handler);
		final List<String> kinds = new ArrayList<String>();
		while (scanner.nextToken()) {
			final String kind = scanner.isKeyword() ? "K" : scanner.isIdentifier() ? "I" : scanner.isPostfixPlus() ? "P"
					: scanner.isInt() ? "N" : scanner.isFloat() ? "F" : "O";
			kinds.add(kind + scanner.getText() + "@" + scanner.getOffset() + "-" + scanner.getEndOffset());
		}
		// End offsets are inclusive: "dvar" spans 0-3. The + written right after int becomes a
		// postfix plus at 8, while the free-standing + at 39 is an operator; "1..10" splits into
		// 1, .. and 10.
		assertEquals(List.of("Kdvar@0-3", "Kint@5-7", "P+@8-8", "Ix@10-10", "Kin@12-13", "N1@15-15", "O..@16-17",
				"N10@18-19", "O;@20-20", "Kfloat@22-26", "If@28-28", "O=@30-30", "F2.5e3@32-36", "O;@37-37",
				"O+@39-39", "Isqrt@41-44"), kinds);
		// A valid model must produce neither errors nor warnings.
		assertEquals(List.of(), _errors);
	}

	@Test
	void scriptTokensAndErrors() {
		final ScriptTokenScanner scanner = new ScriptTokenScanner("var n = 1; writeln(n); s = 'ab\n@ /* x".toCharArray(), _handler);
		final List<String> kinds = new ArrayList<String>();
		while (scanner.nextToken()) {
			// Keywords that are also model words, such as writeln, get "W"; script numbers are
			// checked with isFloat, so 1 shows as "N".
			final String kind = scanner.isKeyword() ? (scanner.isOplWord() ? "W" : "K") : scanner.isIdentifier() ? "I"
					: scanner.isFloat() ? "N" : "O";
			kinds.add(kind + scanner.getText());
		}
		assertEquals(List.of("Kvar", "In", "O=", "N1", "O;", "Wwriteln", "O(", "In", "O)", "O;", "Is", "O=", "O'ab", "O@",
				"O/* x"), kinds);
		assertEquals(List.of("27+3", "31+1", "33+4"), _errors);
	}
}
