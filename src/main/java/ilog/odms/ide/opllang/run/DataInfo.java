package ilog.odms.ide.opllang.run;

/**
 * Tabular data a run hands to a view, as text in the simple data format.
 */
public class DataInfo {

	/** Type of the profiler data. */
	public static final int PROFILER = 1;
	/** Type of the relaxations data. */
	public static final int RELAXATIONS = 2;
	/** Type of the conflicts data. */
	public static final int CONFLICTS = 3;

	private final int _type;
	private final String _data;

	/**
	 * @param type one of {@link #PROFILER}, {@link #RELAXATIONS}, {@link #CONFLICTS}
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
