package ilog.odms.ide.opllang.run;

import java.util.HashMap;
import java.util.Map;

/**
 * Progress figures of the engine of a run, keyed by number (105 variables, 106 constraints, ...).
 */
public class ProgressInfo {

	/** Key of the number of variables. */
	public static final int VARIABLES = 105;

	private final int _type;
	private final boolean _feasible;
	private final boolean _proven;
	private final Map<Integer, Double> _infos = new HashMap<Integer, Double>();

	/**
	 * @param type {@link StatusInfo#CPLEX} or {@link StatusInfo#CP}
	 * @param feasible whether a feasible solution is known
	 * @param proven whether the solution is proven optimal
	 */
	public ProgressInfo(int type, boolean feasible, boolean proven) {
		_type = type;
		_feasible = feasible;
		_proven = proven;
	}

	/**
	 * @param key the key of the figure
	 * @param value its value
	 */
	public void setInfo(int key, double value) {
		_infos.put(key, value);
	}

	/**
	 * @return {@link StatusInfo#CPLEX} or {@link StatusInfo#CP}
	 */
	public int getType() {
		return _type;
	}

	/**
	 * @param key the key of a figure
	 * @return whether the figure is known
	 */
	public boolean hasInfo(int key) {
		return _infos.containsKey(key);
	}

	/**
	 * @param key the key of a known figure
	 * @return its value
	 */
	public double getInfo(int key) {
		return _infos.get(key);
	}

	/**
	 * Text figures (key 213, the key performance indicators) come from a solve; no run of this
	 * build has any.
	 *
	 * @param key the key of a text figure
	 * @return false
	 */
	public boolean hasStringInfo(int key) {
		return false;
	}

	/**
	 * @param key the key of a text figure
	 * @return null: no run of this build has text figures
	 */
	public String getStringInfo(int key) {
		return null;
	}

	/**
	 * @return whether a feasible solution is known
	 */
	public boolean isFeasibleSolution() {
		return _feasible;
	}

	/**
	 * @return whether the solution is proven optimal
	 */
	public boolean isProven() {
		return _proven;
	}
}
