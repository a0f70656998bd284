/*
 * Stand-in of the engine API for this build (the engine itself is not available): only the members
 * the plug-in calls. See ilog.concert.IloException#NOT_AVAILABLE.
 */
package ilog.concert;

import java.util.Iterator;

/**
 * A set of tuples of one type.
 */
public interface IloTupleSet {
	/** @return the type of the tuples */
	IloTupleSchema getSchema();

	/** @return the tuples ({@link IloTuple}) in order */
	Iterator<IloTuple> iterator();
}
