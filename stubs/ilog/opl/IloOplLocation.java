/*
 * Stand-in of the engine API for this build (the engine itself is not available): only the members
 * the plug-in calls. See ilog.concert.IloException#NOT_AVAILABLE.
 */
package ilog.opl;

/**
 * A place in a source file: 1-based lines and columns, the end column just after the last
 * character.
 */
public class IloOplLocation {

	private final String _source;
	private final int _line;
	private final int _column;
	private final int _endLine;
	private final int _endColumn;

	IloOplLocation(String source, int line, int column, int endLine, int endColumn) {
		_source = source;
		_line = line;
		_column = column;
		_endLine = endLine;
		_endColumn = endColumn;
	}

	/** @return the file (path or name) the location is in, or null */
	public String getSource() {
		return _source;
	}

	/** @return the first line (1-based) */
	public int getLine() {
		return _line;
	}

	/** @return the first column (1-based) */
	public int getColumn() {
		return _column;
	}

	/** @return the last line (1-based) */
	public int getEndLine() {
		return _endLine;
	}

	/** @return the column just after the last character (1-based) */
	public int getEndColumn() {
		return _endColumn;
	}

	/** @return whether the location gives no place in a file */
	public boolean isUnknown() {
		return _line <= 0;
	}

	@Override
	public String toString() {
		return isUnknown() ? String.valueOf(_source) : _source + ":" + _line + "." + _column; //$NON-NLS-1$ //$NON-NLS-2$
	}
}
