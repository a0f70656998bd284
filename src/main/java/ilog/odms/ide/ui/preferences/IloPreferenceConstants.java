package ilog.odms.ide.ui.preferences;

/**
 * Preference store keys. The string values are what gets persisted, so changing one loses the
 * value users have already saved under it.
 */
public class IloPreferenceConstants {

	public static final String PREF_RUNSEED_COUNT = "pref_runseed_count";  //$NON-NLS-1$ 
	public static final String PREF_DATAVIEW_2DARRAY = "pref_dataview_2darray";  //$NON-NLS-1$
	
	public static final String P_MATCHPAIR = "matchPairPreference"; //$NON-NLS-1$
	
	public static final String P_MATCHPAIR_COLOR = "matchPairColorPreference"; //$NON-NLS-1$
	
	public static final String PREF_CONSOLE_WRAP = "pref_console_wrap"; //$NON-NLS-1$
	public static final String PREF_CONSOLE_LIMIT_OUTPUT = "pref_console_limit_output"; //$NON-NLS-1$
	/**
	 * The key string differs from the constant name. Keep the string as it is so existing stored
	 * values are still found.
	 */
	public static final String PREF_CONSOLE_WIDTH = "pref_console_limit_width"; //$NON-NLS-1$
	public static final String PREF_CONSOLE_LOW_WATER_MARK = "pref_console_low_water_mark"; //$NON-NLS-1$
	public static final String PREF_CONSOLE_HIGH_WATER_MARK = "pref_console_high_water_mark"; //$NON-NLS-1$

	public static final String PREF_EDITOR_INDENTATION_SIZE = "pref_format_indentation_size"; //$NON-NLS-1$
	public static final String PREF_EDITOR_TABSIZE = "pref_format_tabsize"; //$NON-NLS-1$
	public static final String PREF_EDITOR_INDENTWITHSPACES = "pref_format_indentwithspaces"; //$NON-NLS-1$
	public static final String PREF_EDITOR_LINE_SIZE = "pref_format_line_size"; //$NON-NLS-1$
	

	/**
	 * Each syntax prefix ends with a dot, so a full key reads like "keyword.color" or
	 * "comment.bold".
	 */
	public static final String DEFAULT_PREFIX = "default."; //$NON-NLS-1$

	// syntax elements fontstyle preferences (color, bold, italic, strike, underline) 
	public static final String COMMENT_PREFIX = "comment."; //$NON-NLS-1$
	public static final String KEYWORD_PREFIX = "keyword."; //$NON-NLS-1$ 
	public static final String IDENTIFIER_PREFIX = "identifier."; //$NON-NLS-1$
	public static final String STRING_PREFIX = "string."; //$NON-NLS-1$
	public static final String FUNCTION_PREFIX = "function."; //$NON-NLS-1$
	public static final String SCRIPT_PREFIX = "script."; //$NON-NLS-1$
	public static final String INT_PREFIX = "int."; //$NON-NLS-1$
	public static final String FLOAT_PREFIX = "float."; //$NON-NLS-1$ 
	/**
	 * Every prefix whose style keys affect highlighting, including the default one.
	 */
	public static final String[] IMPACTING_PREFIXES = { DEFAULT_PREFIX, COMMENT_PREFIX, KEYWORD_PREFIX, IDENTIFIER_PREFIX, STRING_PREFIX, FUNCTION_PREFIX, SCRIPT_PREFIX, INT_PREFIX, FLOAT_PREFIX };
	public static final String COLOR = "color"; //$NON-NLS-1$ 
	public static final String BOLD = "bold"; //$NON-NLS-1$ 
	public static final String ITALIC = "italic"; //$NON-NLS-1$
	public static final String STRIKE = "strike"; //$NON-NLS-1$
	public static final String UNDERLINE = "underline"; //$NON-NLS-1$


	/**
	 * <p>Get fully qualified preference name for color of syntax element</p>
	 * 
	 * @param prefix Syntaxe element preference prefix.
	 * @return Fully qualified preference name.
	 */
	public static String getColorPreference(String prefix) {
		// Plain concatenation: getColorPreference(KEYWORD_PREFIX) gives "keyword.color". A null
		// prefix turns into the text "null", giving "nullcolor".
		return new StringBuilder(String.valueOf(prefix)).append(COLOR).toString();
	}
	/**
	 * <p>Get fully qualified preference name for bold state of syntax element</p>
	 * 
	 * @param prefix Syntaxe element preference prefix
	 * @return Fully qualified preference name.
	 */
	public static String getBoldPreference(String prefix) {
		return new StringBuilder(String.valueOf(prefix)).append(BOLD).toString();
	}
	/**
	 * <p>Get fully qualified preference name for italic state of syntax element</p>
	 * 
	 * @param prefix Syntaxe element preference prefix
	 * @return Fully qualified preference name.
	 */
	public static String getItalicPreference(String prefix) {
		return new StringBuilder(String.valueOf(prefix)).append(ITALIC).toString();
	}
	/**
	 * <p>Get fully qualified preference name for strike state of syntax element</p>
	 * 
	 * @param prefix Syntaxe element preference prefix
	 * @return Fully qualified preference name.
	 */
	public static String getStrikePreference(String prefix) {
		return new StringBuilder(String.valueOf(prefix)).append(STRIKE).toString();
	}
	/**
	 * <p>Get fully qualified preference name for underline state of syntax element</p>
	 * 
	 * @param prefix Syntaxe element preference prefix
	 * @return Fully qualified preference name.
	 */
	public static String getUnderlinePreference(String prefix) {
		return new StringBuilder(String.valueOf(prefix)).append(UNDERLINE).toString();
	}
	
	public static final String P_DATA_ASK = "askPreference"; //$NON-NLS-1$
	public static final String PREF_DOWNLOADANDGO = "downloadAndGo"; //$NON-NLS-1$
	public static final String PREF_PBDEXPRVALUE = "pb_dexpr";
	/**
	 * Holds the remember-me checkbox state. The name itself is kept in secure storage, not under
	 * this key.
	 */
	public static final String PREF_REMEMBERUSER = "rememberUser";
}
