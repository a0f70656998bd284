package ilog.odms.ide.opllang.data.parser;

/**
 * Parser of the simple data syntax: the literals of data files and of script answers.
 * <p>
 * The text is a sequence of statements <code>name = value;</code> and of bare values. A value is a
 * number (<code>12</code>, <code>-1.5e3</code>, <code>Infinity</code>, <code>maxint</code>), a quoted
 * string with backslash escapes, a bare word, a set <code>{v, ...}</code>, an array
 * <code>[v, ...]</code> or a tuple <code>&lt;v, ...&gt;</code>. Commas between items are optional.
 * Comments are <code>// ...</code> and <code>/* ... *&#47;</code>. Every construct is reported to an
 * {@link IloNopSimpleDataHandler} in text order.
 */
public class SimpleDataParser {

	/**
	 * Word that stands for the infinite number.
	 */
	private static final String INFINITY = "Infinity"; //$NON-NLS-1$

	/**
	 * Word that stands for the largest integer.
	 */
	private static final String MAXINT = "maxint"; //$NON-NLS-1$

	private final String _text;
	private final IloNopSimpleDataHandler _handler;
	private int _pos;

	/**
	 * Creates a parser of the given text that reports to the given handler.
	 *
	 * @param text the text to parse
	 * @param handler the receiver of the parsed items
	 */
	public SimpleDataParser(String text, IloNopSimpleDataHandler handler) {
		_text = text == null ? "" : text; //$NON-NLS-1$
		_handler = handler;
	}

	/**
	 * Parses the whole text. Parsing stops at the first syntax error.
	 *
	 * @return true if the whole text was read without syntax error
	 */
	public boolean parse() {
		_pos = 0;
		try {
			skipBlanks();
			while (_pos < _text.length()) {
				parseStatement();
				skipBlanks();
			}
			return true;
		} catch (SyntaxError e) {
			return false;
		}
	}

	/**
	 * Replaces the escape sequences of the body of a quoted string (without its quotes) by the
	 * characters they stand for: <code>\n \t \r \b \f \\ \" \'</code>, octal <code>\ooo</code>,
	 * <code>\xhh</code>, and a backslash before a line end, which removes the line end.
	 *
	 * @param value the body of a string literal
	 * @return the string value
	 */
	public static String processEscape(String value) {
		if (value.indexOf('\\') < 0) {
			return value;
		}
		final StringBuilder sb = new StringBuilder(value.length());
		final int length = value.length();
		for (int i = 0; i < length; i++) {
			final char c = value.charAt(i);
			if (c != '\\' || i + 1 >= length) {
				sb.append(c);
				continue;
			}
			final char e = value.charAt(++i);
			switch (e) {
			case 'n':
				sb.append('\n');
				break;
			case 't':
				sb.append('\t');
				break;
			case 'r':
				sb.append('\r');
				break;
			case 'b':
				sb.append('\b');
				break;
			case 'f':
				sb.append('\f');
				break;
			case '\r':
				if (i + 1 < length && value.charAt(i + 1) == '\n') {
					i++;
				}
				break;
			case '\n':
				break;
			case 'x': {
				int end = i + 1;
				while (end < length && end < i + 3 && Character.digit(value.charAt(end), 16) >= 0) {
					end++;
				}
				if (end == i + 1) {
					sb.append(e);
				} else {
					sb.append((char) Integer.parseInt(value.substring(i + 1, end), 16));
					i = end - 1;
				}
				break;
			}
			default:
				if (e >= '0' && e <= '7') {
					int end = i;
					while (end < length && end < i + 3 && value.charAt(end) >= '0' && value.charAt(end) <= '7') {
						end++;
					}
					sb.append((char) Integer.parseInt(value.substring(i, end), 8));
					i = end - 1;
				} else {
					sb.append(e);
				}
			}
		}
		return sb.toString();
	}

	private void parseStatement() {
		final int start = _pos;
		if (Character.isJavaIdentifierStart(peek())) {
			final String word = readWord();
			skipBlanks();
			if (peek() == '=') {
				_pos++;
				_handler.startElement(word);
				skipBlanks();
				parseValue();
				_handler.endElement();
				skipBlanks();
				if (peek() == ';') {
					_pos++;
				}
				return;
			}
			_pos = start;
		}
		parseValue();
		skipBlanks();
		if (peek() == ';' || peek() == ',') {
			_pos++;
		}
	}

	private void parseValue() {
		final char c = peek();
		switch (c) {
		case '{':
			_pos++;
			_handler.startSet();
			parseItems('}');
			_handler.endSet();
			break;
		case '[':
			_pos++;
			_handler.startArray();
			parseItems(']');
			_handler.endArray();
			break;
		case '<':
			_pos++;
			_handler.startTuple();
			parseItems('>');
			_handler.endTuple();
			break;
		case '"':
			_handler.addStringItem(readString());
			break;
		default:
			if (isNumberStart()) {
				_handler.addNumberItem(readNumber());
			} else if (Character.isJavaIdentifierStart(c)) {
				final String word = readWord();
				if (INFINITY.equals(word) || MAXINT.equals(word)) {
					_handler.addNumberItem(word);
				} else {
					_handler.addStringItem(word);
				}
			} else {
				throw new SyntaxError();
			}
		}
	}

	private void parseItems(char close) {
		skipBlanks();
		while (peek() != close) {
			if (_pos >= _text.length()) {
				throw new SyntaxError();
			}
			parseValue();
			skipBlanks();
			if (peek() == ',') {
				_pos++;
				skipBlanks();
			}
		}
		_pos++;
	}

	private boolean isNumberStart() {
		int p = _pos;
		if (p < _text.length() && (_text.charAt(p) == '-' || _text.charAt(p) == '+')) {
			p++;
			if (_text.startsWith(INFINITY, p) || _text.startsWith(MAXINT, p)) {
				return true;
			}
		}
		if (p < _text.length() && _text.charAt(p) == '.') {
			p++;
		}
		return p < _text.length() && Character.isDigit(_text.charAt(p));
	}

	private String readNumber() {
		final int start = _pos;
		if (peek() == '-' || peek() == '+') {
			_pos++;
		}
		if (Character.isLetter(peek())) {
			readWord();
			return _text.substring(start, _pos);
		}
		skipDigits();
		if (peek() == '.') {
			_pos++;
			skipDigits();
		}
		if (peek() == 'e' || peek() == 'E') {
			final int mark = _pos;
			_pos++;
			if (peek() == '-' || peek() == '+') {
				_pos++;
			}
			if (Character.isDigit(peek())) {
				skipDigits();
			} else {
				_pos = mark;
			}
		}
		return _text.substring(start, _pos);
	}

	private void skipDigits() {
		while (Character.isDigit(peek())) {
			_pos++;
		}
	}

	private String readWord() {
		final int start = _pos;
		while (_pos < _text.length() && Character.isJavaIdentifierPart(_text.charAt(_pos))) {
			_pos++;
		}
		return _text.substring(start, _pos);
	}

	private String readString() {
		final int start = _pos;
		_pos++;
		while (_pos < _text.length()) {
			final char c = _text.charAt(_pos);
			if (c == '\\') {
				_pos += 2;
			} else if (c == '"') {
				_pos++;
				return processEscape(_text.substring(start + 1, _pos - 1));
			} else {
				_pos++;
			}
		}
		throw new SyntaxError();
	}

	private void skipBlanks() {
		while (_pos < _text.length()) {
			final char c = _text.charAt(_pos);
			if (Character.isWhitespace(c)) {
				_pos++;
			} else if (_text.startsWith("//", _pos)) { //$NON-NLS-1$
				while (_pos < _text.length() && _text.charAt(_pos) != '\n') {
					_pos++;
				}
			} else if (_text.startsWith("/*", _pos)) { //$NON-NLS-1$
				final int end = _text.indexOf("*/", _pos + 2); //$NON-NLS-1$
				if (end < 0) {
					throw new SyntaxError();
				}
				_pos = end + 2;
			} else {
				return;
			}
		}
	}

	private char peek() {
		return _pos < _text.length() ? _text.charAt(_pos) : '\0';
	}

	/**
	 * Thrown at a syntax error.
	 */
	private static class SyntaxError extends RuntimeException {
		private static final long serialVersionUID = 1L;

		SyntaxError() {
			super(null, null, false, false);
		}
	}
}
