/*
 * Stand-in of the licence server check (not available for this build): it contacts nothing, opens
 * nothing and always refuses with "no key". The Community Edition callers keep their check.
 */
package ilog.odms.ide.ui.license;

import ilog.odms.ide.ui.IloMessages;

/**
 * Licence check of the Community Edition. Every check answers {@link #NO_KEY}: this build holds no
 * key and has no licence server.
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
	 * Checks the licence, asking the user if needed. This build has nothing to ask for.
	 * 
	 * @return always {@link #NO_KEY}
	 */
	public static int RunCheckWithUI() {
		return NO_KEY;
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
