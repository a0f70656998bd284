package ilog.odms.ide.core.parsers;

/**
 * Message handler that drops every message, for scanners whose messages nobody shows.
 */
public class DefaultMessageHandler extends AbstractMessageHandler {

	/**
	 * Drops the error.
	 *
	 * @see ilog.odms.ide.core.parsers.AbstractMessageHandler#handleError(java.lang.String, int, int)
	 */
	@Override
	protected void handleError(String message, int offset, int length) {
		// nobody shows these messages
	}

	/**
	 * Drops the warning.
	 *
	 * @see ilog.odms.ide.core.parsers.AbstractMessageHandler#handleWarning(java.lang.String, int, int)
	 */
	@Override
	protected void handleWarning(String message, int offset, int length) {
		// nobody shows these messages
	}
}
