package ilog.odms.ide.opllang.run;

/**
 * Tabular data a run hands to a view, as text in the simple data format.
 */
public class DataInfo {

	private final int _type;
	private final String _data;

	/**
	 * @param type the kind of data: 1 profiler, 2 relaxations, 3 conflicts
	 * @param data the data text
	 */
	public DataInfo(int type, String data) {
		_type = type;
		_data = data;
	}

	/**
	 * @return the kind of data: 1 profiler, 2 relaxations, 3 conflicts
	 */
	public int getType() {
		return _type;
	}

	/**
	 * @return the data text
	 */
	public String getData() {
		return _data;
	}
}
