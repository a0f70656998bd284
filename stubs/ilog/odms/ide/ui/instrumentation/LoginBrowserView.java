/*
 * Stand-in of the sign-in page (its service is not available for this build): it opens no page and
 * signs in nobody.
 */
package ilog.odms.ide.ui.instrumentation;

/**
 * The sign-in form shown at startup when a sign-in is due. This build has no sign-in service, so
 * {@link #openBrowser()} shows nothing and leaves the last sign-in time unchanged.
 */
public class LoginBrowserView {

	/**
	 * Creates the form.
	 * 
	 * @param lastLoginService
	 *            where a completed sign-in would be recorded
	 */
	public LoginBrowserView(ILastLoginService lastLoginService) {
	}

	/**
	 * Would open the sign-in page; does nothing in this build.
	 */
	public void openBrowser() {
	}
}
