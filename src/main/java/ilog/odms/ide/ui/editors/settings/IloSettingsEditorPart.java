/*
 * Edits a settings file through a category tree and a stack of setting pages. init checks the
 * input kind, parses the file into an IloSettings model and registers a workspace listener;
 * createPartControl then builds the filtered tree on the left and the stacked page area on the
 * right, and initFrom pushes the model values into the registered pages. Picking a tree node
 * builds its page on first display and brings it to the top of the stack. Value edits reach the
 * model through setModelSettingValue and the controls through setSettingValue, while isDirty
 * reports the flag that doSave clears after writing IloSettings.dump back to the file. When the
 * environment asks for it, the page structure can also be exported as JSON to the clipboard.
 */
package ilog.odms.ide.ui.editors.settings;

import ilog.odms.ide.core.util.IloResourceUtil;
import ilog.odms.ide.ui.IloDynamicMessages;
import ilog.odms.ide.ui.IloMessages;
import ilog.odms.ide.ui.IloUIPlugin;
import ilog.odms.ide.ui.editors.IloInputFileListener;
import ilog.odms.ide.ui.editors.settings.outline.IloSettingsOutlinePage;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import org.eclipse.core.filesystem.EFS;
import org.eclipse.core.filesystem.IFileStore;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.ListenerList;
import org.eclipse.core.runtime.SafeRunner;
import org.eclipse.help.HelpSystem;
import org.eclipse.help.IContext;
import org.eclipse.help.IContextProvider;
import org.eclipse.jface.util.SafeRunnable;
import org.eclipse.jface.viewers.DecoratingLabelProvider;
import org.eclipse.jface.viewers.ILabelDecorator;
import org.eclipse.jface.viewers.IPostSelectionProvider;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.ISaveablePart;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.FilteredTree;
import org.eclipse.ui.ide.FileStoreEditorInput;
import org.eclipse.ui.part.EditorPart;
import org.eclipse.ui.part.FileEditorInput;
import org.eclipse.ui.views.contentoutline.IContentOutlinePage;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/**
 * UI part of the setting editor.
 */
public class IloSettingsEditorPart extends EditorPart {

	public final static String EDITOR_ID = "ilog.odms.ide.ui.editors.SettingEditor"; //$NON-NLS-1$

	/**
	 * The help context prefix for the content of the settings pages.
	 */
	public final static String HELP_CONTEXT_PREFIX_IDE = "ilog.odms.ide.help."; //$NON-NLS-1$

	/**
	 * The help context prefix for the CPLEX parameters. It has precedence over
	 * context defined with the HELP_CONTEXT_PREFIX_IDE.
	 */
	public final static String HELP_CONTEXT_PREFIX_CPLEX = "ilog.odms.cplex.help."; //$NON-NLS-1$

	/**
	 * List of CPLEX general setting, for the general setting page.
	 */
	public static final String[] CPLEX_GENERAL_SETTINGS = { "cplex_advind", //$NON-NLS-1$
			"cplex_clocktype", "cplex_cpumask", "cplex_lpmethod", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			"cplex_qpmethod", "cplex_threads", "cplex_tilim", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			"cplex_dettilim", "cplex_workdir", "cplex_workmem", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			"cplex_parallelmode", "cplex_optimalitytarget", //$NON-NLS-1$ //$NON-NLS-2$
			"cplex_solutiontype", "cplex_qtolinind", "cplex_randomseed", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			"cplex_record", "cplex_multiobjdisplay" }; //$NON-NLS-1$ //$NON-NLS-2$

	/**
	 * List of CPLEX conflict setting, for the conflicts page.
	 */
	public static final String[] CPLEX_CONFLICTS_SETTINGS = { "cplex_conflictalg", //$NON-NLS-1$
			"cplex_conflictdisplay" }; //$NON-NLS-1$

	/**
	 * List of CPLEX emphasis setting, for the emphasis page.
	 */
	public static final String[] CPLEX_EMPHASIS_SETTINGS = {
			"cplex_memoryemphasis",	"cplex_mipemphasis", "cplex_numericalemphasis" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

	/**
	 * List of CPLEX feasopt setting, for the feasopt page.
	 */
	public static final String[] CPLEX_FEASOPT_SETTINGS = {
			"cplex_feasoptmode", "cplex_eprelax" }; //$NON-NLS-1$ //$NON-NLS-2$

	/**
	 * List of CPLEX preprocessing setting, for the preprocessing page.
	 */
	public static final String[] CPLEX_PREPROCESSING_SETTINGS = {
			"cplex_aggind", "cplex_bndstrenind", "cplex_coeredind", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			"cplex_depind", "cplex_predual", "cplex_aggfill", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			"cplex_folding", "cplex_prelinear", "cplex_prereform", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			"cplex_sos1reform", "cplex_sos2reform", "cplex_prepass", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			"cplex_preind", "cplex_calcqcpduals", "cplex_qpmakepsdind", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			"cplex_reduce", "cplex_relaxpreind", "cplex_repeatpresolve", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			"cplex_symmetry", }; //$NON-NLS-1$ 

	/**
	 * List of CPLEX read settings, for the read page.
	 */
	public static final String[] CPLEX_READ_SETTINGS = { "cplex_scaind", //$NON-NLS-1$
			"cplex_datacheck" }; //$NON-NLS-1$

	/**
	 * List of CPLEX tuning settings, for the tune page.
	 */
	public static final String[] CPLEX_TUNE_SETTINGS = {
			"cplex_tuningdisplay", "cplex_tuningmeasure", "cplex_tuningrepeat", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			"cplex_tuningdettilim", "cplex_tuningtilim" }; //$NON-NLS-1$ //$NON-NLS-2$

	/**
	 * List of CPLEX simplex settings, for the general simplex page.
	 */
	public static final String[] CPLEX_SIMPLEX_GENERAL_SETTINGS = {
			"cplex_craind", "cplex_dpriind", "cplex_simdisplay", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			"cplex_dynamicrows", "cplex_perind", "cplex_ppriind", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			"cplex_pricelim", "cplex_reinv", "cplex_epper", }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

	/**
	 * List of CPLEX simplex settings, for the limits simplex page.
	 */
	public static final String[] CPLEX_SIMPLEX_LIMITS_SETTINGS = {
			"cplex_itlim", "cplex_objllim", "cplex_perlim", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			"cplex_singlim", "cplex_objulim", }; //$NON-NLS-1$ //$NON-NLS-2$

	/**
	 * List of CPLEX simplex settings, for the tolerances simplex page.
	 */
	public static final String[] CPLEX_SIMPLEX_TOLERANCES_SETTINGS = {
			"cplex_eprhs", "cplex_epmrk", "cplex_epopt" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

	/**
	 * List of CPLEX mip settings, for the general mip page.
	 */
	public static final String[] CPLEX_MIP_GENERAL_SETTINGS = {
			"cplex_mipdisplay", "cplex_mipinterval", "cplex_mipordtype", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			"language_vmconfig", }; //$NON-NLS-1$

	/**
	 * List of CPLEX mip settings, for the strategy mip page.
	 */
	public static final String[] CPLEX_MIP_STRATEGY_SETTINGS = {
			"cplex_bttol", "cplex_bbinterval", "cplex_brdir", "cplex_divetype", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			"cplex_nodefileind", "cplex_fpheur", "cplex_heureffort", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			"cplex_heurfreq", "cplex_mipkappastats", "cplex_lbheur", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			"cplex_nodesel", "cplex_mipordind", "cplex_preslvnd", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			"cplex_probe", "cplex_rinsheur", "cplex_startalg", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			"cplex_subalg", "cplex_varsel", "cplex_miqcpstrat", "cplex_mipsearch", "cplex_cardls"}; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$

	/**
	 * List of CPLEX mip settings, for the limits mip page.
	 */
	public static final String[] CPLEX_MIP_LIMITS_SETTINGS = {
			"cplex_aggcutlim", "cplex_auxrootthreads", "cplex_cutpass", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			"cplex_cutsfactor", "cplex_fraccand", "cplex_fracpass", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			"cplex_nodelim", "cplex_probetime", "cplex_probedettime", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			"cplex_repairtries", "cplex_intsollim", "cplex_strongcandlim", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			"cplex_strongitlim", "cplex_trelim", "cplex_eachcutlim", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			"cplex_populatelim", "cplex_lowerobjstop", "cplex_upperobjstop", }; //$NON-NLS-1$ //$NON-NLS-2$

	/**
	 * List of CPLEX mip settings, for the tolerances mip page.
	 */
	public static final String[] CPLEX_MIP_TOLERANCES_SETTINGS = {
			"cplex_epagap", "cplex_epint", "cplex_eplin", "cplex_cutlo", "cplex_epgap", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
			"cplex_objdif", "cplex_relobjdif", "cplex_cutup" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

	/**
	 * List of CPLEX mip settings, for the cuts mip page.
	 */
	public static final String[] CPLEX_MIP_CUTS_SETTINGS = { "cplex_bqpcuts", //$NON-NLS-1$
			"cplex_cliques", "cplex_covers", "cplex_disjcuts", "cplex_flowcovers", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			"cplex_fraccuts", "cplex_gubcovers", "cplex_implbd", "cplex_landpcuts", "cplex_localimplbd", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
			"cplex_mcfcuts", "cplex_mircuts", "cplex_nodecuts", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			"cplex_flowpaths", "cplex_rltcuts", "cplex_zerohalfcuts" }; //$NON-NLS-1$ //$NON-NLS-2$

	/**
	 * List of CPLEX mip settings, for the solutionpool mip page.
	 */
	public static final String[] CPLEX_MIP_SOLUTIONPOOL_SETTINGS = {
			"cplex_solnpoolagap", "cplex_solnpoolgap", "cplex_solnpoolcapacity", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			"cplex_solnpoolintensity", "cplex_solnpoolreplace", "run_callpopulate" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$


	/**
	 * List of CPLEX mip settings, for the polishing mip page.
	 */
	public static final String[] CPLEX_MIP_POLISHING_SETTINGS = {
	    		"cplex_polishafterepagap", "cplex_polishafterepgap", "cplex_polishafterintsol", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	    		"cplex_polishafternode", "cplex_polishaftertime", "cplex_polishafterdettime" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

	/**
	 * List of CPLEX mip settings, for the submip mip page.
	 */
	public static final String[] CPLEX_MIP_SUBMIP_SETTINGS = {
	    		 "cplex_submipstartalg", "cplex_submipsubalg", "cplex_submipnodelimit", "cplex_submipscaind" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$


	/**
	 * List of CPLEX barrier settings, for the barrier general page.
	 */
	public static final String[] CPLEX_BARRIER_GENERAL_SETTINGS = {
			"cplex_baralg", "cplex_barcolnz", "cplex_barepcomp", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			"cplex_barcrossalg", "cplex_bardisplay", "cplex_barorder", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			"cplex_barqcpepcomp", "cplex_barstartalg" }; //$NON-NLS-1$ //$NON-NLS-2$

	/**
	 * List of CPLEX barrier settings, for the barrier limits page.
	 */
	public static final String[] CPLEX_BARRIER_LIMITS_SETTINGS = {
			"cplex_barmaxcor", "cplex_bargrowth", "cplex_baritlim", "cplex_barobjrng" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$

	/**
	 * List of CPLEX network settings, for the network general page.
	 */
	public static final String[] CPLEX_NETWORK_GENERAL_SETTINGS = {
			"cplex_netdisplay", "cplex_netitlim", "cplex_netfind", "cplex_netppriind" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$

	/**
	 * List of CPLEX network settings, for the network tolerances page.
	 */
	public static final String[] CPLEX_NETWORK_TOLERANCES_SETTINGS = {
			"cplex_neteprhs", "cplex_netepopt" }; //$NON-NLS-1$ //$NON-NLS-2$

	/**
	 * List of CPLEX sifting settings, for the sifting general page.
	 */
	public static final String[] CPLEX_SIFTING_GENERAL_SETTINGS = {
			"cplex_siftdisplay", "cplex_siftalg", "cplex_siftitlim", "cplex_siftsim" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$

	/**
	 * List of CPLEX benders settings, for the benders page.
	 */
	public static final String[] CPLEX_BENDERS_GENERAL_SETTINGS = {
	    		"cplex_bendersstrategy", "cplex_workeralg" }; //$NON-NLS-1$ //$NON-NLS-2$

	/**
	 * List of CPLEX benders tolerances settings, for the benders tolerances page.
	 */
	public static final String[] CPLEX_BENDERS_TOLERANCES_SETTINGS = {
	    		"cplex_bendersfeascuttol", "cplex_bendersoptcuttol" }; //$NON-NLS-1$ //$NON-NLS-2$

	/**
	 * List of CP propagation control settings, for the propagation control page.
	 */
	public static final String[] CP_PROPAGATIONCONTROL_SETTINGS = {
			"cp_presolve", //$NON-NLS-1$
			"cp_defaultinferencelevel",  //$NON-NLS-1$
			"cp_alldiffinferencelevel", //$NON-NLS-1$
			"cp_countinferencelevel", //$NON-NLS-1$
			"cp_allmindistanceinferencelevel", //$NON-NLS-1$
			"cp_elementinferencelevel", //$NON-NLS-1$
			"cp_precedenceinferencelevel", //$NON-NLS-1$
			"cp_intervalsequenceinferencelevel", //$NON-NLS-1$
			"cp_nooverlapinferencelevel", //$NON-NLS-1$
			"cp_cumulfunctioninferencelevel",  //$NON-NLS-1$
			"cp_statefunctioninferencelevel" }; //$NON-NLS-1$

	/**
	 * List of CP search control settings, for the search control page.
	 */
	public static final String[] CP_SEARCHCONTROL_SETTINGS = {
			"cp_searchtype", //$NON-NLS-1$
			"cp_restartfaillimit", //$NON-NLS-1$
			"cp_restartgrowthfactor", //$NON-NLS-1$
			"cp_multipointnumberofsearchpoints", //$NON-NLS-1$
			"cp_randomseed", //$NON-NLS-1$
			"cp_workers", //$NON-NLS-1$
			"cp_timemode", //$NON-NLS-1$
			"cp_dynamicprobing", //$NON-NLS-1$
			"cp_dynamicprobingstrength", //$NON-NLS-1$
			"cp_temporalrelaxation"}; //$NON-NLS-1$ 
 
	/**
	 * List of CP search control tolerances settings, for the search control tolerences page.
	 */
	public static final String[] CP_SEARCHCONTROL_TOLERANCES_SETTINGS = {
			"cp_optimalitytolerance", "cp_relativeoptimalitytolerance"}; //$NON-NLS-1$ //$NON-NLS-2$

	/**
	 * List of CP search control limits settings, for the search control limits page.
	 */
	public static final String[] CP_SEARCHCONTROL_LIMITS_SETTINGS = {
			"cp_timelimit", //$NON-NLS-1$
			"cp_faillimit", //$NON-NLS-1$
			"cp_branchlimit", //$NON-NLS-1$
			"cp_solutionlimit" }; //$NON-NLS-1$
	/**
	 * List of CP log control settings, for the search control log control page.
	 */
	public static final String[] CP_LOGCONTROL_SETTINGS = {
			"cp_logverbosity", //$NON-NLS-1$
			"cp_logperiod", //$NON-NLS-1$
			"cp_kpidisplay" }; //$NON-NLS-1$

	/**
	 * List of CP conflict limits settings.
	 */
	public static final String[] CP_CONFLICTS_SETTINGS = {
			"cp_conflictrefineriterationlimit", //$NON-NLS-1$
			"cp_conflictrefinerbranchlimit", //$NON-NLS-1$
			"cp_conflictrefinerfaillimit", //$NON-NLS-1$
			"cp_conflictrefinertimelimit" }; //$NON-NLS-1$ 

	/**
	 * List of language settings, for the run page.
	 */
	public static final String[] LANG_RUN_SETTINGS = { "run_maxerrors", //$NON-NLS-1$
			"run_maxwarnings", "run_processfeasible", //$NON-NLS-1$ //$NON-NLS-2$
			"run_displaysolution", "run_displayrelaxations", "run_displayconflicts", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			"run_displayprofile", "run_enginelog", "run_engineexportextension", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			"run_exportexternaldata", "run_exportinternaldata" }; //$NON-NLS-1$ //$NON-NLS-2$

	/**
	 * List of language settings, for the general language page.
	 */
	public static final String[] LANG_GENERAL_SETTINGS = { "language_displaywidth", //$NON-NLS-1$
			"language_displayprecision", "language_bigmapthreshold", //$NON-NLS-1$ //$NON-NLS-2$
			"language_resolverpath", "language_displayindex", //$NON-NLS-1$ //$NON-NLS-2$
			"language_displaycomponentname", "language_displayoneperline", //$NON-NLS-1$ //$NON-NLS-2$
			"language_forceusage", "language_relaxationlevel", //$NON-NLS-1$ //$NON-NLS-2$
			"language_tmpdir", "language_keeptmpfiles", "language_cloudmode" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$


	/**
	 * Starts with an empty page list and a clean flag. The tree, layouts and model stay null until
	 * init and createPartControl have run.
	 */
	public IloSettingsEditorPart() {
		super();
		_pages = new ArrayList();
		_isDocumentModified = false;
	}

	/**
	 * Registers a page for lookups. getIloSettingsPage and getCategoryPage scan this list in
	 * insertion order, and initPages fills every page in it, so a page that never passes through
	 * here is neither found by name nor filled on load.
	 */
	public void addPage(IloSettingsPage page) {
		_pages.add(page);
	}

	public TreeViewer getTreeViewer() {
		return _treeViewer;
	}

	/**
	 * Valid only after createTree has set _treeViewer; called earlier, it throws a
	 * NullPointerException.
	 */
	public Tree getTree() {
		return _treeViewer.getTree();
	}

	public FilteredTree getFilteredTree() {
		return _ftree;
	}

	/**
	 * Workspace listener that init creates and registers and that dispose removes. It calls back
	 * into close, reload and getEditorInput defined below.
	 */
	private IloInputFileListener _inputFileListener;

	/**
	 * Adapts the generic file listener to this editor: deletion maps to close, a content change
	 * maps to an asynchronous reloadDocument, and the watched input is always the editor's current
	 * input.
	 */
	private IloInputFileListener createInputFileListener() {
		return new IloInputFileListener() {
			@Override
			protected void close() {
				IloSettingsEditorPart.this.close();
			}

			@Override
			protected void reload() {
				// The reload is posted through asyncExec because workspace change notifications
				// may come from a non-UI thread, while reloadDocument updates widgets that only
				// the display thread may touch.
				IloSettingsEditorPart.this.getSite().getShell().getDisplay().asyncExec(new Runnable() {
					public void run() {
						reloadDocument();
					}
				});
			}

			@Override
			protected IEditorInput getEditorInput() {
				return IloSettingsEditorPart.this.getEditorInput();
			}
		};
	}

	/**
	 * Re-parses the current input into a fresh model and refills every registered page with first
	 * set to false, so the shown page, tree selection and scroll position are kept. A
	 * CoreException is logged and the pages are left as they were.
	 */
	private void reloadDocument() {
		try {
			IEditorInput editorInput = getEditorInput();
			readFromInput(editorInput);
			initFrom(_settings, false);
		} catch (CoreException e) {
			IloUIPlugin.getPlugin().getLogStatusHandler().handleError(e);
		}
	}

	@Override
	public void dispose() {
		// The listener is removed once and the field cleared, so a repeated dispose does nothing
		// more here.
		super.dispose();
		if (_inputFileListener != null) {
			IloUIPlugin.getWorkspace().removeResourceChangeListener(
					_inputFileListener);
			_inputFileListener = null;
		}
	}

	/**
	 * Relies on the model that init read: the widgets are built first, and only then can initFrom
	 * fill them and select the starting page. If _settings is null, initFrom returns and the pages
	 * stay empty.
	 */
	public void createPartControl(Composite parent) {
		buildGraphicsPageContents(parent);
		initFrom(_settings, true);
	}

	/**
	 * Stacks every built page composite inside _right and shows only its topControl;
	 * setCurrentPage switches it.
	 */
	private StackLayout _slayout;

	/**
	 * Layout of the editor's parent that puts the filtered tree at a fixed width on the left and
	 * _right beside it.
	 */
	private FormLayout _llayout;

	/**
	 * Host of all page composites; its layout is _slayout.
	 */
	private Composite _right;

	public Composite getRightComposite() {
		return _right;
	}

	/**
	 * The tree has to exist before _right, because _right's left edge is attached to the filtered
	 * tree. With marginLeft 4 and a tree width of 240, a parent 1000 pixels wide gives the tree 4
	 * to 244 and the right pane 244 to 1000, since marginRight is 0.
	 */
	private void buildGraphicsPageContents(Composite parent) {
		_llayout = new FormLayout();
		_llayout.marginLeft = 4;
		_llayout.marginTop = 4;
		_llayout.marginRight = 0;
		_llayout.marginBottom = 4;
		parent.setLayout(_llayout);
		IloSettingsPage.setWhiteBack(parent);

		createTree(parent);

		_right = new Composite(parent, 0);
		FormData rData = new FormData();
		// An attachment without arguments is 0 percent with offset 0, which pins the top edge to
		// the parent's top margin.
		rData.top = new FormAttachment();
		rData.bottom = new FormAttachment(100, 0);
		rData.right = new FormAttachment(100, 0);
		rData.left = new FormAttachment(getFilteredTree(), 0);
		_right.setLayoutData(rData);

		_slayout = new StackLayout();
		_right.setLayout(_slayout);

		// Must follow createTree, because createSubPages hands the finished page tree to the
		// viewer.
		createSubPages();
	}

	/**
	 * Builds the category tree: the cplex, cp and language folders with their
	 * settings pages, and sets it as input of the tree viewer.
	 */
	private void createSubPages() {
		// Each page gets this editor and its parent page; a null parent makes a top-level node.
		// dumpPage treats IloFolderPage nodes as groups of subpages and plain IloSettingsPage
		// leaves as holders of the names passed to setHandledSettings.
		IloSettingsPage cplex = new IloFolderPage("cplex", this, null);
		IloSettingsPage general = new IloSettingsPage("cplex_general", this,
				cplex);
		general.setHandledSettings(CPLEX_GENERAL_SETTINGS);
		IloSettingsPage conflicts = new IloSettingsPage("cplex_conflicts", this,
				cplex);
		conflicts.setHandledSettings(CPLEX_CONFLICTS_SETTINGS);
		IloSettingsPage emphasis = new IloSettingsPage("cplex_emphasis", this,
				cplex);
		emphasis.setHandledSettings(CPLEX_EMPHASIS_SETTINGS);
		IloSettingsPage feasopt = new IloSettingsPage("cplex_feasopt", this,
				cplex);
		feasopt.setHandledSettings(CPLEX_FEASOPT_SETTINGS);
		IloSettingsPage preprocessing = new IloSettingsPage(
				"cplex_preprocessing", this, cplex);
		preprocessing.setHandledSettings(CPLEX_PREPROCESSING_SETTINGS);
		IloSettingsPage read = new IloSettingsPage("cplex_read", this, cplex);
		read.setHandledSettings(CPLEX_READ_SETTINGS);
		IloSettingsPage tune = new IloSettingsPage("cplex_tune", this, cplex);
		tune.setHandledSettings(CPLEX_TUNE_SETTINGS);		
		IloSettingsPage simplex = new IloFolderPage("cplex_simplex", this,
				cplex);
		IloSettingsPage simplexgeneral = new IloSettingsPage(
				"cplex_simplex_general", this, simplex);
		simplexgeneral.setHandledSettings(CPLEX_SIMPLEX_GENERAL_SETTINGS);
		IloSettingsPage simplexlimits = new IloSettingsPage(
				"cplex_simplex_limits", this, simplex);
		simplexlimits.setHandledSettings(CPLEX_SIMPLEX_LIMITS_SETTINGS);
		IloSettingsPage simplextolerances = new IloSettingsPage(
				"cplex_simplex_tolerances", this, simplex);
		simplextolerances.setHandledSettings(CPLEX_SIMPLEX_TOLERANCES_SETTINGS);
		IloSettingsPage mip = new IloFolderPage("cplex_mip", this, cplex);
		IloSettingsPage mipgeneral = new IloSettingsPage("cplex_mip_general",
				this, mip);
		// This page's list mixes prefixes: CPLEX_MIP_GENERAL_SETTINGS also holds
		// language_vmconfig, so the prefix of a name does not tell which page edits it.
		mipgeneral.setHandledSettings(CPLEX_MIP_GENERAL_SETTINGS);
		IloSettingsPage mipstrategy = new IloSettingsPage("cplex_mip_strategy",
				this, mip);
		mipstrategy.setHandledSettings(CPLEX_MIP_STRATEGY_SETTINGS);
		IloSettingsPage miplimits = new IloSettingsPage("cplex_mip_limits",
				this, mip);
		miplimits.setHandledSettings(CPLEX_MIP_LIMITS_SETTINGS);
		IloSettingsPage miptolerances = new IloSettingsPage(
				"cplex_mip_tolerances", this, mip);
		miptolerances.setHandledSettings(CPLEX_MIP_TOLERANCES_SETTINGS);
		IloSettingsPage mipcuts = new IloSettingsPage("cplex_mip_cuts", this, mip);
		mipcuts.setHandledSettings(CPLEX_MIP_CUTS_SETTINGS);
		IloSettingsPage mipsolutionpool = new IloSettingsPage(
				"cplex_mip_solutionpool", this, mip);
		// CPLEX_MIP_SOLUTIONPOOL_SETTINGS likewise includes run_callpopulate next to the cplex_
		// names.
		mipsolutionpool.setHandledSettings(CPLEX_MIP_SOLUTIONPOOL_SETTINGS);
		IloSettingsPage mippolishing = new IloSettingsPage(
				"cplex_mip_polishing", this, mip);
		mippolishing.setHandledSettings(CPLEX_MIP_POLISHING_SETTINGS);
		IloSettingsPage mipsubmip = new IloSettingsPage(
				"cplex_mip_submips", this, mip);
		mipsubmip.setHandledSettings(CPLEX_MIP_SUBMIP_SETTINGS);
		IloSettingsPage barrier = new IloFolderPage("cplex_barrier",
				this, cplex);
		IloSettingsPage barriergeneral = new IloSettingsPage(
				"cplex_barrier_general", this, barrier);
		barriergeneral.setHandledSettings(CPLEX_BARRIER_GENERAL_SETTINGS);
		IloSettingsPage barrierlimits = new IloSettingsPage(
				"cplex_barrier_limits", this, barrier);
		barrierlimits.setHandledSettings(CPLEX_BARRIER_LIMITS_SETTINGS);
		IloSettingsPage benders = new IloFolderPage("cplex_benders",
				this, cplex);
		IloSettingsPage bendersgeneral = new IloSettingsPage(
				"cplex_benders_general", this, benders);
		bendersgeneral.setHandledSettings(CPLEX_BENDERS_GENERAL_SETTINGS);
		IloSettingsPage benderstolerances = new IloSettingsPage(
				"cplex_benders_tolerances", this, benders);
		benderstolerances.setHandledSettings(CPLEX_BENDERS_TOLERANCES_SETTINGS);
		IloSettingsPage network = new IloFolderPage("cplex_network",
				this, cplex);
		IloSettingsPage networkgeneral = new IloSettingsPage(
				"cplex_network_general", this, network);
		networkgeneral.setHandledSettings(CPLEX_NETWORK_GENERAL_SETTINGS);
		IloSettingsPage networktolerances = new IloSettingsPage(
				"cplex_network_tolerances", this, network);
		networktolerances.setHandledSettings(CPLEX_NETWORK_TOLERANCES_SETTINGS);
		IloSettingsPage sifting = new IloFolderPage("cplex_sifting",
				this, cplex);
		IloSettingsPage siftinggeneral = new IloSettingsPage(
				"cplex_sifting_general", this, sifting);
		siftinggeneral.setHandledSettings(CPLEX_SIFTING_GENERAL_SETTINGS);
		
		// Second top-level folder; its search control node is itself a folder with four leaf
		// pages.
		IloSettingsPage cp = new IloFolderPage("cp", this, null);
		IloSettingsPage cppropagationcontrol = new IloSettingsPage("cp_propagationcontrol",
				this, cp);
		cppropagationcontrol.setHandledSettings(CP_PROPAGATIONCONTROL_SETTINGS);
		IloSettingsPage cpsearch = new IloFolderPage("cp_searchcontrol", this, cp);
		
		IloSettingsPage cpsearchcontrolgeneral = new IloSettingsPage("cp_searchcontrol_general",
				this, cpsearch);
		cpsearchcontrolgeneral.setHandledSettings(CP_SEARCHCONTROL_SETTINGS);
		IloSettingsPage cpsearchcontroltolerances = new IloSettingsPage("cp_searchcontrol_tolerances",
				this, cpsearch);
		cpsearchcontroltolerances.setHandledSettings(CP_SEARCHCONTROL_TOLERANCES_SETTINGS);
		IloSettingsPage cpsearchcontrollimits = new IloSettingsPage("cp_searchcontrol_limits",
				this, cpsearch);
		cpsearchcontrollimits.setHandledSettings(CP_SEARCHCONTROL_LIMITS_SETTINGS);
		IloSettingsPage cpsearchcontrollogcontrol = new IloSettingsPage("cp_searchcontrol_logcontrol",
				this, cpsearch);
		cpsearchcontrollogcontrol.setHandledSettings(CP_LOGCONTROL_SETTINGS);
		
		IloSettingsPage cpconflicts = new IloFolderPage("cp_conflicts", this, cp);
		IloSettingsPage cpconflictslimits = new IloSettingsPage("cp_conflicts_limits",
				this, cpconflicts);
		cpconflictslimits.setHandledSettings(CP_CONFLICTS_SETTINGS);

		// Third top-level folder, holding the general and run language pages.
		IloSettingsPage language = new IloFolderPage("language", this, null);
		
		IloSettingsPage languagegeneral = new IloSettingsPage("language_general",
				this, language);
		languagegeneral.setHandledSettings(LANG_GENERAL_SETTINGS);
		IloSettingsPage languagerun = new IloSettingsPage("language_run", this,
				language);
		languagerun.setHandledSettings(LANG_RUN_SETTINGS);
		// dumpStructure reads the roots by position, with 0 as cplex, 1 as cp and 2 as language,
		// so this insertion order must match it.
		_roots = new Vector<IloSettingsPage>();
		_roots.add(cplex);
		_roots.add(cp);
		_roots.add(language);
		// The viewer input is set before the optional export. If the COSDUMPSTRUCTURE environment
		// variable exists, with any value, dumpStructure then copies the whole structure to the
		// clipboard.
		getTreeViewer().setInput(_roots);
		//on exporte la structure
		if(  System.getenv("COSDUMPSTRUCTURE") != null ) dumpStructure();
	}
	
	/**
	 * Indexed by IloSetting.getType() in dumpPage. A type code outside 0 to 6 would throw
	 * ArrayIndexOutOfBoundsException there.
	 */
	static String[] typeToString = { "integer", "float", "boolean", "choice", "string", "symbolic_choice", "long" };
	
	/**
	 * Writes one node of the exported structure into parent. A leaf page describes each of its
	 * handled settings from IloSettings.getDefaultSettings(), so the values written are defaults
	 * and not the ones in the edited file. A folder is handed to dumpFolder.
	 */
	@SuppressWarnings("unchecked")
	void dumpPage( IloSettingsPage page , JSONObject parent ){
		
		if( ! (page instanceof IloFolderPage)){
			JSONArray array = new JSONArray();
			
			String[] handledSettings = page.getHandledSettings();
			IloSettings settings = IloSettings.getDefaultSettings();
			// order is the position in the handled array and not in the output. If the second name
			// has no default setting, the third entry is still written with orderinpage 2.
			int order = 0;
			for(String handled : handledSettings){
				
				IloSetting setting = settings.getSetting(handled);
				// A name unknown to the default settings produces no entry, but order still
				// advances below.
				if( setting != null){
					int type = setting.getType() ;
				
					JSONObject settinginfos = new JSONObject();
					settinginfos.put("orderinpage", order);
					settinginfos.put("displayname", setting.getOutlineNameString());
					settinginfos.put("type", typeToString[type]);
					settinginfos.put("name", handled );
					if( setting.isDeprecated() )  
						settinginfos.put("deprecated", setting.getDeprecatedVersion() ) ;
					if( setting.isFile() ) 
						settinginfos.put("file", "true");
					if( setting.isDir() )  
						settinginfos.put("directory", "true");
					// type codes follow the order of typeToString
					switch ( type){
						case IloSetting.INT : 
							settinginfos.put( "defaultvalue",  setting.getIntValue() );
							break;
						case IloSetting.FLOAT :
							settinginfos.put( "defaultvalue", setting.getFloatValue() );
							break;
						case IloSetting.CHOICE :{
							// Labels come from message keys formed from the name and the index.
							// For a setting named cplex_x with three choices, the keys are
							// cplex_x_value0, cplex_x_value1 and cplex_x_value2, in that order.
							int choices = setting.getChoiceCount();
							int basevalue = setting.getBaseValue();
							settinginfos.put( "numchoices", choices);
							settinginfos.put( "basevalue", basevalue);
							settinginfos.put("defaultvalue", setting.getIntValue() );
							JSONArray values = new JSONArray();
							for(int idx = 0; idx < choices; idx++){
								String message = handled + "_value" + Integer.toString(idx);
								String display = IloDynamicMessages.getString( message );
								values.add(display);
							}
							settinginfos.put("values", values);
							}
							break;
						case IloSetting.SYMBCHOICE:{
							String defaultvalue  = setting.getStringValue();
							settinginfos.put("defaultvalue", defaultvalue );
							String[] symbvalues = setting.getStringValues();
							JSONArray svalues = new JSONArray();
							// The symbolic values are copied into a JSONArray because json-simple
							// serializes its own list type, not a Java array.
							for(String svalue : symbvalues) svalues.add(svalue);							
							settinginfos.put("symbolicvalues", svalues );
							}
							break;
						case IloSetting.STRING:
							settinginfos.put( "defaultvalue", setting.getStringValue() );
							break;
						case IloSetting.BOOL:
							settinginfos.put( "defaultvalue", setting.getBooleanValue() );
							break;
						case IloSetting.LONG:
							settinginfos.put("defaultvalue", setting.getLongValue() );
							break;
						default : break; 
					}		
	
					array.add( settinginfos );
				}
				order++;
			}
			
			// A leaf writes a single parameters array into its node, whereas a folder adds one key
			// per subpage.
			parent.put("parameters", array);
			return;
		}else{
			IloFolderPage folder = (IloFolderPage) page;
			dumpFolder(folder,parent);
		}
	}
	
	/**
	 * Each subpage becomes an object keyed by its localized name and carries its tree position in
	 * orderintree. JSONObject is a HashMap, so key order is lost, and two subpages with the same
	 * localized name would keep only the last one.
	 */
	@SuppressWarnings("unchecked")
	void dumpFolder( IloFolderPage folder, JSONObject parent ){
		Vector<IloSettingsPage> subPages = folder.getSubPages();
	
		int idx = 0;
		for(IloSettingsPage cpage : subPages){
			JSONObject subpage = new JSONObject();	
			subpage.put("orderintree", idx);
			dumpPage( cpage, subpage );
			parent.put( cpage.getLocalizedPageName(), subpage);	
			idx++;
		}
	}
	
	Vector<IloSettingsPage> _roots;
	@SuppressWarnings("unchecked")
	public void dumpStructure(){
		//generate a json
		JSONObject json = new JSONObject();
		JSONObject cplexj = new JSONObject();
		IloSettingsPage cplexp =_roots.get(0);
		dumpPage( cplexp, cplexj );
		cplexj.put("orderintree", "0");
			
		json.put( cplexp.getLocalizedPageName(), cplexj);
		
		JSONObject cpoj = new JSONObject();
		IloSettingsPage cpop =_roots.get(1);
		dumpPage( cpop, cpoj );
		cpoj.put("orderintree", "1");
		json.put( cpop.getLocalizedPageName(), cpoj);
		JSONObject langj = new JSONObject();
		IloSettingsPage langp =_roots.get(2);
		dumpPage( langp, langj );
		langj.put("orderintree", "2");
		json.put( langp.getLocalizedPageName(), langj);
		
		String textData = json.toJSONString();
		
		// The clipboard handle is an OS resource, so it is disposed right after setContents; the
		// copied text stays available to other applications.
		Clipboard clipboard = new Clipboard(Display.getDefault());
		TextTransfer textTransfer = TextTransfer.getInstance();
		clipboard.setContents(new Object[]{ textData}, new Transfer[]{textTransfer});
		clipboard.dispose();
		
	}

	private void createTree(Composite parent) {
		// Single-selection filtered tree that uses IloSettingsPageFilter to match nodes.
		_ftree = new FilteredTree(parent, SWT.SINGLE | SWT.BORDER , new IloSettingsPageFilter(), true, true) {
			@Override
			protected void updateToolbar(boolean visible) {
				super.updateToolbar(visible);
				if (!visible){
					getViewer().expandAll();
				}
			}			
		};
		_ftree.setBackground(parent.getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
		_treeViewer = _ftree.getViewer();
		// Expands every level whenever the input is set, so all folders show their pages from the
		// start.
		_treeViewer.setAutoExpandLevel(TreeViewer.ALL_LEVELS);
		GridData viewerData = new GridData(GridData.FILL_BOTH);
		// The GridData goes on the viewer control's parent, the composite inside FilteredTree, so
		// the tree fills the space below the filter text.
		_treeViewer.getControl().getParent().setLayoutData(viewerData);
		_ftree.setInitialText(IloMessages.settings_filtertext);

		/* Create the content provider */

		IloSettingsPageContentProvider contentProvider = new IloSettingsPageContentProvider();
		_treeViewer.setContentProvider(contentProvider);

		/* Create the label provider */
		IloSettingsPageLabelProvider labelProvider = new IloSettingsPageLabelProvider(
				_ftree);
		// Wraps the label provider with the workbench decorator manager, so registered label
		// decorators can also change the page labels.
		ILabelDecorator labelDecorator = PlatformUI.getWorkbench()
				.getDecoratorManager().getLabelDecorator();
		DecoratingLabelProvider decorating = new DecoratingLabelProvider(
				labelProvider, labelDecorator);
		_treeViewer.setLabelProvider(decorating);
		getTree().setLinesVisible(false);
		
		// Selecting a node shows its page. The element is cast to IloSettingsPage, since the
		// viewer input holds only such pages, and an empty selection leaves the current page in
		// place.
		_treeViewer.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				if (event.getSelection() instanceof IStructuredSelection) {
					IStructuredSelection selection = (IStructuredSelection) event.getSelection();
					IloSettingsPage page = (IloSettingsPage) selection.getFirstElement();
					if (page != null) {
						setCurrentPage(page);
					}
				}
			}
		});

		// Pins the filtered tree to the top, left and bottom of the parent with a fixed width of
		// 240; hideTree later sets that width to 0.
		FormData fData = new FormData();
		fData.top = new FormAttachment();
		fData.left = new FormAttachment();
		fData.bottom = new FormAttachment(100, 0);
		fData.width = 240;
		getFilteredTree().setLayoutData(fData);
	}

	/**
	 * Collapses the tree column by setting its width to 0 and re-laying out the parent, so _right,
	 * attached to the tree's right edge, takes the freed width.
	 */
	public void hideTree(){
		((FormData) getFilteredTree().getLayoutData()).width= 0;
		getFilteredTree().getParent().layout();
	}

	/**
	 * Returns the first registered page whose handled settings contain the name, or null when none
	 * does. A name listed on two pages is resolved to the one added first through addPage.
	 */
	public IloSettingsPage getIloSettingsPage(String settingName) {
		for (int idx = 0; idx < _pages.size(); idx++) {
			IloSettingsPage currentPage = (IloSettingsPage) _pages.get(idx);
			if (currentPage.getHandledSettingIndex(settingName) != -1)
				return currentPage;
		}
		return null;
	}

	/**
	 * Matches the internal page name, such as cplex_general, with equals. It returns null when no
	 * registered page has that name, so callers must expect null.
	 */
	public IloSettingsPage getCategoryPage(String category) {
		for (int idx = 0; idx < _pages.size(); idx++) {
			IloSettingsPage currentPage = (IloSettingsPage) _pages.get(idx);
			if (currentPage.getPageName().equals(category))
				return currentPage;
		}
		return null;
	}

	/**
	 * Updates only the view: the page that handles the name shows the value and a marker telling
	 * whether it equals the default. Names that no page handles are ignored, and the model is left
	 * untouched.
	 */
	public void setSettingValue(String settingName, String value) {
		// update editor
		boolean isDefault = IloSettings.isDefaultSetting(settingName, value);

		IloSettingsPage page = getIloSettingsPage(settingName);
		if (page != null) {
			page.updateSettingDefaultIndicator(settingName, isDefault);
			page.updateEditorControl(settingName, value);
		}
	}

	/**
	 * Update the settings model.
	 */
	public void setModelSettingValue(String settingName, String value) {
		// Ignored until a model has been read. This changes the model only; the controls and the
		// dirty flag are updated through other calls.
		if (_settings != null) {
			_settings.addSetting(settingName, value);
		}
	}

	/**
	 * Help context used when no help is found for the setting under the cursor, or when none is
	 * recorded.
	 */
	public static String HELP_CONTEXT = "ilog.odms.ide.help.opl_ide_settings_editor"; //$NON-NLS-1$

	/**
	 * Answers context help from the "settingname" value stored on the tree widget, which this
	 * class reads but does not set itself.
	 */
	class HelpContextProvider implements IContextProvider {

		public IContext getContext(Object target) {
			String settingName = (String) getTree().getData("settingname"); //$NON-NLS-1$
			IContext context = null;
			if (settingName != null) {
				// The CPLEX prefix is tried first, so a setting with help under both prefixes
				// shows the CPLEX entry.
				context = HelpSystem.getContext(HELP_CONTEXT_PREFIX_CPLEX + settingName);
				if (context == null) {
					context = HelpSystem.getContext(HELP_CONTEXT_PREFIX_IDE + settingName);
				}
			}
			return context != null ? context : HelpSystem.getContext(HELP_CONTEXT);
		}

		/**
		 * SELECTION asks the help system to query getContext again whenever the selection changes.
		 */
		public int getContextChangeMask() {
			return IContextProvider.SELECTION;
		}

		public String getSearchExpression(Object target) {
			String settingName = (String) getTree().getData("settingname"); //$NON-NLS-1$
			if (settingName != null) {
				// Returns the text after the last underscore, so cplex_tilim gives tilim. A name
				// without an underscore gives lastIndexOf -1 and substring(0), which is the whole
				// name.
				int pos = settingName.lastIndexOf('_');
				return settingName.substring(pos+1);
			} else {
				return null;
			}
		}

	}

	HelpContextProvider _contextProvider = null;

	/**
	 * Creates the outline page and the help context provider lazily on first request and returns
	 * the same instance afterwards. Every other adapter type goes to EditorPart.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public Object getAdapter(Class required) {
		if (required == IContentOutlinePage.class) {
			if (_outlinePage == null)
				_outlinePage = new IloSettingsOutlinePage(this);
			return _outlinePage;
		} else if (required.equals(IContextProvider.class)){
			if (_contextProvider == null){
				_contextProvider = new HelpContextProvider();
			}
			return _contextProvider;
		} else{
			return super.getAdapter(required);
		}
	}


    @Override
	protected void setInput(IEditorInput input) {
		// A null input closes the editor asynchronously instead of storing null.
		if (input == null) {
			close();
		} else {
			super.setInput(input);
		} 
	}

	/**
	 * Only workspace files and local file stores are accepted. The order matters: site and input
	 * must be set before the listener can ask for the input, and readFromInput fills _settings
	 * before createPartControl uses it.
	 */
	public void init(IEditorSite site, IEditorInput editorInput)
			throws PartInitException {
		if (!(editorInput instanceof IFileEditorInput)
				&& (!(editorInput instanceof FileStoreEditorInput))) {
			throw new PartInitException("InvalidInput"); //$NON-NLS-1$
		}
		setSite(site);
		setInput(editorInput);
		_inputFileListener = createInputFileListener();
		IloUIPlugin.getWorkspace().addResourceChangeListener(_inputFileListener);
		// Selection provider for the site that never reports a selection of its own. It forwards
		// setSelection to the post-selection listeners only, and addSelectionChangedListener keeps
		// nothing.
		site.setSelectionProvider(new IPostSelectionProvider() {
			private ListenerList postListeners = new ListenerList();
			/**
			 * @see org.eclipse.jface.viewers.IPostSelectionProvider#addPostSelectionChangedListener(ISelectionChangedListener)
			 */
			public void addPostSelectionChangedListener(ISelectionChangedListener listener) {
				postListeners.add(listener);
			}
			/**
			 * @see org.eclipse.jface.viewers.IPostSelectionProvider#removePostSelectionChangedListener(ISelectionChangedListener)
			 */
			public void removePostSelectionChangedListener(ISelectionChangedListener listener) {
				postListeners.remove(listener);
			}
			/**
			 * @see org.eclipse.jface.viewers.ISelectionProvider#addSelectionChangedListener(ISelectionChangedListener)
			 */
			public void addSelectionChangedListener(ISelectionChangedListener listener) {
			}
			/**
			 * @see org.eclipse.jface.viewers.ISelectionProvider#getSelection()
			 */
			public ISelection getSelection() {
				// The selection is always empty, whatever setSelection was given.
				return StructuredSelection.EMPTY;
			}
			/**
			 * @see org.eclipse.jface.viewers.ISelectionProvider#removeSelectionChangedListener(ISelectionChangedListener)
			 */
			public void removeSelectionChangedListener(ISelectionChangedListener listener) {
				postListeners.remove(listener);
			}
			/**
			 * @see org.eclipse.jface.viewers.ISelectionProvider#setSelection(ISelection)
			 */
			public void setSelection(ISelection selection) {
				// Each setSelection call is turned into a post-selection event sent to every
				// registered post listener.
				firePostSelectionChanged(new SelectionChangedEvent(this,
						selection));
			}

			public void firePostSelectionChanged(SelectionChangedEvent event) {
				Object[] listeners = postListeners.getListeners();
				fireEventChange(event, listeners);
			}

			private void fireEventChange(final SelectionChangedEvent event, Object[] listeners) {
				for (int i = 0; i < listeners.length; ++i) {
					final ISelectionChangedListener l = (ISelectionChangedListener) listeners[i];
					// Each listener runs inside SafeRunner, so one that throws is logged and the
					// rest are still notified.
					SafeRunner.run(new SafeRunnable() {
						public void run() {
							l.selectionChanged(event);
						}
					});
				}
			}
		});
		try {
			// The part name shown on the tab is set only after the file was read.
			readFromInput(editorInput);
			setPartName(editorInput.getName());
		} catch (CoreException e) {
			// A read failure is rethrown as PartInitException with the same status, so the
			// workbench reports that the editor failed to open.
			throw new PartInitException(e.getStatus());
		}
	}

	/**
	 * Opens a stream from either input kind and parses it into a new IloSettings that replaces
	 * _settings. The stream is closed in finally whether parsing succeeds or not; a close failure
	 * is logged and not thrown, while a CoreException from opening or reading reaches the caller.
	 */
	private void readFromInput(IEditorInput editorInput) throws CoreException {
		InputStream input = null;
		try {
			if (editorInput instanceof FileStoreEditorInput) {
				IFileStore fileOnLocalDisk = EFS.getLocalFileSystem().getStore(
						((FileStoreEditorInput) editorInput).getURI());
				input = fileOnLocalDisk.openInputStream(EFS.NONE, null);
			} else if (editorInput instanceof IFileEditorInput) {
				input = ((FileEditorInput) editorInput).getFile().getContents();
			}
			// The model is created after the stream is opened, so a failure to open leaves the
			// previous model in _settings.
			_settings = new IloSettings();
			_settings.readFromStream(input);
		} catch (CoreException e) {
            throw e;
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
                    IloUIPlugin.getPlugin().getLogStatusHandler().handleError(e);
				}
			}
		}
	}

	/**
	 * Fills all pages from the model and marks the editor clean. Only the first call also selects
	 * cplex_general, scrolls the tree to its first item and refreshes the outline; a null model
	 * does nothing.
	 */
	private void initFrom(IloSettings settings, boolean first) {
		if (settings == null) {
			return;
		}
		initPages();
		// Filling the pages comes first, and setNotDirty then resets the flag, so freshly loaded
		// values count as unmodified.
		setNotDirty();
		if (first) {
			IloSettingsPage cplex_general = getCategoryPage("cplex_general"); //$NON-NLS-1$
			setCurrentPage(cplex_general);
			highlightTree(cplex_general);
			// Scrolls the tree back to its first root, since highlighting a nested page may scroll
			// it down.
			getTreeViewer().getTree().setTopItem(getTreeViewer().getTree().getItem(0));
			updateOutline();
		}
	}

	private void initPages() {
		Iterator iter = _pages.iterator();
		while (iter.hasNext()) {
			IloSettingsPage page = (IloSettingsPage) iter.next();
			initPage(page, _settings);
		}
	}

	/**
	 * Walks every setting in the model and passes on those the page handles. setSettingValue looks
	 * the page up again by name, so the value lands on the first registered page that handles it.
	 */
	private void initPage(IloSettingsPage page, IloSettings settings) {
		Iterator iter = settings.getIterator();
		while (iter.hasNext()) {
			IloSetting setting = (IloSetting) iter.next();
			String name = setting.getName();
			if (page.getHandledSettingIndex(name) != -1) {
				setSettingValue(name, setting.getString());
			}
		}
	}

	public IloSettings getSettingsModel() {
		return _settings;
	}

	/**
	 * The outline exists only after getAdapter created it; until then there is nothing to refresh.
	 */
	public void updateOutline() {
		if (_outlinePage != null)
			_outlinePage.setInput(getSettingsModel());
	}

	public boolean isDirty() {
		return _isDocumentModified;
	}

	/**
	 * Only a change from clean to dirty does anything: it sets the flag and fires PROP_DIRTY once.
	 * Passing false, or true while already dirty, changes nothing, and clearing goes through
	 * setNotDirty.
	 */
	void setDirty(boolean value) {
		// If the value (modified state) has changed, notify listeners
		if (value && !_isDocumentModified) {
			_isDocumentModified = true;
			firePropertyChange(ISaveablePart.PROP_DIRTY);
		}
	}

	/**
	 * Clears the flag and fires PROP_DIRTY on every call, even when the editor was already clean.
	 */
	void setNotDirty() {
		_isDocumentModified = false;
		firePropertyChange(ISaveablePart.PROP_DIRTY);
	}

	/**
	 * Shows and selects in the tree the page that handles the setting name, and does nothing for a
	 * name no page handles.
	 */
	public void setCurrentPage(String settingName) {
		IloSettingsPage page = getIloSettingsPage(settingName);
		if (page != null) {
			setCurrentPage(page);
			highlightTree(page);
		}
	}

	/**
	 * Pages are built lazily. The first time a page is shown, its controls are created and then
	 * filled from the current model, and afterwards the existing composite is just brought to the
	 * top of the stack.
	 */
	public void setCurrentPage(IloSettingsPage page) {
		Composite composite = page.getTopComposite();
		if (composite == null) {
			page.buildContents();
			initPage(page, _settings);
		}
		// Changing topControl takes effect only after the layout of _right is run again.
		_slayout.topControl = page.getTopComposite();
		_right.layout();
	}

	/**
	 * Setting the viewer selection fires the tree's selection listener, which calls
	 * setCurrentPage(page) again. That second call is cheap because the page is already built.
	 */
	public void highlightTree(IloSettingsPage page) {
		getTreeViewer().setSelection(new StructuredSelection(page));
	}

	/**
	 * Serializes the whole model and writes it back to the same kind of input it came from, then
	 * marks the editor clean. Any exception is caught and logged.
	 */
	public void doSave(IProgressMonitor monitor) {
		try {
			IEditorInput editorInput = getEditorInput();
			// The text is encoded in UTF-8, the encoding its XML declaration names. If anything
			// fails, the error is logged and setNotDirty is skipped, so the editor stays dirty.
			String text = _settings.dump();
			ByteArrayInputStream input = new ByteArrayInputStream(text
					.getBytes(StandardCharsets.UTF_8));
			if (editorInput instanceof FileEditorInput) {
				IFile file = ((FileEditorInput) editorInput).getFile();
				// The true arguments force the write even if the workspace copy is out of sync
				// with the disk, and keep the previous contents in local history.
				file.setContents(input, true, true, monitor);
			} else if (editorInput instanceof FileStoreEditorInput) {
				IFileStore fileOnLocalDisk = EFS.getLocalFileSystem().getStore(
						((FileStoreEditorInput) editorInput).getURI());
				IloResourceUtil.setFileStoreContents(fileOnLocalDisk, input, monitor);
			}
			setNotDirty();
		} catch (Exception e) {
			IloUIPlugin.getPlugin().getLogStatusHandler().handleError(e);
		}
	}

	/**
	 * Does nothing, and isSaveAsAllowed returns false, so the workbench does not offer Save As for
	 * this editor.
	 */
	public void doSaveAs() {
	}

	public boolean isSaveAsAllowed() {
		return false;
	}

	/**
	 * Focus goes to the tree, so keyboard navigation starts there.
	 */
	public void setFocus() {
		getTree().setFocus();
	}

	/**
	 * Closing is posted to the display queue, so it can be requested from the input listener or
	 * setInput without closing the part in the middle of that call. closeEditor gets false, so no
	 * save prompt is shown.
	 */
	public void close() {
		Display display = getSite().getShell().getDisplay();
		display.asyncExec(new Runnable() {
			public void run() {
				getSite().getPage().closeEditor(IloSettingsEditorPart.this, false);
			}
		});
	}

	/**
	 * Filtered tree widget on the left; its viewer is kept in _treeViewer.
	 */
	private FilteredTree _ftree;

	/**
	 * Pages registered through addPage, in insertion order. They are scanned for name lookups and
	 * filled on load.
	 */
	private ArrayList _pages;

	/**
	 * Current model; replaced by every readFromInput, and null until the first successful read.
	 */
	private IloSettings _settings;

	private TreeViewer _treeViewer;

	/**
	 * Outline page created on demand by getAdapter; updateOutline pushes the model into it once it
	 * exists.
	 */
	private IloSettingsOutlinePage _outlinePage;

	/**
	 * Unsaved-changes flag returned by isDirty; setDirty sets it and setNotDirty clears it.
	 */
	private boolean _isDocumentModified;

}
