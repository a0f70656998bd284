package ilog.odms.ide.ui;

import ilog.odms.ide.core.run.IloRunSingleton;
import ilog.odms.ide.internal.ui.ImageDescriptorRegistry;
import ilog.odms.ide.opllang.IloOplLangPlugin;
import ilog.odms.ide.ui.console.IloConsole;
import ilog.odms.ide.ui.console.IloEngineLogConsole;
import ilog.odms.ide.ui.console.IloSolutionsConsole;
import ilog.odms.ide.ui.dialogs.IloRestartDialog;
import ilog.odms.ide.ui.editors.model.IloModelDocumentProvider;
import ilog.odms.ide.ui.markers.IloProblemMarkerManager;
import ilog.odms.ide.ui.run.IloOplRunLaunchShortcut;
import ilog.odms.ide.ui.template.IloCodeTemplateContextType;
import ilog.odms.ide.ui.util.IloAbstractUIPlugin;
import ilog.odms.ide.ui.util.IloSWTUtil;
import ilog.odms.ide.ui.views.conflictsrelaxations.IloConflictsView;
import ilog.odms.ide.ui.views.conflictsrelaxations.IloRelaxationsView;
import ilog.odms.ide.ui.views.consoles.IloGenericConsoleView;
import ilog.odms.ide.ui.views.problembrowser.IloProblemBrowserView;
import ilog.odms.ide.ui.views.profiler.IloProfilerView;
import ilog.odms.ide.ui.views.statistics.IloStatisticsView;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.eclipse.core.filesystem.EFS;
import org.eclipse.core.filesystem.IFileInfo;
import org.eclipse.core.filesystem.IFileStore;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IResourceDeltaVisitor;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.IJobManager;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.text.templates.ContextTypeRegistry;
import org.eclipse.jface.text.templates.persistence.TemplateStore;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorDescriptor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorRegistry;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.console.ConsolePlugin;
import org.eclipse.ui.console.MessageConsole;
import org.eclipse.ui.editors.text.EditorsUI;
import org.eclipse.ui.editors.text.templates.ContributionContextTypeRegistry;
import org.eclipse.ui.editors.text.templates.ContributionTemplateStore;
import org.eclipse.ui.ide.FileStoreEditorInput;
import org.eclipse.ui.internal.Workbench;
import org.eclipse.ui.internal.wizards.datatransfer.WizardProjectsImportPage;
import org.eclipse.ui.navigator.CommonNavigator;
import org.eclipse.ui.part.FileEditorInput;
import org.eclipse.ui.texteditor.IDocumentProvider;
import org.eclipse.ui.wizards.datatransfer.ExternalProjectImportWizard;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;

public class IloUIPlugin
	extends IloAbstractUIPlugin {
	
	/** The shared instance. */
	private static IloUIPlugin plugin;

	/** The plug-in id. */
	public static final String PLUGIN_ID = "ilog.odms.ide.ui";

	/** The default directory where new OPL project get created. */
	public static final IPath DEFAULT_ROOT_DIRECTORY = new Path(System
			.getProperty("user.home")).append("opl");

	private volatile boolean _isReady;

	/** Set once the native-init job has finished, whatever its result. */
	private volatile boolean _nativeInitDone;

	/** The resource listener registered in start() and removed in stop(). */
	private IResourceChangeListener _clearTabsListener;

	/** The console for the plug-in */
	private MessageConsole _console;

	/** The console for the engine logs */
	private MessageConsole _engineConsole;

	/** The console for the solutions */
	private MessageConsole _solutionsConsole;

	/** A registry of ImageDescriptorEntry */
	private ImageDescriptorRegistry _fImageDescriptorRegistry;

	/** The key for storing custom code templates */
	private final static String CODE_TEMPLATES_KEY = "ilog.odms.ide.ui.template.custom_code_templates";

	/** The template store to manage custom code templates */
	private TemplateStore _codeTemplateStore;

	/** The context-type registry for code template */
	private ContextTypeRegistry _codeTemplateContextTypeRegistry;

	private IloModelDocumentProvider _modelDocumentProvider;

	/** Problem markers manager */
	private IloProblemMarkerManager _problemMarkerManager;

	private static boolean _isCE;

	/**
	 * The edition check runs at construction, before start(), and is stored statically. The shared
	 * instance is set here so getPlugin() is non-null from then on.
	 */
	public IloUIPlugin() {
		super();
		plugin = this;
		_isCE = computeCEVersion();
	}

	/**
	 * Returns the shared instance of this plug-in.
	 * 
	 * @return the shared instance.
	 */
	public static IloUIPlugin getPlugin() {
		return plugin;
	}

	/**
	 * Returns true if the OPL environment is ready and false otherwise.
	 * 
	 * @return boolean
	 */
	public boolean isReady() {
		return _isReady;
	}

	/**
	 * Waits until the environment is ready, dispatching UI events meanwhile.
	 */
	public void waitReady() {
		final Display display = PlatformUI.getWorkbench().getDisplay();
		display.syncExec(new Runnable() {
			public void run() {
				// Spins the UI event loop inside syncExec, so the UI keeps painting while this
				// waits. It returns once the job from initNative has finished; a non-OK
				// result leaves _isReady false.
				while (!_nativeInitDone) {
					if (!display.readAndDispatch())
						display.sleep();
				}
			}
		});
	}

	/**
	 * Return the image descriptor registry.
	 * 
	 * @return ImageDescriptorRegistry
	 */
	protected static ImageDescriptorRegistry getImageDescriptorRegistry() {
		return getPlugin().internalGetImageDescriptorRegistry();
	}

	/**
	 * Returns the image managed for the given descriptor in this registry.
	 * 
	 * @param descriptor
	 *            the image's descriptor
	 * @return the image managed for the given descriptor
	 */
	public static Image getImage(ImageDescriptor descriptor) {
		return getImageDescriptorRegistry().get(descriptor);
	}

	/**
	 * A standard <code>ImageDescriptorRegistry</code>.
	 */
	private synchronized ImageDescriptorRegistry internalGetImageDescriptorRegistry() {
		if (_fImageDescriptorRegistry == null)
			_fImageDescriptorRegistry = new ImageDescriptorRegistry();
		return _fImageDescriptorRegistry;
	}

	/**
	 * Returns the active page of the workbench window or <code>null</code> if
	 * none.
	 */
	public static IWorkbenchPage getActivePage() {
		return getPlugin().internalGetActivePage();
	}

	/**
	 * Returns the active page of the workbench window or <code>null</code> if
	 * none.
	 */
	private IWorkbenchPage internalGetActivePage() {
		IWorkbenchWindow window = PlatformUI.getWorkbench()
				.getActiveWorkbenchWindow();
		if (window == null)
			return null;
		return window.getActivePage();
	}

	class ClearTabsAndProblemBrowser implements IResourceChangeListener,
			IResourceDeltaVisitor {

		public void resourceChanged(IResourceChangeEvent event) {
			// addResourceChangeListener without a mask also delivers PRE_CLOSE and PRE_DELETE
			// events, and those carry no delta to visit. Only POST_CHANGE is handled.
			if (event.getType() == IResourceChangeEvent.POST_CHANGE) {
				IResourceDelta delta = event.getDelta();
				try {
					delta.accept(this);
				} catch (CoreException e) {
					getPlugin().getLogStatusHandler().handle(e);
				}
			}
		}

		/**
		 * Acts only on a REMOVED delta for a file whose name ends in .oplproject. Returning false
		 * stops the walk below it. Each such file in one change repeats the termination and
		 * clearing.
		 */
		public boolean visit(IResourceDelta delta) throws CoreException {
			if (delta.getKind() == IResourceDelta.REMOVED) {
				IResource resource = delta.getResource();

				// if a project is removed
				if ((resource instanceof IFile)
						&& resource.getName().endsWith(".oplproject")) {
					// Kill the current engine
					if (IloRunSingleton.getInstance().canTerminate()) {
						IloRunSingleton.getInstance().terminateRun();
					}
					// Resource notifications can arrive on a non-UI thread. The clear methods
					// marshal to the UI thread themselves.
					getClearTabs();
					clearProblemBrowser();
					return false;
				}
			}
			return true;
		}

	}

	/**
	 * This method is called upon plug-in activation
	 */
	public void start(BundleContext context)
			throws Exception {
		super.start(context);

		// initialize the debug options
		IloUIDebugOptions.initDebugOptions();

		initConsoles();

		// Init the native loading
		initNative();

		// The launch configuration is prepared only when a workbench instance exists.
		if (Workbench.getInstance() != null) {
			// Prepare the launch configuration
			IloOplRunLaunchShortcut.getLaunchConfiguration();
		}
		_clearTabsListener = new ClearTabsAndProblemBrowser();
		getWorkspace().addResourceChangeListener(_clearTabsListener);

		// Copy the download-and-go key from the preferences, if set.
		IPreferenceStore prefs = getPreferenceStore();
		// getString returns "" for an unset key, so the system property is set only when a key was
		// saved. The preference key and the property name differ in case.
		String downloadandgo = prefs.getString("downloadAndGo");
		if (!"".equals(downloadandgo)) {
			System.setProperty("downloadandgo", downloadandgo);
		}
	}

	/**
	 * This is called upon plug-in disactivation
	 */
	public void stop(BundleContext context)
			throws Exception {
		if (_clearTabsListener != null) {
			getWorkspace().removeResourceChangeListener(_clearTabsListener);
			_clearTabsListener = null;
		}
		super.stop(context);
		if (IloUIDebugOptions.DEBUG) {
			printPendingJobs();
		}
	}

	/**
	 * Prints the pending jobs (if any).
	 */
	private void printPendingJobs() {
		// Debug only. Cancels all jobs, waits a fixed 5 seconds, then lists those still present.
		// It runs after super.stop().
		if (! Job.getJobManager().isIdle()) {
			IJobManager jm = Job.getJobManager();
			Job[] jobs = jm.find(null);
			if (jobs.length > 0) {
				for (int i = 0; i < jobs.length; i++) {
					System.err.println("PENDING job: " + jobs[i]);
				}
			}
			jm.cancel(null);
			// Give some time for the jobs to complete.
			try {
				Thread.sleep(5000);
			} catch (InterruptedException e) {
			}
			jobs = jm.find(null);
			if (jobs.length > 0) {
				for (int i = 0; i < jobs.length; i++) {
					System.err.println("STILL PENDING job: " + jobs[i]);
				}
				return;
			}
		}
	}

	/**
	 * Creates the consoles
	 */
	private void initConsoles() {
		try {
			_console = new IloConsole();
			_engineConsole = new IloEngineLogConsole();
			_solutionsConsole = new IloSolutionsConsole();
		} catch (RuntimeException e) {
			// A console that failed to build stays null and is created again lazily by its getter.
			getPlugin().getLogStatusHandler().handleError(
					IloMessages.IloUIPlugin_ErrorStartingConsole, e);
		}
	}

	void initNative() {
		// Init the native loading
		Job nativeInit = new Job(IloMessages.IloUIPlugin_prepareOplRuntime) {
			protected IStatus run(IProgressMonitor monitor) {
				// Init the native loading
				IloOplLangPlugin.getPlugin();
				return Status.OK_STATUS;
			}
		};
		nativeInit.addJobChangeListener(new JobChangeAdapter() {
			public void done(IJobChangeEvent event) {
				// done() runs on a job thread, so the message box must be created on the UI thread
				// through syncExec.
				if (!event.getResult().isOK()) {
					final Display d = PlatformUI.getWorkbench().getDisplay();
					d.syncExec(new Runnable() {
						public void run() {
							MessageBox error = new MessageBox(d.getActiveShell(), SWT.OK);
							error.setMessage(IloMessages.IloUIPlugin_noOplRuntime);
							error.open();
						}
					});
				}
				// Set on every completion of the native-init job, after any error box has been
				// closed. It is true only for an OK result, which is what waitReady and isReady
				// observe.
				_isReady = event.getResult().isOK();
				_nativeInitDone = true;
				if (PlatformUI.isWorkbenchRunning()) {
					PlatformUI.getWorkbench().getDisplay().wake();
				}
				super.done(event);
			}
		});
		nativeInit.setPriority(Job.INTERACTIVE);
		// Runs off the activation thread, no earlier than 500 ms after scheduling, so start()
		// returns without waiting for the native libraries.
		nativeInit.schedule(500);
	}

	/**
	 * Returns the console for messages.
	 */
	public MessageConsole getConsole() {
		if (_console == null) {
			_console = new IloConsole();
		}
		return _console;
	}

	private Color _consoleColor1 = null;

	private Color _consoleColor2 = null;

	private Color _consoleColorRed = null;

	/**
	 * Returns the blue color to use in console views.
	 * 
	 * @return Color
	 */
	public Color getConsoleColor1() {
		// System colors belong to the Display and must not be disposed. Only the reference is
		// cached.
		if (_consoleColor1 == null) {
			_consoleColor1 = PlatformUI.getWorkbench().getDisplay()
					.getSystemColor(SWT.COLOR_BLUE);
		}
		return _consoleColor1;
	}

	/**
	 * Returns the dark blue color to use in console views.
	 * 
	 * @return Color
	 */
	public Color getConsoleColor2() {
		if (_consoleColor2 == null) {
			_consoleColor2 = PlatformUI.getWorkbench().getDisplay()
					.getSystemColor(SWT.COLOR_DARK_BLUE);
		}
		return _consoleColor2;
	}

	public Color getConsoleColorRed() {
		if (_consoleColorRed == null) {
			_consoleColorRed = PlatformUI.getWorkbench().getDisplay()
					.getSystemColor(SWT.COLOR_RED);
		}
		return _consoleColorRed;
	}

	/**
	 * Returns the color to use in text editors.
	 * 
	 * @param rgb
	 *            the RGB value
	 * @return the color stored in the color table for the RGB value
	 */
	public static Color getTextColor(RGB rgb) {
		return EditorsUI.getSharedTextColors().getColor(rgb);
	}

	/**
	 * Returns a console to log the engine logs.
	 * 
	 * @return MessageConsole
	 */
	public MessageConsole getEngineConsole() {
		if (_engineConsole == null) {
			_engineConsole = new IloEngineLogConsole();
		}
		return _engineConsole;
	}

	/**
	 * Returns a console to log the Solutions.
	 * 
	 * @return MessageConsole
	 */
	public MessageConsole getSolutionsConsole() {
		if (_solutionsConsole == null) {
			_solutionsConsole = new IloSolutionsConsole();
		}
		return _solutionsConsole;
	}

	/**
	 * Returns a reference to the workspace managed by this plugin
	 */
	public static IWorkspace getWorkspace() {
		return ResourcesPlugin.getWorkspace();
	}

	/**
	 * Returns the code template store
	 */
	public TemplateStore getCodeTemplateStore() {
		// Built and loaded once. A load IOException is logged and the store is still returned and
		// listens for preference changes.
		if (_codeTemplateStore == null) {
			IPreferenceStore store = getPreferenceStore();
			_codeTemplateStore = new ContributionTemplateStore(
					getCodeTemplateContextRegistry(), store,
					CODE_TEMPLATES_KEY);
			try {
				_codeTemplateStore.load();
			} catch (IOException e) {
				getPlugin().getLogStatusHandler().handleError(e);
			}
			_codeTemplateStore.startListeningForPreferenceChanges();
		}
		return _codeTemplateStore;
	}

	/**
	 * Returns the code template context type registry for this plug-in.
	 */
	public ContextTypeRegistry getCodeTemplateContextRegistry() {
		if (_codeTemplateContextTypeRegistry == null) {
			_codeTemplateContextTypeRegistry = new ContributionContextTypeRegistry();
			IloCodeTemplateContextType.registerContextTypes(_codeTemplateContextTypeRegistry);
		}
		return _codeTemplateContextTypeRegistry;
	}

	/**
	 * Clears the consoles and the Statistics, Conflicts, Relaxations and
	 * Profiler views.
	 */
	public void getClearTabs() {
		if (getConsole() != null) // Messages
			getConsole().clearConsole();
		if (getEngineConsole() != null) // Engine Logs
			getEngineConsole().clearConsole();
		if (getSolutionsConsole() != null) // Solutions
			getSolutionsConsole().clearConsole();
		clearStatisticsView();
		clearConflictsView();
		clearRelaxationsView();
		clearProfilerView();
	}

	/**
	 * Checks if any view with the given ID is open
	 */
	public boolean hasAnyView(final String id) {
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		if (window != null) {
			IWorkbenchPage page = window.getActivePage();
			if (page != null) {
				IViewReference ref = page.findViewReference(id);
				if (ref != null) {
					// A reference can exist for a view that has not been instantiated yet.
					// getView(false) does not restore it, so such a view counts as not open.
					if (ref.getView(false) != null) {
						return true;
					} else {
						return false;
					}
				} else {
					return false;
				}
			}
		}
		// getActiveWorkbenchWindow yields null off the UI thread. When nothing was found here and
		// this is not the UI thread, the lookup is redone on the default display. The nested call
		// runs on the UI thread, where Display.getCurrent() is non-null, so the recursion stops
		// after one level.
		if (Display.getCurrent() != null) {
			return false;
		} else {
			// One-element array so the Runnable can hand its result back to this thread.
			final boolean[] result = new boolean[1];
			Display.getDefault().syncExec(new Runnable() {
				public void run() {
					result[0] = hasAnyView(id);
				}
			});
			return result[0];
		}
	}

	/**
	 * Returns any view with the given ID is open, or null if none is opened.
	 */
	public IViewPart getAnyView(final String id) {
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		if (window != null) {
			IWorkbenchPage page = window.getActivePage();
			if (page != null) {
				return page.findView(id);
			}
		}
		// Same rule as hasAnyView: retried once on the UI thread when called from another thread.
		if (Display.getCurrent() != null) {
			return null;
		} else {
			final IViewPart[] result = new IViewPart[1];
			Display.getDefault().syncExec(new Runnable() {
				public void run() {
					result[0] = getAnyView(id);
				}
			});
			return result[0];
		}
	}

	/**
	 * Returns the Statistics View, or null if it is not open.
	 */
	public IloStatisticsView getStatisticsView() {
		// The id must map to an IloStatisticsView, because this cast is unchecked, unlike the one
		// in getConsoleView. The same holds for the other typed view getters.
		return (IloStatisticsView) getAnyView("ilog.odms.ide.ui.views.StatisticsView");
	}

	/**
	 * Returns the Problem Browser View, or null if it is not open.
	 */
	public IloProblemBrowserView getProblemBrowserView() {
		return (IloProblemBrowserView) getAnyView("ilog.odms.ide.ui.views.ProblemBrowserView");
	}

	/**
	 * Returns true if the Problem Browser View is open.
	 */
	public boolean hasProblemBrowserView() {
		return hasAnyView("ilog.odms.ide.ui.views.ProblemBrowserView");
	}

	/**
	 * Returns the Profiler View, or null if it is not open.
	 */
	public IloProfilerView getProfilerView() {
		return (IloProfilerView) getAnyView("ilog.odms.ide.ui.views.ProfilerView");
	}

	/**
	 * Returns the Console View with the given id, or null if it is not open.
	 */
	public IloGenericConsoleView getConsoleView(String id) {
		IViewPart view = getAnyView(id);
		if (view instanceof IloGenericConsoleView) {
			return (IloGenericConsoleView) view;
		} else {
			return null;
		}
	}

	/**
	 * Returns the Conflicts View, or null if it is not open.
	 */
	public IloConflictsView getConflictsView() {
		return (IloConflictsView) getAnyView("ilog.odms.ide.ui.views.ConflictsView");
	}

	/**
	 * Returns the Relaxations View, or null if it is not open.
	 */
	public IloRelaxationsView getRelaxationsView() {
		return (IloRelaxationsView) getAnyView("ilog.odms.ide.ui.views.RelaxationsView");
	}

	/**
	 * Clear the Statistics tab.
	 */
	public void clearStatisticsView() {
		// Runs on the UI thread and blocks the caller until done. An IllegalStateException is
		// swallowed so clearing never aborts the caller.
		try {
			ConsolePlugin.getStandardDisplay().syncExec(new Runnable() {
				public void run() {
					IloStatisticsView view = getStatisticsView();
					if (view != null) {
						view.clearView();
					}
				}
			});
		} catch (IllegalStateException e) {
			// ignore ISE
		}
	}

	/**
	 * Clear the Conflicts tab.
	 */
	public void clearConflictsView() {
		try {
			ConsolePlugin.getStandardDisplay().syncExec(new Runnable() {
				public void run() {
					IloConflictsView view = getConflictsView();
					if (view != null) {
						view.clearView();
					}
				}
			});
		} catch (IllegalStateException e) {
			// ignore ISE
		}
	}

	/**
	 * Clear the Relaxations tab.
	 */
	public void clearRelaxationsView() {
		try {
			ConsolePlugin.getStandardDisplay().syncExec(new Runnable() {
				public void run() {
					IloRelaxationsView view = getRelaxationsView();
					if (view != null) {
						view.clearView();
					}
				}
			});
		} catch (IllegalStateException e) {
			// ignore ISE
		}
	}

	/**
	 * Clear the Profiler View.
	 */
	public void clearProfilerView() {
		try {
			ConsolePlugin.getStandardDisplay().syncExec(new Runnable() {
				public void run() {
					IloProfilerView view = getProfilerView();
					if (view != null) {
						view.clearView();
					}
				}
			});
		} catch (IllegalStateException e) {
			// ignore ISE
		}
	}

	/**
	 * Clear the Problem Browser view.
	 */
	public void clearProblemBrowser() {
		try {
			ConsolePlugin.getStandardDisplay().syncExec(new Runnable() {
				public void run() {
					IloProblemBrowserView view = getProblemBrowserView();
					if (view != null) {
						view.clearView();
					}
				}
			});
		} catch (IllegalStateException e) {
			// ignore ISE
		}
	}

	public static IWorkbenchWindow getActiveWorkbenchWindow() {
		return PlatformUI.getWorkbench().getActiveWorkbenchWindow();
	}

	public static Shell getActiveWorkbenchShell() {
		IWorkbenchWindow window = getActiveWorkbenchWindow();
		if (window != null) {
			return window.getShell();
		}
		return null;
	}

	/**
	 * Opens a editor for the file passed as argument in the main thread
	 * (internal usage only!)
	 */
	public void openFile(final String path) {
		// Blocks the caller until the editor is open. A path outside the workspace gives a null
		// IFile and is opened as an external file.
		PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable() {
			public void run() {
				if (path != null) {
					IWorkspace workspace = ResourcesPlugin.getWorkspace();
					IPath location = Path.fromOSString(path);
					IFile file = workspace.getRoot().getFileForLocation(location);
					openFileInUIThread(file, path, true);
				} else {
					getPlugin().getLogStatusHandler().handleError(IloMessages.IloUIPlugin_openFileError);
				}
			}
		});
	}

	/**
	 * Opens an editor on the given workspace file, or on the external file at
	 * the given path if the file is null. Must be called in the UI thread.
	 * 
	 * @param file
	 *            the workspace file, or null
	 * @param path
	 *            absolute name of the file
	 * @param select
	 *            the focus should be set in the editor
	 */
	public IEditorPart openFileInUIThread(IFile file, String path,
			boolean select) {
		return openFileInUIThread(file, path, select, true);
	}

	/**
	 * Opens an editor on the given workspace file, or on the external file at
	 * the given path if the file is null. Must be called in the UI thread.
	 * 
	 * @param file
	 *            the workspace file, or null
	 * @param path
	 *            absolute name of the file
	 * @param select
	 *            the focus should be set in the editor
	 * @param askUserToImportProjectIfAny
	 *            offer to import the project containing an external file
	 *            before opening it
	 */
	public IEditorPart openFileInUIThread(IFile file, String path,
			boolean select, boolean askUserToImportProjectIfAny) {
		IEditorPart result = null;
		IWorkbench workbench = PlatformUI.getWorkbench();
		if (workbench != null) {
			IWorkbenchWindow window = workbench.getActiveWorkbenchWindow();
			if (window != null) {
				IWorkbenchPage page = window.getActivePage();
				try {
					if (file != null) {
						result = openImportedFile(page, file, select);
					} else {
						IPath filePath = new Path(path);
						result = openExternalFile(page, filePath, askUserToImportProjectIfAny);
					}
				} catch (PartInitException exception) {
					MessageDialog.openError(window.getShell(),
							IloMessages.errorOpeningFile,
							exception.getMessage());
				}
				// The shell is activated even if no editor opened.
				if (select) {
					window.getShell().forceActive();
				}
			}

		}
		return result;
	}

	private IEditorPart openExternalFile(IWorkbenchPage page, IPath path,
			boolean askUserToImportProjectIfAny)
			throws PartInitException {
		IEditorPart result = null;
		IPath importablePath = getImportableProjectPath(path);
		if (askUserToImportProjectIfAny && importablePath != null) {
			if (openImportProjectWizard(page, importablePath)) {
				IWorkspace workspace = ResourcesPlugin.getWorkspace();
				// After import, the file is looked up again as a workspace file. If its location
				// is still outside the workspace this gives null, and openImportedFile then
				// returns null.
				IFile file = workspace.getRoot().getFileForLocation(path);
				return openImportedFile(page, file, true);		
			} else {
				return null;
			}
		} else {
			IFileStore fileStore = EFS.getLocalFileSystem().getStore(path);
			IFileInfo fetchInfo = fileStore.fetchInfo();
			// Directories and missing files open nothing and yield null.
			if (!fetchInfo.isDirectory() && fetchInfo.exists()) {
				IEditorInput fileEditorInput = new FileStoreEditorInput(
						fileStore);
				result = openEditor(page, fileStore.getName(), fileEditorInput,
						true);
			}
		}
		return result;
	}

	private IEditorPart openEditor(IWorkbenchPage page, String name,
			IEditorInput fileEditorInput, boolean select)
			throws PartInitException {
		IEditorRegistry editorReg = PlatformUI.getWorkbench()
				.getEditorRegistry();
		// Editor choice order is the registered default for the file name, then the system
		// in-place editor, then the default text editor. The result is null if none of them is
		// found.
		IEditorDescriptor editorDesc = editorReg.getDefaultEditor(name);
		if (editorDesc == null) {
			if (editorReg.isSystemInPlaceEditorAvailable(name)) {
				editorDesc = editorReg
						.findEditor("org.eclipse.ui.systemInPlaceEditor");
			}
			if (editorDesc == null) {
				/* fall back to the default text editor */
				editorDesc = editorReg
						.findEditor("org.eclipse.ui.DefaultTextEditor");
			}
		}
		if (editorDesc != null) {
			String editorId = editorDesc.getId();
			return page.openEditor(fileEditorInput, editorId, select);
		} else {
			return null;
		}
	}

	/**
	 * Walks up through path segments that are not directories until it reaches the first existing
	 * directory, then checks only that directory for a .oplproject file. For example, /p/a.mod
	 * finds /p/.oplproject, but /p/models/a.mod with the project file in /p returns null.
	 */
	IPath getImportableProjectPath(IPath path) {
		String name = path.lastSegment();
		if (name == null) {
			return null;
		}
		File file = path.toFile();
		if (name.equals(".oplproject")) {
			return (!file.isDirectory() && file.exists() ? path : null);
		} else {
			if (file.isDirectory()) {
				return getImportableProjectPath(path.append(".oplproject"));
			} else {
				IPath parent = path.removeLastSegments(1);
				// A path with no parent left ends the walk with null.
				return (!parent.isEmpty() ? getImportableProjectPath(parent) : null);
			}
		}
	}

	private boolean openImportProjectWizard(IWorkbenchPage page, IPath path) {
		IWorkbench workbench = PlatformUI.getWorkbench();
		IWorkbenchWindow window = workbench.getActiveWorkbenchWindow();
		Shell shell = window.getShell();
		// The project directory, that is, the .oplproject path minus its last segment.
		final String dirPathName = path.removeLastSegments(1).toOSString();
		ExternalProjectImportWizard wizard = new ExternalProjectImportWizard() {
			public void createPageControls(Composite pageContainer) {
				super.createPageControls(pageContainer);
				// Prefills the directory field and refreshes the project list so the project is
				// shown without typing. This relies on the layout of the platform import page and
				// on that page being the first one.
				Text text = (Text) IloSWTUtil.findControl(Text.class, 1, pageContainer);
				text.setText(dirPathName);
				WizardProjectsImportPage wizardPage = (WizardProjectsImportPage) getPages()[0];
				wizardPage.updateProjectsList(dirPathName);
			}
		};
		StructuredSelection selection = new StructuredSelection(path);
		wizard.init(workbench, selection);
		WizardDialog dialog = new WizardDialog(shell, wizard);
		if (dialog.open() == Window.OK) {
			return true;
		} else {
			return false;
		}
	}

	private IEditorPart openImportedFile(IWorkbenchPage page, IFile file,
			boolean select) throws PartInitException {
		if (file == null) {
			return null;
		}

		// Offer to open the file's project if it is closed
		IProject project = file.getProject();
		// A closed project is opened only with the user's consent. Declining, or a failure to open
		// it, returns null.
		if (!project.isOpen()) {
			if (!MessageDialog
					.openQuestion(
							getActiveWorkbenchShell(),
							IloMessages.questionOpenProjectTitle,
							NLS
									.bind(IloMessages.questionOpenProject,
											file.getLocation(), project
													.getName()))) {
				return null;
			}

			try {
				project.open(null);
			} catch (CoreException e1) {
				MessageDialog.openWarning(getActiveWorkbenchShell(),
						IloMessages.errorOpeningProjectTitle, NLS.bind(
								IloMessages.errorOpeningProject, project
										.getName()));
				return null;
			}
		}

		String name = file.getName();

		// Every open CommonNavigator reveals the file. For .oplproject or .project files, the
		// project is revealed instead and no editor opens. Without a navigator, such a file is
		// opened in an editor.
		IViewReference[] vRefs = page.getViewReferences();
		for (int i = 0; i < vRefs.length; i++) {
			IWorkbenchPart wp = vRefs[i].getPart(false);
			if (wp instanceof CommonNavigator) {
				CommonNavigator navigator = (CommonNavigator) wp;
				if ((name.equals(".oplproject"))
						|| name.equals(".project")) {
					// reveal the project instead of opening its description file
					navigator.selectReveal(new StructuredSelection(file
							.getProject()));
					return null;
				} else {
					navigator.selectReveal(new StructuredSelection(file));
				}
			}
		}

		return openEditor(page, name, new FileEditorInput(file), select);
	}

	/**
	 * Synchronized so concurrent callers share a single lazily created provider. The same applies
	 * to the marker manager and the image registry.
	 */
	public synchronized IDocumentProvider getModelDocumentProvider() {
		if (_modelDocumentProvider == null) {
			_modelDocumentProvider = new IloModelDocumentProvider();
		}
		return _modelDocumentProvider;
	}

	public synchronized IloProblemMarkerManager getProblemMarkerManager() {
		if (_problemMarkerManager == null) {
			_problemMarkerManager = new IloProblemMarkerManager();
		}
		return _problemMarkerManager;
	}

	
	/**
	 * Asks the user to restart the IDE and restarts it if accepted.
	 * @return true if restart is OK.
	 */
	public static boolean requestRestart(boolean restartIsReallyNeeded) {
		boolean restart = IloRestartDialog.openQuestion(
				IloUIPlugin.getActiveWorkbenchShell());
		if (restart) {
				// Reached only if the user accepted. Declining returns false.
				return PlatformUI.getWorkbench().restart();		
		}
		return false;
	}

	public boolean isCEVersion() {
		// Counts as the CE version if about.mappings said so, or if COSIDECEFAKE is defined in the
		// environment with any value, including an empty one.
		if ( (! _isCE) && ( (System.getenv("COSIDECEFAKE") == null) ) ) {
			return false;
		}
		return true;
	}
	
	public boolean isKeyPresent() {
		IPreferenceStore preferenceStore = getPlugin().getPreferenceStore();
		String key = preferenceStore.getString("downloadAndGo");
		// Reads the same preference key that start() copies into the system property.
		return !key.isEmpty();
	}

	/**
	 * Reads about.mappings of the RCP bundle.
	 * @return true if about.mappings mentions "Community Edition"
	 */
	private boolean computeCEVersion() {
		// Returns false when the bundle or the file is missing, when reading fails, or when no
		// line contains the text. Lines are decoded with the platform default charset.
		Bundle rcpBundle = Platform.getBundle("ilog.odms.ide.rcp");
		if (rcpBundle != null) {
			InputStream input = null;
			BufferedReader br= null;
			try {
				input= FileLocator.openStream(rcpBundle, new Path("/about.mappings"), false);
				if (input != null) {
					br = new BufferedReader(new InputStreamReader(input));
					String read;
					while ((read = br.readLine()) != null) {
					    if (read.contains("Community Edition")) {
					        return true;
					    }
					}
				}
			} catch(java.io.IOException e) {
				// Do nothing, just return false at end of method.
			} finally {
				if (br != null) {
					try {
						br.close();
					} catch (IOException e) {
						// Do nothing.
					}
				}
			}
		}
		return false;
	}

	/**
	 * Open and display the view (Statistics,Conflicts etc...) that is indicated by id
	 */
	public void showView(final String id) {
		getStandardDisplay().syncExec(new Runnable() {
			public void run() {
				try {
					// VIEW_VISIBLE makes the view visible without activating it, so focus stays
					// where it was.
					IWorkbenchPage page = getActivePage();
					if (page != null) {
						page.showView(id,
							null,
							IWorkbenchPage.VIEW_VISIBLE);
					}
				} catch (PartInitException e) {
					IloUIPlugin.getPlugin().getLogStatusHandler().handle(e);
				}
			}
		});
	}

}
