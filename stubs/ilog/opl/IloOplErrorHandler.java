/*
 * Stand-in of the engine API for this build (the engine itself is not available): only the members
 * the plug-in calls. See ilog.concert.IloException#NOT_AVAILABLE.
 */
package ilog.opl;

/**
 * Receives the errors and warnings found while reading models and data.
 */
public class IloOplErrorHandler {

	static final int WARNING = 0;
	static final int ERROR = 1;
	static final int FATAL = 2;

	private boolean _ok = true;
	private volatile boolean _aborted;

	IloOplErrorHandler() {
		// created through IloCustomOplErrorHandler
	}

	/** @return whether no error was reported (and reading was not aborted) */
	public boolean ok() {
		return _ok && !_aborted;
	}

	/**
	 * Reports a problem.
	 * @param severity WARNING, ERROR or FATAL
	 * @param text the message
	 * @param location where
	 * @return whether reading goes on
	 */
	final boolean report(int severity, String text, IloOplLocation location) {
		if (severity != WARNING) {
			_ok = false;
		}
		return handle(severity, new IloOplMessage(text), location) && !_aborted;
	}

	/**
	 * Hands one problem to the receiver.
	 * @param severity WARNING, ERROR or FATAL
	 * @param message the message
	 * @param location where
	 * @return whether reading goes on
	 */
	boolean handle(int severity, IloOplMessage message, IloOplLocation location) {
		return severity != FATAL;
	}

	void setAborted() {
		_aborted = true;
	}

	boolean isAborted() {
		return _aborted;
	}
}
