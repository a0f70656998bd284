package ilog.odms.ide.core.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A source range parsed from an engine location string. The form is
 * {@code [source:]line[.column][-endLine[.endColumn]]} (1-based lines and columns); without a
 * source, the default path given to the constructor is used. Strings of another form give an
 * invalid location.
 */
public class IloLocation {

	private static final Pattern RANGE = Pattern
			.compile("(?:(.*):)?(\\d+)(?:\\.(\\d+))?(?:-(\\d+)(?:\\.(\\d+))?)?"); //$NON-NLS-1$

	private String _source;
	private int _line = -1;
	private int _column = -1;
	private int _endLine = -1;
	private int _endColumn = -1;
	private boolean _valid;

	/**
	 * @param location an engine location string, may be null
	 */
	public IloLocation(String location) {
		this(location, null);
	}

	/**
	 * @param location an engine location string, may be null
	 * @param path the source used when the string names none
	 */
	public IloLocation(String location, String path) {
		if (location == null) {
			return;
		}
		Matcher m = RANGE.matcher(location.trim());
		if (!m.matches()) {
			return;
		}
		_source = m.group(1) != null && m.group(1).length() > 0 ? m.group(1) : path;
		_line = Integer.parseInt(m.group(2));
		_column = m.group(3) != null ? Integer.parseInt(m.group(3)) : 1;
		_endLine = m.group(4) != null ? Integer.parseInt(m.group(4)) : _line;
		_endColumn = m.group(5) != null ? Integer.parseInt(m.group(5)) : _column;
		_valid = _source != null && _line > 0;
	}

	/**
	 * @return whether the string was a location with a source
	 */
	public boolean isValid() {
		return _valid;
	}

	/**
	 * @return the source path
	 */
	public String getSource() {
		return _source;
	}

	/**
	 * @return the first line
	 */
	public int getLine() {
		return _line;
	}

	/**
	 * @return the last line
	 */
	public int getEndLine() {
		return _endLine;
	}

	/**
	 * @return the first column
	 */
	public int getColumn() {
		return _column;
	}

	/**
	 * @return the end column
	 */
	public int getEndColumn() {
		return _endColumn;
	}
}
