/*
 * Stand-in of the engine API for this build (the engine itself is not available): only the members
 * the plug-in calls. See ilog.concert.IloException#NOT_AVAILABLE.
 */
package ilog.concert;

/**
 * The columns of a tuple type: names and column types.
 */
public interface IloTupleSchema {
	/** @return the number of columns */
	int getSize();

	/**
	 * @param index a column index (0-based)
	 * @return the name of the column
	 */
	String getColumnName(int index);

	/**
	 * @param index a column index
	 * @return whether the column holds integers
	 */
	boolean isInt(int index);

	/**
	 * @param index a column index
	 * @return whether the column holds floating-point numbers
	 */
	boolean isNum(int index);

	/**
	 * @param index a column index
	 * @return whether the column holds strings
	 */
	boolean isSymbol(int index);

	/**
	 * @param index a column index
	 * @return whether the column holds a set of integers
	 */
	boolean isIntCollection(int index);

	/**
	 * @param index a column index
	 * @return whether the column holds a set of floating-point numbers
	 */
	boolean isNumCollection(int index);

	/**
	 * @param index a column index
	 * @return whether the column holds an inner tuple
	 */
	boolean isTuple(int index);
}
