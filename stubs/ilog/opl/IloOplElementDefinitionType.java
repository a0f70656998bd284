/*
 * Stand-in of the engine API for this build (the engine itself is not available): only the members
 * the plug-in calls. See ilog.concert.IloException#NOT_AVAILABLE.
 */
package ilog.opl;

/**
 * Holder of the kinds of declarations of a model.
 */
public final class IloOplElementDefinitionType {

	private IloOplElementDefinitionType() {
		// holder only
	}

	/**
	 * The kind of a declaration.
	 */
	public enum Type {
		/** int */
		INTEGER,
		/** float */
		FLOAT,
		/** string */
		STRING,
		/** boolean */
		BOOLEAN,
		/** range */
		RANGE,
		/** set ({T} or setof(T)) */
		SET,
		/** a tuple value */
		TUPLE,
		/** an array (its leaf gives the item kind) */
		ARRAY,
		/** a tuple type */
		TUPLE_SCHEMA,
		/** a constraint */
		CONSTRAINT,
		/** an interval */
		INTERVAL,
		/** a sequence */
		SEQUENCE,
		/** a cumul function */
		CUMUL_FUNCTION,
		/** a state function */
		STATE_FUNCTION,
		/** a step or piecewise linear function */
		FUNCTION,
		/** a template */
		TEMPLATE
	}
}
