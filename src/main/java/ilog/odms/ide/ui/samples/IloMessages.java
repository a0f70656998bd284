package ilog.odms.ide.ui.samples;

import org.eclipse.osgi.util.NLS;

/**
 * Externalized strings of the samples import wizard, read from
 * <code>ilog/odms/ide/ui/samples/messages.properties</code>.
 */
public class IloMessages extends NLS {

	private static final String BUNDLE_NAME = "ilog.odms.ide.ui.samples.messages"; //$NON-NLS-1$

	/** Title of the samples import wizard window. */
	public static String IloImportWizard_window_title;
	/** Progress text while a sample is imported; {0} is the sample name. */
	public static String IloImportWizard_monitor_title;
	/** Progress text while a project of a sample is imported; {0} is the project name. */
	public static String IloImportWizard_monitor_import_project_task;
	/** Warning listing the projects not imported because they already exist. */
	public static String IloImportWizard_report_importwarning;
	/** Title of the sample selection page. */
	public static String IloSampleSelectionPage_title_text;
	/** Description of the sample selection page. */
	public static String IloSampleSelectionPage_description_text;
	/** Introduction label above the samples. */
	public static String IloSampleSelectionPage_label_intro_text;
	/** Text of a category tab; {0} is the category name. */
	public static String IloSampleSelectionPage_tabItemText;
	/** Label of the copy location field. */
	public static String IloSampleSelectionPage_choose_copy_location;
	/** Title of the copy location directory dialog. */
	public static String IloSampleSelectionPage_directory_browser_title;
	/** Message of the copy location directory dialog. */
	public static String IloSampleSelectionPage_directory_browser_message;
	/** Error: no sample is selected. */
	public static String IloSampleSelectionPage_status_error_selectstep;
	/** Warning: a category is selected instead of a sample. */
	public static String IloSampleSelectionPage_status_warning_selectsubitem;
	/** Error: the copy location is inside the workspace directory. */
	public static String IloSampleSelectionPage_status_error_workspacedirnotsupported;
	/** Error: the copy location cannot be created. */
	public static String IloSampleSelectionPage_status_error_cannotCreateAtExternalLocation;
	/** Error: the copy location is not a valid directory. */
	public static String IloSampleSelectionPage_status_error_invaliddirectory;
	/** Error: no copy location is given. */
	public static String IloSampleSelectionPage_status_error_setcopydirectory;
	/** Error: the samples of a plug-in could not be loaded; {0} is the plug-in id. */
	public static String IloSampleSelectionPage_status_error_loading_samples;
	/** Label of an element that is not a known sample item. */
	public static String IloSampleSelectionPage_unknown_sample_text;

	static {
		NLS.initializeMessages(BUNDLE_NAME, IloMessages.class);
	}

	private IloMessages() {
	}
}
