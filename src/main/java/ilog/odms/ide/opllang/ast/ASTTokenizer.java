/*
 * Turns a character array into tokens in one left-to-right pass, keeping a 1-based line counter
 * that advances at each '\n'. White space and line and block comments are skipped. Strings,
 * identifiers, numbers and punctuation each become a token with inclusive start and end offsets.
 * Multi-character operators come from a fixed table before a single character is used.
 */
package ilog.odms.ide.opllang.ast;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits model or script text into tokens, skipping white space and comments.
 */
final class ASTTokenizer {

	/**
	 * Tried in order and the first match wins, so "..." must come before ".." or three dots would
	 * split into ".." and ".".
	 */
	private static final String[] OPERATORS = { "...", "..", "<=", ">=", "==", "!=", "&&", "||", "=>", "++", "--", "+=", "-=", "*=", "/=" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$ //$NON-NLS-10$ //$NON-NLS-11$ //$NON-NLS-12$ //$NON-NLS-13$ //$NON-NLS-14$ //$NON-NLS-15$

	private ASTTokenizer() {
		// static only
	}

	/**
	 * Tokenizes a text. The last token is always an EOF token placed after the text.
	 * @param src the text
	 * @return the tokens
	 */
	static List<ASTToken> tokenize(char[] src) {
		List<ASTToken> tokens = new ArrayList<>();
		int n = src.length;
		int i = 0;
		int line = 1;
		while (i < n) {
			char c = src[i];
			if (c == '\n') {
				line++;
				i++;
			} else if (Character.isWhitespace(c)) {
				i++;
			} else if (c == '/' && i + 1 < n && src[i + 1] == '/') {
				while (i < n && src[i] != '\n') {
					i++;
				}
			} else if (c == '/' && i + 1 < n && src[i + 1] == '*') {
				i += 2;
				while (i < n && !(src[i] == '*' && i + 1 < n && src[i + 1] == '/')) {
					if (src[i] == '\n') {
						line++;
					}
					i++;
				}
				// An unterminated block comment runs to the end of the text, and the min keeps i
				// at n.
				i = Math.min(n, i + 2);
			} else if (c == '"' || c == '\'') {
				int start = i;
				int startLine = line;
				i++;
				// A string stops at its quote or before a newline, and an escape never skips the
				// newline, so a string stays on one line and an unclosed one still becomes a
				// token.
				while (i < n && src[i] != c && src[i] != '\n') {
					if (src[i] == '\\' && i + 1 < n && src[i + 1] != '\n') {
						i++;
					}
					i++;
				}
				if (i < n && src[i] == c) {
					i++;
				}
				tokens.add(new ASTToken(ASTToken.STRING, new String(src, start, i - start), start, i - 1, startLine, line));
			} else if (Character.isJavaIdentifierStart(c)) {
				int start = i;
				while (i < n && Character.isJavaIdentifierPart(src[i])) {
					i++;
				}
				tokens.add(new ASTToken(ASTToken.IDENT, new String(src, start, i - start), start, i - 1, line, line));
			} else if (Character.isDigit(c) || (c == '.' && i + 1 < n && Character.isDigit(src[i + 1]) && !(i > 0 && src[i - 1] == '.'))) {
				int start = i;
				while (i < n && Character.isDigit(src[i])) {
					i++;
				}
				// In "1..5" the dot after 1 is followed by a dot, so the tokens are NUMBER "1",
				// PUNCT ".." and NUMBER "5".
				if (i + 1 < n && src[i] == '.' && src[i + 1] != '.') {
					i++;
					while (i < n && Character.isDigit(src[i])) {
						i++;
					}
				} else if (i + 1 == n && src[i] == '.') {
					i++;
				}
				if (i < n && (src[i] == 'e' || src[i] == 'E')) {
					int j = i + 1;
					if (j < n && (src[j] == '+' || src[j] == '-')) {
						j++;
					}
					// The exponent is taken only when a digit follows the optional sign, so "2e"
					// gives NUMBER "2" then IDENT "e".
					if (j < n && Character.isDigit(src[j])) {
						i = j;
						while (i < n && Character.isDigit(src[i])) {
							i++;
						}
					}
				}
				tokens.add(new ASTToken(ASTToken.NUMBER, new String(src, start, i - start), start, i - 1, line, line));
			} else {
				String op = String.valueOf(c);
				for (String o : OPERATORS) {
					if (matches(src, i, o)) {
						op = o;
						break;
					}
				}
				tokens.add(new ASTToken(ASTToken.PUNCT, op, i, i + op.length() - 1, line, line));
				i += op.length();
			}
		}
		// Both start and end are n, one past the text, so an empty source yields just this token.
		tokens.add(new ASTToken(ASTToken.EOF, "", n, n, line, line)); //$NON-NLS-1$
		return tokens;
	}

	private static boolean matches(char[] src, int at, String s) {
		if (at + s.length() > src.length) {
			return false;
		}
		for (int k = 0; k < s.length(); k++) {
			if (src[at + k] != s.charAt(k)) {
				return false;
			}
		}
		return true;
	}
}
