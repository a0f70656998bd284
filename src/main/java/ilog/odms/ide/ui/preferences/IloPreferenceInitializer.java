/*
 * Registers default values in the UI plugin's preference store for bracket matching, syntax
 * colouring per token category, console wrapping and output limits, code formatting, and a few run
 * and data-view flags. Each colouring category is given by a key prefix such as "comment.";
 * setDefaults expands that prefix into five keys through IloPreferenceConstants, so each category
 * gets a colour plus bold, italic, strike and underline flags. Only defaults are set here, so any
 * value a user has explicitly stored still takes precedence when the store is read.
 */
package ilog.odms.ide.ui.preferences;

import ilog.odms.ide.opllang.ast.ASTRewriterSetting;
import ilog.odms.ide.ui.IloUIPlugin;

import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceConverter;
import org.eclipse.swt.graphics.RGB;

public class IloPreferenceInitializer extends AbstractPreferenceInitializer {
	
	/** default value of the console low water mark */
	public static final int LOW_WATERMARK_DEFAULT = 1000;
	/** default value of the console high water mark */
	public static final int HIGH_WATERMARK_DEFAULT = 2*100000;
	

	@Override
	public void initializeDefaultPreferences() {
		IPreferenceStore store = IloUIPlugin.getPlugin().getPreferenceStore();
		store.setDefault("matchPairPreference", true);
		PreferenceConverter.setDefault(store, "matchPairColorPreference", new RGB(128, 128, 128));
		// Every category passes false for all four style flags, so categories differ only by
		// colour; "int." and "float." share the same colour (100, 70, 50).
		setDefaults(store, "default.", new RGB(0, 0, 0), false, false, false, false);
		setDefaults(store, "comment.", new RGB(0, 128, 0), false, false, false, false);
		setDefaults(store, "keyword.", new RGB(0, 0, 255), false, false, false, false);
		setDefaults(store, "function.", new RGB(128, 0, 128), false, false, false, false);
		setDefaults(store, "identifier.", new RGB(64, 64, 128), false, false, false, false);
		setDefaults(store, "int.", new RGB(100, 70, 50), false, false, false, false);
		setDefaults(store, "float.", new RGB(100, 70, 50), false, false, false, false);
		setDefaults(store, "string.", new RGB(138, 43, 226), false, false, false, false);
		
		setDefaults(store, "script.", new RGB(234,125, 0), false, false, false, false);
		
		store.setDefault("askPreference", true);
		store.setDefault("pref_console_wrap", false);
		store.setDefault("pref_console_limit_width", 80);

		store.setDefault("pref_console_limit_output", true);
		// Both water marks come from the public constants above, so code elsewhere can refer to
		// the same defaults without reading the store.
		store.setDefault("pref_console_low_water_mark", LOW_WATERMARK_DEFAULT);
		store.setDefault("pref_console_high_water_mark", HIGH_WATERMARK_DEFAULT);
		
		// The formatting defaults are copied from a newly built ASTRewriterSetting, so they follow
		// that class's own initial values instead of repeating numbers here; changing its initial
		// values changes these defaults too.
		ASTRewriterSetting formatSettings = new ASTRewriterSetting();
		store.setDefault("pref_format_indentation_size", formatSettings.getIdentationSize());
		store.setDefault("pref_format_tabsize", formatSettings.getTabSize());
		store.setDefault("pref_format_line_size", formatSettings.getMaxCharPerLineTab());
		store.setDefault("pref_format_indentwithspaces", formatSettings.isIdentedWithSpace());
		
		store.setDefault("pref_dataview_2darray", true);
		
		store.setDefault("downloadAndGo", "");
		
		store.setDefault("pref_runseed_count", 30);
		
		store.setDefault("pb_dexpr", true);
		
		store.setDefault("rememberUser", true);
		
	}
	
	/**
	 * Builds the colour, bold, italic, strike and underline keys from the same prefix, so the
	 * prefix must match the one the colouring code passes to IloPreferenceConstants when it reads
	 * the keys back. The colour is stored through PreferenceConverter, which saves the RGB as a
	 * string value.
	 */
	private void setDefaults(IPreferenceStore store, String colorKey,
			RGB rgb, boolean isBold, boolean isItalic, boolean isStrike, boolean isUnder) {

		PreferenceConverter.setDefault(store, IloPreferenceConstants
				.getColorPreference(colorKey), rgb);
		store.setDefault(IloPreferenceConstants.getBoldPreference(colorKey),
				isBold);
		store.setDefault(IloPreferenceConstants.getItalicPreference(colorKey),
				isItalic);
		store.setDefault(IloPreferenceConstants
				.getStrikePreference(colorKey), isStrike);
		store.setDefault(IloPreferenceConstants.getUnderlinePreference(colorKey), isUnder);
	}

}
