package ilog.odms.ide.opllang.ast;

/**
 * A token of model or script text, as the AST parser sees it (comments and white space are not
 * tokens).
 */
final class ASTToken {

	/** An identifier or a keyword. */
	static final int IDENT = 1;
	/** A number. */
	static final int NUMBER = 2;
	/** A string literal, quotes included. */
	static final int STRING = 3;
	/** An operator or a punctuation mark. */
	static final int PUNCT = 4;
	/** The end of the text. */
	static final int EOF = 5;

	final int _kind;
	final String _text;
	/** offset of the first character */
	final int _start;
	/** offset of the last character (inclusive) */
	final int _end;
	/** 1-based line of the first character */
	final int _line;
	/** 1-based line of the last character */
	final int _endLine;

	ASTToken(int kind, String text, int start, int end, int line, int endLine) {
		_kind = kind;
		_text = text;
		_start = start;
		_end = end;
		_line = line;
		_endLine = endLine;
	}

	boolean is(String text) {
		return _kind != STRING && _text.equals(text);
	}

	boolean isIdent() {
		return _kind == IDENT;
	}

	@Override
	public String toString() {
		return _text + "@" + _start; //$NON-NLS-1$
	}
}
