package ilog.odms.ide.ui.editors.model.completion;

import java.util.Enumeration;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * this class reads the completion.properties file
 *
 */
public class CompletionReader {
	private static final String BUNDLE_NAME = "ilog.odms.ide.ui.editors.model.completion.completion"; //$NON-NLS-1$

	/**
	 * The bundle is loaded once, when the class is initialized. If completion.properties cannot be
	 * found, getBundle throws MissingResourceException and the class fails to load.
	 */
	public static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

	/**
	 * Separates the entries within one property value, e.g. "a:b:c" gives three proposals.
	 */
	public final static String SEPARATOR = ":";

	public final static String SUFFIX_METHODS = "_methods";

	public final static String SUFFIX_PROPERTIES = "_properties";

	public final static String PREFIX_CPLEX = "cplex";

	public final static String PREFIX_CP = "cp";

	public final static String PREFIX_CP_FACTORY = "cp.factory";

	public final static String PREFIX_CP_INFO = "cp.info";

	public final static String PREFIX_CP_PARAM = "cp.param";

	public final static String PREFIX_SETTINGS = "settings";

	public final static String PREFIX_GLOBAL = "global";

	public final static String PREFIX_MEMBER = "member";

	public final static String PREFIX_NEW = "new";

	/**
	 * @param key String
	 * @return null if nothing was found Get the string associated to the key
	 */
	public static String getString(final String key) {
		// A missing key returns null instead of throwing, so callers must check the result.
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (final MissingResourceException e) {
			return null;
		}
	}

	/**
	 * @return enumeration of strings name representing the keys.
	 */
	public static Enumeration<String> getKeys() {
		return RESOURCE_BUNDLE.getKeys();
	}
}
