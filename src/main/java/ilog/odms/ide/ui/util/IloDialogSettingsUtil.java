package ilog.odms.ide.ui.util;

import org.eclipse.jface.dialogs.IDialogSettings;

/**
 * Helpers on dialog settings.
 */
public final class IloDialogSettingsUtil {

	private IloDialogSettingsUtil() {
	}

	/**
	 * @param settings dialog settings
	 * @param name a section name
	 * @return the section of that name, added if it did not exist
	 */
	public static IDialogSettings getOrCreateSection(IDialogSettings settings, String name) {
		IDialogSettings section = settings.getSection(name);
		if (section == null) {
			section = settings.addNewSection(name);
		}
		return section;
	}
}
