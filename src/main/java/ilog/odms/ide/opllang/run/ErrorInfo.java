package ilog.odms.ide.opllang.run;

/**
 * An error or a warning reported by a run.
 */
public class ErrorInfo {

	/** Severity of a warning. */
	public static final int WARNING = 1;
	/** Severity of an error. */
	public static final int ERROR = 2;

	private final int _severity;
	private final String _message;
	private final String _location;
	private final String _id;

	/**
	 * @param severity {@link #ERROR} or {@link #WARNING}
	 * @param message the message text
	 * @param location the location, in the form
	 *            {@code source:line[.column][-endLine[.endColumn]]}, or null
	 * @param id the identifier of the message, or null
	 */
	public ErrorInfo(int severity, String message, String location, String id) {
		_severity = severity;
		_message = message;
		_location = location;
		_id = id;
	}

	/**
	 * @return {@link #ERROR} for an error, anything else for a warning
	 */
	public int getSeverity() {
		return _severity;
	}

	/**
	 * @return the message text
	 */
	public String getMessage() {
		return _message;
	}

	/**
	 * @return the location string, or null
	 */
	public String getLocation() {
		return _location;
	}

	/**
	 * @return the message identifier, or null
	 */
	public String getId() {
		return _id;
	}

	/**
	 * @return the location and the message, for logs
	 */
	@Override
	public String toString() {
		return (_location != null ? _location + ": " : "") + _message; //$NON-NLS-1$ //$NON-NLS-2$
	}
}
