/*
 * Stand-in of the engine API for this build (the engine itself is not available): only the members
 * the plug-in calls. See ilog.concert.IloException#NOT_AVAILABLE.
 */
package ilog.opl;

/**
 * An error handler implemented in Java: problems found while reading arrive in the three
 * callbacks, with 1-based locations.
 */
public abstract class IloCustomOplErrorHandler extends IloOplErrorHandler {

	/**
	 * @param factory the factory
	 */
	public IloCustomOplErrorHandler(IloOplFactory factory) {
		// nothing else to attach
	}

	/**
	 * Stops the reading in progress at its next step; {@link #ok()} is then false.
	 */
	public void abort() {
		setAborted();
	}

	/**
	 * @param message the error
	 * @param location where
	 * @return whether reading goes on
	 */
	public abstract boolean customHandleError(IloOplMessage message, IloOplLocation location);

	/**
	 * @param message the fatal error
	 * @param location where
	 * @return whether reading goes on
	 */
	public abstract boolean customHandleFatal(IloOplMessage message, IloOplLocation location);

	/**
	 * @param message the warning
	 * @param location where
	 * @return whether reading goes on
	 */
	public abstract boolean customHandleWarning(IloOplMessage message, IloOplLocation location);

	@Override
	boolean handle(int severity, IloOplMessage message, IloOplLocation location) {
		switch (severity) {
		case WARNING:
			return customHandleWarning(message, location);
		case ERROR:
			return customHandleError(message, location);
		default:
			return customHandleFatal(message, location);
		}
	}
}
