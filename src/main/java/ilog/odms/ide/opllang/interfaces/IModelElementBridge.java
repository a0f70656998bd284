package ilog.odms.ide.opllang.interfaces;

/**
 * One element of a model seen by the problem browser and the element editors: a data element, a
 * decision variable or expression, a constraint, a tuple schema.
 */
public interface IModelElementBridge {

	/**
	 * The kinds of elements and of their items.
	 */
	public enum Type {
		/** Integer value. */
		INTEGER,
		/** Floating-point value. */
		FLOAT,
		/** Boolean value. */
		BOOLEAN,
		/** String value. */
		STRING,
		/** Integer range. */
		RANGE,
		/** Set. */
		SET,
		/** Array (map over index sets). */
		ARRAY,
		/** Tuple. */
		TUPLE,
		/** Tuple type definition. */
		TUPLE_SCHEMA,
		/** Template. */
		TEMPLATE,
		/** Constraint. */
		CONSTRAINT,
		/** Interval variable. */
		INTERVAL,
		/** Sequence variable. */
		SEQUENCE,
		/** Cumul function. */
		CUMUL_FUNCTION,
		/** State function. */
		STATE_FUNCTION,
		/** Step or piecewise function. */
		FUNCTION,
		/** Any other kind. */
		UNKNOWN
	}

	/**
	 * @return the name of the element
	 */
	public String getName();

	/**
	 * @return the outer type of the element (ARRAY, SET, a scalar type...)
	 */
	public Type getType();

	/**
	 * @return the type of the items of the element (its own type for a scalar)
	 */
	public Type getLeafType();

	/**
	 * @return the value of the element as text
	 */
	public String getValue();

	/**
	 * @return the declaration place of the element, or null
	 */
	public ILocationBridge getLocation();

	/**
	 * @return true for a decision variable
	 */
	public boolean isDecisionVariable();

	/**
	 * @return true for a decision expression
	 */
	public boolean isDecisionExpression();

	/**
	 * @return true for data initialized in the model
	 */
	public boolean isInternalData();

	/**
	 * @return true for data read from a data source
	 */
	public boolean isExternalData();

	/**
	 * @return true for an element declared after the constraints (post-processing)
	 */
	public boolean isPostProcessing();

	/**
	 * @return true if the items of the element can be asked for with an expand script request
	 */
	public boolean isExpandable();

	/**
	 * @return the element as a map, or null when it is not an array
	 */
	public IMapBridge asMap();

	/**
	 * @return the element as a set, or null when it is not a set of scalars
	 */
	public ISetBridge asSet();

	/**
	 * @return the element as a tuple set, or null when it is not a set of tuples
	 */
	public ITupleSetBridge asTupleSet();

	/**
	 * @return the element as a function, or null when it is not a cumul or state function
	 */
	public IFunctionBridge asFunction();
}
