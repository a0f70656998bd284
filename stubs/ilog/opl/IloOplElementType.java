/*
 * Stand-in of the engine API for this build (the engine itself is not available): only the members
 * the plug-in calls. See ilog.concert.IloException#NOT_AVAILABLE.
 */
package ilog.opl;

/**
 * Holder of the kinds of elements of a generated model.
 */
public final class IloOplElementType {

	private IloOplElementType() {
		// holder only
	}

	/**
	 * The kind of an element.
	 */
	public enum Type {
		/** integer (also boolean) */
		INT,
		/** floating-point number */
		NUM,
		/** string */
		STRING,
		/** range */
		RANGE,
		/** tuple */
		TUPLE,
		/** set of integers */
		SET_INT,
		/** set of numbers */
		SET_NUM,
		/** set of strings */
		SET_SYMBOL,
		/** set of tuples */
		SET_TUPLE,
		/** array */
		MAP,
		/** decision variable */
		DVAR,
		/** decision expression */
		DEXPR,
		/** constraint */
		CONSTRAINT,
		/** interval */
		INTERVAL,
		/** sequence */
		SEQUENCE,
		/** cumul, state, step or piecewise linear function */
		FUNCTION
	}
}
