package ilog.odms.ide.core.parsers;

import lpg.runtime.IMessageHandler;
import lpg.runtime.ParseErrorCodes;

/**
 * Common part of the scanners of a text buffer: the buffer, the position, the bounds of the
 * current token or partition, and the reading of comments, strings and words shared by the model
 * and script languages. Offsets are relative to the buffer. Lexical errors go to the message
 * handler.
 */
abstract class AbstractBufferScanner {

	private final IMessageHandler _handler;
	/** The buffer, or null once released. */
	protected char[] _contents;
	/** The next character to read. */
	protected int _pos;
	/** The start of the current token or partition. */
	protected int _offset;
	/** The length of the current token or partition. */
	protected int _length;

	/**
	 * Creates a scanner that reports its lexical errors to the given handler.
	 *
	 * @param handler the receiver of the lexical errors, or null
	 */
	protected AbstractBufferScanner(IMessageHandler handler) {
		_handler = handler;
	}

	/**
	 * Starts the scan of a new buffer.
	 *
	 * @param contents the text to scan
	 */
	public void reset(char[] contents) {
		_contents = contents;
		_pos = 0;
		_offset = 0;
		_length = 0;
	}

	/**
	 * Drops the buffer. {@link #reset(char[])} gives a new one.
	 */
	public void releaseContent() {
		_contents = null;
	}

	/**
	 * Reads a comment that starts at the current position: <code>//</code> up to the line end, or
	 * <code>/* ... *&#47;</code> (an unterminated one is reported).
	 */
	protected void scanComment() {
		if (peek(1) == '/') {
			while (_pos < _contents.length && _contents[_pos] != '\n' && _contents[_pos] != '\r') {
				_pos++;
			}
			return;
		}
		_pos += 2;
		while (_pos < _contents.length && !(_contents[_pos] == '*' && peek(1) == '/')) {
			_pos++;
		}
		if (_pos < _contents.length) {
			_pos += 2;
		} else {
			reportInvalid();
		}
	}

	/**
	 * Reads a string that starts at the current position, with backslash escapes; it ends at the
	 * line end when unterminated (and is reported).
	 *
	 * @param quote the character that opens and closes the string
	 */
	protected void scanString(char quote) {
		_pos++;
		while (_pos < _contents.length) {
			final char c = _contents[_pos];
			if (c == '\\' && _pos + 1 < _contents.length) {
				_pos += 2;
			} else if (c == quote) {
				_pos++;
				return;
			} else if (c == '\n' || c == '\r') {
				break;
			} else {
				_pos++;
			}
		}
		reportInvalid();
	}

	/**
	 * Reads the letters, digits and underscores from the current position.
	 */
	protected void scanWord() {
		while (_pos < _contents.length && (Character.isLetterOrDigit(_contents[_pos]) || _contents[_pos] == '_')) {
			_pos++;
		}
	}

	/**
	 * Returns a character after the current position.
	 *
	 * @param ahead how far after the current position
	 * @return the character, or <code>'\0'</code> past the end of the buffer
	 */
	protected char peek(int ahead) {
		final int p = _pos + ahead;
		return p < _contents.length ? _contents[p] : '\0';
	}

	/**
	 * Returns the text of a faulty token, from the start of the current token to the current position, as quoted in its message.
	 *
	 * @return the quoted text
	 */
	protected abstract String getInvalidText();

	/**
	 * Reports the text from the start of the current token to the current position as an invalid token.
	 */
	protected void reportInvalid() {
		report(ParseErrorCodes.INVALID_TOKEN_CODE, new String[] { getInvalidText() });
	}

	/**
	 * Reports a lexical error on the text from the start of the current token to the current position.
	 *
	 * @param code the error code of {@link ParseErrorCodes}
	 * @param info the details of the message, or null
	 */
	protected void report(int code, String[] info) {
		if (_handler == null) {
			return;
		}
		final int[] location = { _offset, _pos - _offset, 0, 0, 0, 0 };
		_handler.handleMessage(code, location, location, "", info); //$NON-NLS-1$
	}

	/**
	 * Returns the start of the current token or partition.
	 *
	 * @return the offset in the buffer
	 */
	public int getOffset() {
		return _offset;
	}

	/**
	 * Returns the length of the current token or partition.
	 *
	 * @return the number of characters
	 */
	public int getLength() {
		return _length;
	}
}
