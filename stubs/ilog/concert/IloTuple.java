/*
 * Stand-in of the engine API for this build (the engine itself is not available): only the members
 * the plug-in calls. See ilog.concert.IloException#NOT_AVAILABLE.
 */
package ilog.concert;

/**
 * One tuple value.
 */
public interface IloTuple {
	/** @return the type of the tuple */
	IloTupleSchema getSchema();

	/**
	 * @param index a column index of an integer column
	 * @return the value of the column
	 */
	int getIntValue(int index);

	/**
	 * @param index a column index of a numeric column
	 * @return the value of the column
	 */
	double getNumValue(int index);

	/**
	 * @param index a column index of a string column
	 * @return the value of the column
	 */
	String getStringValue(int index);
}
