package ilog.odms.ide.opllang.ast;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashSet;
import java.util.Set;

/**
 * Formats the lines of a model holding a selection: each line is re-indented by its nesting in
 * braces, parentheses and brackets (with one more level for a statement continued from the line
 * before), trailing blanks are removed and lines longer than the maximum are broken after a comma
 * or around an operator. Comments and strings are left as written.
 */
public final class ASTFormatter {

	/** Words whose statement goes on over the next line. */
	private static final Set<String> HEADS = new HashSet<>(Arrays.asList("forall", "if", "else", "for", "while")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$

	/**
	 * The text replacing a region of the document.
	 */
	public static final class ASTFormatterResult {
		private final int _offset;
		private final int _length;
		private final String _text;

		ASTFormatterResult(int offset, int length, String text) {
			_offset = offset;
			_length = length;
			_text = text;
		}

		/**
		 * @return the offset of the region to replace
		 */
		public int getOffset() {
			return _offset;
		}

		/**
		 * @return the length of the region to replace
		 */
		public int getLength() {
			return _length;
		}

		/**
		 * @return the formatted text
		 */
		public String getText() {
			return _text;
		}
	}

	/** The lexical state at a point of the text. */
	private static final class State {
		/** indentation level of the line that opened each pending group, and its character */
		final Deque<int[]> _groups = new ArrayDeque<>();
		boolean _inComment;
		/** the last code line was left unfinished */
		boolean _unfinished;
		/** the last code line starts with a statement head */
		boolean _head;
		/** indentation level of the last code line */
		int _lastIndent;
	}

	private ASTFormatter() {
		// static only
	}

	/**
	 * Formats the lines holding a selection, or the line holding the caret for an empty one.
	 * @param parser the model's parser; nothing is done when it has no AST
	 * @param documentText the whole text of the document
	 * @param selOffset the selection offset
	 * @param selLength the selection length
	 * @param selText the selected text
	 * @param settings the formatting settings
	 * @return the region to replace and its new text, or null when there is nothing to change
	 */
	public static ASTFormatterResult format(ASTParser parser, String documentText, int selOffset, int selLength,
			String selText, ASTRewriterSetting settings) {
		if (parser == null || parser.getAST() == null || selLength < 0 || selOffset < 0
				|| selOffset + selLength > documentText.length()) {
			return null;
		}
		int start = documentText.lastIndexOf('\n', selOffset - 1) + 1;
		int selEnd = selOffset + selLength;
		if (selEnd > start && documentText.charAt(selEnd - 1) == '\n') {
			selEnd--;
		}
		int end = documentText.indexOf('\n', selEnd);
		if (end < 0) {
			end = documentText.length();
		}
		if (end > start && documentText.charAt(end - 1) == '\r') {
			end--;
		}
		String delimiter = documentText.contains("\r\n") ? "\r\n" : "\n"; //$NON-NLS-1$ //$NON-NLS-2$
		State state = new State();
		// the lines before the selection give the state at its first line
		int p = 0;
		while (p < start) {
			int eol = documentText.indexOf('\n', p);
			String line = stripCr(documentText.substring(p, eol < 0 || eol > start ? start : eol));
			scanLine(line, indentOf(line, settings), state);
			p = eol < 0 ? start : eol + 1;
		}
		StringBuilder out = new StringBuilder();
		String[] lines = documentText.substring(start, end).split("\r?\n", -1); //$NON-NLS-1$
		for (int i = 0; i < lines.length; i++) {
			if (i > 0) {
				out.append(delimiter);
			}
			String line = lines[i];
			if (state._inComment) {
				out.append(line);
				scanLine(line, state._lastIndent, state);
				continue;
			}
			String trimmed = line.strip();
			if (trimmed.isEmpty()) {
				continue;
			}
			int level = levelOf(trimmed, state);
			scanLine(trimmed, level, state);
			out.append(wrap(trimmed, level, settings, delimiter));
		}
		String text = out.toString();
		if (text.equals(documentText.substring(start, end))) {
			return null;
		}
		return new ASTFormatterResult(start, end - start, text);
	}

	private static String stripCr(String line) {
		return line.endsWith("\r") ? line.substring(0, line.length() - 1) : line; //$NON-NLS-1$
	}

	/** Indentation level of a line as written (used for the lines before the selection). */
	private static int indentOf(String line, ASTRewriterSetting settings) {
		int width = 0;
		for (int i = 0; i < line.length(); i++) {
			char c = line.charAt(i);
			if (c == '\t') {
				width += settings.getTabSize() - width % settings.getTabSize();
			} else if (c == ' ') {
				width++;
			} else {
				break;
			}
		}
		return width / settings.getIdentationSize();
	}

	private static int levelOf(String trimmed, State state) {
		char first = trimmed.charAt(0);
		if ((first == '}' || first == ')' || first == ']') && !state._groups.isEmpty()) {
			return state._groups.peek()[0];
		}
		int base = state._groups.isEmpty() ? 0 : state._groups.peek()[0] + 1;
		boolean inBlock = state._groups.isEmpty() || state._groups.peek()[1] == '{';
		if (inBlock && state._unfinished && first != '{' && !trimmed.startsWith("//") && !trimmed.startsWith("/*")) { //$NON-NLS-1$ //$NON-NLS-2$
			return state._head ? Math.max(base, state._lastIndent) + 1 : base + 1;
		}
		return base;
	}

	/**
	 * Updates the state with one line indented at the given level.
	 */
	private static void scanLine(String line, int level, State state) {
		char last = 0;
		int firstCode = -1;
		int i = 0;
		int n = line.length();
		while (i < n) {
			char c = line.charAt(i);
			if (state._inComment) {
				if (c == '*' && i + 1 < n && line.charAt(i + 1) == '/') {
					state._inComment = false;
					i += 2;
				} else {
					i++;
				}
				continue;
			}
			if (c == '/' && i + 1 < n && line.charAt(i + 1) == '/') {
				break;
			}
			if (c == '/' && i + 1 < n && line.charAt(i + 1) == '*') {
				state._inComment = true;
				i += 2;
				continue;
			}
			if (!Character.isWhitespace(c) && firstCode < 0) {
				firstCode = i;
			}
			if (c == '"' || c == '\'') {
				i++;
				while (i < n && line.charAt(i) != c) {
					i += line.charAt(i) == '\\' ? 2 : 1;
				}
				last = c;
				i++;
				continue;
			}
			if (c == '{' || c == '(' || c == '[') {
				state._groups.push(new int[] { level, c });
			} else if ((c == '}' || c == ')' || c == ']') && !state._groups.isEmpty()) {
				state._groups.pop();
			}
			if (!Character.isWhitespace(c)) {
				last = c;
			}
			i++;
		}
		if (firstCode >= 0) {
			state._unfinished = last != ';' && last != '{' && last != '}' && last != ',';
			String word = line.substring(firstCode).split("[^A-Za-z]", 2)[0]; //$NON-NLS-1$
			state._head = HEADS.contains(word) || line.substring(firstCode).startsWith("}"); //$NON-NLS-1$
			state._lastIndent = level;
		}
	}

	private static String indent(int level, ASTRewriterSetting settings) {
		int width = level * settings.getIdentationSize();
		StringBuilder b = new StringBuilder();
		if (!settings.isIdentedWithSpace()) {
			for (int i = 0; i < width / settings.getTabSize(); i++) {
				b.append('\t');
			}
			width %= settings.getTabSize();
		}
		for (int i = 0; i < width; i++) {
			b.append(' ');
		}
		return b.toString();
	}

	/**
	 * Indents a line and breaks it when it is longer than the maximum, at a blank after a comma or
	 * next to an operator, outside strings and comments; the following parts get one more level.
	 */
	private static String wrap(String trimmed, int level, ASTRewriterSetting settings, String delimiter) {
		String prefix = indent(level, settings);
		int max = settings.getMaxCharPerLineTab();
		int prefixWidth = level * settings.getIdentationSize();
		if (max <= 0 || prefixWidth + trimmed.length() <= max) {
			return prefix + trimmed;
		}
		int breakAt = -1;
		int n = trimmed.length();
		for (int i = 0; i < n && prefixWidth + i <= max; i++) {
			char c = trimmed.charAt(i);
			if (c == '"' || c == '\'') {
				i++;
				while (i < n && trimmed.charAt(i) != c) {
					i += trimmed.charAt(i) == '\\' ? 2 : 1;
				}
				continue;
			}
			if (c == '/' && i + 1 < n && (trimmed.charAt(i + 1) == '/' || trimmed.charAt(i + 1) == '*')) {
				break;
			}
			if (c == ' ' && i > 0 && i + 1 < n) {
				char before = trimmed.charAt(i - 1);
				char after = trimmed.charAt(i + 1);
				if (before == ',' || "+-*/<>=&|".indexOf(after) >= 0) { //$NON-NLS-1$
					breakAt = i;
				}
			}
		}
		if (breakAt <= 0) {
			return prefix + trimmed;
		}
		String rest = trimmed.substring(breakAt).strip();
		return prefix + trimmed.substring(0, breakAt).stripTrailing() + delimiter + wrap(rest, level + 1, settings, delimiter);
	}
}
