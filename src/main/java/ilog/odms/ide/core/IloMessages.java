package ilog.odms.ide.core;

import org.eclipse.osgi.util.NLS;

/**
 * Messages of the project model.
 */
public class IloMessages extends NLS {

	private static final String BUNDLE_NAME = "ilog.odms.ide.core.messages"; //$NON-NLS-1$

	/** Label of an unknown element. */
	public static String element_unknown;
	/** Name of the refactoring that adds file references. */
	public static String IloAddFileRefsProcessor_name;
	/** Progress text while a change is created. */
	public static String RefactorChange_creatingChange;

	/** Type name of the model root. */
	public static String elementType_model;
	/** Type name of a project. */
	public static String elementType_project;
	/** Type name of a folder. */
	public static String elementType_folder;
	/** Type name of a model file. */
	public static String elementType_modelFile;
	/** Type name of a compiled model file. */
	public static String elementType_compiledModelFile;
	/** Type name of a settings file. */
	public static String elementType_settingsFile;
	/** Type name of a data file. */
	public static String elementType_dataFile;
	/** Type name of the run configurations node. */
	public static String elementType_runConfigs;
	/** Type name of a run configuration. */
	public static String elementType_runConfig;
	/** Type name of a file reference. */
	public static String elementType_fileRef;
	/** Type name of an LP model file. */
	public static String elementType_lpModelFile;
	/** Type name of a CP model file. */
	public static String elementType_cpoModelFile;
	/** Name of the run configurations node. */
	public static String runConfigs_name;

	/** Status: element does not exist ({0} = name). */
	public static String status_doesNotExist;
	/** Status: malformed descriptor ({0} = path, {1} = reason). */
	public static String status_malformedDescriptor;
	/** Status: descriptor cannot be read ({0} = path). */
	public static String status_cannotReadDescriptor;
	/** Status: descriptor cannot be written ({0} = path). */
	public static String status_cannotWriteDescriptor;
	/** Status: project is closed or has no descriptor ({0} = name). */
	public static String status_notAProject;
	/** Status: sample project without a .project file ({0} = path). */
	public static String status_noProjectDescription;
	/** Status: unsupported .prj version ({0} = version). */
	public static String status_unsupportedVersion;
	/** Status: generic project model failure ({0} = argument). */
	public static String status_error;
	/** Status: file cannot be referenced ({0} = file). */
	public static String status_notReferenceable;
	/** Status: model file cannot be read ({0} = file). */
	public static String status_cannotReadModel;

	/** Check: empty run configuration name. */
	public static String check_runConfigNameEmpty;
	/** Check: invalid run configuration name ({0} = name). */
	public static String check_runConfigNameInvalid;
	/** Check: run configuration name taken ({0} = name). */
	public static String check_runConfigNameExists;
	/** Check: empty name ({0} = label). */
	public static String check_nameEmpty;
	/** Check: invalid name ({0} = label, {1} = reason). */
	public static String check_nameInvalid;
	/** Check: path not absolute ({0} = label). */
	public static String check_pathNotAbsolute;
	/** Check: empty path ({0} = label). */
	public static String check_pathEmpty;

	/** Malformed descriptor: wrong root ({0} = found, {1} = expected). */
	public static String descriptor_badRoot;
	/** Malformed descriptor: empty or duplicate run configuration name ({0}). */
	public static String descriptor_badRunConfigName;
	/** Malformed descriptor: reference without path ({0} = run configuration). */
	public static String descriptor_emptyRef;
	/** Malformed descriptor: unknown element ({0}). */
	public static String descriptor_unknownElement;
	/** Name of the job that shows a descriptor's read failure as a problem marker. */
	public static String descriptor_markerJob;

	/** Default run configuration name prefix. */
	public static String runConfig_defaultName;

	/** Launch of an element that cannot be run ({0}: the element). */
	public static String run_notRunnable;
	/** Zone of a run that has not started yet. */
	public static String run_zoneStart;
	/** Zone of a run that reads and generates its model. */
	public static String run_zonePrepare;
	/** Zone of a run that solves its model. */
	public static String run_zoneSolve;

	static {
		NLS.initializeMessages(BUNDLE_NAME, IloMessages.class);
	}

	private IloMessages() {
	}
}
