package ilog.odms.ide.ui.instrumentation;

import ilog.odms.ide.ui.IloUIPlugin;

import java.util.Calendar;
import java.util.Date;

import org.eclipse.jface.preference.IPreferenceStore;

public class LastLoginServiceImpl implements ILastLoginService {
	
	/**
	 * Number of days. A last login older than this makes displayLogin return true.
	 */
	private static final int LAST_LOGGED_IN_MAX_ELAPSED_TIME = 7;
	
	private static final String PREF_LASTLOGIN = "lastLogin";
	
	@Override
	public Long getLastLoggedInTime() {
		IPreferenceStore prefs = IloUIPlugin.getPlugin().getPreferenceStore();
		// getLong returns 0 when the key was never stored, and displayLogin treats 0 as never
		// logged in.
		return prefs.getLong(PREF_LASTLOGIN);
	}

	@Override
	public void saveLastLoggedInTime() {
		IPreferenceStore prefs = IloUIPlugin.getPlugin().getPreferenceStore();
		prefs.setValue(PREF_LASTLOGIN, System.currentTimeMillis());		
	}

	/**
	 * The criteria used to display login are:
	 * 1. Compute the elapsed time since the user had last logged in
	 * 2. If the time is greater than the predefined %LAST_LOGGED_IN_MAX_ELAPSED_TIME (days),
	 * the login screen is displayed
	 * 3. If the last login time doesn't exist, the login screen is displayed
	 */
	@Override
	public boolean displayLogin() {
		Long lastLoggedInTime = getLastLoggedInTime();
		if (lastLoggedInTime != 0) {
			Calendar calender = Calendar.getInstance();
			// Example: the cutoff is now minus 7 days. A login 6 days ago is after the cutoff and
			// hides the form, while a login 8 days ago, or exactly at the cutoff, shows it.
			calender.add(Calendar.DATE, -1 * LAST_LOGGED_IN_MAX_ELAPSED_TIME);
			if (new Date(lastLoggedInTime).after(new Date(calender.getTimeInMillis()))) {
				return false;
			}
		}
		return true;
	}

}
