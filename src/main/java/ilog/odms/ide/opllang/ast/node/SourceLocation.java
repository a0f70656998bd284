package ilog.odms.ide.opllang.ast.node;

/**
 * A position in the parsed text: a 0-based character offset and the 1-based line holding it.
 */
public final class SourceLocation {

	private final int _offset;
	private final int _line;

	/**
	 * Creates a location.
	 * @param offset the 0-based character offset
	 * @param line the 1-based line number
	 */
	public SourceLocation(int offset, int line) {
		_offset = offset;
		_line = line;
	}

	/**
	 * @return the 0-based character offset in the parsed text
	 */
	public int getOffset() {
		return _offset;
	}

	/**
	 * @return the 1-based line number
	 */
	public int getLine() {
		return _line;
	}

	@Override
	public String toString() {
		return _line + ":" + _offset; //$NON-NLS-1$
	}
}
