/*
 * Builds image descriptors for the icons under icons/full in the plugin bundle, each one resolved
 * while this class is initialized. Almost every static field goes through createUnManagedCached,
 * which joins a subdirectory constant and a file name into a bundle path, looks it up with
 * FileLocator and wraps the result in CachedImageDescriptor, so pixel data is read once and then
 * reused. The one managed field, DESC_OBJS_GHOST, is also recorded under its full key in
 * fgAvoidSWTErrorMap. Static initializers run in textual order when the class loads, so any helper
 * field they read must be set above them or have no initializer at all.
 */
package ilog.odms.ide.ui;

import java.net.URL;
import java.util.HashMap;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.graphics.ImageData;
import org.osgi.framework.Bundle;

/**
 * Helper class to manage images of the extension.
 *
 */
public class IloUIPluginImages {

	// Bundle-relative directory where the images are kept
	public final static IPath ICONS_PATH= new Path("$nl$/icons/full");	//$NON-NLS-1$
	
	// Keys for ImageRegistry and Map
	private final static String NAME_PREFIX= "ilog.odms.ide.ui."; //$NON-NLS-1$
	/**
	 * Must stay above DESC_OBJS_GHOST: a method call is not a constant expression, so if this were
	 * initialized after that field it would still be 0 when createManagedFromKey reads it.
	 * "ilog.odms.ide.ui." has 17 characters.
	 */
	private static final int NAME_PREFIX_LENGTH= NAME_PREFIX.length();

	/**
	 * Subdirectory names under ICONS_PATH. Each descriptor below pairs one of these with a file
	 * name, so T_OVR with error_co.png resolves to $nl$/icons/full/ovr16/error_co.png.
	 */
	protected final static String T_ACTION = "actions16";
	protected final static String T_OVR = "ovr16";
	protected final static String T_OBJ = "obj16";
	protected final static String T_EVIEW = "eview16";
	protected final static String T_WIZBAN = "wizban";
	protected final static String T_CHART = "chart16";
	protected static final String T_OUTLINE = "outline16";
	
	/**
	 * A constant expression, so its value is fixed at compile time whatever the initialization
	 * order; the text after the prefix must be the real file name in obj16.
	 */
	public final static String IMG_OBJS_GHOST = NAME_PREFIX + "ghost.png"; //$NON-NLS-1$
	/**
	 * The only field built through the managed path. createManagedFromKey strips the 17-character
	 * prefix to get ghost.png, loads it from obj16 and stores the descriptor in fgAvoidSWTErrorMap
	 * under the full key.
	 */
	public final static ImageDescriptor DESC_OBJS_GHOST = createManagedFromKey(T_OBJ, IMG_OBJS_GHOST);
	
	/**
	 * Overlay icons from ovr16. Each call resolves its file right away during class
	 * initialization. A file that is not found yields the JFace missing-image descriptor rather
	 * than null, because createUnManagedCached always passes true.
	 */
	public final static ImageDescriptor DESC_OVR_ERROR = createUnManagedCached(T_OVR, "error_co.png");
	public final static ImageDescriptor DESC_OVR_WARNING = createUnManagedCached(T_OVR, "warning_co.png");
	public final static ImageDescriptor DESC_OVR_LINK = createUnManagedCached(T_OVR, "link.png");
	public final static ImageDescriptor DESC_OVR_ODMMAPPED = createUnManagedCached(T_OVR, "odmmapped.png");
	public final static ImageDescriptor DESC_OVR_QUADRATIC = createUnManagedCached(T_OVR, "quadratic.png");
	public final static ImageDescriptor DESC_OVR_MAIN = createUnManagedCached(T_OVR, "modelmain.png");
	public final static ImageDescriptor DESC_OVR_CP = createUnManagedCached(T_OVR, "modelcp.png");
	public final static ImageDescriptor DESC_OVR_CPLEX = createUnManagedCached(T_OVR, "modelcplex.png");
	public final static ImageDescriptor DESC_OVR_UNKNOWN = createUnManagedCached(T_OVR, "unknown.png");
	public final static ImageDescriptor DESC_OVR_BOOLEAN = createUnManagedCached(T_OVR, "int.png");
	public final static ImageDescriptor DESC_OVR_CONSTRAINT = createUnManagedCached(T_OVR, "constraint.png");
	public final static ImageDescriptor DESC_OVR_CUMUL = createUnManagedCached(T_OVR, "cumul.png");
	public final static ImageDescriptor DESC_OVR_FLOAT = createUnManagedCached(T_OVR, "float.png");
	public final static ImageDescriptor DESC_OVR_INT = createUnManagedCached(T_OVR, "int.png");
	public final static ImageDescriptor DESC_OVR_INTERVAL = createUnManagedCached(T_OVR, "interval.png");
	public final static ImageDescriptor DESC_OVR_SEQUENCE = createUnManagedCached(T_OVR, "sequence.png");
	public final static ImageDescriptor DESC_OVR_STRING = createUnManagedCached(T_OVR, "string.png");
	public final static ImageDescriptor DESC_OVR_SET = createUnManagedCached(T_OVR, "set.png");
	public final static ImageDescriptor DESC_OVR_TUPLE = createUnManagedCached(T_OVR, "tuple.png");
	public final static ImageDescriptor DESC_OVR_FUNCTION = createUnManagedCached(T_OVR, "function.png");
	public final static ImageDescriptor DESC_OVR_STATEFUNCTION = createUnManagedCached(T_OVR, "statefunction.png");
	public final static ImageDescriptor DESC_OVR_EMPTYEXCL = createUnManagedCached(T_OVR, "emptyexcl.png");
	public final static ImageDescriptor DESC_OVR_HISTORY = createUnManagedCached(T_OVR, "history.png");

	/**
	 * Object icons from obj16, with both .gif and .png names. The name is appended unchanged, so
	 * the extension must match the file in the bundle exactly.
	 */
	public static final ImageDescriptor DESC_OBJS_TAB_ARGS = createUnManagedCached(T_OBJ, "variable_tab.gif");	//$NON-NLS-1$
	public static final ImageDescriptor DESC_OBJS_OLD_OPLPROJECT = createUnManagedCached(T_OBJ, "project.png");	//$NON-NLS-1$
	public static final ImageDescriptor DESC_OBJS_OPLPROJECT = createUnManagedCached(T_OBJ, "eclproject.png");	//$NON-NLS-1$
	public static final ImageDescriptor DESC_OBJS_RUNCONFIGS = createUnManagedCached(T_OBJ, "runconfigs.png");
	public static final ImageDescriptor DESC_OBJS_RUNCONFIG = createUnManagedCached(T_OBJ, "runconfig.png");
	public static final ImageDescriptor DESC_OBJS_NEW_RUNCONFIG = createUnManagedCached(T_OBJ, "newrunconfig.png");
	public static final ImageDescriptor DESC_OBJS_MODELFILE = createUnManagedCached(T_OBJ, "model.png");	//$NON-NLS-1$
	public static final ImageDescriptor DESC_OBJS_COMPILED_MODELFILE = createUnManagedCached(T_OBJ, "cmodel.png");	//$NON-NLS-1$
	public static final ImageDescriptor DESC_OBJS_LP_MODELFILE = createUnManagedCached(T_OBJ, "lpmodel.png");	//$NON-NLS-1$
	public static final ImageDescriptor DESC_OBJS_DATAFILE = createUnManagedCached(T_OBJ, "data.png");	//$NON-NLS-1$
	public static final ImageDescriptor DESC_OBJS_SETTINGSFILE = createUnManagedCached(T_OBJ, "setting.png");	//$NON-NLS-1$
	public static final ImageDescriptor DESC_OBJS_SETTINGPAGE = createUnManagedCached(T_OBJ, "settingpage.png");	//$NON-NLS-1$
	public static final ImageDescriptor DESC_OBJS_ODM_APPS = createUnManagedCached(T_OBJ, "folderodmod.png");
	/**
	 * Same file as DESC_OBJS_ODM_APPS, but a separate CachedImageDescriptor, so the image data is
	 * read and held once for each field.
	 */
	public static final ImageDescriptor DESC_OBJS_ODM_APP = createUnManagedCached(T_OBJ, "folderodmod.png");
	public static final ImageDescriptor DESC_OBJS_ODM_VIEW = createUnManagedCached(T_OBJ, "odmview.png");
	public static final ImageDescriptor DESC_OBJS_ODM_OPTIM_MODEL = createUnManagedCached(T_OBJ, "odmoptim.png");
	public static final ImageDescriptor DESC_OBJS_ODM_DATASOURCE = createUnManagedCached(T_OBJ, "odmdatasource.png");
	public static final ImageDescriptor DESC_OBJS_ODM_MAPPING = createUnManagedCached(T_OBJ, "odmmapping.png");	
	public static final ImageDescriptor DESC_OBJS_ODM_RELATIONAL_MODEL = createUnManagedCached(T_OBJ, "odmrelationalmodel.png");
	public static final ImageDescriptor DESC_OBJS_COMPLETION_FUNCTION = createUnManagedCached(T_OBJ, "function.png");
	public static final ImageDescriptor DESC_OBJS_COMPLETION_KEYWORD = createUnManagedCached(T_OBJ, "keyword.png");
	public static final ImageDescriptor DESC_OBJS_COMPLETION_TEMPLATE = createUnManagedCached(T_OBJ, "template.png");
	public static final ImageDescriptor DESC_OBJS_COMPLETION_ELEMENT = createUnManagedCached(T_OBJ, "element.png");
	public static final ImageDescriptor DESC_OBJS_REVISION = createUnManagedCached(T_OBJ, "revision.gif");	//$NON-NLS-1$
	public static final ImageDescriptor DESC_OBJS_DATES = createUnManagedCached(T_OBJ, "day_obj.gif");
	public static final ImageDescriptor DESC_OBJS_TIME = createUnManagedCached(T_OBJ, "resource_obj.gif");
	/**
	 * This and the entries that follow read from actions16, even where the field name starts with
	 * DESC_OBJS.
	 */
	public static final ImageDescriptor DESC_OBJS_RUN_DEFAULTRUNCONFIG = createUnManagedCached(T_ACTION, "rundefault.png");
	public static final ImageDescriptor DESC_ACTION_SET_AS_DEFAULT_RUNCONFIG = createUnManagedCached(T_ACTION, "defaultrunconfig.png");
	public static final ImageDescriptor DESC_ACTION_RESTORE_RUNCONFIG = createUnManagedCached(T_ACTION, "restoreresults.png");
	public static final ImageDescriptor DESC_ACTION_TUNE_MODEL = createUnManagedCached(T_ACTION, "tune.png");	//$NON-NLS-1$
	public static final ImageDescriptor DESC_ACTION_TUNE_MODEL_DISABLED = createUnManagedCached(T_ACTION, "tunei.png");	//$NON-NLS-1$
	public static final ImageDescriptor DESC_ACTION_COPYCLIPBOARD = createUnManagedCached(T_ACTION, "copy.png");	//$NON-NLS-1$	
	public static final ImageDescriptor DESC_OBJS_RUNRUNCONFIG = createUnManagedCached(T_ACTION, "run.png");	//$NON-NLS-1$
	public static final ImageDescriptor DESC_OBJS_RUNRUNODMCONFIG = createUnManagedCached(T_ACTION, "runodm.png");	//$NON-NLS-1$
	public static final ImageDescriptor DESC_ACTION_EXPORT_EXTERNAL_DATA = createUnManagedCached(T_ACTION, "exportexternaldata.png");
	public static final ImageDescriptor DESC_ACTION_EXPORT_INTERNAL_DATA = createUnManagedCached(T_ACTION, "exportinternaldata.png");
	public static final ImageDescriptor DESC_ACTION_COMPILE_MODEL = createUnManagedCached(T_ACTION, "compile.png");	//$NON-NLS-1$
	public static final ImageDescriptor DESC_ACTION_CONTINUE = createUnManagedCached(T_ACTION, "continue.png");
	public static final ImageDescriptor DESC_ACTION_PAUSE = createUnManagedCached(T_ACTION, "pause.png");
	public static final ImageDescriptor DESC_ACTION_GANTT_ZOOMOUT = createUnManagedCached(T_ACTION, "zoomout.gif");
	public static final ImageDescriptor DESC_ACTION_GANTT_ZOOMIN = createUnManagedCached(T_ACTION, "zoomin.gif");
	public static final ImageDescriptor DESC_ACTION_GANTT_ZOOMFIT = createUnManagedCached(T_ACTION, "zoomfit.gif");
	public static final ImageDescriptor DESC_ACTION_CLEAR = createUnManagedCached(T_ACTION, "clear.png");
	public static final ImageDescriptor DESC_ACTION_CLEARI = createUnManagedCached(T_ACTION, "cleari.png");
	public static final ImageDescriptor DESC_OBJS_COMMENT = createUnManagedCached(T_OBJ, "comment.png");
	public static final ImageDescriptor DESC_ACTION_COLLAPSE = createUnManagedCached(T_ACTION, "collapse.png");
	public static final ImageDescriptor DESC_ACTION_EXPAND = createUnManagedCached(T_ACTION, "expand.png");
	public static final ImageDescriptor DESC_OBJS_SCRIPT = createUnManagedCached(T_OBJ, "script.png");
	public static final ImageDescriptor DESC_OBJS_STRING = createUnManagedCached(T_OBJ, "string.png");
	
	/**
	 * View icons from eview16, including the collapse-all and expand-all toolbar images.
	 */
	public final static ImageDescriptor DESC_VIEW_CPLEX = createUnManagedCached(T_EVIEW, "cplex.png");	//$NON-NLS-1$
	public final static ImageDescriptor DESC_VIEW_OPTIMIZATION = createUnManagedCached(T_EVIEW, "optimization.png");	//$NON-NLS-1$
	public final static ImageDescriptor DESC_VIEW_PROFILER = createUnManagedCached(T_EVIEW, "profiler.png");	//$NON-NLS-1$
	public final static ImageDescriptor DESC_VIEW_PROJECT = createUnManagedCached(T_EVIEW, "project.png");	//$NON-NLS-1$
	public final static ImageDescriptor DESC_VIEW_SOLUTION = createUnManagedCached(T_EVIEW, "solution.png");	//$NON-NLS-1$
	public final static ImageDescriptor DESC_COLLAPSE_ALL = createUnManagedCached(T_EVIEW, "collapseall.png");	//$NON-NLS-1$
	public final static ImageDescriptor DESC_EXPAND_ALL = createUnManagedCached(T_EVIEW, "expandall.png");	//$NON-NLS-1$

	/**
	 * These are instance fields, not static ones, so reading them needs an object of this class;
	 * they hold bare relative names rather than descriptors.
	 */
	public final String IMG_PROFILER = "profiler.png"; //$NON-NLS-1$
	
	public final String IMG_OUTLINE_STRING = "editors/string.png"; //$NON-NLS-1$
	public final String IMG_OUTLINE_COMMENT = "editors/comment.png"; //$NON-NLS-1$
	public final String IMG_OUTLINE_MODEL = "editors/model.png"; //$NON-NLS-1$
	public final String IMG_OUTLINE_SCRIPT = "editors/script.png"; //$NON-NLS-1$
	
	/**
	 * Outline icons from outline16. Several file names here also exist in ovr16 or obj16, but the
	 * prefix selects the directory, so they are distinct files.
	 */
	public final static ImageDescriptor DESC_OUTLINE_DATA = createUnManagedCached(T_OUTLINE, "data.png");
	public final static ImageDescriptor DESC_OUTLINE_DATAINT = createUnManagedCached(T_OUTLINE, "dataint.png");
	public final static ImageDescriptor DESC_OUTLINE_DATAEXT = createUnManagedCached(T_OUTLINE, "dataext.png");
	public final static ImageDescriptor DESC_OUTLINE_DVARS = createUnManagedCached(T_OUTLINE, "dvars.png");
	public final static ImageDescriptor DESC_OUTLINE_DEXPRS = createUnManagedCached(T_OUTLINE, "dexprs.png");
	public final static ImageDescriptor DESC_OUTLINE_TYPES = createUnManagedCached(T_OUTLINE, "types.png");
	public final static ImageDescriptor DESC_OUTLINE_SCRIPTS = createUnManagedCached(T_OUTLINE, "scripts.png");
	public final static ImageDescriptor DESC_OUTLINE_FLOWCONTROL = createUnManagedCached(T_OUTLINE, "flowcontrol.png");
	public final static ImageDescriptor DESC_OUTLINE_CONSTRAINTS = createUnManagedCached(T_OUTLINE, "constraints.png");
	public final static ImageDescriptor DESC_OUTLINE_POSTPROCESS = createUnManagedCached(T_OUTLINE, "postprocess.png");
	public final static ImageDescriptor DESC_OUTLINE_ENGINE = createUnManagedCached(T_OUTLINE, "engine.png");
	public final static ImageDescriptor DESC_OUTLINE_UNKNOWN = createUnManagedCached(T_OUTLINE, "unknown.png");
	public final static ImageDescriptor DESC_OUTLINE_ARRAY = createUnManagedCached(T_OUTLINE, "array.png");
	public final static ImageDescriptor DESC_OUTLINE_RANGE = createUnManagedCached(T_OUTLINE, "range.png");
	public final static ImageDescriptor DESC_OUTLINE_FLOAT = createUnManagedCached(T_OUTLINE, "float.png");
	public final static ImageDescriptor DESC_OUTLINE_INT = createUnManagedCached(T_OUTLINE, "int.png");
	public final static ImageDescriptor DESC_OUTLINE_TUPLE = createUnManagedCached(T_OUTLINE, "tuple.png");
	public final static ImageDescriptor DESC_OUTLINE_STRING = createUnManagedCached(T_OUTLINE, "string.png");
	public final static ImageDescriptor DESC_OUTLINE_SET = createUnManagedCached(T_OUTLINE, "set.png");
	public final static ImageDescriptor DESC_OUTLINE_CONSTRAINT = createUnManagedCached(T_OUTLINE, "constraint.png");
	public final static ImageDescriptor DESC_OUTLINE_OBJECTIVE = createUnManagedCached(T_OUTLINE, "objective.png");
	public final static ImageDescriptor DESC_OUTLINE_MINIMIZE = createUnManagedCached(T_OUTLINE, "minimize.png");
	public final static ImageDescriptor DESC_OUTLINE_MAXIMIZE = createUnManagedCached(T_OUTLINE, "maximize.png");
	public final static ImageDescriptor DESC_OUTLINE_TYPE = createUnManagedCached(T_OUTLINE, "type.png");
	public final static ImageDescriptor DESC_OUTLINE_SORT = createUnManagedCached(T_OUTLINE, "sort.png");
	public final static ImageDescriptor DESC_OUTLINE_DETAILED = createUnManagedCached(T_OUTLINE, "detailed.png");	//$NON-NLS-1$
	public final static ImageDescriptor DESC_OUTLINE_ASTMODE = createUnManagedCached(T_OUTLINE, "ast.gif");
	public final static ImageDescriptor DESC_OUTLINE_FOLDERO = createUnManagedCached(T_OUTLINE, "foldero.png");
	public final static ImageDescriptor DESC_OUTLINE_CHOICE = createUnManagedCached(T_OUTLINE, "choice.png");
	public final static ImageDescriptor DESC_OUTLINE_RESET = createUnManagedCached(T_OUTLINE, "reset.png");
	public final static ImageDescriptor DESC_OUTLINE_ARROW = createUnManagedCached(T_OUTLINE, "arrowright.png");
	public final static ImageDescriptor DESC_OUTLINE_EXCLAM = createUnManagedCached(T_OUTLINE, "exclam.png");
	public final static ImageDescriptor DESC_OUTLINE_ARROWEXCL = createUnManagedCached(T_OUTLINE, "arrowrightexcl.png");
	public final static ImageDescriptor DESC_OUTLINE_EMPTYEXCL = createUnManagedCached(T_OUTLINE, "emptyexcl.png");
	public final static ImageDescriptor DESC_OUTLINE_EMPTY = createUnManagedCached(T_OUTLINE, "empty.png");
	public final static ImageDescriptor DESC_OUTLINE_SCRIPT = createUnManagedCached(T_OUTLINE, "script.png");
	public final static ImageDescriptor DESC_OUTLINE_ASSERT = createUnManagedCached(T_OUTLINE, "assert.png");
	public final static ImageDescriptor DESC_OUTLINE_FUNCTION = createUnManagedCached(T_OUTLINE, "function.png");
	public final static ImageDescriptor DESC_OUTLINE_CUMULFUNCTION = createUnManagedCached(T_OUTLINE, "cfunction.png");
	public final static ImageDescriptor DESC_OUTLINE_STATEFUNCTION = createUnManagedCached(T_OUTLINE, "sfunction.png");
	public final static ImageDescriptor DESC_OUTLINE_INTERVAL = createUnManagedCached(T_OUTLINE, "interval.png");
	public final static ImageDescriptor DESC_OUTLINE_SEQUENCE = createUnManagedCached(T_OUTLINE, "sequence.png");
	
	public final static ImageDescriptor DESC_OUTLINE_TEMPLATE = createUnManagedCached(T_OUTLINE, "template.png");
	public final static ImageDescriptor DESC_OUTLINE_CHECK = createUnManagedCached(T_OUTLINE, "check.png");	//$NON-NLS-1$
	public final static ImageDescriptor DESC_OUTLINE_ERROR = createUnManagedCached(T_OUTLINE, "error.png");	//$NON-NLS-1$
	
	/**
	 * Wizard banner images come from wizban, the one directory without a 16 suffix.
	 */
	public final static ImageDescriptor DESC_WIZBAN_IMPORT_OLD_PROJECT = createUnManagedCached(T_WIZBAN, "importproj_wiz.png");	//$NON-NLS-1$
	public final static ImageDescriptor DESC_WIZBAN_NEW_FILE = createUnManagedCached(T_WIZBAN, "newfile_wiz.png");
	public final static ImageDescriptor DESC_WIZBAN_NEW_MODEL = createUnManagedCached(T_WIZBAN, "newmodel_wiz.png");
	public final static ImageDescriptor DESC_WIZBAN_NEW_DATA = createUnManagedCached(T_WIZBAN, "newdata_wiz.png");
	public final static ImageDescriptor DESC_WIZBAN_NEW_SETTING = createUnManagedCached(T_WIZBAN, "newsettings_wiz.png");
	public final static ImageDescriptor DESC_WIZBAN_TUNING = createUnManagedCached(T_WIZBAN, "tuning_wiz.png");
	public final static ImageDescriptor DESC_WIZBAN_EXPORTDATA = createUnManagedCached(T_WIZBAN, "exportdata_wiz.png");
	public final static ImageDescriptor DESC_WIZBAN_NEWPROJECT = createUnManagedCached(T_WIZBAN, "newproject_wiz.png");	//$NON-NLS-1$ 

	/**
	 * Problem-browser icons come mostly from outline16; only NOPROPS reads eview16.
	 */
	public final static ImageDescriptor DESC_PROBLEMBROWSER_NOSOLUTION = createUnManagedCached(T_OUTLINE, "nosolution.png");	//$NON-NLS-1$ 
	public final static ImageDescriptor DESC_PROBLEMBROWSER_SOLUTION = createUnManagedCached(T_OUTLINE, "solution.png");	//$NON-NLS-1$ 
	public final static ImageDescriptor DESC_PROBLEMBROWSER_FEASIBLESOLUTION = createUnManagedCached(T_OUTLINE, "feasiblesolution.png");	//$NON-NLS-1$ 
	public final static ImageDescriptor DESC_PROBLEMBROWSER_POOLSOLUTION = createUnManagedCached(T_OUTLINE, "poolsolution.png");	//$NON-NLS-1$ 
	public final static ImageDescriptor DESC_PROBLEMBROWSER_RELAXEDSOLUTION = createUnManagedCached(T_OUTLINE, "relaxedsolution.png");	//$NON-NLS-1$ 
	public final static ImageDescriptor DESC_PROBLEMBROWSER_NOPROPS = createUnManagedCached(T_EVIEW, "noprops.png");	//$NON-NLS-1$
	public final static ImageDescriptor DESC_PROBLEMBROWSER_NODATA = createUnManagedCached(T_OUTLINE, "hidedata.png");	//$NON-NLS-1$
	public final static ImageDescriptor DESC_PROBLEMBROWSER_NODVARS = createUnManagedCached(T_OUTLINE, "hidedvars.png");	//$NON-NLS-1$ 

	public final static ImageDescriptor DESC_OPEN_DATAVIEW = createUnManagedCached(T_ACTION, "opendataview.png");	//$NON-NLS-1$ 
	
	public final static ImageDescriptor DESC_OUTLINE_OVERLAY_EXTERNAL = createUnManagedCached(T_OUTLINE, "external.png");
	
	/**
	 * DESC_PROFILER_COPY reads clone.png from eview16, while the other two profiler icons come
	 * from outline16.
	 */
	public final static ImageDescriptor DESC_PROFILER_COPY = createUnManagedCached(T_EVIEW, "clone.png");	//$NON-NLS-1$ 
	public final static ImageDescriptor DESC_PROFILER_CUSTOMIZE = createUnManagedCached(T_OUTLINE, "custprofiler.png");	//$NON-NLS-1$ 
	public final static ImageDescriptor DESC_PROFILER_MEMORY = createUnManagedCached(T_OUTLINE, "profmem.png");	//$NON-NLS-1$ 
	
	public final static ImageDescriptor DESC_DATAVIEWS_CANSORT = createUnManagedCached(T_OBJ, "cansort.png");	//$NON-NLS-1$
	
	/**
	 * Chart legend markers from chart16.
	 */
	public final static ImageDescriptor DESC_CHART_GREENLINE = createUnManagedCached(T_CHART, "greenline.png");	//$NON-NLS-1$
	public final static ImageDescriptor DESC_CHART_REDDOT = createUnManagedCached(T_CHART, "reddot.png");	//$NON-NLS-1$
	public final static ImageDescriptor DESC_CHART_REDLINE = createUnManagedCached(T_CHART, "redline.png");	//$NON-NLS-1$
	public final static ImageDescriptor DESC_CHART_YELLOWDOT = createUnManagedCached(T_CHART, "yellowdot.png");	//$NON-NLS-1$
	
	/**
	 * Loads ghost.png from actions16 through the unmanaged path, unlike DESC_OBJS_GHOST, which
	 * reads obj16 and is recorded in fgAvoidSWTErrorMap.
	 */
	public final static ImageDescriptor DESC_OBJS_GHOST2 = createUnManagedCached(T_ACTION, "ghost.png");	//$NON-NLS-1$

	public final static ImageDescriptor DESC_EMPTY_PATTERN = createUnManagedCached(T_OBJ, "pattern.png");
	
	/**
	 * Scrapbook execute actions come from actions16 and the scrapbook view icon from eview16.
	 */
	public final static ImageDescriptor DESC_SCRAPBOOK_EXECUTEALL = createUnManagedCached(T_ACTION, "executeall.png");
	public final static ImageDescriptor DESC_SCRAPBOOK_EXECUTESEL = createUnManagedCached(T_ACTION, "executesel.png");
	public final static ImageDescriptor DESC_SCRAPBOOK_VIEW = createUnManagedCached(T_EVIEW, "scrapbook.png");
	
	public final static ImageDescriptor DESC_DIR_CHECK = createUnManagedCached(T_OBJ, "check.png");	//$NON-NLS-1$ 
	
	/**
	 * Field names without the DESC_ prefix, but built the same way from actions16.
	 */
	public final static ImageDescriptor RUN_DEFAULT_WITH_SEEDS = createUnManagedCached(T_ACTION, "rundefaultwithseeds.png");	//$NON-NLS-1$ 
	public final static ImageDescriptor RUN_WITH_SEEDS = createUnManagedCached(T_ACTION, "runwithseeds.png");	//$NON-NLS-1$ 

	public final static ImageDescriptor DESC_ACTION_SAVE = createUnManagedCached(T_ACTION, "saveresults.png");	//$NON-NLS-1$ 
	
	/**
	 * Resolves prefix/name immediately with useMissingImageDescriptor set to true, so the result
	 * is never null, then wraps it so its image data is computed once per returned object. Nothing
	 * goes into fgAvoidSWTErrorMap or any ImageRegistry; any Image created from the descriptor
	 * belongs to the caller.
	 */
	protected static ImageDescriptor createUnManagedCached(String prefix, String name) {
		return new CachedImageDescriptor(create(prefix, name, true));
	}
	
	/*
	 * Image descriptor that caches the image data of the wrapped descriptor.
	 */
	private final static class CachedImageDescriptor extends ImageDescriptor {
		/**
		 * The wrapped descriptor does the actual loading; when built by createUnManagedCached it
		 * is never null.
		 */
		private final ImageDescriptor fDescriptor;
		/**
		 * Filled lazily by getImageData. Null means it has not been loaded yet, or the wrapped
		 * descriptor returned null, in which case the next call tries again.
		 */
		private ImageData fData;
		
		public CachedImageDescriptor(ImageDescriptor descriptor) {
			fDescriptor= descriptor;
		}
		/*
		 * @see org.eclipse.jface.resource.ImageDescriptor#getImageData()
		 */
		public ImageData getImageData() {
			// The first call loads the data at zoom 100 and keeps it. Later calls return that same
			// ImageData object, so a caller that modifies it changes what every later image from
			// this descriptor receives.
			if (fData == null) {
				fData= fDescriptor.getImageData(100);
			}
			return fData;
		}
	}
	
	/*
	 * Creates an image descriptor for the given prefix and name in the plugin 
	 * bundle. The path can contain variables like $NL$.
	 * If no image could be found, <code>useMissingImageDescriptor</code> decides if either the
	 * 'missing image descriptor' is returned or <code>null</code>.
	 */
	private static ImageDescriptor create(String prefix, String name, boolean useMissingImageDescriptor) {
		// Each append adds one segment: prefix obj16 and name model.png give
		// $nl$/icons/full/obj16/model.png.
		IPath path= ICONS_PATH.append(prefix).append(name);
		// The bundle is fetched again on every call, so each descriptor created during class
		// initialization depends on getBundle succeeding at that moment.
		return createImageDescriptor(getBundle(), path, useMissingImageDescriptor);
	}
	
	/**
	 * Returns the bundle in which the images reside.
	 */
	protected static Bundle getBundle() {
		// Every static descriptor field reaches this method during class initialization, so
		// IloUIPlugin.getPlugin() must already yield the plugin when this class is first used.
		return IloUIPlugin.getPlugin().getBundle();
	}
	
	/*
	 * Creates an image descriptor for the given path in a bundle.
	 * If no image could be fonud, <code>useMissingImageDescriptor</code> decides if either the
	 * 'missing image descriptor' is returned or <code>null</code>.
	 */
	public static ImageDescriptor createImageDescriptor(Bundle bundle, IPath path, boolean useMissingImageDescriptor) {
		// Passing null as the override map lets FileLocator substitute path variables from the
		// running platform's settings; the result is null when no matching entry exists.
		URL url= FileLocator.find(bundle, path, null);
		if (url != null) {
			// The descriptor keeps only the URL; the file is read when image data is first
			// requested, which here happens through CachedImageDescriptor.
			return ImageDescriptor.createFromURL(url);
		}
		// With true, a missing file gives the shared missing-image descriptor, so callers never
		// need a null check; with false they must handle null.
		if (useMissingImageDescriptor) {
			return ImageDescriptor.getMissingImageDescriptor();
		}
		return null;
	}
	
	/*
	 * Map with ImageDescriptors keyed by their filenames. To be used only
	 * before/while creating the Image Registry for avoiding SWT Error to occur.
	 */
	private static HashMap<String, ImageDescriptor> fgAvoidSWTErrorMap;
	/**
	 * Its explicit null initializer runs after DESC_OBJS_GHOST has been initialized. createManaged
	 * treats a non-null value as meaning a registry already exists.
	 */
	private static ImageRegistry fgImageRegistry = null;
	
	/*
	 * Creates an image descriptor for the given prefix and stores it in the managed
	 * cache under the given key. The key must start with the name prefix; the rest
	 * of it is the image file name.
	 */
	private static ImageDescriptor createManagedFromKey(String prefix, String key) {
		
		// The key must begin with NAME_PREFIX: "ilog.odms.ide.ui.ghost.png".substring(17) gives
		// "ghost.png", while the full key is kept as the map key.
		return createManaged(prefix, key.substring(NAME_PREFIX_LENGTH), key);
	}
	
	private static ImageDescriptor createManaged(String prefix, String name, String key) {
		// Loads the file the same way as the unmanaged path, with the missing-image fallback, but
		// without the CachedImageDescriptor wrapper.
		ImageDescriptor result= create(prefix, name, true);
		// The map is created lazily because this method runs inside a static initializer placed
		// above the map's declaration.
		if (fgAvoidSWTErrorMap == null) {
			fgAvoidSWTErrorMap= new HashMap<>();
		}
		// HashMap.put replaces any earlier descriptor stored under the same key, so a repeated key
		// keeps only the latest one.
		fgAvoidSWTErrorMap.put(key, result);
		// When a registry already exists, this only logs an error; the descriptor is still stored
		// in the map and returned.
		if (fgImageRegistry != null) {
			IloUIPlugin.getPlugin().getLogStatusHandler().handleError("messageImage registry already defined"); //$NON-NLS-1$
		}
		return result;
	}

}
