/*
 * Holds the plug-in's user-visible text as public static String fields filled from a properties
 * bundle, so UI code can read a label as a plain field such as IloMessages.Button_Refresh. When
 * the class is first used, its static initializer asks Eclipse NLS to load the bundle named by
 * BUNDLE_NAME and set every public static non-final String field to the entry whose key equals the
 * field's name. There are no methods to call and no instances to create. The fields form one
 * process-wide table of shared static state that every caller reads directly.
 */
package ilog.odms.ide.ui;

import org.eclipse.osgi.util.NLS;

/**
 * Because this class extends NLS, callers can reach NLS's static helpers through this class name,
 * for example IloMessages.bind(IloMessages.someField, arg). The class itself adds only message
 * fields, the bundle name and the loading block.
 */
public class IloMessages extends NLS {

	/**
	 * NLS turns this dotted name into the path ilog/odms/ide/ui/messages.properties and tries
	 * locale-specific variants first, e.g. messages_de_CH, then messages_de, then the base file.
	 * Renaming or moving that file means changing this constant too. The field is private and
	 * final, so the loader skips it and never treats it as a message key. The $NON-NLS-1$ marker
	 * tells Eclipse's string-externalization tooling not to flag this literal.
	 */
	private static final String BUNDLE_NAME = "ilog.odms.ide.ui.messages"; //$NON-NLS-1$

	/**
	 * Every message field must stay public, static and non-final, or NLS will not assign it. The
	 * field name is the lookup key, matched exactly and case-sensitively. Renaming a field
	 * therefore means renaming the key in the base file and in every locale file. A field with no
	 * matching key is not left null: NLS sets it to text of the form "NLS missing message: <field>
	 * in: <bundle>" and logs a warning.
	 */
	public static String settings_structure_creator;
	/**
	 * Keys are matched whole, not by prefix, so the entries for IloBrowseLastAction_browse and
	 * IloBrowseLastAction_browseLast are independent. Editing one text never changes the other.
	 */
	public static String IloBrowseLastAction_browse;
	public static String IloBrowseLastAction_browseLast;
	public static String IloBrowseLastAction_browsePrevious;
	public static String IloBrowseLastAction_browseSelected;
	/**
	 * The shared IloColorsPreferencePage_ prefix is a naming convention only. NLS does no
	 * grouping, so adding a color label takes both a new field here and a new key in the bundle.
	 */
	public static String IloColorsPreferencePage_colorsForEditors;
	public static String IloColorsPreferencePage_comments;
	public static String IloColorsPreferencePage_function;
	public static String IloColorsPreferencePage_keyword;
	public static String IloColorsPreferencePage_identifier;
	public static String IloColorsPreferencePage_int;
	public static String IloColorsPreferencePage_float;
	public static String IloColorsPreferencePage_script;
	public static String IloColorsPreferencePage_string;
	public static String IloColorsPreferencePage_text;
	public static String IloColorsPreferencePage_editor_color;
	public static String IloColorsPreferencePage_editor_bold;
	public static String IloColorsPreferencePage_editor_italic;
	public static String IloColorsPreferencePage_editor_strike;
	public static String IloColorsPreferencePage_editor_underline;
	public static String IloColorsPreferencePage_editor_preview;
	public static String IloConsolePreferencePage_fixedWidth;
	public static String IloConsolePreferencePage_charWidth;
	public static String IloConsolePreferencePage_limitOutput;
	public static String IloConsolePreferencePage_highWaterMark;
	public static String IloDebugModelPresentation_breakpointSuspended;
	public static String IloDebugModelPresentation_done;
	public static String IloDebugModelPresentation_stepping;
	public static String IloDebugModelPresentation_suspended;
	public static String IloDebugModelPresentation_targetFormat;
	public static String IloDebugModelPresentation_terminated;
	public static String IloElementInfoGetterArray_sizeFormat;
	public static String IloElementInfoGetterArray_unknown;
	public static String IloElementInfoGetterStaticArray_constraint;
	/**
	 * Fields with this prefix also appear far below, e.g. IloGeneralPreferencePage_pbdexprvalue.
	 * Declaration order has no effect on loading, so a related field can sit anywhere in the
	 * class.
	 */
	public static String IloGeneralPreferencePage_matchPair;
	public static String IloGeneralPreferencePage_matchPairColor;
	public static String IloGeneralPreferencePage_title;
	public static String IloGeneralPreferencePage_dataDoNotAsk;
	public static String IloGeneralPreferencePage_dataviewArray2d;
	public static String IloGeneralPreferencePage_dataviewOldGantt;
	public static String IloLaunchMainTab_breakOnFirst;
	public static String IloLaunchMainTab_label;
	public static String IloLaunchMainTab_main;
	public static String IloLaunchMainTab_browse;
	public static String IloLaunchMainTab_missingProject;
	public static String IloLaunchMainTab_wrongProjectType;
	public static String IloLaunchMainTab_missingElement;
	public static String IloLaunchMainTab_elementNameLabel;
	public static String IloLaunchMainTab_selectElement;
	public static String IloLaunchMainTab_specifyProject;
	public static String IloLaunchMainTab_specifyElement;
	public static String IloLaunchVMArgTab_group;
	public static String IloLaunchVMArg_label;
	public static String IloPathSelectionField_browse;
	/**
	 * This key is separate from problembrowser_value further down. Each is looked up on its own,
	 * so translators must supply both, and changing one text leaves the other as it was.
	 */
	public static String IloProblemBrowserView_value;
	public static String IloRunRunConfigAction_runConfiguration;
	public static String IloSetting_noValue;
	public static String IloSolutionsConsole_name;
	public static String IloEngineLogConsole_name;
	public static String IloConsole_name;
	public static String IloUIPlugin_ErrorStartingConsole;
	public static String IloUIPlugin_noOplRuntime;
	public static String IloUIPlugin_openFileError;
	public static String CodeTemplateContextType_variable_description_modelcomment;
	public static String CodeTemplateContextType_variable_description_datacomment;
	public static String GlobalVariables_variable_description_opl_name;
	public static String GlobalVariables_variable_description_opl_version;
	public static String DropAdapter_errorMessage;
	/**
	 * Button_Browse, IloLaunchMainTab_browse and IloPathSelectionField_browse are three distinct
	 * keys. Screens that use different fields can show different text even when the bundle values
	 * happen to match.
	 */
	public static String Button_Browse;
	public static String Button_SelectAll;
	public static String Button_DeselectAll;
	public static String Button_Refresh;
	public static String Button_CollapseAll;
	public static String Button_ExpandAll;
	public static String IloUIPlugin_prepareOplRuntime;
	
	/**
	 * Blank lines between groups are only layout. Every public static String field in the class is
	 * loaded the same way, whatever group it sits in.
	 */
	public static String IloExternalPrjProjectWizard_Title;
	public static String WizardPrjProjectsImportPage_ProjectsRootsGroup;
	public static String WizardPrjProjectsImportPage_ProjectsSelectionGroup;
	public static String WizardPrjProjectsImportPage_FromDirectory;
	public static String WizardPrjProjectsImportPage_ToDirectory;
	public static String WizardPrjProjectsImportPage_IntoProject;
	public static String WizardPrjProjectsImportPage_NewProjectName;
	public static String WizardPrjProjectsImportPage_ImportPrjProjectsTitle;
	public static String WizardPrjProjectsImportPage_ImportPrjProjectsDescription;
	public static String WizardPrjProjectsImportPage_SourceSelectDialogTitle;
	public static String WizardPrjProjectsImportPage_DestinationSelectDialogTitle;
	public static String WizardPrjProjectsImportPage_ProjectsListTitle;
	public static String WizardPrjProjectsImportPage_ProjectResultTitle;
	public static String WizardPrjProjectsImportPage_SearchingMessage;
	public static String WizardPrjProjectsImportPage_ProcessingMessage;
	public static String WizardPrjProjectsImportPage_CheckingMessage;
	public static String WizardPrjProjectsImportPage_ErrorMessage;
	
	public static String WizardPrjProjectsImportPage_CreateSeparateProjects;
	public static String WizardPrjProjectsImportPage_Options;
	public static String WizardPrjProjectsImportPage_Destination;
	public static String WizardPrjProjectsImportPage_projectExistsMessage;
	public static String WizardPrjProjectsImportPage_noSelectedProject;
	public static String WizardPrjProjectsImportPage_invalidSelectedProject;
	public static String WizardPrjProjectsImportPage_CopyAllOtherFiles;
	public static String WizardPrjProjectsImportPage_EmptyDestinationPath;
	public static String WizardPrjProjectsImportPage_DestinationInvalid;
	public static String WizardPrjProjectsImportPage_EmptyProjectName;
	public static String WizardPrjProjectsImportPage_ProjectFullDisplayName;
	public static String WizardPrjProjectsImportPage_DestinationNotEmpty;
	public static String WizardPrjProjectsImportPage_DestinationDirectory;	
	public static String WizardPrjProjectsImportPage_ProjectName;
	/**
	 * The key embeds a mixed-case type name. Since matching is case-sensitive, the bundle entry
	 * must keep exactly this casing, or the field receives the missing-message placeholder.
	 */
	public static String WizardPrjProjectsImportPage_error_not_IStyledLabelProvider_instance;
	public static String WizardPrjProjectsImportPage_status_error_rollback_projects_creation;
	
	public static String NewDataWizard_windowTitle;
	public static String NewModelWizard_windowTitle;
	public static String NewSettingWizard_windowTitle;
	public static String NewDataWizard_title;
	public static String NewModelWizard_title;
	public static String NewSettingWizard_title;
	public static String NewDataWizard_description;
	public static String NewModelWizard_description;
	public static String NewSettingWizard_description;
	/**
	 * The key is matched exactly as written, so the bundle entry must use this same spelling.
	 * Correcting the spelling in only one place breaks the match.
	 */
	public static String IloNewOplDocumentWizard_error_FileNameExistsDifferentCase;
	public static String IloNewOplDocumentWizard_error_uri_location_unkown;
	public static String IloNewOplProjectWizard_windowTitle;
	public static String IloNewOplProjectWizard_title;
	public static String IloNewOplProjectWizard_description;
	public static String IloNewProjectCreationPage_projectNameLabel;
	public static String IloNewProjectCreationPage_projectName;
	public static String IloNewProjectCreationPage_projectLocationLabel;
	public static String IloNewProjectCreationPage_projectLocation;
	public static String IloNewProjectCreationPage_projectFolderLabel;
	public static String IloNewProjectCreationPage_newProjectLocation;
	public static String IloNewProjectCreationPage_descriptionLabel;
	public static String IloNewProjectCreationPage_addRCOptionLabel;
	public static String IloNewProjectCreationPage_addModelOptionLabel;
	public static String IloNewProjectCreationPage_addSettingsOptionLabel;
	public static String IloNewProjectCreationPage_locationError;
	public static String IloNewProjectCreationPage_nameCollisionError;
	public static String IloNewProjectCreationPage_projectOptionsGroupLabel;
	public static String IloNewProjectCreationPage_addDataOptionLabel;
	
	/**
	 * Keys need no class-style prefix: any Java identifier works, as with errorOpeningFile here.
	 * Such a name still has to be unique within the class, which the compiler already enforces.
	 */
	public static String resources_pathEmpty;
	public static String errorOpeningFile;
	public static String warningTooLongLines;
	public static String notOpenedLinesTooLong;
	public static String questionOpenProjectTitle;
	public static String questionOpenProject;
	public static String errorOpeningProjectTitle;
	public static String errorOpeningProject;

	
	public static String PropertyPageRunConfiguration_runConfigNameLabel;
	public static String PropertyPageRunConfiguration_modelNameLabel;
	public static String PropertyPageRunConfiguration_upButton;
	public static String PropertyPageRunConfiguration_downButton;
	public static String PropertyPageRunConfiguration_tableAndButtonsTitle;
	public static String PropertyPageOplProject_descriptionNameLabel;
	
	/**
	 * Menu labels are read when UI code reads the field. Because the value is set once during
	 * class initialization, changing the properties file takes effect only after the class is
	 * loaded again, for example on restart.
	 */
	public static String menuAddRunConfig;
	public static String menuRunDefaultRunConfig;
	
	public static String menuRunRunConfig;
	public static String menuRunThisRunConfig;
	public static String menuRunConfigurationName;
	
	public static String menuRestoreRunConfig;
	public static String menuSetAsDefaultRunConfig;
	public static String menuAddToRunConfig;
	public static String menuNoneAplicable;
	public static String menuNewRunConfig;
	public static String menuRemoveFileRef;

	public static String menuTuneProject;
	public static String menuCompileModel;
	public static String menuExportWML;

	/**
	 * CopyToClipboardAction_text and the bare CopyToClipboardAction below are different keys. The
	 * underscore is simply part of the name, so both entries must exist in the bundle.
	 */
	public static String PasteAction_text;
	public static String PasteAction_description;
	public static String CopyToClipboardAction_text;
	public static String CopyToClipboardAction_description;
	public static String DeleteAction_text;
	public static String DeleteAction_description;
	
	public static String DeleteElementAction_title1;
	public static String DeleteElementAction_confirmElementInRC1;
	public static String DeleteElementAction_titleN;
	public static String DeleteElementAction_confirmElementInRCN;
	public static String DeleteElementAction_checkJobName;
	public static String DeleteElementAction_jobName;
	
	public static String DeleteResourceAction_operationLabel;
	public static String DeleteElementAction_confirmResource1;
	public static String DeleteElementAction_confirmElement1;
	public static String DeleteElementAction_confirmN;
	public static String DeleteElementAction_unknownError;
	
	public static String CopyToClipboardAction_error;
	public static String CopyToClipboardAction;
	public static String CopyToClipboardAction_problemRetry;
	public static String CopyToClipboardAction_problemCopying;
	
	public static String PasteAction_cannot_no_selection;
	public static String PasteAction_cannot_selection;
	/**
	 * As with the clipboard group, PasteAction and PasteAction_text are looked up separately, and
	 * a missing bare PasteAction entry yields the placeholder text even if PasteAction_text is
	 * present.
	 */
	public static String PasteAction;
	public static String PasteAction_error;
	
	public static String RenameAction_text;
	
	public static String RenameOplElementAction_name;
	public static String RenameOplElementAction_exception;
	
	public static String AddFileRefsAction_confirmElement1;
	public static String AddFileRefsAction_confirmElementN;
	
	/**
	 * The conflicts_ and relaxations_ keys are independent strings. NLS only assigns values; it
	 * does not check how callers combine or format them.
	 */
	public static String conflicts_line;
	public static String conflicts_element;
	public static String conflicts_inconflict;
	public static String conflicts_yes;
	public static String conflicts_maybe;
	public static String conflicts_unknown;
	public static String relaxations_line;
	public static String relaxations_original;
	public static String relaxations_relaxed;
	public static String relaxations_element;
	public static String relaxations_unnamed;
	
	/**
	 * The profiler keys come in pairs such as profiler_time and profiler_time_percent. Each pair
	 * member is its own entry, so a locale file that translates only one falls back, key by key,
	 * to the less specific file for the other.
	 */
	public static String profiler_time;
	public static String profiler_time_percent;
	public static String profiler_peakmemory;
	public static String profiler_peakmemory_percent;
	public static String profiler_selftime;
	public static String profiler_selftime_percent;
	public static String profiler_localmemory;
	public static String profiler_localmemory_percent;
	public static String profiler_count;
	public static String profiler_nodes;
	public static String profiler_description;
	public static String profiler_time_threshold;
	public static String profiler_memory_threshold;
	public static String profiler_customize;
	public static String profiler_copytoclipboard;
	public static String profiler_memorymode;
	public static String profiler_overflow;
	
	/**
	 * A locale file may supply only some of these outline keys. For each field NLS uses the most
	 * specific file that defines the key, so a partial translation mixes languages rather than
	 * leaving gaps.
	 */
	public static String outline_anonymousexec;
	public static String outline_usedinobjective;
	public static String outline_data;
	public static String outline_dataint;
	public static String outline_dataext;
	public static String outline_decision_variables;
	public static String outline_decision_expressions;
	public static String outline_objective;
	public static String outline_types;
	public static String outline_scripts;
	public static String outline_script;
	public static String outline_assert;
	public static String outline_constraints;
	public static String outline_postprocessing_data;
	public static String outline_postprocessing_types;
	public static String outline_postprocessing_scripts;
	public static String outline_detailed;
	public static String outline_errors;
	public static String outline_sort;
	public static String outline_using;
	public static String outline_flowcontrol;
	public static String outline_simpleobj;
	public static String outline_complexobj;
	
	/**
	 * The tuning_ fields follow the same rule as the rest: adding a tuning message requires a
	 * field here plus a bundle key, and removing a field leaves its key in the file unused and
	 * ignored.
	 */
	public static String tuning_wizard_fixed_settings;
	public static String tuning_wizard_destination;
	public static String tuning_no_config_selected;
	public static String tuning_wizard_select_run_configs;
	public static String tuning_wizard_title;
	public static String tuning_wizard_page1;
	public static String tuning_wizard_none;
	public static String tuning_wizard_hint;
	public static String tuning_destination_alreadyexists;
	public static String tuning_emptyfile;
	public static String tuning_job;
	public static String tuning_remaining;
	public static String tuning_generate;
	public static String tuning_working;
	public static String tuning_generating;
	public static String tuning_couldnotsave;
	public static String tuning_failed;
	
	public static String selectinternaldata_wizard_title;
	public static String selectexternaldata_wizard_title;
	public static String selectdata_wizard_page1;
	public static String selectdata_wizard_hint;
	
	public static String wml_wizard_destination;
	
	public static String file_too_large;
	
	/**
	 * Bundle keys that match no field are ignored rather than reported as errors, so removing a
	 * problembrowser field cannot break loading. Its stale key simply stays unused.
	 */
	public static String problembrowser_name;
	public static String problembrowser_value;
	public static String problembrowser_sort;
	public static String problembrowser_filters;
	public static String problembrowser_hideproperties;
	public static String problembrowser_property;
	public static String problembrowser_filter_data;
	public static String problembrowser_filter_dvars;
	public static String problembrowser_filter_dexpr;
	public static String problembrowser_filter_constraint;
	public static String problembrowser_filter_postdata;
	public static String problembrowser_novalue;
	public static String problembrowser_dimensions;
	public static String problembrowser_totalsize;
	public static String problembrowser_internal;
	public static String problembrowser_external;
	public static String problembrowser_true;
	public static String problembrowser_size;
	public static String problembrowser_expanding;
	public static String problembrowser_canceled;
	public static String problembrowser_showdataview;
	public static String problembrowser_clear;

    /**
     * Indentation here differs from the surrounding tab-indented lines, which has no effect. Only
     * the field's name and its public static non-final modifiers matter to the loader.
     */
    public static String dataviews_value;
    public static String dataviews_values;
    public static String dataviews_slack;
    public static String dataviews_dual;
    public static String dataviews_index;
    public static String dataviews_valuefor;
    public static String dataviews_lb;
    public static String dataviews_ub;
    public static String dataviews_interval;
    public static String dataviews_present;
    public static String dataviews_start;
    public static String dataviews_end;
    public static String dataviews_length;
    public static String dataviews_notimplemented;
	/**
	 * The dataviews_ keys continue on this line and the next. Their position within the group does
	 * not affect lookup.
	 */
	public static String dataviews_largearraytitle;
	public static String dataviews_largearraymessage;
	public static String dataviews_donotaskagain;
	public static String dataviews_emptyconstraintsdetail;
    public static String dataviews_constraintdetail;
    public static String dataviews_label;
    public static String dataviews_grid;
    public static String dataviews_gantt;
    public static String dataviews_gantt_zoomout;
    public static String dataviews_gantt_zoomin;
    public static String dataviews_gantt_zoomfit;
    public static String dataviews_gantt_zoomreset;
    public static String dataviews_gantt_count;
    public static String dataviews_graphical;
    public static String dataviews_undefined;
    public static String dataviews_gantt_type;
    public static String dataviews_gantt_value;
    public static String dataviews_declaredPos;
    public static String dataviews_name;
    public static String dataviews_setcheckedall;
    public static String dataviews_setcheckednone;
    public static String dataviews_intervalschemadetected;
    public static String dataviews_sequenceschemadetected;
    
    /**
     * settings_structure_creator at the top of the class shares this prefix but is declared apart.
     * Lookup uses the full name alone, so it loads the same way as these fields.
     */
    public static String settings_f1;
    public static String settings_choosesubcat;
    public static String settings_filtertext;
    public static String settings_deprecated;
    public static String settings_choosefile;
    public static String settings_value_true;
    public static String settings_value_false;
    
    public static String settings_outline_cplex;
    public static String settings_outline_cp;
    public static String settings_outline_language;
    
    public static String settings_invalid_integer;
    public static String settings_invalid_float;
    public static String settings_invalid_long;
    
    /**
     * Some declarations in this group carry trailing whitespace. That is outside the identifier,
     * so the keys stay launchChooseConfigurationMessage and so on.
     */
    public static String launchChooseConfigurationTitle;
    public static String launchChooseConfigurationMessage;    
    public static String launchRunConfigurationLaunchShortcut_noDefaultRC_title;    
    public static String launchRunConfigurationLaunchShortcut_noDefaultRC_message;

    public static String launchOplRunLaunchShortcut_errorTitle;
    public static String launchOplRunLaunchShortcut_errorMessage;
    public static String launchOplRunLaunchShortcut_exception1;
    public static String launchOplRunLaunchShortcut_exception2;
    
    /**
     * The console_ and shortdesc_ keys are plain strings like every other field, and NLS applies
     * no per-view scoping. One value serves every reader of the field.
     */
    public static String console_scrolllock;
    public static String console_clear;
    public static String console_clearsthe;
    public static String console_scrapbook;
    public static String console_scriptinglog;
    public static String console_scriptinglogdrop;
    public static String console_collapse;
    public static String console_expand;
    public static String console_executeall;
    public static String console_executeselection;
    public static String console_noscript;
    public static String shortdesc_scriptinglog;
    public static String shortdesc_solutionlog;
    public static String shortdesc_enginelog;

    /**
     * The prefix and suffix decorations are two separate keys. An empty value in the bundle sets
     * the field to an empty string, while a missing key gives the placeholder text, so blanking a
     * decoration must be done with an empty entry.
     */
    public static String defaultRunConfigurationPrefixDecoration;
    public static String defaultRunConfigurationSuffixDecoration;
    
    public static String IloNewWizardsActionGroup_new;
    
    public static String NewRunConfigWizard_name;
    public static String NewRunConfigWizard_title;
    public static String NewRunConfigWizard_description;
    
    public static String NewRunConfigWizard_wrongSelectionError;
    public static String NewRunConfigWizard_emptySelectionError;
	public static String NewRunConfigWizard_newNameLabel;
	public static String NewRunConfigWizard_setAsDefaultCheck;
	
	/**
	 * This message is loaded like the others. Its text is whatever the bundle holds; this class
	 * adds nothing to it.
	 */
	public static String ExceptionDialog_seeErrorLogMessage;
	
	/**
	 * completion_keyword and completion_keywordcp differ only by a suffix, yet lookup treats them
	 * as unrelated keys with separate entries.
	 */
	public static String completion_keyword;
	public static String completion_keywordcp;
	public static String completion_function;
	public static String completion_functioncp;
	public static String completion_known;
	public static String completion_element;
	public static String completion_template;
	public static String completion_component;
	public static String completion_method;
	public static String completion_property;
	public static String completion_nodesc;
	
	/**
	 * Several settings_ fields sit in scattered groups across the class. Since declaration order
	 * is irrelevant, related keys can be regrouped here without affecting behavior, as long as the
	 * names stay the same.
	 */
	public static String settings_default_value;
	public static String settings_cplex_script;
	public static String settings_cplex_name;
	public static String settings_cp_script;
	public static String settings_lang_script;
	
	public static String unknown_location;
	public static String preview_edition;
	public static String academic_edition;
	
	// ui.decorator.ProjectDescriptionDecorator
	public static String projectDescriptionDecoratorSuffix;
	// ui.decorator.IloPrjItemDecorator
	public static String IloPrjItemDecorator_conflict_suffixe;

	/**
	 * These refactoring wizard titles are read by field name. Renaming a field breaks every caller
	 * at compile time, while renaming only the bundle key breaks nothing at compile time and shows
	 * the placeholder at run time.
	 */
	public static String RenameRunConfigurationWizard_title;				
	public static String RenameResourceWizard_title;				
	public static String RenameResourceWizard_newNameLabel;				
	public static String IloDeleteElementsWizard_title;
	public static String IloAddFileRefRefactoringWizard_title;
	public static String preferences;
	public static String opl_completion_context;
	public static String data_completion_context;
	public static String script_completion_context;
	public static String newmodel_context;
	public static String modelcomment_context;
	public static String newdata_context;
	public static String datacomment_context;
//	refactor.IloUpdateLaunchConfiguration
	public static String IloUpdateLaunchConfiguration_rename_name;
	/**
	 * The key carries the rc abbreviation in lower case exactly as written, so the bundle entry
	 * has to match that casing.
	 */
	public static String IloUpdateLaunchConfiguration_update_rc_name;
	public static String IloUpdateLaunchConfiguration_taskName;
	public static String RefactorChange_creatingChange;	
	
//	refactor.processor.IloRenameRunConfigurationProcessor
	public static String IloRenameRunConfigurationProcessor_name;
	public static String IloRenameRunConfigurationProcessor_updateLaunchConfigurationName;

//	refactor.processor.IloDeleteLaunchConfiguration				
	public static String IloDeleteLaunchConfiguration_delete_name;
	public static String IloDeleteLaunchConfiguration_taskName;
	public static String IloOplDeleteProcessor_name;	
	
	// Model editor	
	public static String IloCompiledModelEditor_message_compiledModelNotEditable;	
	/**
	 * The compiled-model editor's title and heading are separate keys from the not-editable
	 * message above, which a locale file can translate independently.
	 */
	public static String IloCompiledModelEditor_title;
	public static String IloCompiledModelEditor_heading;
	public static String statistics_statistic;
	public static String statistics_value;
	public static String chart_showall;
	public static String chart_time_seconds;
	public static String chart_integer_solution;
	public static String chart_best_integer;
	public static String chart_best_node;
	public static String chart_solution;
	public static String chart_provensolution;
	public static String chart_objective;
	public static String chart_numberofsolutions;
	/**
	 * The error_ keys here are independent of the IloLaunchMainTab_missingProject style keys
	 * earlier, even where they read alike. Each has its own bundle entry.
	 */
	public static String error_invalid_location;
	public static String error_no_project_specified;
	public static String error_wrong_project_type_run_configurations_not_supported;
	public static String IloProblemMarkerManager_problem_marker_update_job_description;
	public static String menu_source;
	public static String menu_refactor;
	public static String dataviews_copytoclipboard;
	public static String settings_reset;
	public static String settings_changed;
	
	// ui.handlers.IloCompareModelHandler
	public static String ModelMergeViewer_title; 
	/**
	 * ModelMergeViewer_title and DataMergeViewer_title are two keys. Sharing one text would need
	 * the same value repeated in the bundle, because NLS has no aliasing.
	 */
	public static String DataMergeViewer_title; 
	
	// ui.handlers.IloRestroreFromSolutionHistoryDialog
	public static String IloRestoreFromSolutionHistoryDialog_title;
	public static String IloRestoreFromSolutionHistoryDialog_memberPaneTitle;
	public static String IloRestoreFromSolutionHistoryDialog_treeTitleFormat;
	public static String IloRestoreFromSolutionHistoryDialog_editionLabel;
	public static String IloRestoreFromSolutionHistoryDialog_buttonLabel;
	/**
	 * The history dialog's day-related keys are loaded as raw strings. Any formatting is left to
	 * the code that reads them.
	 */
	public static String IloRestoreFromSolutionHistoryDialog_todayFormat;
	public static String IloRestoreFromSolutionHistoryDialog_yesterdayFormat;
	public static String IloRestoreFromSolutionHistoryDialog_dayFormat;
	public static String IloRestoreFromSolutionHistoryDialog_memberDescription;
	public static String IloRestoreFromSolutionHistoryDialog_editionDescription;
	public static String IloRestoreFromSolutionHistoryDialog_deleteFromHistory;
	
	// ui.actions.IloSaveResultsActionDelegate
	public static String IloSaveResultsActionDelegate_cancel_remote;
	/**
	 * Each save action message is its own key, so adding a new kind of saved result means one more
	 * field and one more bundle entry.
	 */
	public static String IloSaveResultsActionDelegate_job;
	public static String IloSaveResultsActionDelegate_save_conflicts;
	public static String IloSaveResultsActionDelegate_save_log;
	public static String IloSaveResultsActionDelegate_save_models;
	public static String IloSaveResultsActionDelegate_save_relaxations;
	public static String IloSaveResultsActionDelegate_save_remote;
	public static String IloSaveResultsActionDelegate_save_stats;
	
	// ui.actions.IloRestoreFromSolutionHistoryAction
	public static String IloRestoreFromSolutionHistoryAction_job;
	/**
	 * These restore keys mirror the save keys above but are separate entries, and a change to a
	 * save text is not carried over to the matching restore text.
	 */
	public static String IloRestoreFromSolutionHistoryAction_restore_conflicts;
	public static String IloRestoreFromSolutionHistoryAction_restore_log;
	public static String IloRestoreFromSolutionHistoryAction_restore_profile;
	public static String IloRestoreFromSolutionHistoryAction_restore_relaxations;
	public static String IloRestoreFromSolutionHistoryAction_restore_remote;
	public static String IloRestoreFromSolutionHistoryAction_restore_stats;
	
	// utils.IloRefactoringUtil
	public static String IloRefactoringUtil_ReadOnlyResourceFinder_Title;
	public static String IloRefactoringUtil_ReadOnlyResourceFinder_Question;
	/**
	 * ApplyChanges, RestartTitle and the related restart keys have no shared prefix. They are
	 * grouped here only by layout.
	 */
	public static String ApplyChanges;		
	public static String RestartTitle;
	public static String ApplicationInRestartDialog;
	public static String RestartMessage;
	public static String OptionalRestartMessage;
	
	// refactor.search.SearchPage
	public static String SearchPage_searchFor_label;
	/**
	 * SearchPage_searchFor_type, _field and _element are three distinct entries, and a locale file
	 * missing any one of them falls back for that key alone.
	 */
	public static String SearchPage_searchFor_type;
	public static String SearchPage_searchFor_field;
	public static String SearchPage_searchFor_element;
	public static String SearchPage_expression_label;
	public static String SearchPage_expression_caseSensitive;
	public static String SearchPage_limitTo_label;
	public static String SearchPage_limitTo_allOccurrences;
	public static String SearchPage_limitTo_declarations;
	public static String SearchPage_limitTo_references;	
	public static String RefactoringStarter_must_save;
	public static String RefactoringStarter_save_all_resources;
	
	// ui.editors.IloLPEditor
	public static String IloLPEditor_occurrences_summary;	
	/**
	 * The IloLPEditor_ keys follow the same exact-name rule. IloLPEditor_line and
	 * IloLPEditor_line_multiple are separate entries, not a singular and plural pair resolved by
	 * NLS.
	 */
	public static String IloLPEditor_removevar;
	public static String IloLPEditor_format;
	public static String IloLPEditor_line_multiple;
	public static String IloLPEditor_line;
	public static String IloLPEditor_confirm;
	public static String IloLPEditor_confirm_label;
	
	// refactor.IloRenameASTElementProcessor
	public static String IloRenameASTElementProcessor_name;
	public static String IloRenameASTElementProcessor_error3;
	public static String IloRenameASTElementProcessor_MainBlock_Warning;

	/*
	 *  ui.preferences.IloEditorPreferencePage
	 */
	public static String IloEditorPreferencePage_indentWithSpaces;
	/**
	 * The indentation preference labels are loaded only once. Changing the bundle does not update
	 * a page that is already open.
	 */
	public static String IloEditorPreferencePage_tabsize;
	public static String IloEditorPreferencePage_indentationSize;
	public static String IloEditorPreferencePage_lineSize;
	
	/**
	 * This key is unrelated to IloRunRunConfigAction_runConfiguration near the top of the class
	 * apart from the shared prefix, and the two entries are maintained separately.
	 */
	public static String IloRunRunConfigAction_Invalid;
	
	public static String menuRunWithSeedsRCS;
	public static String menuRun_This_WithSeeds;
	public static String menuRun_Those_WithSeeds;
	public static String menuRun_All_WithSeeds;
	public static String menuRunWithSeeds;
	public static String menuDynamicRunWithSeeds;
	/**
	 * A single-word key such as seeds is valid, but it is still case-sensitive and must be unique
	 * in the bundle.
	 */
	public static String seeds;
	public static String downloadandgo_preference;
	public static String runseedcount_preference;
	
	public static String Editor_text_title;

	public static String ibmidLogin;

	/**
	 * The export format keys here each need their own bundle entry. A missing one shows the
	 * placeholder in whatever control uses it.
	 */
	public static String dataviews_json;
	public static String dataviews_csv;
	public static String dataviews_table;
	public static String dataviews_json_table;
	public static String dataviews_gantt_saveimage;
	public static String dataviews_gantt_save_as_png;
	
	public static String dataviews_json_gantt_for;
	
	public static String run_with_cplex;
	public static String run_with_cpo;

	/**
	 * The no_cos_dir_ and exportwml_ keys are plain text entries resolved at class initialization
	 * like every field above.
	 */
	public static String no_cos_dir_title;
	public static String no_cos_dir_message;
	public static String exportwml_couldnotsave;
	public static String exportwml_error;
	public static String exportwml_job;
	public static String wml_wizard_select_run_configs;
	public static String wml_wizard_title;
	public static String wml_wizard_description;
	
	/**
	 * csv_error_message has a trailing space after the semicolon, which is outside the identifier,
	 * so the key stays csv_error_message.
	 */
	public static String csv_columntypenotsupported;
	public static String csv_elementtypenotsupported;
	public static String csv_unknown;
	public static String csv_error_message; 
	public static String IloGeneralPreferencePage_pbdexprvalue;
	
	/**
	 * The password dialog labels are static text from the bundle. This class reads no user input
	 * and stores nothing the user types.
	 */
	public static String password_dialog_user;
	public static String password_dialog_password;
	public static String password_dialog_login;
	public static String password_dialog_cancel;
	public static String password_dialog_description;
	public static String password_dialog_rememberme;
	
	public static String err_secure;
	
	// cosnotebook View (license check)
	public static String license_check;
	/**
	 * The license_status_ variants are separate keys. A locale file that omits one falls back to
	 * the base file's entry for that key only.
	 */
	public static String license_status;
	public static String license_status_ok;
	public static String license_status_nokey;
	public static String license_status_couldnotparse;
	public static String license_status_expiredcache;
	public static String license_status_inactive;
	public static String license_status_invalid;
	
	static {
		// Runs once, during class initialization, before any outside code can read a field. The
		// JVM runs class initialization under a lock, so every thread that reads a field
		// afterwards sees the loaded values. Passing IloMessages.class tells NLS which fields to
		// fill and which class loader to use when finding the properties file.
		NLS.initializeMessages(BUNDLE_NAME, IloMessages.class);
	}

	/**
	 * The constructor is private, so no other class can instantiate this one, and with no other
	 * constructor it cannot be subclassed from outside this file. All use goes through the static
	 * fields.
	 */
	private IloMessages() {
	}
}
