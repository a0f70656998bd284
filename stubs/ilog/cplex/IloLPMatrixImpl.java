/*
 * Stand-in of the engine API for this build (the engine itself is not available): only the members
 * the plug-in calls. See ilog.concert.IloException#NOT_AVAILABLE.
 */
package ilog.cplex;

import ilog.concert.IloException;
import ilog.concert.IloNumVar;
import ilog.concert.IloRange;

/**
 * The matrix of a linear model read from a file. No LP file reader exists in this build: no
 * instance is ever made and every member refuses.
 */
public class IloLPMatrixImpl {

	/**
	 * Only the solver creates matrices.
	 */
	protected IloLPMatrixImpl() {
		// never created in this build
	}

	/**
	 * @return the columns
	 * @throws IloException always in this build
	 */
	public IloNumVar[] getNumVars() throws IloException {
		throw IloException.notAvailable("LP matrix"); //$NON-NLS-1$
	}

	/**
	 * @return the rows
	 * @throws IloException always in this build
	 */
	public IloRange[] getRanges() throws IloException {
		throw IloException.notAvailable("LP matrix"); //$NON-NLS-1$
	}

	/**
	 * Copies rows.
	 * @param start first row
	 * @param num number of rows
	 * @param lb lower bounds (filled)
	 * @param ub upper bounds (filled)
	 * @param ind column indices of each row (filled)
	 * @param val coefficients of each row (filled)
	 * @throws IloException always in this build
	 */
	public void getRows(int start, int num, double[] lb, double[] ub, int[][] ind, double[][] val)
			throws IloException {
		throw IloException.notAvailable("LP matrix"); //$NON-NLS-1$
	}
}
