/*
 * Stand-in of the engine API for this build (the engine itself is not available): only the members
 * the plug-in calls. See ilog.concert.IloException#NOT_AVAILABLE.
 */
package ilog.opl_core.cppimpl;

import ilog.concert.cppimpl.IloEnv;

import java.util.ArrayList;
import java.util.List;

/**
 * An engine-side array of strings.
 */
public class IloStringArray {

	private final List<String> _items = new ArrayList<String>();

	/**
	 * @param env the environment
	 */
	public IloStringArray(IloEnv env) {
		// empty array
	}

	/**
	 * Appends a string.
	 * @param item the string
	 */
	public void add(String item) {
		_items.add(item);
	}
}
