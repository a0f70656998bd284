/*
 * Stand-in of the engine API for this build (the engine itself is not available): only the members
 * the plug-in calls. See ilog.concert.IloException#NOT_AVAILABLE.
 */
package ilog.cplex.cppimpl;

import ilog.concert.IloException;
import ilog.concert.cppimpl.IloEnv;
import ilog.concert.cppimpl.ostream;

/**
 * The engine-side object of the mathematical programming solver. No instance exists in this build
 * (creating the solver fails with {@link IloException#NOT_AVAILABLE}), so every member refuses.
 */
public class IloCplex {

	/**
	 * Only the solver creates its engine-side object.
	 */
	protected IloCplex() {
		// never created in this build
	}

	private static UnsupportedOperationException refuse() {
		return new UnsupportedOperationException(IloException.NOT_AVAILABLE);
	}

	/** @return the aborter in use, or null */
	public IloCplex__Aborter getAborter() {
		throw refuse();
	}

	/** @return the environment of the solver */
	public IloEnv getEnv() {
		throw refuse();
	}

	/** @return the number of non-zero coefficients */
	public long getNNZs64() {
		throw refuse();
	}

	/** @return the number of quadratic constraints */
	public int getNQCs() {
		throw refuse();
	}

	/** @return the number of binary variables */
	public int getNbinVars() {
		throw refuse();
	}

	/** @return the number of columns */
	public int getNcols() {
		throw refuse();
	}

	/** @return the number of integer variables */
	public int getNintVars() {
		throw refuse();
	}

	/** @return the number of iterations of the last solve */
	public int getNiterations() {
		throw refuse();
	}

	/** @return the number of rows */
	public int getNrows() {
		throw refuse();
	}

	/** @return the number of semi-continuous variables */
	public int getNsemiContVars() {
		throw refuse();
	}

	/** @return the number of semi-integer variables */
	public int getNsemiIntVars() {
		throw refuse();
	}

	/**
	 * @param out the stream the solver log goes to
	 */
	public void setOut(ostream out) {
		throw refuse();
	}

	/**
	 * @param aborter the aborter the solver listens to
	 */
	public void use(IloCplex__Aborter aborter) {
		throw refuse();
	}
}
