/*
 * Keeps a list of IloSetting entries that hold only the values differing from a shared table of
 * defaults, reads them from an XML settings file and writes them back as XML. getDefaultSettings
 * builds that table once through readDefaults and the typed add helpers. addSetting consults the
 * table for every value it is given: a value the default reports as the same through isSame is
 * dropped, and a name absent from the table is ignored. readFromStream turns each category and
 * setting element pair into a lowercase composite name before calling addSetting, while dump
 * regroups the stored entries by category into a settings document. Name lookups are linear and
 * case-insensitive.
 */
package ilog.odms.ide.ui.editors.settings;

import ilog.odms.ide.ui.IloUIPlugin;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;

public class IloSettings {
	/**
	 * Equals Integer.MAX_VALUE, the same literal that readDefaults passes directly for the cp
	 * limits such as cp_faillimit.
	 */
	private static final int ILO_INT_MAX = 2147483647;
	/**
	 * Just below Long.MAX_VALUE (9223372036854775807), and identical to the literal readDefaults
	 * passes for the iteration, node and solution limits.
	 */
	private static final long BIG_VALUE = 9223372036800000000L;
	/**
	 * Entries in insertion order. For a file-backed instance these are overrides only, and for the
	 * default instance they are the complete table. getSettings and getIterator expose this live
	 * list, so callers' changes show up here.
	 */
	ArrayList<IloSetting> _settings = new ArrayList();
	/**
	 * Built lazily by getDefaultSettings and shared by every instance. It is assigned before
	 * readDefaults runs, so a second call during that run would get the partly filled table.
	 */
	private static IloSettings _defaultSettings = null;
	/**
	 * Source path given to the constructor, or null for the no-argument form; it is never
	 * reassigned.
	 */
	private final String _name;

	/**
	 * Leaves the list empty. getDefaultSettings uses this form and then fills the list with
	 * readDefaults.
	 */
	public IloSettings() {
		this._name = null;
	}

	/**
	 * Reads the file at once. A missing or unparsable file leaves an empty list, because
	 * readFromFile swallows the exception.
	 */
	public IloSettings(String fileName) {
		this._name = fileName;
		readFromFile(fileName);
	}

	public String getName() {
		return this._name;
	}

	/**
	 * Iterates the live list; removing through it changes this object.
	 */
	public Iterator<IloSetting> getIterator() {
		return this._settings.iterator();
	}

	/**
	 * Returns the list itself, not a copy.
	 */
	public ArrayList<IloSetting> getSettings() {
		return this._settings;
	}

	/**
	 * Written as the version attribute of the root element by dump. readFromStream never reads it
	 * back.
	 */
	public String getVersion() {
		return "2";
	}

	/**
	 * Serialises the stored entries into a pretty-printed settings document and returns it as
	 * text. If the writer fails, the error is logged and whatever bytes were already written are
	 * still returned.
	 */
	public String dump() {
		Document document = DocumentHelper.createDocument();

		Element root = document.addElement("settings");
		root.addAttribute("version", getVersion());

		// Holds the category element for the current entry; the loop resets it for each entry.
		Element category = null;
		Element settingElement;
		for (int idx = 0; idx < this._settings.size(); idx++) {
			IloSetting setting = this._settings.get(idx);
			String realName = setting.getRealName();
			String categoryName = setting.getCategory();
			// Cleared so that an entry never inherits the previous entry's category when its own
			// category does not exist yet.
			category = null;
			// Linear search over the category elements already created. Two entries with category
			// "cplex" therefore land under one element even if other categories come between them.
			for (Iterator iter = root.elementIterator("category"); iter.hasNext();) {
				Element current = (Element) iter.next();
				String name = current.attribute("name").getStringValue();
				if (categoryName.equals(name)) {
					category = current;
					break;
				}
			}
			// First entry of this category: create the element, so later entries with the same
			// name find it in the search above.
			if (category == null) {
				category = root.addElement("category");
				category.addAttribute("name", categoryName);
			}
			settingElement = category.addElement("setting");
			settingElement.addAttribute("name", realName);
			settingElement.addAttribute("value", setting.getString());
		}

		// Pretty-print format, and the bytes are decoded below as UTF-8 to turn them back into a
		// string.
		OutputFormat format = OutputFormat.createPrettyPrint();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			XMLWriter writer = new XMLWriter(out, format);
			writer.write(document);
		} catch (UnsupportedEncodingException e) {
			IloUIPlugin.getPlugin().getLogStatusHandler().handleError(e);
		} catch (IOException e) {
			IloUIPlugin.getPlugin().getLogStatusHandler().handleError(e);
		}
		// Still runs after a caught exception, so the caller gets a possibly truncated document
		// instead of an error.
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}

	/**
	 * Case-insensitive linear search that returns the first match, or null when nothing matches.
	 * With duplicate names, later entries are never found.
	 */
	public IloSetting getSetting(String name) {
		for (int idx = 0; idx < this._settings.size(); idx++) {
			if (this._settings.get(idx).getName().compareToIgnoreCase(name) == 0) {
				return this._settings.get(idx);
			}
		}
		return null;
	}

	/**
	 * Builds the table only on the first call; later calls return the same instance and its list.
	 */
	public static IloSettings getDefaultSettings() {
		if (_defaultSettings == null) {
			_defaultSettings = new IloSettings();
			_defaultSettings.readDefaults();
		}
		return _defaultSettings;
	}

	/**
	 * Returns false for a name missing from the defaults. Otherwise it defers to
	 * IloSetting.isSame, which compares the default with the given string.
	 */
	public static boolean isDefaultSetting(String settingName, String value) {
		IloSetting defaultSetting = getDefaultSettings().getSetting(settingName);
		if (defaultSetting != null) {
			return defaultSetting.isSame(value);
		}
		return false;
	}

	/**
	 * Expects a root element holding category elements, each of which holds setting elements with
	 * name and value attributes. The root's name and version are not checked.
	 */
	public void readFromStream(InputStream input) {
		try {
			SAXReader reader = new SAXReader();
			// settings files need no external entities
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			// Any exception from here on, whether a parse error or a failure inside addSetting,
			// ends reading silently. Entries already added are kept.
			Document document = reader.read(input);
			Element root = document.getRootElement();
			for (Iterator categoryIter = root.elementIterator(); categoryIter.hasNext();) {
				Element category = (Element) categoryIter.next();
				String categoryName = category.attributeValue("name");
				for (Iterator settingIter = category.elementIterator(); settingIter.hasNext();) {
					Element setting = (Element) settingIter.next();
					String settingName = setting.attributeValue("name");
					String settingValue = setting.attributeValue("value");
					// For example, category "cplex" with setting "EpGap" gives "cplex_EpGap",
					// which is lowercased below to "cplex_epgap", the form used in readDefaults.
					String compositeName = categoryName + "_" + settingName;
					// Settings in the "run" category keep their bare name without a prefix.
					if ("run".equals(categoryName)) {
						compositeName = settingName;
					}
					// Locale.US keeps the case mapping independent of the platform locale, for
					// example when the default locale is Turkish and would map "I" differently.
					compositeName = compositeName.toLowerCase(Locale.US);
					// addSetting drops unknown names and values equal to their default, so only
					// overrides reach the list.
					addSetting(compositeName, settingValue);
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * The try-with-resources block closes the stream. Opening and reading errors are swallowed, so
	 * a missing file simply adds nothing.
	 */
	public void readFromFile(String filename) {
		try (FileInputStream input = new FileInputStream(filename)) {
			readFromStream(input);
		} catch (Exception e) {
		}
	}

	/**
	 * The boolean counterpart compares with getBooleanValue instead of isSame. It also returns
	 * false when the name has no default.
	 */
	public static boolean isDefaultSetting(String settingName, boolean value) {
		IloSetting defaultSetting = getDefaultSettings().getSetting(settingName);
		if (defaultSetting != null) {
			return defaultSetting.getBooleanValue() == value;
		}
		return false;
	}

	/**
	 * Keeps this list holding only non-default values. A name with no default entry is ignored
	 * entirely.
	 */
	public void addSetting(String settingName, String value) {
		IloSetting defaultSetting = getDefaultSettings().getSetting(settingName);
		if (defaultSetting != null) {
			// Setting a value back to its default removes the override, so dump no longer writes
			// it.
			if (defaultSetting.isSame(value)) {
				removeSetting(settingName);
			} else {
				// Reuses an existing override so that a name never gets two entries.
				IloSetting setting = getSetting(settingName);
				if (setting == null) {
					// The new entry comes from defaultSetting.duplicate() before the new value is
					// set, so it starts from the default's definition rather than a bare setting.
					setting = defaultSetting.duplicate();

					this._settings.add(setting);
				}
				setting.setValue(value);
			}
		}
	}

	/**
	 * Appends without a duplicate check or a comparison with the defaults. readDefaults relies on
	 * this, because going through addSetting would consult the table that is being built.
	 */
	public void addDefaultSetting(IloSetting setting) {
		this._settings.add(setting);
	}

	/**
	 * Removes only the first entry whose name matches case-insensitively.
	 */
	public void removeSetting(String settingName) {
		IloSetting setting = getSetting(settingName);
		if (setting != null) {
			this._settings.remove(setting);
		}
	}

	/**
	 * Each typed helper creates the entry, sets its initial value, appends it, and returns it so
	 * that the caller can chain further flags, as done for cplex_workdir and cplex_prelinear.
	 */
	private IloSetting addIntSetting(String name, int value) {
		IloSetting setting = new IloSetting(name, 0);
		setting.setIntValue(value);
		addDefaultSetting(setting);
		return setting;
	}

	private IloSetting addLongSetting(String name, long value) {
		IloSetting setting = new IloSetting(name, 6);
		setting.setLongValue(value);
		addDefaultSetting(setting);
		return setting;
	}

	private IloSetting addDoubleSetting(String name, double value) {
		IloSetting setting = new IloSetting(name, 1);
		setting.setFloatValue(value);
		addDefaultSetting(setting);
		return setting;
	}

	private IloSetting addBooleanSetting(String name, boolean value) {
		IloSetting setting = new IloSetting(name, 2);
		setting.setBooleanValue(value);
		addDefaultSetting(setting);
		return setting;
	}

	/**
	 * Besides the initial value, stores base and count through setChoiceInfo. For example,
	 * cplex_parallelmode is given 0 with base -1 and count 3.
	 */
	private IloSetting addChoiceSetting(String name, int value, int base, int count) {
		IloSetting setting = new IloSetting(name, 3);
		setting.setIntValue(value);
		setting.setChoiceInfo(base, count);
		addDefaultSetting(setting);
		return setting;
	}

	/**
	 * Stores the allowed strings and then the initial value. The initial value is expected to be
	 * one of them, as it is for every call in readDefaults.
	 */
	private IloSetting addSymbolicChoiceSetting(String name, String[] values, String value) {
		IloSetting setting = new IloSetting(name, 5);
		setting.setStringValues(values);
		setting.setStringValue(value);
		addDefaultSetting(setting);
		return setting;
	}

	private IloSetting addStringSetting(String name, String value) {
		IloSetting setting = new IloSetting(name, 4);
		setting.setStringValue(value);
		addDefaultSetting(setting);
		return setting;
	}

	/**
	 * A string setting marked with setIsFile. addDirSetting below does the same with setIsDir.
	 */
	private IloSetting addFileSetting(String name, String value) {
		IloSetting setting = addStringSetting(name, value);
		setting.setIsFile();
		return setting;
	}

	private IloSetting addDirSetting(String name, String value) {
		IloSetting setting = addStringSetting(name, value);
		setting.setIsDir();
		return setting;
	}

	/**
	 * Fills the default table in a fixed order, and that order is the order of getSettings for the
	 * default instance. Names use the lowercase category_name form that readFromStream produces,
	 * so file entries match them through getSetting.
	 */
	private void readDefaults() {
		addChoiceSetting("cplex_advind", 1, 0, 3);
		addChoiceSetting("cplex_clocktype", 2, 0, 3);
		addDoubleSetting("cplex_dettilim", 1.0E75D);
		addChoiceSetting("cplex_lpmethod", 0, 0, 7);
		addChoiceSetting("cplex_optimalitytarget", 0, 0, 4);
		addChoiceSetting("cplex_parallelmode", 0, -1, 3);
		addChoiceSetting("cplex_qpmethod", 0, 0, 7);
		addIntSetting("cplex_randomseed", 202009243);
		addChoiceSetting("cplex_solutiontype", 0, 0, 3);
		addIntSetting("cplex_threads", 0);
		addDoubleSetting("cplex_tilim", 1.0E75D);
		// Equivalent to addDirSetting: the returned entry is flagged as a directory.
		addStringSetting("cplex_workdir", ".").setIsDir();
		addDoubleSetting("cplex_workmem", 2048.0D);
		addChoiceSetting("cplex_conflictdisplay", 1, 0, 3);
		addBooleanSetting("cplex_memoryemphasis", false);
		addChoiceSetting("cplex_mipemphasis", 0, 0, 6);

		addBooleanSetting("cplex_numericalemphasis", false);
		addChoiceSetting("cplex_feasoptmode", 0, 0, 6);
		addDoubleSetting("cplex_eprelax", 1.0E-6D);

		addLongSetting("cplex_aggfill", 10L);
		addIntSetting("cplex_aggind", -1);
		addChoiceSetting("cplex_bndstrenind", -1, -1, 3);
		addChoiceSetting("cplex_coeredind", -1, -1, 5);
		addChoiceSetting("cplex_depind", -1, -1, 5);
		addChoiceSetting("cplex_predual", 0, -1, 3);
		addBooleanSetting("cplex_preind", true);
		// The returned entry is also flagged deprecated. It still takes part in default matching
		// like any other entry.
		addChoiceSetting("cplex_prelinear", 1, 0, 2).setDeprecated(true, "20.1");
		addIntSetting("cplex_prepass", -1);
		addBooleanSetting("cplex_qpmakepsdind", true);
		addChoiceSetting("cplex_qtolinind", -1, -1, 3);
		addChoiceSetting("cplex_reduce", 3, 0, 4);
		addChoiceSetting("cplex_relaxpreind", -1, -1, 3);
		addChoiceSetting("cplex_repeatpresolve", -1, -1, 5);
		addChoiceSetting("cplex_symmetry", -1, -1, 7);

		addChoiceSetting("cplex_datacheck", 0, 0, 3);
		addChoiceSetting("cplex_scaind", 0, -1, 3);

		addDoubleSetting("cplex_tuningdettilim", 1.0E75D);
		addChoiceSetting("cplex_tuningdisplay", 1, 0, 4);
		addChoiceSetting("cplex_tuningmeasure", 1, 1, 2);
		addIntSetting("cplex_tuningrepeat", 1);
		addDoubleSetting("cplex_tuningtilim", 1.0E75D);

		addChoiceSetting("cplex_craind", 1, -1, 3);
		addChoiceSetting("cplex_dpriind", 0, 0, 6);
		addChoiceSetting("cplex_ppriind", 0, -1, 6);
		addIntSetting("cplex_pricelim", 0);
		addIntSetting("cplex_reinv", 0);
		addChoiceSetting("cplex_simdisplay", 1, 0, 3);
		addBooleanSetting("cplex_perind", false);

		addDoubleSetting("cplex_epper", 1.0E-6D);
		// The same value as BIG_VALUE. Other long limits below reuse it.
		addLongSetting("cplex_itlim", 9223372036800000000L);
		addDoubleSetting("cplex_objllim", -1.0E75D);
		addDoubleSetting("cplex_objulim", 1.0E75D);
		addIntSetting("cplex_perlim", 0);
		addIntSetting("cplex_singlim", 10);

		addDoubleSetting("cplex_epmrk", 0.01D);
		addDoubleSetting("cplex_epopt", 1.0E-6D);
		addDoubleSetting("cplex_eprhs", 1.0E-6D);

		addChoiceSetting("cplex_mipdisplay", 2, 0, 6);
		addLongSetting("cplex_mipinterval", 0L);
		addChoiceSetting("cplex_mipordtype", 0, 0, 4);

		addLongSetting("cplex_bbinterval", 7L);
		addChoiceSetting("cplex_brdir", 0, -1, 3);
		addDoubleSetting("cplex_bttol", 0.9999D);
		addChoiceSetting("cplex_divetype", 0, 0, 4);
		addChoiceSetting("cplex_fpheur", 0, -1, 4);
		addLongSetting("cplex_heurfreq", 0L);
		addBooleanSetting("cplex_lbheur", false);
		addChoiceSetting("cplex_mipkappastats", 0, -1, 4);
		addBooleanSetting("cplex_mipordind", true);
		addChoiceSetting("cplex_mipsearch", 0, 0, 3);
		addChoiceSetting("cplex_miqcpstrat", 0, 0, 3);
		addChoiceSetting("cplex_nodefileind", 1, 0, 4);
		addChoiceSetting("cplex_nodesel", 1, 0, 4);
		addChoiceSetting("cplex_preslvnd", 0, -1, 5);
		addChoiceSetting("cplex_probe", 0, -1, 5);
		addLongSetting("cplex_rinsheur", 0L);
		addChoiceSetting("cplex_startalg", 0, 0, 7);
		addChoiceSetting("cplex_subalg", 0, 0, 6);
		addChoiceSetting("cplex_varsel", 0, -1, 6);
		addIntSetting("cplex_aggcutlim", 3);
		addIntSetting("cplex_auxrootthreads", 0);
		addLongSetting("cplex_cutpass", 0L);
		addDoubleSetting("cplex_cutsfactor", -1.0D);
		addIntSetting("cplex_eachcutlim", 2100000000);
		addIntSetting("cplex_fraccand", 200);
		addLongSetting("cplex_fracpass", 0L);
		addLongSetting("cplex_intsollim", 9223372036800000000L);
		addLongSetting("cplex_nodelim", 9223372036800000000L);
		addIntSetting("cplex_populatelim", 20);
		addDoubleSetting("cplex_probedettime", 1.0E75D);
		addDoubleSetting("cplex_probetime", 1.0E75D);
		addLongSetting("cplex_repairtries", 0L);
		addIntSetting("cplex_strongcandlim", 10);
		addLongSetting("cplex_strongitlim", 0L);
		addDoubleSetting("cplex_trelim", 1.0E75D);
		addDoubleSetting("cplex_lowerobjstop", -1.0E75D);
		addDoubleSetting("cplex_upperobjstop", 1.0E75D);

		addDoubleSetting("cplex_polishafterdettime", 1.0E75D);
		addDoubleSetting("cplex_polishafterepagap", 0.0D);
		addDoubleSetting("cplex_polishafterepgap", 0.0D);
		addLongSetting("cplex_polishafterintsol", 9223372036800000000L);
		addLongSetting("cplex_polishafternode", 9223372036800000000L);
		addDoubleSetting("cplex_polishaftertime", 1.0E75D);

		addDoubleSetting("cplex_solnpoolagap", 1.0E75D);
		addIntSetting("cplex_solnpoolcapacity", 2100000000);
		addDoubleSetting("cplex_solnpoolgap", 1.0E75D);
		addChoiceSetting("cplex_solnpoolintensity", 0, 0, 5);
		addChoiceSetting("cplex_solnpoolreplace", 0, 0, 3);

		addDoubleSetting("cplex_cutlo", -1.0E75D);
		addDoubleSetting("cplex_cutup", 1.0E75D);
		addDoubleSetting("cplex_epagap", 1.0E-6D);
		addDoubleSetting("cplex_epgap", 1.0E-4D);
		addDoubleSetting("cplex_epint", 1.0E-5D);
		addDoubleSetting("cplex_objdif", 0.0D);
		addDoubleSetting("cplex_relobjdif", 0.0D);

		addChoiceSetting("cplex_bqpcuts", 0, -1, 5);
		addChoiceSetting("cplex_cliques", 0, -1, 5);
		addChoiceSetting("cplex_covers", 0, -1, 5);
		addChoiceSetting("cplex_disjcuts", 0, -1, 5);
		addChoiceSetting("cplex_flowcovers", 0, -1, 4);
		addChoiceSetting("cplex_flowpaths", 0, -1, 4);
		addChoiceSetting("cplex_fraccuts", 0, -1, 4);
		addChoiceSetting("cplex_gubcovers", 0, -1, 4);
		addChoiceSetting("cplex_implbd", 0, -1, 4);
		addChoiceSetting("cplex_localimplbd", 0, -1, 5);
		addChoiceSetting("cplex_mcfcuts", 0, -1, 4);
		addChoiceSetting("cplex_mircuts", 0, -1, 4);
		addChoiceSetting("cplex_zerohalfcuts", 0, -1, 4);

		addChoiceSetting("cplex_baralg", 0, 0, 4);
		addIntSetting("cplex_barcolnz", 0);
		addDoubleSetting("cplex_barepcomp", 1.0E-8D);
		addChoiceSetting("cplex_barcrossalg", 0, 0, 3);
		addChoiceSetting("cplex_bardisplay", 1, 0, 3);
		addChoiceSetting("cplex_barorder", 0, 0, 4);
		addDoubleSetting("cplex_barqcpepcomp", 1.0E-7D);
		addChoiceSetting("cplex_barstartalg", 1, 1, 4);

		addDoubleSetting("cplex_bargrowth", 1.0E12D);
		addLongSetting("cplex_baritlim", 9223372036800000000L);
		addLongSetting("cplex_barmaxcor", -1L);
		addDoubleSetting("cplex_barobjrng", 1.0E20D);

		addChoiceSetting("cplex_netdisplay", 2, 0, 3);
		addChoiceSetting("cplex_netfind", 2, 1, 3);
		addLongSetting("cplex_netitlim", 9223372036800000000L);
		addChoiceSetting("cplex_netppriind", 0, 0, 4);

		addDoubleSetting("cplex_neteprhs", 1.0E-6D);
		addDoubleSetting("cplex_netepopt", 1.0E-6D);

		addChoiceSetting("cplex_siftalg", 0, 0, 5);
		addChoiceSetting("cplex_siftdisplay", 1, 0, 3);
		addLongSetting("cplex_siftitlim", 9223372036800000000L);
		addBooleanSetting("cplex_siftsim", true);

		addSymbolicChoiceSetting("cp_defaultinferencelevel", new String[] { "Low", "Basic", "Medium", "Extended" },
				"Basic");
		addSymbolicChoiceSetting("cp_alldiffinferencelevel",
				new String[] { "Default", "Low", "Basic", "Medium", "Extended" }, "Default");
		addSymbolicChoiceSetting("cp_countinferencelevel",
				new String[] { "Default", "Low", "Basic", "Medium", "Extended" }, "Default");
		addSymbolicChoiceSetting("cp_allmindistanceinferencelevel",
				new String[] { "Default", "Low", "Basic", "Medium", "Extended" }, "Default");
		addSymbolicChoiceSetting("cp_elementinferencelevel",
				new String[] { "Default", "Low", "Basic", "Medium", "Extended" }, "Default");
		addSymbolicChoiceSetting("cp_searchtype",
				new String[] { "Auto", "DepthFirst", "Restart", "MultiPoint", "IterativeDiving", "Neighborhood" },
				"Auto");
		addSymbolicChoiceSetting("cp_logverbosity", new String[] { "Quiet", "Terse", "Normal", "Verbose" }, "Normal");
		addSymbolicChoiceSetting("cp_precedenceinferencelevel",
				new String[] { "Default", "Low", "Basic", "Medium", "Extended" }, "Default");
		addSymbolicChoiceSetting("cp_intervalsequenceinferencelevel",
				new String[] { "Default", "Low", "Basic", "Medium", "Extended" }, "Default");
		addSymbolicChoiceSetting("cp_nooverlapinferencelevel",
				new String[] { "Default", "Low", "Basic", "Medium", "Extended" }, "Default");
		addSymbolicChoiceSetting("cp_cumulfunctioninferencelevel",
				new String[] { "Default", "Low", "Basic", "Medium", "Extended" }, "Default");
		addSymbolicChoiceSetting("cp_statefunctioninferencelevel",
				new String[] { "Default", "Low", "Basic", "Medium", "Extended" }, "Default");
		addSymbolicChoiceSetting("cp_timemode", new String[] { "CPUTime", "ElapsedTime" }, "ElapsedTime");
		addSymbolicChoiceSetting("cp_dynamicprobing", new String[] { "On", "Auto", "Off" }, "Auto");
		addDoubleSetting("cp_dynamicprobingstrength", 0.03D);
		addIntSetting("cp_restartfaillimit", 100);
		addDoubleSetting("cp_restartgrowthfactor", 1.15D);
		addIntSetting("cp_multipointnumberofsearchpoints", 30);
		addIntSetting("cp_randomseed", 0);
		addIntSetting("cp_workers", -1);
		addDoubleSetting("cp_optimalitytolerance", 1.0E-9D);
		addDoubleSetting("cp_relativeoptimalitytolerance", 1.0E-4D);
		addDoubleSetting("cp_timelimit", 1.0E75D);
		// The same value as ILO_INT_MAX.
		addIntSetting("cp_faillimit", 2147483647);
		addIntSetting("cp_branchlimit", 2147483647);
		addIntSetting("cp_solutionlimit", 2147483647);
		addIntSetting("cp_logperiod", 1000);

		addBooleanSetting("cp_temporalrelaxation", true);
		addSymbolicChoiceSetting("cp_kpidisplay", new String[] { "SingleLine", "MultipleLines" }, "SingleLine");

		addIntSetting("language_displaywidth", 75);
		addIntSetting("language_displayprecision", 4);
		addIntSetting("language_bigmapthreshold", 100);
		addIntSetting("language_dbupdatebatchsize", 3000);
		addStringSetting("language_resolverpath", "$OPLROOT/lib");

		addBooleanSetting("language_displaycomponentname", false);
		addBooleanSetting("language_displayindex", false);
		addBooleanSetting("language_displayoneperline", false);
		addBooleanSetting("language_forceusage", false);

		// The temporary directory is taken from TEMP, then TMP, then "." and is fixed once, when
		// the defaults are first built. An override equal to that path is therefore treated as the
		// default.
		String directory = System.getenv("TEMP");
		if (directory == null) {
			directory = System.getenv("TMP");
		}
		if (directory == null) {
			directory = ".";
		}
		addDirSetting("language_tmpdir", directory);

		addBooleanSetting("language_keeptmpfiles", false);

		addSymbolicChoiceSetting("language_relaxationlevel", new String[] { "default", "labeledconstraints" },
				"default");

		// The run entries are stored with a "run_" prefix, while readFromStream passes
		// run-category names without a prefix.
		addIntSetting("run_maxerrors", 50);
		addIntSetting("run_maxwarnings", 50);
		addBooleanSetting("run_processfeasible", false);
		addBooleanSetting("run_displaysolution", true);
		addBooleanSetting("run_displayrelaxations", true);
		addBooleanSetting("run_displayconflicts", true);
		addBooleanSetting("run_displayprofile", true);
		// An empty path is the default. Setting the value back to "" removes the override through
		// addSetting.
		addFileSetting("run_enginelog", "");
		addBooleanSetting("run_callpopulate", false);
		addSymbolicChoiceSetting("run_engineexportextension",
				new String[] { "noexport", "lp", "mps", "sav", "rlp", "rew", "alp", "cpo" }, "noexport");

		addIntSetting("cp_conflictrefineriterationlimit", 2147483647);
		addIntSetting("cp_conflictrefinerbranchlimit", 2147483647);
		addIntSetting("cp_conflictrefinerfaillimit", 2147483647);
		addLongSetting("cp_conflictrefinertimelimit", 9223372036800000000L);
		addBooleanSetting("cp_presolve", true);

		addStringSetting("language_vmconfig", "");

		addFileSetting("run_exportexternaldata", "");
		addFileSetting("run_exportinternaldata", "");
		addBooleanSetting("language_cloudmode", false);
		addBooleanSetting("cp_modelanonymizer", false);

		addIntSetting("language_dbreadbatchsize", 1);

		addChoiceSetting("cplex_bendersstrategy", 0, -1, 5);
		addDoubleSetting("cplex_bendersfeascuttol", 1.0E-6D);
		addDoubleSetting("cplex_bendersoptcuttol", 1.0E-6D);

		addChoiceSetting("cplex_workeralg", 0, 0, 6);
		addChoiceSetting("cplex_multiobjdisplay", 1, 0, 3);
		addDoubleSetting("cplex_eplin", 0.001D);

		addChoiceSetting("cplex_submipstartalg", 0, 0, 6);
		addChoiceSetting("cplex_submipsubalg", 0, 0, 6);
		addIntSetting("cplex_submipnodelimit", 500);
		addChoiceSetting("cplex_submipscaind", 0, -1, 3);

		addChoiceSetting("cplex_conflictalg", 0, 0, 7);
		addChoiceSetting("cplex_landpcuts", 0, -1, 5);
		addChoiceSetting("cplex_rltcuts", 0, -1, 5);
		addChoiceSetting("cplex_folding", -1, -1, 7);
		addChoiceSetting("cplex_calcqcpduals", 1, 0, 3);
		addChoiceSetting("cplex_dynamicrows", -1, -1, 3);
		addDoubleSetting("cplex_heureffort", 1.0D);
		addStringSetting("cplex_cpumask", "auto");
		addBooleanSetting("cplex_record", false);

		addChoiceSetting("cplex_prereform", 3, 0, 4);
		addChoiceSetting("cplex_sos1reform", 0, -1, 3);
		addChoiceSetting("cplex_sos2reform", 0, -1, 3);
		addChoiceSetting("cplex_nodecuts", 0, -1, 5);
		// The last entry in the table. New defaults appended after it also appear last in the
		// default list.
		addChoiceSetting("cplex_cardls", -1, -1, 4);
	}
}
