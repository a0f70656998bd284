/*
 * Stand-in of the engine API for this build (the engine itself is not available): only the members
 * the plug-in calls. See ilog.concert.IloException#NOT_AVAILABLE.
 */
package ilog.concert;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Exception raised by the engine. In this build it also reports every request that needs a solver
 * or the script interpreter, with the text {@link #NOT_AVAILABLE}.
 */
public class IloException extends Exception {

	private static final long serialVersionUID = 1L;

	/** The text of every request this build cannot serve (solving, scripting, tuning...). */
	public static final String NOT_AVAILABLE = "not available in this build"; //$NON-NLS-1$

	/**
	 * Creates an exception.
	 * @param message the message
	 */
	public IloException(String message) {
		super(message);
	}

	/**
	 * Creates the exception for a feature that needs a solver or the script interpreter.
	 * @param what what was asked, e.g. "Solving"
	 * @return the exception "what: not available in this build"
	 */
	public static IloException notAvailable(String what) {
		return new IloException(what + ": " + NOT_AVAILABLE); //$NON-NLS-1$
	}

	/**
	 * Creates the exception for a model file that cannot be read, and writes its line into the
	 * engine's output as the engine reports a failed import.
	 * @param what the solver, e.g. "Constraint programming solver"
	 * @param fileName the model file
	 * @param out the engine's output, or null
	 * @return the exception "what: not available in this build"
	 */
	public static IloException notAvailable(String what, String fileName, OutputStream out) {
		IloException e = notAvailable(what);
		if (out != null) {
			try {
				out.write((fileName + ": " + e.getMessage() + "\n").getBytes()); //$NON-NLS-1$ //$NON-NLS-2$
				out.flush();
			} catch (IOException ignored) {
				// the output is closed: the exception still tells it
			}
		}
		return e;
	}
}
