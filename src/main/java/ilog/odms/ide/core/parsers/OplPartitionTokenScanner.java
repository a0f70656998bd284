package ilog.odms.ide.core.parsers;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import lpg.runtime.IMessageHandler;

/**
 * Splits model text into partitions: comments (<code>// ...</code> up to the line end and
 * <code>/* ... *&#47;</code>), strings (<code>"..."</code> with backslash escapes, ending at the
 * line end when unterminated), scripting (the body of <code>execute [Name] { ... }</code> and of
 * <code>main { ... }</code>, between the braces) and default text. Comments and strings inside a
 * script body are partitions of their own, after which the scripting partition goes on. Braces
 * inside comments and strings do not count. Offsets are relative to the buffer.
 */
public class OplPartitionTokenScanner extends AbstractBufferScanner {

	private static final int DEFAULT = 0;
	private static final int SCRIPTING = 1;
	private static final int COMMENT = 2;
	private static final int STRING = 3;

	/** No script block is announced. */
	private static final int NO_BLOCK = 0;
	/** <code>execute</code> or <code>main</code> was read: a name or <code>{</code> may follow. */
	private static final int AFTER_BLOCK_KEYWORD = 1;
	/** <code>execute Name</code> was read: <code>{</code> must follow. */
	private static final int AFTER_BLOCK_NAME = 2;

	/** Words of the script language that the model language does not use. */
	private static final Set<String> SCRIPT_ONLY = new HashSet<String>(Arrays.asList(IloKeywordsHelper.getWordsScript()));

	/** Words of the model language that the script language does not use. */
	private static final Set<String> MODEL_ONLY = new HashSet<String>(Arrays.asList(IloKeywordsHelper.getKeywordsModel()));

	static {
		SCRIPT_ONLY.addAll(Arrays.asList(IloKeywordsHelper.getKeywordsScript()));
		MODEL_ONLY.addAll(Arrays.asList(IloKeywordsHelper.getKeywordsModelCP()));
		final Set<String> shared = new HashSet<String>(SCRIPT_ONLY);
		shared.retainAll(MODEL_ONLY);
		SCRIPT_ONLY.removeAll(shared);
		MODEL_ONLY.removeAll(shared);
	}

	/** Kind of the text being scanned outside comments and strings: DEFAULT or SCRIPTING. */
	private int _mode;
	/** Depth of the braces opened inside the current script body. */
	private int _depth;
	private int _blockState;
	/** True when the scan starts at a comment or a string whose surrounding text is not known. */
	private boolean _resumed;
	private int _kind;

	/**
	 * Creates a partition scanner of the given buffer; the scan starts in default text.
	 *
	 * @param contents the text to scan
	 * @param handler the receiver of the lexical errors (unterminated comment or string)
	 */
	public OplPartitionTokenScanner(char[] contents, IMessageHandler handler) {
		super(handler);
		reset(contents);
	}

	/**
	 * Starts the scan of a new buffer, in default text.
	 *
	 * @param contents the text to scan
	 */
	@Override
	public void reset(char[] contents) {
		super.reset(contents);
		startInsideDefault();
	}

	/**
	 * Makes the scan start in default text.
	 */
	public void startInsideDefault() {
		_mode = DEFAULT;
		_depth = 0;
		_blockState = NO_BLOCK;
		_resumed = false;
	}

	/**
	 * Makes the scan start in a script body: it stays there until a <code>}</code> that closes no
	 * brace opened in the buffer, or to the end of the buffer.
	 */
	public void startInsideScripting() {
		startInsideDefault();
		_mode = SCRIPTING;
	}

	/**
	 * Makes the scan start at the beginning of a comment, which may lie in a script body or in
	 * default text. The text after it tells which (see {@link #guessMode()}).
	 */
	public void startInsideComment() {
		startInsideDefault();
		_resumed = true;
	}

	/**
	 * Makes the scan start at the beginning of a string, which may lie in a script body or in
	 * default text. The text after it tells which (see {@link #guessMode()}).
	 */
	public void startInsideString() {
		startInsideComment();
	}

	/**
	 * Reads the next partition. Partitions are never empty.
	 *
	 * @return false at the end of the buffer
	 */
	public boolean nextPartition() {
		if (_contents == null) {
			return false;
		}
		while (_pos < _contents.length) {
			_offset = _pos;
			final char c = _contents[_pos];
			if (c == '/' && (peek(1) == '/' || peek(1) == '*')) {
				scanComment();
				_kind = COMMENT;
			} else if (c == '"' || (c == '\'' && (_mode == SCRIPTING || _resumed))) {
				scanString(c);
				_kind = STRING;
			} else {
				_kind = _mode;
				if (_mode == SCRIPTING) {
					scanScripting();
				} else {
					scanDefault();
				}
			}
			_length = _pos - _offset;
			if (_resumed) {
				_resumed = false;
				_mode = guessMode();
			}
			if (_length > 0) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Scans script text up to a comment, a string, or the <code>}</code> that ends the body.
	 */
	private void scanScripting() {
		while (_pos < _contents.length && !isSpecialStart()) {
			final char c = _contents[_pos];
			if (c == '{') {
				_depth++;
			} else if (c == '}') {
				if (_depth == 0) {
					_mode = DEFAULT;
					return;
				}
				_depth--;
			}
			_pos++;
		}
	}

	/**
	 * Scans default text up to a comment, a string, or just after the <code>{</code> that opens a
	 * script body.
	 */
	private void scanDefault() {
		while (_pos < _contents.length && !isSpecialStart()) {
			final char c = _contents[_pos];
			if (Character.isLetter(c) || c == '_') {
				final int start = _pos;
				scanWord();
				final String word = new String(_contents, start, _pos - start);
				if ("execute".equals(word) || "main".equals(word)) { //$NON-NLS-1$ //$NON-NLS-2$
					_blockState = AFTER_BLOCK_KEYWORD;
				} else if (_blockState == AFTER_BLOCK_KEYWORD) {
					_blockState = AFTER_BLOCK_NAME;
				} else {
					_blockState = NO_BLOCK;
				}
				continue;
			}
			_pos++;
			if (c == '{' && _blockState != NO_BLOCK) {
				_blockState = NO_BLOCK;
				_mode = SCRIPTING;
				_depth = 0;
				return;
			}
			if (!Character.isWhitespace(c)) {
				_blockState = NO_BLOCK;
			}
		}
	}

	/**
	 * Guesses whether the text after a resumed comment or string is script or default text, from
	 * the text up to the <code>}</code> that closes the enclosing block (or to the end): the first
	 * word that belongs only to the script language or only to the model language decides; without
	 * such a word, an assignment <code>=</code> means script, but only inside a block.
	 */
	private int guessMode() {
		int depth = 0;
		boolean assignment = false;
		int p = _pos;
		while (p < _contents.length) {
			final char c = _contents[p];
			final char next = p + 1 < _contents.length ? _contents[p + 1] : '\0';
			if (c == '/' && (next == '/' || next == '*')) {
				p = skipComment(p);
			} else if (c == '"' || c == '\'') {
				p = skipString(p, c);
			} else if (Character.isLetter(c) || c == '_') {
				final int start = p;
				while (p < _contents.length && (Character.isLetterOrDigit(_contents[p]) || _contents[p] == '_')) {
					p++;
				}
				final String word = new String(_contents, start, p - start);
				if (SCRIPT_ONLY.contains(word)) {
					return SCRIPTING;
				}
				if (MODEL_ONLY.contains(word)) {
					return DEFAULT;
				}
			} else {
				if (c == '{') {
					depth++;
				} else if (c == '}' && --depth < 0) {
					return assignment ? SCRIPTING : DEFAULT;
				} else if (c == '=' && next != '=' && next != '>' && "=<>!".indexOf(_contents[p - 1]) < 0) {
					assignment = true;
				}
				p++;
			}
		}
		return DEFAULT;
	}

	private int skipComment(int from) {
		int p = from + 2;
		if (_contents[from + 1] == '/') {
			while (p < _contents.length && _contents[p] != '\n') {
				p++;
			}
			return p;
		}
		while (p + 1 < _contents.length && !(_contents[p] == '*' && _contents[p + 1] == '/')) {
			p++;
		}
		return p + 2;
	}

	private int skipString(int from, char quote) {
		int p = from + 1;
		while (p < _contents.length && _contents[p] != quote && _contents[p] != '\n') {
			p += _contents[p] == '\\' ? 2 : 1;
		}
		return p + 1;
	}

	private boolean isSpecialStart() {
		final char c = _contents[_pos];
		if (c == '/') {
			return peek(1) == '/' || peek(1) == '*';
		}
		return c == '"' || (c == '\'' && _mode == SCRIPTING);
	}

	/**
	 * The first two characters of the faulty comment or string.
	 *
	 * @see ilog.odms.ide.core.parsers.AbstractBufferScanner#getInvalidText()
	 */
	@Override
	protected String getInvalidText() {
		return new String(_contents, _offset, Math.min(2, _pos - _offset));
	}

	/**
	 * Tells whether the current partition is a script body.
	 *
	 * @return true for a scripting partition
	 */
	public boolean isScripting() {
		return _kind == SCRIPTING;
	}

	/**
	 * Tells whether the current partition is a comment.
	 *
	 * @return true for a comment partition
	 */
	public boolean isComment() {
		return _kind == COMMENT;
	}

	/**
	 * Tells whether the current partition is a string.
	 *
	 * @return true for a string partition
	 */
	public boolean isString() {
		return _kind == STRING;
	}

	/**
	 * Returns the end of the last partition read.
	 *
	 * @return the offset just after the last partition in the buffer
	 */
	public int getLastScannedTokenEnd() {
		return _offset + _length;
	}
}
