/*
 * Stand-in of the licence check and its licence server (not available for this build): it contacts
 * nothing and always refuses. The check with UI asks for a user and password with PasswordDialog;
 * the server stand-in answers every sign-in with a refusal (a UserAuthentication carrying an error),
 * so the check answers "invalid", or "no key" when the dialog is cancelled. No key, setting, date or
 * start passes the check. The Community Edition callers keep their check.
 */
package ilog.odms.ide.ui.license;

import ilog.odms.ide.ui.IloMessages;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Display;

/**
 * Licence check of the Community Edition. This build holds no key and its licence server refuses
 * every sign-in: no check answers {@link #OK}.
 */
public final class LicenseUtil {

	/** The licence is valid. */
	private static final int OK = 0;

	/** There is no key. */
	private static final int NO_KEY = 1;

	/** The key could not be read. */
	private static final int COULD_NOT_PARSE = 2;

	/** The cached licence expired and must be checked again with the user. */
	private static final int EXPIRED_CACHE = 3;

	/** The licence is inactive. */
	private static final int INACTIVE = 4;

	/** The licence server refused the sign-in. */
	private static final int INVALID = 5;

	/** Error code of the licence server's refusal. */
	private static final String REFUSED = "refused"; //$NON-NLS-1$

	private LicenseUtil() {
	}

	/**
	 * Checks the licence without asking the user.
	 * 
	 * @return always {@link #NO_KEY}
	 */
	public static int RunCheck() {
		return NO_KEY;
	}

	/**
	 * Checks the licence, asking the user to sign in to the licence server, which refuses.
	 * 
	 * @return {@link #NO_KEY} when the user cancels, else {@link #INVALID}
	 */
	public static int RunCheckWithUI() {
		PasswordDialog dialog = new PasswordDialog(Display.getCurrent().getActiveShell());
		if (dialog.open() != Window.OK) {
			return NO_KEY;
		}
		// The server's answer carries no token in this build; a token would be no key either.
		return authenticate(dialog.getUser(), dialog.getPassword()).isOk() ? NO_KEY : INVALID;
	}

	/**
	 * The licence server: it contacts nothing and refuses every user and password.
	 * 
	 * @return a refusal
	 */
	private static UserAuthentication authenticate(String user, String password) {
		return new UserAuthentication(REFUSED, IloMessages.license_status_invalid, null);
	}

	/**
	 * Returns the text of a check result.
	 * 
	 * @param status
	 *            a result of {@link #RunCheck()} or {@link #RunCheckWithUI()}
	 * @return its text (an unknown result reads as invalid)
	 */
	public static String StatusToString(int status) {
		switch (status) {
		case OK:
			return IloMessages.license_status_ok;
		case NO_KEY:
			return IloMessages.license_status_nokey;
		case COULD_NOT_PARSE:
			return IloMessages.license_status_couldnotparse;
		case EXPIRED_CACHE:
			return IloMessages.license_status_expiredcache;
		case INACTIVE:
			return IloMessages.license_status_inactive;
		default:
			return IloMessages.license_status_invalid;
		}
	}
}
