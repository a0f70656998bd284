package ilog.odms.ide.opllang.run;

/**
 * The status of the engine of a run.
 */
public class StatusInfo {

	/** Type of the mathematical programming engine. */
	public static final int CPLEX = 1;
	/** Type of the constraint programming engine. */
	public static final int CP = 2;

	private final int _type;
	private final String _label;

	/**
	 * @param type {@link #CPLEX} or {@link #CP}
	 * @param label the status text
	 */
	public StatusInfo(int type, String label) {
		_type = type;
		_label = label;
	}

	/**
	 * @return {@link #CPLEX} or {@link #CP}
	 */
	public int getType() {
		return _type;
	}

	/**
	 * @return the status text
	 */
	public String getLabel() {
		return _label;
	}
}
