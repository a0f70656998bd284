package ilog.odms.ide.ui.editors.settings;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.ui.dialogs.PatternFilter;

/**
 * Filter for the settings page diplayed during preferences selection.
 * 
 * The filter allows to find settings based on the name of the setting (for
 * example mip) or the display name of the leaf (for example 'Linear Relaxation
 * Presolve').
 */
class IloSettingsPageFilter extends PatternFilter {
	/**
	 * Pages match when any handled setting matches by its parameter name (only for settings where
	 * isCplex or isCP holds) or by its translated name. Any other element falls back to the
	 * default label matching.
	 */
	@Override
	protected boolean isLeafMatch(Viewer viewer, Object element) {
		if (element instanceof IloSettingsPage) {
			IloSettingsPage page = (IloSettingsPage) element;
			String[] settingst = page.getHandledSettingsTranslated();
			String[] settings = page.getHandledSettings();

			// settingst is read with the same index as settings, so both arrays must have the same
			// length and order.
			if (settings != null) {
				for (int idx = 0; idx < settings.length; ++idx) {
					// filter on setting name
					IloSetting setting = IloSettings.getDefaultSettings()
							.getSetting(settings[idx]);
					if (setting != null) { // parameter names
						if (setting.isCplex() || setting.isCP()) {
							String paramName = setting.getRealName();
							if (wordMatches(paramName)) {
								return true;
							}
						}
					}
					// filter on the translated setting name
					if (wordMatches(settingst[idx])) {
						return true;
					}
				}
			} else {
				// A page that handles no settings never matches on its own.
				return false;
			}
		} else {
			return super.isLeafMatch(viewer, element);
		}
		return false;
	}
}
