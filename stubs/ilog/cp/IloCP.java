/*
 * Stand-in of the engine API for this build (the engine itself is not available): only the members
 * the plug-in calls. See ilog.concert.IloException#NOT_AVAILABLE.
 */
package ilog.cp;

import ilog.concert.IloException;
import ilog.concert.IloIntVar;
import ilog.concert.IloIntervalVar;

import java.io.OutputStream;

/**
 * The constraint programming solver. Not available in this build: it keeps the error stream it is
 * given, and reading a model writes the {@link IloException#NOT_AVAILABLE} line into it and throws
 * {@link IloException}; so does every other request.
 */
public class IloCP {

	/**
	 * Integer information about the last search.
	 */
	public enum IntInfo {
		/** number of variables */
		NumberOfVariables,
		/** number of constraints */
		NumberOfConstraints,
		/** memory used */
		MemoryUsage,
		/** number of choice points */
		NumberOfChoicePoints,
		/** number of solutions */
		NumberOfSolutions,
		/** number of branches */
		NumberOfBranches,
		/** number of fails */
		NumberOfFails,
		/** number of interval variables */
		NumberOfIntervalVariables,
		/** number of sequence variables */
		NumberOfSequenceVariables
	}

	private OutputStream _error;

	private static IloException refuse() {
		return IloException.notAvailable("Constraint programming solver"); //$NON-NLS-1$
	}

	/**
	 * Creates the solver.
	 * @throws IloException never in this build
	 */
	public IloCP() throws IloException {
	}

	/**
	 * Releases the solver.
	 */
	public void end() {
		// it holds nothing in this build
	}

	/**
	 * Stops the running search.
	 */
	public void abortSearch() {
		// nothing runs in this build
	}

	/**
	 * @param out the stream errors go to
	 */
	public void setError(OutputStream out) {
		_error = out;
	}

	/**
	 * @param out the stream the log goes to
	 */
	public void setOut(OutputStream out) {
		// nothing is logged in this build
	}

	/**
	 * Reads a model file.
	 * @param fileName the file
	 * @throws IloException always in this build
	 */
	public void importModel(String fileName) throws IloException {
		throw IloException.notAvailable("Constraint programming solver", fileName, _error); //$NON-NLS-1$
	}

	/**
	 * @return whether a solution was found
	 * @throws IloException always in this build
	 */
	public boolean solve() throws IloException {
		throw refuse();
	}

	/**
	 * @return whether the model has an objective
	 * @throws IloException always in this build
	 */
	public boolean hasObjective() throws IloException {
		throw refuse();
	}

	/**
	 * @return the objective value
	 * @throws IloException always in this build
	 */
	public double getObjValue() throws IloException {
		throw refuse();
	}

	/**
	 * @return the interval variables of the model
	 * @throws IloException always in this build
	 */
	public IloIntervalVar[] getAllIloIntervalVars() throws IloException {
		throw refuse();
	}

	/**
	 * @return the integer variables of the model
	 * @throws IloException always in this build
	 */
	public IloIntVar[] getAllIloIntVars() throws IloException {
		throw refuse();
	}

	/**
	 * @param var a variable
	 * @return its lower bound
	 * @throws IloException always in this build
	 */
	public double getMin(IloIntVar var) throws IloException {
		throw refuse();
	}

	/**
	 * @param var a variable
	 * @return its upper bound
	 * @throws IloException always in this build
	 */
	public double getMax(IloIntVar var) throws IloException {
		throw refuse();
	}

	/**
	 * @param var a variable
	 * @return the size of its domain
	 * @throws IloException always in this build
	 */
	public double getDomainSize(IloIntVar var) throws IloException {
		throw refuse();
	}

	/**
	 * @return the names of the key performance indicators
	 * @throws IloException always in this build
	 */
	public String[] getAllKPINames() throws IloException {
		throw refuse();
	}

	/**
	 * @param name a key performance indicator
	 * @return its value
	 * @throws IloException always in this build
	 */
	public double getKPIValue(String name) throws IloException {
		throw refuse();
	}

	/**
	 * @param info what to read
	 * @return its value
	 * @throws IloException always in this build
	 */
	public int getInfo(IntInfo info) throws IloException {
		throw refuse();
	}
}
