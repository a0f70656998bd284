package ilog.odms.ide.ui;

/**
 * Help context IDs for the OPL IDE views.
 * <p>
 * This interfance contains constants only; it is not intented to be implemented
 * or extended.
 * </p>
 * 
 */
public interface IOPLHelpContextIds {
	/**
	 * Each ID is this prefix plus a topic name, so OPL_SEARCH_PAGE is
	 * "ilog.odms.ide.help.opl_search".
	 */
	public static final String PREFIX = "ilog.odms.ide.help."; //$NON-NLS-1$

	public static final String HELP_IMPORT_SAMPLES_WIZARD = PREFIX
			+ "opl_ide_examples"; //$NON-NLS-1$

	public static final String HELP_TUNE_WIZARD = PREFIX
			+ "opl_idetut_tuning"; //$NON-NLS-1$

	public static final String OPL_SEARCH_PAGE = PREFIX
			+ "opl_search";
}
