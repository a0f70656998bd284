/*
 * Holds where an element is declared: a source plus a four-entry array, read as start line, start
 * column, end line and end column.
 */
package ilog.odms.ide.opllang.data.bridge;

import ilog.odms.ide.opllang.interfaces.ILocationBridge;

/**
 * The declaration place of an element.
 */
final class IloDataLocation implements ILocationBridge {

	private final String _source;
	/**
	 * Stored as given; entries 0 to 3 must exist.
	 */
	private final int[] _place;

	IloDataLocation(String source, int[] place) {
		_source = source;
		_place = place;
	}

	@Override
	public String getSource() {
		return _source;
	}

	@Override
	public int getLine() {
		return _place[0];
	}

	@Override
	public int getColumn() {
		return _place[1];
	}

	@Override
	public int getEndLine() {
		return _place[2];
	}

	@Override
	public int getEndColumn() {
		return _place[3];
	}
}
