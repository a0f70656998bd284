package ilog.odms.ide.core.parsers;

import java.util.Set;

import lpg.runtime.IMessageHandler;
import lpg.runtime.ParseErrorCodes;

/**
 * Lexer base of the model and script texts, used for colouring. It reads a buffer token by token:
 * words (keywords or identifiers), numbers, strings, comments and operators. Whitespace is skipped.
 * Offsets are relative to the buffer. Lexical errors (unterminated string or comment, unexpected
 * character) go to the message handler; the faulty input still makes a token.
 */
public abstract class AbstractTokenScanner extends AbstractBufferScanner {

	/** Kind of a comment, a string, an operator, a separator or an unexpected character. */
	protected static final int KIND_OTHER = 0;
	/** Kind of a keyword. */
	protected static final int KIND_KEYWORD = 1;
	/** Kind of an identifier. */
	protected static final int KIND_IDENTIFIER = 2;
	/** Kind of an integer literal. */
	protected static final int KIND_INT = 3;
	/** Kind of a float literal. */
	protected static final int KIND_FLOAT = 4;

	/** Longest part of a faulty token quoted in a message. */
	private static final int MAX_QUOTED = 20;

	/** Punctuation and operator characters of the languages. */
	private static final String PUNCTUATION = "{}[]()<>;,.:+-*/=!&|?#^%~$\\"; //$NON-NLS-1$

	private int _kind;

	/**
	 * Creates a lexer of the given buffer.
	 *
	 * @param contents the text to scan
	 * @param handler the receiver of the lexical errors
	 */
	protected AbstractTokenScanner(char[] contents, IMessageHandler handler) {
		super(handler);
		reset(contents);
	}

	/**
	 * Returns the keywords of the language; the words they contain are reported by {@link #isKeyword()}.
	 *
	 * @return the keywords
	 */
	protected abstract Set<String> getKeywords();

	/**
	 * Tells whether the given character opens a string in this language.
	 *
	 * @param c a character
	 * @return true if c opens a string
	 */
	protected boolean isQuote(char c) {
		return c == '"';
	}

	/**
	 * Called after each token is read, so that a subclass can note what it needs.
	 */
	protected void tokenRead() {
	}

	/**
	 * Starts the scan of a new buffer.
	 *
	 * @param contents the text to scan
	 */
	@Override
	public void reset(char[] contents) {
		super.reset(contents);
		_kind = KIND_OTHER;
	}

	/**
	 * Reads the next token.
	 *
	 * @return false at the end of the buffer
	 */
	public boolean nextToken() {
		if (_contents == null) {
			return false;
		}
		while (_pos < _contents.length && Character.isWhitespace(_contents[_pos])) {
			_pos++;
		}
		if (_pos >= _contents.length) {
			return false;
		}
		_offset = _pos;
		final char c = _contents[_pos];
		if (c == '/' && (peek(1) == '/' || peek(1) == '*')) {
			scanComment();
			_kind = KIND_OTHER;
		} else if (isQuote(c)) {
			scanString(c);
			_kind = KIND_OTHER;
		} else if (Character.isDigit(c) || (c == '.' && Character.isDigit(peek(1)))) {
			scanNumber();
		} else if (Character.isLetter(c) || c == '_') {
			scanWord();
			_kind = getKeywords().contains(getText()) ? KIND_KEYWORD : KIND_IDENTIFIER;
		} else {
			_pos++;
			if (c == '.' && peek(0) == '.') {
				_pos++;
			}
			_kind = KIND_OTHER;
			if (PUNCTUATION.indexOf(c) < 0 && c != '\'') {
				report(ParseErrorCodes.LEX_ERROR_CODE, null);
			}
		}
		_length = _pos - _offset;
		tokenRead();
		return true;
	}

	private void scanNumber() {
		_kind = KIND_INT;
		while (Character.isDigit(peek(0))) {
			_pos++;
		}
		if (peek(0) == '.' && peek(1) != '.') {
			_kind = KIND_FLOAT;
			_pos++;
			while (Character.isDigit(peek(0))) {
				_pos++;
			}
		}
		final char e = peek(0);
		if (e == 'e' || e == 'E') {
			final int sign = peek(1) == '+' || peek(1) == '-' ? 1 : 0;
			if (Character.isDigit(peek(1 + sign))) {
				_kind = KIND_FLOAT;
				_pos += 1 + sign;
				while (Character.isDigit(peek(0))) {
					_pos++;
				}
			}
		}
	}

	/**
	 * The faulty token, cut after {@value #MAX_QUOTED} characters.
	 *
	 * @see ilog.odms.ide.core.parsers.AbstractBufferScanner#getInvalidText()
	 */
	@Override
	protected String getInvalidText() {
		final String quoted = new String(_contents, _offset, _pos - _offset);
		if (quoted.length() > MAX_QUOTED) {
			return quoted.substring(0, MAX_QUOTED) + "..."; //$NON-NLS-1$
		}
		return quoted;
	}

	/**
	 * Returns the offset of the last character of the current token.
	 *
	 * @return the inclusive end of the token in the buffer
	 */
	public int getEndOffset() {
		return _offset + _length - 1;
	}

	/**
	 * Returns the text of the current token.
	 *
	 * @return the token text
	 */
	public String getText() {
		return new String(_contents, _offset, (_pos - _offset));
	}

	/**
	 * Tells whether the current token is a keyword.
	 *
	 * @return true for a keyword
	 */
	public boolean isKeyword() {
		return _kind == KIND_KEYWORD;
	}

	/**
	 * Tells whether the current token is an identifier (a word that is no keyword).
	 *
	 * @return true for an identifier
	 */
	public boolean isIdentifier() {
		return _kind == KIND_IDENTIFIER;
	}

	/**
	 * Tells whether the current token is a float literal.
	 *
	 * @return true for a float literal
	 */
	public boolean isFloat() {
		return _kind == KIND_FLOAT;
	}

	/**
	 * Returns the kind of the current token.
	 *
	 * @return one of the KIND_ constants
	 */
	protected int getKind() {
		return _kind;
	}
}
