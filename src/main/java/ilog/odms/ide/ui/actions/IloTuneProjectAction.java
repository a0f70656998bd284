/*
 * Tunes the CPLEX parameters of the OPL project that holds the current selection. run() opens a
 * wizard, saves the editors and calls realTune, which schedules a background Job. The job builds
 * an OPL factory, project and settings, optionally reads fixed parameters from a file, and calls
 * tuneParam with a callback that maps tuning progress onto the job's progress monitor and turns
 * cancellation into aborts. The result is written to the destination file only if it parses back
 * to non-empty settings. The action listens to the shared run singleton, disabling itself while a
 * run is created or resumed and re-enabling when a run terminates.
 */
package ilog.odms.ide.ui.actions;

import com.ibm.icu.text.DecimalFormat;

import ilog.concert.IloException;
import ilog.concert.cppimpl.IloEnv;
import ilog.concert.cppimpl.JavaToCppInputStreamAdapter;
import ilog.concert.cppimpl.JavaToCppOutputStreamAdapter;
import ilog.concert.cppimpl.ostream;
import ilog.cplex.cppimpl.IloCplex__Aborter;
import ilog.cplex.cppimpl.IloCplex__ParameterSet;
import ilog.odms.ide.core.IloProject;
import ilog.odms.ide.core.run.IRunListener;
import ilog.odms.ide.core.run.IloRunSingleton;
import ilog.odms.ide.core.util.IloResourceUtil;
import ilog.odms.ide.opllang.IloOplLangPlugin;
import ilog.odms.ide.ui.IloMessages;
import ilog.odms.ide.ui.IloUIPlugin;
import ilog.odms.ide.ui.IloUIPluginImages;
import ilog.odms.ide.ui.editors.settings.IloSettings;
import ilog.odms.ide.ui.run.IloOplErrorHandlerBridge;
import ilog.odms.ide.ui.util.IloSelectionUtil;
import ilog.odms.ide.ui.wizards.IloTuneProjectWizard;
import ilog.opl.IloCplex;
import ilog.opl.IloCustomOplScriptDebugger;
import ilog.opl.IloCustomOplTuningCallback;
import ilog.opl.IloOplExecutionController;
import ilog.opl.IloOplFactory;
import ilog.opl.IloOplModel;
import ilog.opl.IloOplProject;
import ilog.opl.IloOplRunConfiguration;
import ilog.opl.IloOplSettings;
import ilog.opl_core.cppimpl.IloStringArray;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

import org.eclipse.core.filesystem.EFS;
import org.eclipse.core.filesystem.IFileStore;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.SelectionProviderAction;
import org.eclipse.ui.console.MessageConsole;
import org.eclipse.ui.progress.IProgressService;

/**
 * This is the <code>Action</code> for tuning a project.
 */
public class IloTuneProjectAction extends SelectionProviderAction implements IRunListener {
	
	
	/**
	 * Kept so run() can read the current selection when the action fires.
	 */
	ISelectionProvider _selectionProvider ;

	protected IloTuneProjectAction (ISelectionProvider provider,String text) {			
		super(provider, text);
		_selectionProvider = provider;
        
		// The listener is removed only in dispose(), so each instance must be disposed to leave
		// the singleton.
		IloRunSingleton.getInstance().addRunListener(this);
	}
	
	
	@Override
	public void run() {
		
		// Does nothing while the run singleton reports that a run cannot start.
		if (!IloRunSingleton.getInstance().canRun()) return; 
        
		
		ISelection selection = _selectionProvider.getSelection();
		// The assert is checked only with assertions enabled; otherwise a non-structured selection
		// fails at the cast below.
		assert (!selection.isEmpty() && (selection instanceof IStructuredSelection));
			
		IloProject project = IloSelectionUtil.getEnclosingProject((IStructuredSelection)selection);
		IloTuneProjectWizard tuneWizard = new IloTuneProjectWizard(project);
		Shell shell = PlatformUI.getWorkbench().getDisplay().getActiveShell();
		WizardDialog dlg = new WizardDialog(shell, tuneWizard);
		dlg.setPageSize(400, 500);
		dlg.setBlockOnOpen(true);
		dlg.open();
		// Only the OK return code leads to tuning; closing or cancelling the wizard ends the
		// action.
		if (dlg.getReturnCode() == WizardDialog.OK) {
			// saveAllEditors(true) asks the user and returns false if they refuse. In that case an
			// error is reported and no job is scheduled, so the tuning run, which opens the
			// project from its disk location, sees the edited contents.
			if (PlatformUI.getWorkbench().saveAllEditors(true)) {
				realTune (tuneWizard);
			} else {
				IloUIPlugin.getPlugin().
					getErrorDialogStatusHandler().handleError(IloMessages.tuning_couldnotsave);
			}
		}
			
	}
	
	/**
	 * Formats the remaining time with one decimal, for example 12.34 becomes "12.3".
	 */
	final static DecimalFormat _format = new DecimalFormat("#0.0"); //$NON-NLS-1$
	/**
	 * When true, the callback echoes its progress and notifications to standard output.
	 */
	private static boolean DEBUG = false;
	/**
	 * Total work units given to beginTask; customNotifyProgress reports whole-number increments of
	 * getProgress() against it.
	 */
	final static int TOTALWORK = 100;
	
	/**
	 * Attached to each generated model so that its script output can be sent to the engine
	 * console. Interruptions and script results are ignored.
	 */
	class MyScriptDebugger extends IloCustomOplScriptDebugger {
		
		public MyScriptDebugger(IloOplFactory oplEnv , IloOplModel opl) {
			super(oplEnv, opl);
		}

		public void customHandleInterruption() {
			// Do nothing.
		}

		public void customHandleScriptResult(String value) {
			// Do nothing.			
		}			
	}
	
	/**
	 * A OPL tuning callback that reports progress to a progress monitor.
	 */
	class MyTuningCallback extends IloCustomOplTuningCallback {
		private final IProgressMonitor _monitor;
		private boolean _started = false;
		/**
		 * The last whole progress value reported, so that worked() gets only the increase. For
		 * example, with a last value of 30 and getProgress() at 37.8, the cast gives 37 and
		 * worked(7) is called.
		 */
		private int _lastProgress;
        /**
         * The current console adapter. It is replaced on each getAdaptedOutputStream call and
         * dropped at customNotifyEnd.
         */
        private JavaToCppOutputStreamAdapter _out; 
        private MyScriptDebugger _debugger;
        /**
         * Captured during generation so that cancellation can abort model generation.
         */
        private IloOplExecutionController _controller;
        /**
         * Captured at solve start so that cancellation can abort CPLEX. It is cleared at the end
         * of each solve.
         */
        private IloCplex__Aborter _aborter;
        
       
		public MyTuningCallback(IloOplFactory factory, IProgressMonitor monitor) {
			super(factory);			
			_monitor = monitor;			
		}
		/**
		 * Flushes the previous adapter before creating a new console message stream, so text
		 * already buffered is not lost. Each call returns a new stream that becomes _out.
		 */
		ostream getAdaptedOutputStream() {
			if (_out != null) _out.flush();
			MessageConsole console = IloUIPlugin.getPlugin().getEngineConsole();
			OutputStream out = console.newMessageStream ();
			_out = new JavaToCppOutputStreamAdapter(out);
			return _out;
		}
		/**
		 * Polls the monitor on every notification: once the monitor is cancelled it aborts
		 * whichever of the controller and the aborter has been captured.
		 */
		public void customNotifyProgress() {
			if (_monitor.isCanceled()) {
				if (_controller != null) _controller.abort();
				if (_aborter != null) _aborter.abort();
			}
			int progress = (int)getProgress();
			_monitor.worked(progress - _lastProgress);
			_lastProgress = progress;
			if (DEBUG) {
				 System.out.println (Double.toString (getProgress()));
			}			 
			// The remaining time is shown only after customNotifyStart has set _started.
			if (_started) {		
				String remainingTime = _format.format (getRemaining());
				String remaining = NLS.bind(IloMessages.tuning_remaining, (new Object[] { remainingTime }));
				_monitor.subTask (remaining);
			}
		}		
		public void customNotifyGenerate(IloOplModel opl, String rcName) {
			if (DEBUG) {
				System.out.println ("customNotifyGenerate");
			}
			// Abort is enabled on the model's execution controller so that the abort calls here
			// and in customNotifyProgress take effect.
			_controller = opl.getSettings().getExecutionController();
			_controller.enableAbort();
			if (_monitor.isCanceled()) {
				_controller.abort();
				return;
			}			
			_monitor.subTask(IloMessages.tuning_generate);
			_debugger = new MyScriptDebugger(IloOplFactory.getOplFactoryFrom(opl), opl);
            _debugger.setOut(getAdaptedOutputStream());
            // Falls back to the model's own name when no run configuration name is given.
            String name = rcName != null ? rcName : opl.getName();
            _out.getTextStream().println(NLS.bind(IloMessages.tuning_generating, name));
		}
		public void customNotifyStart(ilog.cplex.cppimpl.IloCplex cplex) {
			if (DEBUG) {
				System.out.println ("customNotifyStart");
			}
			// Reuses the aborter the CPLEX instance already has. Otherwise it creates one with
			// setOwn(false) and installs it with use().
			_aborter = cplex.getAborter();
			if (_aborter == null) {
				_aborter = new IloCplex__Aborter(cplex.getEnv());
				_aborter.setOwn(false);
				cplex.use(_aborter);
			}
			if (_monitor.isCanceled()) {
				_aborter.abort();
				return;
			}			
			_monitor.subTask(IloMessages.tuning_working);
			_started = true;			
			// Sends the CPLEX log for this solve to a fresh console stream.
			cplex.setOut(getAdaptedOutputStream());
		}
		/**
		 * Clearing _aborter stops later cancellations from aborting a CPLEX instance that has
		 * finished. Flushing and dropping _out closes out this solve's log.
		 */
		public void customNotifyEnd(ilog.cplex.cppimpl.IloCplex cplex) {
			_aborter = null;
			if (_out != null) {
       		   _out.flush();
       		   _out = null;
			}			
		}	
	 }	

	private void realTune(final IloTuneProjectWizard tuneWizard) {
		// Called only to activate the OPL language plugin
		IloOplLangPlugin.getPlugin();

		IProgressService ps = PlatformUI.getWorkbench().getProgressService();
		// Ties the tune icon to the job family "odmside.tune", which belongsTo below reports as
		// its own.
		ps.registerIconForFamily(IloUIPluginImages.DESC_ACTION_TUNE_MODEL, "odmside.tune");
		Job job = new Job(IloMessages.tuning_job) {
			protected IStatus run(IProgressMonitor monitor) {		
				IloUIPlugin.getPlugin().getClearTabs();
				monitor.beginTask(IloMessages.tuning_job, TOTALWORK);
				IloProject project = tuneWizard.getProject();
				IResource projectResource = project.getResource();
				// Declared outside the try so that the finally block can end the factory and the
				// catch block can reach the handler.
				IloOplFactory oplF = null;
				IloOplErrorHandlerBridge handler = null;
				try {					
					oplF = new IloOplFactory();
					IloEnv env = oplF.getEnv();
					handler = new IloOplErrorHandlerBridge(oplF, projectResource, "opl.problemmarker");
					String projectName = project.getResource().getLocation().toOSString();
					IloOplProject oplProject = oplF.createOplProject(projectName);
					IloOplSettings settings = oplF.createOplSettings(handler);
					
					// Holds the run configuration names chosen in the wizard. A null array from
					// the wizard leaves it empty.
					IloStringArray runConfigNames = new IloStringArray(env);
					String[] configs = tuneWizard.getConfigNames();
					if (configs != null) {
						for (int idx = 0; idx < configs.length; idx++) {
							runConfigNames.add(configs[idx]);
						}
					}
					
					// The run configuration is used here only for its CPLEX instance, which
					// reading and writing settings require.
					IloOplRunConfiguration rc = oplProject.makeRunConfiguration();
					IloCplex cplex = rc.getCplex();
							
					// Stays empty unless the wizard supplies a fixed-settings file.
					IloCplex__ParameterSet fixedSet = new IloCplex__ParameterSet(env);	
					IPath fixedPath = getFixedSettingPath(tuneWizard);
					if (fixedPath !=null) {
						IFileStore fixedStore = EFS.getStore(fixedPath.toFile().toURI());
						InputStream fixedStream = fixedStore.openInputStream(0,null);
						try {
							JavaToCppInputStreamAdapter is = new JavaToCppInputStreamAdapter(fixedStream);
							// Fills fixedSet from the file. The stream is closed in the finally
							// block even if reading fails.
							IloOplProject.ReadProjectSettings(is, fixedPath.lastSegment(), cplex.getCplexImpl(), fixedSet,settings);	
						} finally {
							fixedStream.close();
						}
					}
							
					IloCplex__ParameterSet resultSet = new IloCplex__ParameterSet(env);
					boolean result = oplProject.tuneParam(fixedSet, resultSet, 
						runConfigNames, 
						settings, 
						new MyTuningCallback(oplF,monitor));
					// A cancelled job returns before anything is written. The outer finally still
					// ends the factory.
					if (monitor.isCanceled()) {
						return Status.CANCEL_STATUS;
					}
					if (result) {
						IPath resultPath = tuneWizard.getDestination();
						// The result is first written to memory and parsed back with IloSettings.
						// The destination file is overwritten only when the parsed settings are
						// non-empty, so a result with no parameters leaves any existing file
						// untouched.
						ByteArrayOutputStream testStream = new ByteArrayOutputStream();
						JavaToCppOutputStreamAdapter testOs = new JavaToCppOutputStreamAdapter(testStream);
						IloOplProject.WriteProjectSettings(cplex.getCplexImpl(), resultSet, testOs, resultPath.lastSegment());
						testOs.flush();
						byte[] barray = testStream.toByteArray();
						
						InputStream input = new ByteArrayInputStream(barray);
						IloSettings testSettings = new IloSettings();
						testSettings.readFromStream(input);
						testStream.close();
						if (!testSettings.getSettings().isEmpty()) {	
							IFileStore resultStore = EFS.getStore(resultPath.toFile().toURI());
							IloResourceUtil.setFileStoreContents(resultStore, 
								new ByteArrayInputStream(barray), 
								monitor);
							// Refreshes the workspace so that the file written through EFS becomes
							// visible.
							refreshProject (project);					
						}
						input.close();						
					}
					monitor.done();
				} catch (UnsupportedEncodingException e) {
					IloUIPlugin.getPlugin().
						getLogStatusHandler().handleError(e);
				} catch (FileNotFoundException e) {					
					IloUIPlugin.getPlugin().
						getLogStatusHandler().handleError(e);
				
				} catch (final Throwable e) {
					if (e instanceof FileNotFoundException) {
						IloUIPlugin.getPlugin().
							getLogStatusHandler().handleError(e);
					} else if (e instanceof IloException){
						if (handler != null) handler.handleException((IloException)e);
					} else {
						// The job runs off the UI thread, so the error dialog is opened through
						// asyncExec on the display.
						Display display = PlatformUI.getWorkbench().getDisplay();
						display.asyncExec(new Runnable() {
							public void run() {
								IloUIPlugin.getPlugin().
									getErrorDialogStatusHandler().handleError(IloMessages.tuning_failed, e);
					        }});
					}
				} finally {
					// Ends the factory on every path, including cancel and errors.
					if (oplF != null) oplF.end();
				}
				// Errors have already been reported by the handlers above, so the job returns OK
				// after them.
				return Status.OK_STATUS;
			}
			public boolean belongsTo(Object family) {
				if (family.equals ("odmside.tune")) return true;
				return super.belongsTo (family);
			}
		};			
		job.schedule();
	}

	private void refreshProject(IloProject project) {
		try {
			// Refreshes the whole project tree to infinite depth, not only the result file.
			project.getProject().refreshLocal (IResource.DEPTH_INFINITE, null);
		} catch (CoreException e) {
			IloUIPlugin.getPlugin().
				getLogStatusHandler().handleError(e);
		}
	}
	
	private IPath getFixedSettingPath(IloTuneProjectWizard wizard) {
		return wizard.getFixedSettings();
	}

	
	@Override
	public void selectionChanged(IStructuredSelection selection) {
		// Enabled only when every selected element comes from the same project, which run() relies
		// on to find one enclosing project.
		setEnabled(IloSelectionUtil.containsElementsFromTheSameProject(selection));
	}

	@Override
	public void dispose() {
		IloRunSingleton.getInstance().removeRunListener(this);
		super.dispose();
	}


	/* (non-Javadoc)
	 * @see ilog.odms.ide.core.run.IRunListener#notifyRunCreated()
	 */
	public void notifyRunCreated() {
		
		// Disabled while another run is created or resumed.
		setEnabled(false);		
	}


	/* (non-Javadoc)
	 * @see ilog.odms.ide.core.run.IRunListener#notifyRunPrepare()
	 */
	public void notifyRunPrepare() {
		// do nothing
		
	}


	/* (non-Javadoc)
	 * @see ilog.odms.ide.core.run.IRunListener#notifyRunSolve()
	 */
	public void notifyRunSolve() {
		// do nothing
	}


	/* (non-Javadoc)
	 * @see ilog.odms.ide.core.run.IRunListener#notifyRunDone()
	 */
	public void notifyRunDone() {
		// do nothing
	}


	/* (non-Javadoc)
	 * @see ilog.odms.ide.core.run.IRunListener#notifyRunResumed()
	 */
	public void notifyRunResumed() {
		setEnabled(false);		
	}


	/* (non-Javadoc)
	 * @see ilog.odms.ide.core.run.IRunListener#notifyRunStepping()
	 */
	public void notifyRunStepping() {
		// do nothing
	}


	/* (non-Javadoc)
	 * @see ilog.odms.ide.core.run.IRunListener#notifyRunSuspended(int)
	 */
	public void notifyRunSuspended(int breakpointId) {
		// do nothing
		
	}
	
	/* (non-Javadoc)
	 * @see ilog.odms.ide.core.run.IRunListener#notifyRunTerminated()
	 */
	public void notifyRunTerminated() {
		// Re-enabled only when a run terminates; no other run notification turns it back on.
		setEnabled(true);		
	}

	
	/* (non-Javadoc)
	 * @see ilog.odms.ide.core.run.IRunListener#notifySolutionReady()
	 */
	public void notifySolutionReady() {
		// do nothing
	}
}
