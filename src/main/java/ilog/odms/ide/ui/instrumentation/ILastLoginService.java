package ilog.odms.ide.ui.instrumentation;

/**
 * Stores when the user last completed login and decides from that time whether the login form
 * should be shown.
 */
public interface ILastLoginService {
	/**
	 * Returns the time when the user had last logged into Studio
	 * @return the time
	 */
	public Long getLastLoggedInTime();
	
	/**
	 * Save the system time as the time used to log into Studio
	 */
	public void saveLastLoggedInTime();
	
	/**
	 * Based on the elapsed time since the user had last logged in, returns true if the login
	 * screen should be displayed
	 * @return true if the login screen should be displayed
	 */
	public boolean displayLogin();
}
