/*
 * Stand-in of the engine API for this build (the engine itself is not available): only the members
 * the plug-in calls. See ilog.concert.IloException#NOT_AVAILABLE.
 */
package ilog.opl;

import ilog.concert.IloException;
import ilog.concert.IloNumVar;
import ilog.concert.IloRange;
import ilog.concert.cppimpl.IloEnv;
import ilog.cplex.IloLPMatrixImpl;
import ilog.cplex.cppimpl.IloCplex__Aborter;

import java.io.OutputStream;

/**
 * The mathematical programming solver. Not available in this build: it keeps the output stream it
 * is given, and reading a model writes the {@link IloException#NOT_AVAILABLE} line into it and
 * throws {@link IloException}; so does every other request.
 */
public class IloCplex {

	private OutputStream _out;

	private static IloException refuse() {
		return IloException.notAvailable("Mathematical programming solver"); //$NON-NLS-1$
	}

	/**
	 * Creates the solver.
	 * @throws IloException never in this build
	 */
	public IloCplex() throws IloException {
	}

	/**
	 * Releases the solver.
	 */
	public void end() {
		// it holds nothing in this build
	}

	/**
	 * @param out the stream the log goes to
	 */
	public void setOut(OutputStream out) {
		_out = out;
	}

	/**
	 * @return the engine-side object
	 */
	public ilog.cplex.cppimpl.IloCplex getCplexImpl() {
		throw new UnsupportedOperationException(IloException.NOT_AVAILABLE);
	}

	/**
	 * @return the environment
	 */
	public IloEnv getEnvImpl() {
		throw new UnsupportedOperationException(IloException.NOT_AVAILABLE);
	}

	/**
	 * @return the aborter of the solver
	 * @throws IloException always in this build
	 */
	public IloCplex__Aborter getAborter() throws IloException {
		throw refuse();
	}

	/**
	 * Reads a model file.
	 * @param fileName the file
	 * @throws IloException always in this build
	 */
	public void importModel(String fileName) throws IloException {
		throw IloException.notAvailable("Mathematical programming solver", fileName, _out); //$NON-NLS-1$
	}

	/**
	 * @return the matrix of the read model
	 * @throws IloException always in this build
	 */
	public IloLPMatrixImpl getMatrix() throws IloException {
		throw refuse();
	}

	/**
	 * @return whether the model has integer variables
	 * @throws IloException always in this build
	 */
	public boolean isMIP() throws IloException {
		throw refuse();
	}

	/**
	 * @return whether a solution was found
	 * @throws IloException always in this build
	 */
	public boolean solve() throws IloException {
		throw refuse();
	}

	/**
	 * Looks for a minimal relaxation of the rows.
	 * @param ranges the rows
	 * @param prefs their weights
	 * @return whether a relaxation was found
	 * @throws IloException always in this build
	 */
	public boolean feasOpt(IloRange[] ranges, double[] prefs) throws IloException {
		throw refuse();
	}

	/**
	 * @param vars variables
	 * @return their values
	 * @throws IloException always in this build
	 */
	public double[] getValues(IloNumVar[] vars) throws IloException {
		throw refuse();
	}
}
