package ilog.odms.ide.ui.editors.settings;

import ilog.odms.ide.ui.IloDynamicMessages;
import ilog.odms.ide.ui.IloMessages;

import java.util.Locale;

/**
 * Represents a solver parameter, these parameters can be of different types
 * which are defined by the public static int constants of this class.
 */
public class IloSetting {

	/**
	 * Name of the parameter, as it is used by the engine.
	 */
	String _name;

	/**
	 * Type of the parameter.
	 */
	int _type;

	/**
	 * Value for an integer parameter.
	 */
	int _intValue;

	/**
	 * Value for a long parameter.
	 */
	long _longValue;

	/**
	 * Value for a float parameter.
	 */
	double _doubleValue;

	/**
	 * Value for a string parameter and choice string parameters.
	 */
	String _stringValue;

	/**
	 * Value for a boolean parameter.
	 */
	boolean _booleanValue;

	/**
	 * Base value for integer and string choices.
	 */
	int _baseValue;

	/**
	 * Number of choices for choice parameters.
	 */
	int _choiceNum;

	/**
	 * Values of choice parameters.
	 */
	String[] _stringValues;

	/**
	 * Deprecated property that indicates that this parameter is deprecated.
	 */
	boolean _deprecated;
	
	/**
	 * Name of the version that has deprecated this parameter.
	 */
	String _deprecatedVersion;

	/**
	 * File property that indicates that this parameter represents a file.
	 */
	boolean _isFile;

	/**
	 * Directory property that indicates that this parameter represents a
	 * directory.
	 */
	boolean _isDir;

	/**
	 * INT and CHOICE share _intValue, and STRING and SYMBCHOICE share _stringValue. getString,
	 * setValue, isSame and the outline code all switch on these codes.
	 */
	public static final int INT = 0;

	public static final int FLOAT = 1;

	public static final int BOOL = 2;

	public static final int CHOICE = 3;

	public static final int STRING = 4;

	public static final int SYMBCHOICE = 5;

	public static final int LONG = 6;

	/**
	 * Standard setting constructor, creates a setting and sets its name and
	 * type.
	 * 
	 * @param name
	 *          the name.
	 * @param type
	 *          the type.
	 */
	public IloSetting(String name, int type) {
		_name = name;
		_type = type;
		_deprecated = false;
		_isFile = false;
		_isDir = false;
	}
	
	/**
	 * Copies this IloSetting's name, type, base value and symbol choices; the
	 * current value is not copied.
	 * @return a new setting with the same definition.
	 */
	public IloSetting duplicate() {
		// The choice count, the deprecation and file/dir flags, and the current value are not
		// carried over. The choices array is shared, not copied.
		IloSetting newsetting = new IloSetting(getName(),getType());
		newsetting._baseValue = getBaseValue();
		newsetting.setStringValues(getStringValues());
		return newsetting;
	}

	/**
	 * Sets the type of the setting.
	 */
	public void setType(int type) {
		_type = type;
	}

	/**
	 * Gets the type of the settings.
	 * 
	 * @return the type.
	 */
	public int getType() {
		return _type;
	}

	/**
	 * Sets whether this setting represents a file.
	 */
	public void setIsFile() {
		_isFile = true;
	}

	/**
	 * Gets whether this setting represents a file.
	 * 
	 * @return true if it is a file.
	 */
	public boolean isFile() {
		return _isFile;
	}

	/**
	 * Sets whether this setting represents a directory.
	 */
	public void setIsDir() {
		_isDir = true;
	}

	/**
	 * Gets whether this setting represents a directory.
	 * 
	 * @return true if it is a directory.
	 */
	public boolean isDir() {
		return _isDir;
	}

	/**
	 * Gets the name of the setting.
	 * 
	 * @return the name.
	 */
	public String getName() {
		return _name;
	}

	public String getCategory() {
		// The name must contain "_", otherwise substring(0, -1) throws. For example "cp_x" gives
		// "cp".
		return _name.substring(0, _name.indexOf("_"));
	}

	/**
	 * Gets the real name of the setting (IloCplex::...,IloCP::..)
	 * 
	 * @return real name.
	 */
	public String getRealName() {
		// "run_" names are returned whole. For others the first prefix is dropped, so "cplex_a_b"
		// gives "a_b". A name with no "_" comes back unchanged, because indexOf gives -1.
		if (_name.startsWith("run_"))
			return _name;
		return _name.substring(_name.indexOf("_") + 1);
	}

	public boolean isCplex() {
		return getCategory().equals("cplex");
	}

	public boolean isCP() {
		return getCategory().equals("cp");
	}

	public boolean isLanguage() {
		return getCategory().equals("language");
	}

	public boolean isRun() {
		return getCategory().equals("run");
	}

	/**
	 * Checks whether this setting is deprecated.
	 * 
	 * @return the deprecated status.
	 */
	public boolean isDeprecated() {
		return _deprecated;
	}

	/**
	 * Returns the version where this setting has been deprecated.
	 * 
	 * @return the version when it has been deprecated.
	 */
	public String getDeprecatedVersion() {
		return _deprecatedVersion;
	}

	/**
	 * Sets whether this setting is deprecated.
	 */
	public void setDeprecated(boolean deprecated, String version) {
		_deprecated = deprecated;
		_deprecatedVersion = version;
	}

	/**
	 * Returns a string representation of the setting (assuming its current
	 * value). String conversion is performed according to the setting type.
	 */
	public String getString() {
		String retVal;

		switch (_type) {
			case INT :
			case CHOICE :
				retVal = Integer.toString(_intValue);
				break;
			case FLOAT :
				retVal = Double.toString(_doubleValue);
				break;
			case BOOL :
				retVal = Boolean.toString(_booleanValue);
				break;
			case STRING :
				retVal = _stringValue;
				break;
			case SYMBCHOICE :
				retVal = _stringValue;
				break;
			case LONG :
				retVal = Long.toString(_longValue);
				break;
			default :
				retVal = IloMessages.IloSetting_noValue;
		}
		return retVal;
	}

	/**
	 * Defines the value of the setting.
	 * 
	 * @param value
	 *          the string representation of the value, parsed according to the
	 *          setting type.
	 */
	public void setValue(String value) {
		switch (_type) {
			case INT :
			case CHOICE :
				// Unlike the static helpers, these parsers throw NumberFormatException on bad
				// text. An unknown type is silently ignored.
				setIntValue(Integer.parseInt(value));
				break;
			case FLOAT :
				setFloatValue(Double.parseDouble(value));
				break;
			case BOOL :
				setBooleanValue(Boolean.parseBoolean(value));
				break;
			case STRING :
			case SYMBCHOICE:
				setStringValue(value);
				break;
			case LONG :
				setLongValue(Long.parseLong(value));
				break;
			default :
				break;
		}
	}

	/**
	 * Defines the value of an integer setting.
	 * 
	 * @param value
	 *          the value.
	 */
	public void setIntValue(int value) {
		_intValue = value;
	}

	/**
	 * Defines the value of a long setting.
	 * 
	 * @param value
	 *          the value.
	 */
	public void setLongValue(long value) {
		_longValue = value;
	}

	/**
	 * Defines the value of a float setting.
	 * 
	 * @param value
	 *          the value.
	 */
	public void setFloatValue(double value) {
		_doubleValue = value;
	}

	/**
	 * Defines the value of a boolean setting.
	 * 
	 * @param value
	 *          the value.
	 */
	public void setBooleanValue(boolean value) {
		_booleanValue = value;
		// Keeps the int view in step, so getIntValue and getString on a BOOL setting read 1 or 0.
		_intValue = value ? 1 : 0;
	}

	/**
	 * Defines the value of a string setting.
	 * 
	 * @param value
	 *          the value.
	 */
	public void setStringValue(String value) {
		_stringValue = value;
	}

	/**
	 * Defines the symbol choices for an int symbol
	 * 
	 * @param value
	 *          the choices.
	 */
	public void setStringValues(String[] value) {
		_stringValues = value;
	}

	/**
	 * Returns the value of an integer setting.
	 * 
	 * @return the int value.
	 */
	public int getIntValue() {
		return _intValue;
	}

	/**
	 * Returns the value of a long setting.
	 * 
	 * @return the long value.
	 */
	public long getLongValue() {
		return _longValue;
	}

	/**
	 * Returns the value of a float setting.
	 * 
	 * @return the float value.
	 */
	public double getFloatValue() {
		return _doubleValue;
	}

	/**
	 * Returns the value of a boolean setting.
	 * 
	 * @return the boolean value.
	 */
	public boolean getBooleanValue() {
		return _booleanValue;
	}

	/**
	 * Returns the value of a string setting.
	 * 
	 * @return the string value.
	 */
	public String getStringValue() {
		return _stringValue;
	}

	/**
	 * Returns the possible choices for a symbol, null if none were set.
	 * 
	 * @return the symbol choices.
	 */
	public String[] getStringValues() {
		return _stringValues;
	}

	/**
	 * Returns the int value of the current symbol, -1 if it is not one of the
	 * symbol choices.
	 * 
	 * @return the int value.
	 */
	public int getSymbolIntValue() {
		// Requires choices to have been set, otherwise this throws NullPointerException. Matching
		// ignores case, and the result is the index in the array, with no base value added.
		int len = _stringValues.length;
		for (int i = 0; i < len; i++) {
			if (_stringValues[i].compareToIgnoreCase(_stringValue) == 0) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Returns the corresponding integer value of a symbol choice. Allows to
	 * convert a symbol T, into its integer value.
	 * 
	 * @return the integer value int value of the symbol, -1 if not found (not
	 *         valid symbol).
	 */
	public int getSymbolIntValue(String value) {
		int len = _stringValues.length;
		for (int i = 0; i < len; i++) {
			if (_stringValues[i].compareToIgnoreCase(value) == 0) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Returns a String containing fully displayable information related to the
	 * parameter name appearing in the outline view.
	 * 
	 * @return the parameter String description.
	 */
	public String getOutlineNameString() {
		return IloDynamicMessages.getString(getName());
	}

	/**
	 * Returns a String containing fully displayable information related to the
	 * parameter value appearing in the outline view. For symbol choices, it binds
	 * the name of the choice with its value.
	 * 
	 * @return the parameter String description.
	 */
	public String getOutlineValueString() {
		switch (_type) {
			case BOOL :
				return getBooleanValue() ? IloMessages.settings_value_true
						: IloMessages.settings_value_false;
			case CHOICE : {
				String key = getName();
				// Message keys count from zero above the base. With base 1 and value 3 the key is
				// name + "_value2".
				int ordinal = getIntValue() - getBaseValue();
				key += "_value" + Integer.toString(ordinal);
				return IloDynamicMessages.getString(key);
			}
			case SYMBCHOICE : {
				// The key is lower-cased with a fixed locale so it doesn't depend on the user's
				// locale, for example the Turkish dotless i. Category "cp" with value "Auto" gives
				// "cp_enum_auto".
				String key = getCategory() + "_enum_" + getStringValue();
				return IloDynamicMessages.getString(key.toLowerCase(Locale.US));
			}
			default :
				return getString();
		}
	}

	/**
	 * Returns the number of choices for a choice setting.
	 */
	public int getChoiceCount() {
		return _choiceNum;
	}

	/**
	 * Returns the base value of a choice setting.
	 */
	public int getBaseValue() {
		return _baseValue;
	}

	/**
	 * Sets the choice information of a choice setting.
	 * 
	 * @param base
	 *          the base value for the choices.
	 * @param choicenum
	 *          the number of available choices.
	 */
	public void setChoiceInfo(int base, int choicenum) {
		_baseValue = base;
		_choiceNum = choicenum;
	}

	/**
	 * Static int conversion helper, safe.
	 */
	public static int parseInt(String string) {
		try {
			return Integer.parseInt(string);
		} catch (NumberFormatException n) {
			return 0;
		}
	}

	/**
	 * Static long conversion helper, safe.
	 */
	public static long parseLong(String string) {
		try {
			return Long.parseLong(string);
		} catch (NumberFormatException n) {
			try {
				// Lets decimal or exponent text through, truncated toward zero: "2.7" gives 2 and
				// "1e3" gives 1000. "infinity" becomes 1E75, which the cast saturates to
				// Long.MAX_VALUE.
				return (long) parseDouble(string);
			} catch (NumberFormatException nn) {
				return 0;
			}
		}
	}

	/**
	 * Static double conversion helper, safe.
	 */
	public static double parseDouble(String string) {
		// Matched in any case and mapped to the finite 1E75, not Double.POSITIVE_INFINITY. Any
		// other unparseable text, and null, gives 0.0.
		if ("infinity".equalsIgnoreCase(string)) {
			return 1E75;
		}
		try {
			return Double.parseDouble(string);
		} catch (NumberFormatException n) {
			return 0.0;
		}
	}

	/**
	 * Static boolean conversion helper, safe.
	 */
	public static boolean parseBoolean(String string) {
		// Only the exact lowercase words go here. "TRUE" falls through to the integer path and
		// yields false, since parseInt gives 0.
		if ("true".equals(string) || "false".equals(string)) {
			return Boolean.parseBoolean(string);
		} else if ("on".equalsIgnoreCase(string)) {
			return true;
		} else if ("off".equalsIgnoreCase(string)) {
			return false;
		} else {
			int value = parseInt(string);
			// Only 1 counts as true. "2" and "-1" are false.
			return (value == 1);
		}
	}

	/**
	 * Static string conversion helper, safe.
	 */
	public static String parseString(String string) {
		return string;
	}

	/**
	 * Compares the setting value with the given string.
	 * 
	 * @param value
	 *          string representation of the value.
	 * @return true if the same.
	 */
	public boolean isSame(String value) {

		try {
			switch (_type) {
				case INT :
				case CHOICE :
					if (getIntValue() == parseInt(value)) {
						return true;
					}
					break;
				case FLOAT :
					// Double.compare treats NaN as equal to NaN and tells 0.0 from -0.0, unlike
					// ==.
					if (Double.compare(getFloatValue(), parseDouble(value)) == 0) {
						return true;
					}
					break;
				case BOOL :
					if (getBooleanValue() == parseBoolean(value)) {
						return true;
					}
					break;
				case STRING :
				case SYMBCHOICE :
					// Case is ignored, so "Auto" matches "AUTO". A null current value throws here.
					if (getStringValue().compareToIgnoreCase(parseString(value)) == 0) {
						return true;
					}
					break;
				case LONG :
					if (getLongValue() == parseLong(value)) {
						return true;
					}
					break;
				default :
					break;
			}
		} catch (NumberFormatException nfe) {
			return false;
		}
		return false;
	}

	/**
	 * Provides some visual information for debug.
	 */
	@Override
	public String toString() {
		return getName() + " = " + getString();
	}
}
