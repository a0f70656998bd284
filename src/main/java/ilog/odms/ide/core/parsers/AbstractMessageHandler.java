package ilog.odms.ide.core.parsers;

import java.text.MessageFormat;

import lpg.runtime.IMessageHandler;
import lpg.runtime.ParseErrorCodes;

/**
 * Receiver of the messages of the lexers. It turns a message code of the lexer runtime into its
 * text and hands it, with the offset and length of the faulty input, to {@link #handleError} or
 * {@link #handleWarning}.
 */
public abstract class AbstractMessageHandler implements IMessageHandler {

	/**
	 * Turns a message into text and reports it as an error, or as a warning for
	 * {@link ParseErrorCodes#ERROR_RULE_WARNING_CODE}.
	 *
	 * @see lpg.runtime.IMessageHandler#handleMessage(int, int[], int[], java.lang.String, java.lang.String[])
	 */
	public void handleMessage(int errorCode, int[] msgLocation, int[] errorLocation, String filename,
			String[] errorInfo) {
		String text = errorCode >= 0 && errorCode < ParseErrorCodes.errorMsgText.length
				? ParseErrorCodes.errorMsgText[errorCode] : "{0}"; //$NON-NLS-1$
		final Object[] arguments = errorInfo == null ? new Object[0] : (Object[]) errorInfo;
		text = MessageFormat.format(text, arguments);
		final int offset = msgLocation[OFFSET_INDEX];
		final int length = msgLocation[LENGTH_INDEX];
		if (errorCode == ParseErrorCodes.ERROR_RULE_WARNING_CODE) {
			handleWarning(text, offset, length);
		} else {
			handleError(text, offset, length);
		}
	}

	/**
	 * Reports an error.
	 *
	 * @param message the text of the error
	 * @param offset the offset of the faulty input in the scanned text
	 * @param length the length of the faulty input
	 */
	protected abstract void handleError(String message, int offset, int length);

	/**
	 * Reports a warning.
	 *
	 * @param message the text of the warning
	 * @param offset the offset of the faulty input in the scanned text
	 * @param length the length of the faulty input
	 */
	protected abstract void handleWarning(String message, int offset, int length);
}
