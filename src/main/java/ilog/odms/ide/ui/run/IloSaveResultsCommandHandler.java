/*
 * Saves the current run's results into a new revision folder of the solution history. Console
 * texts, statistics, conflicts, relaxations and copies of the model files are written locally,
 * then the run controller is asked to save the solution into the same folder. execute opens a
 * progress dialog that runs SaveAction. SaveAction creates the folder and swaps
 * SaveSolutionRunHandler in for the controller's run handler. It then does the writes and the
 * remote request, and polls until that handler reports the save finished, failed or the run
 * terminated. The handler then refreshes or deletes the folder and puts the previous handler back.
 * Enablement follows run notifications.
 */
package ilog.odms.ide.ui.run;

import ilog.odms.ide.core.IloOplRunConfig;
import ilog.odms.ide.core.IloProject;
import ilog.odms.ide.core.IloProjectElement;
import ilog.odms.ide.core.IloProjectModelException;
import ilog.odms.ide.core.IloRunConfig;
import ilog.odms.ide.core.IloSolutionHistoryManager;
import ilog.odms.ide.core.run.IRunController;
import ilog.odms.ide.core.run.IRunHandler;
import ilog.odms.ide.core.run.IloRunSingleton;
import ilog.odms.ide.internal.core.IloDebugOptions;
import ilog.odms.ide.internal.core.run.IloAbstractRunController;
import ilog.odms.ide.opllang.data.IloNopDataScriptResultHandler;
import ilog.odms.ide.opllang.run.DataInfo;
import ilog.odms.ide.opllang.run.ErrorInfo;
import ilog.odms.ide.opllang.run.ProgressInfo;
import ilog.odms.ide.opllang.run.SaveSolutionInfo;
import ilog.odms.ide.opllang.run.SolutionInfo;
import ilog.odms.ide.opllang.run.StatusInfo;
import ilog.odms.ide.ui.IloMessages;
import ilog.odms.ide.ui.IloUIPlugin;
import ilog.odms.ide.ui.navigator.IloProjectNavigator;
import ilog.odms.ide.ui.views.conflictsrelaxations.IloConflictsView;
import ilog.odms.ide.ui.views.conflictsrelaxations.IloRelaxationsView;
import ilog.odms.ide.ui.views.consoles.IloGenericConsoleView;
import ilog.odms.ide.ui.views.statistics.IloStatisticsView;

import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.filesystem.EFS;
import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.navigator.CommonViewer;

/**
 * Command handler that saves the current execution results.
 */
public class IloSaveResultsCommandHandler
		extends IloAbstractRunCommandHandler {
	
	/**
	 * Default constructor.
	 */
	public IloSaveResultsCommandHandler() {
	}
	
	@Override
	protected boolean getInitialEnabled() {
		// Starts disabled; the run notifications below turn it on once a run is done, suspended or
		// stepping.
		return false;
	}

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		// Each guard returns null without saving: browsing must be allowed, the run must not be
		// collocated, and the job manager must find no job of the save-results family.
		if (!IloRunSingleton.getInstance().canBrowse()) {
			return null;
		}
		if (isCollocated()) {
			return null;
		}
		if (Job.getJobManager().find(IloRunSingleton.FAMILY_SAVE_RESULTS).length > 0) {
			return null;
		}
		try {
			// We are allowed to save the results. We create a progress dialog
			// where there is no cancel button, as such an operation cannot
			// be easily cancelled.
			ProgressMonitorDialog progress = new ProgressMonitorDialog(IloUIPlugin.getActiveWorkbenchShell()) {
				@Override
				protected void createCancelButton(Composite parent) {
					// cant be cancelled !
					setOperationCancelButtonEnabled(false);
				}
			};
			IRunnableWithProgress r = new SaveAction();
			// Forks SaveAction to a worker thread while the dialog blocks the UI; the overridden
			// createCancelButton disables the cancel button.
			progress.run(true, true, r);
		} catch (InvocationTargetException e1) {
			// SaveAction wraps the local save's CoreException here after cleaning up, so only
			// logging remains to do.
			IloUIPlugin.getPlugin().getLogStatusHandler().handle(
					new CoreException(new Status(IStatus.ERROR,
							"ilog.odms.ide.ui", e1.getTargetException().getMessage(), //$NON-NLS-1$
							e1.getTargetException())));
		} catch (InterruptedException e1) {
			return null;
		}
		return null;
	}
	
	public IloProjectElement getElement() {
		return IloRunSingleton.getInstance().getRunController().getElement();
	}
	
	public boolean isCollocated() {
		// True for any element that is not a run configuration, when the debug option forces
		// collocation, or for an ODM run configuration; only other run configurations can save.
		IloProjectElement elt = getElement();
		try {
			// only non-ODM run configurations are run
			// remotely, unless collocation is forced
			return elt.getElementType() != IloProjectElement.RUN_CONFIGURATION ||
					IloDebugOptions.FORCE_COLLOCATED ||
					((IloRunConfig) elt).isOdm();
		} catch (IloProjectModelException e) {
			// A model exception counts as not collocated, so saving stays possible.
			return false;
		}
	}
	
	@Override
	public void notifyRunResumed() {
		// Results cannot be saved while the run is executing.
		setBaseEnabled(false);
	}
	
	@Override
	public void notifyRunDone() {
		// Re-evaluated on each notification because the run controller's element may have changed.
		setBaseEnabled(!isCollocated());
	}
	
	@Override
	public void notifyRunSuspended(int breakpointId) {
		setBaseEnabled(!isCollocated());
	}
	
	@Override
	public void notifyRunStepping() {
		setBaseEnabled(!isCollocated());
	}
	
	@Override
	public void notifyRunTerminated() {
		setBaseEnabled(false);
	}
	
	private class SaveAction implements IRunnableWithProgress {
		
		/**
		 * Set by end() from the thread that delivers run-handler callbacks and read by the polling
		 * loop in run(); volatile makes that write visible across threads.
		 */
		volatile boolean isFinished = false;
		
		void setFinished() {
			this.isFinished = true;
		}

		/**
		 * Undoes a partly done save: restores the previous run handler and removes the revision
		 * folder and its history entry. Both arguments are null-checked because the failure may
		 * come before either was assigned.
		 */
		private void abort(SaveSolutionRunHandler handler, IPath destPath,
				IloOplRunConfig runConfig, long time, IProgressMonitor monitor) {
			if (handler != null) {
				handler.close();
			}
			if (destPath != null) {
				delete(destPath, runConfig, time, monitor);
			}
		}
		
		/**
		 * This is the wrapper to run save history in a progress monitor.
		 */
		public void run(IProgressMonitor monitor)
				throws InvocationTargetException, InterruptedException {
			IloProjectElement config = getElement();
			if (config == null) {
				return;
			}
			IloProject project = config.getProjectElement();
			if (project == null) {
				return;
			}
			IloOplRunConfig runConfig = (IloOplRunConfig) config;
			// The timestamp names the revision; the same value is later passed to delete so the
			// matching history entry is removed.
			long time = System.currentTimeMillis();
			IPath destPath =
					null;
			SaveSolutionRunHandler handler = null;
			try {
				{
					destPath =
							IloSolutionHistoryManager
									.getRevisionLocation(runConfig, time, true);
					// intercept run handler callbacks until the remote save completes
					handler = new SaveSolutionRunHandler(IloRunSingleton
							.getInstance().getRunController(),
							project, monitor, destPath, runConfig, time, this);
					// The sub-monitors below take 10+10+10+10+5+5+5+35 = 90 of the 100 units; the
					// last 10 are used by the refresh in handleSaveSolution when the remote save
					// finishes.
					monitor
							.beginTask(
									IloMessages.IloSaveResultsActionDelegate_job,
									100);
					// save all consoles, models and run-specific views
					saveConsole("ilog.odms.ide.ui.views.EngineLogView",
							destPath, new SubProgressMonitor(monitor, 10));
					saveConsole("ilog.odms.ide.ui.views.ScriptLogView",
							destPath, new SubProgressMonitor(monitor, 10));
					saveConsole("ilog.odms.ide.ui.views.SolutionsView",
							destPath, new SubProgressMonitor(monitor, 10));
					saveStatistics(destPath,
							new SubProgressMonitor(monitor, 10));
					saveConflicts(destPath, new SubProgressMonitor(monitor,
							5));
					saveRelaxations(destPath, new SubProgressMonitor(monitor,
							5));
					saveModels(destPath,
							new SubProgressMonitor(monitor, 5));
					saveRemote(destPath, new SubProgressMonitor(monitor,
							35));

					// From here the handler owns cleanup; clearing destPath keeps a later
					// RuntimeException from deleting a folder the remote save may still be
					// filling.
					destPath = null;
				}
				// make sure we remain until the operation is finished
				while (!isFinished && !monitor.isCanceled()) {
					Thread.sleep(100);
				}
			} catch (CoreException e) {
				// A local write failed: clean up, then rethrow wrapped so execute logs it.
				abort(handler, destPath, runConfig, time, monitor);
				throw new InvocationTargetException(e);
			} catch (RuntimeException e) {
				abort(handler, destPath, runConfig, time, monitor);
				throw e;
			}
		}
	}

	/**
	 * Re-applying the current selection notifies the navigator's selection listeners so the
	 * restore action re-evaluates; nothing happens when no navigator view is found.
	 */
	private void updateRestoreAction(final boolean isEnabled) {
		// reset the navigator selection so that the restore action updates its state
		IloProjectNavigator navigator = (IloProjectNavigator) IloUIPlugin
				.getPlugin()
				.getAnyView("ilog.odms.ide.ui.navigator.OplProjectExplorer");
		if (navigator != null) {
			CommonViewer viewer = navigator.getCommonViewer();
			viewer.setSelection(viewer.getSelection());
		}

	}

	private void saveRemote(IPath dest, IProgressMonitor monitor) {
		// Only issues the request and reports 8 of 10 units; completion arrives later through
		// SaveSolutionRunHandler.handleSaveSolution.
		monitor.beginTask("", 10); //$NON-NLS-1$
		monitor.subTask(IloMessages.IloSaveResultsActionDelegate_save_remote);
		IRunController controller = IloRunSingleton.getInstance().getRunController();
		// The cast requires the active controller to be an IloAbstractRunController.
		IloAbstractRunController abstractRunController = (IloAbstractRunController) controller;
		abstractRunController.requestSaveSolution(dest.toString());
		monitor.worked(8);
	}


	/**
	 * Stands in for the controller's run handler during a save, forwarding callbacks to the
	 * handler it replaced. A finished save, termination, exception or error releases the waiting
	 * SaveAction.
	 */
	private class SaveSolutionRunHandler implements IRunHandler {

		private final IRunHandler _delegate;

		private final IRunController _controller;

		private final IloProject _project;

		private final IProgressMonitor _monitor;

		private final IPath _destPath;

		private final IloOplRunConfig _runConfig;

		private final long _time;

		private final SaveAction _saveActionRunnable;

		public SaveSolutionRunHandler(IRunController controller,
				IloProject project, IProgressMonitor monitor,
				IPath destPath, IloOplRunConfig runConfig, long time,
				SaveAction saveActionRunnable) {
			_controller = controller;
			// The current handler is kept before being replaced so close() can reinstate it.
			_delegate = controller.getRunHandler();
			controller.setRunHandler(this);
			_project = project;
			_monitor = monitor;
			_destPath = destPath;
			_runConfig = runConfig;
			_time = time;
			_saveActionRunnable = saveActionRunnable;
		}

		private void close() {
			_controller.setRunHandler(_delegate);
		}

		/**
		 * Finishes the monitor, releases the polling loop and updates the restore action on the UI
		 * thread, then reinstates the previous handler. syncExec waits for that update.
		 */
		private void end() {
			_monitor.done();
			_saveActionRunnable.setFinished();
			Display.getDefault().syncExec(new Runnable() {
				public void run() {
					updateRestoreAction(true);
				}
			});    
			close();
		}

		public void handleSaveSolution(SaveSolutionInfo info) {
			// Only the final notification is consumed here; intermediate ones go to the previous
			// handler.
			if (info.isFinished()) {
				refresh(_destPath, new SubProgressMonitor(_monitor, 10));
				// Touching the project descriptor after the refresh marks the project as changed
				// now that the new revision exists.
				touch(_project, _monitor);
				end();
			} else {
				_delegate.handleSaveSolution(info);
			}
		}

		public IRunController getRunController() {
			return _delegate.getRunController();
		}

		public void setRunController(IRunController controller) {
			_delegate.setRunController(controller);
		}

		public boolean handleCreated() {
			return _delegate.handleCreated();
		}

		public boolean handlePrepareModel() {
			return _delegate.handlePrepareModel();
		}

		public boolean handleSolveModel() {
			return _delegate.handleSolveModel();
		}

		public boolean handleDoneModel(boolean status) {
			return _delegate.handleDoneModel(status);
		}

		public void handleTerminated() {
			// The save ends without deleting anything, and the previous handler still learns of
			// the termination.
			end();
			_delegate.handleTerminated();
		}

		public void handleSuspended(int breakpointId) {
			_delegate.handleSuspended(breakpointId);
		}

		public void handleResumed() {
			_delegate.handleResumed();
		}

		public void handleProgress(ProgressInfo info) {
			_delegate.handleProgress(info);
		}

		public void handleStatus(StatusInfo status) {
			_delegate.handleStatus(status);
		}

		public boolean handlePrepareSolution(SolutionInfo info) {
			return _delegate.handlePrepareSolution(info);
		}

		public void handleSolutionReady(SolutionInfo info) {
			_delegate.handleSolutionReady(info);
		}


		public void handleException(String message) {
			// Partial results are removed before the error is forwarded and the save is ended.
			delete(_destPath, _runConfig, _time, _monitor);
			_delegate.handleException(message);
			end();
		}

		public void handleData(DataInfo info) {
			_delegate.handleData(info);
		}

		public void handleError(ErrorInfo info) {
			// Same cleanup order as handleException: delete, forward, then end.
			delete(_destPath, _runConfig, _time, _monitor);
			_delegate.handleError(info);
			end();
		}
	}

	/**
	 * Receives each model file path from the script result and copies it; a failed copy clears _ok
	 * but does not stop later copies.
	 */
	private class ModelFileHandler extends IloNopDataScriptResultHandler {

		private boolean _ok;

		private final IPath _dest;

		private final IProgressMonitor _monitor;

		public ModelFileHandler(IPath dest, IProgressMonitor monitor) {
			_ok = true;
			_dest = dest;
			_monitor = monitor;
		}

		public void addStringItem(String value) {
			try {
				saveModel(value, _dest, _monitor);
			} catch (Exception e) {
				_ok = false;
			}
		}

		public boolean isOk() {
			return _ok;
		}
	}

	private void saveModels(IPath dest, IProgressMonitor monitor) {
		// Script sent to the run controller; its string results arrive one by one in
		// ModelFileHandler.addStringItem.
		final String code = "IloOdmsIde.location(\"getModelFiles\")"; //$NON-NLS-1$
		try {
			monitor.beginTask("", 1);
			monitor.subTask(IloMessages.IloSaveResultsActionDelegate_save_models);
			// Model copies go into a "+project" subfolder of the revision folder.
			IPath projectDest = dest.append("+project"); //$NON-NLS-1$
			// create destination folder
			EFS.getStore(projectDest.toFile().toURI()).mkdir(EFS.OVERWRITE, monitor);
			IloNopDataScriptResultHandler handler = new ModelFileHandler(projectDest,
					monitor);
			// Failures to create the folder or run the script are only logged, so the rest of the
			// save continues.
			IloRunSingleton.getInstance().getRunController().syncRequestScript(code, handler, monitor);
		} catch (final CoreException e) {
			IloUIPlugin.getPlugin().getLogStatusHandler().handle(e);
		} finally {
			monitor.done();
		}
	}

	/**
	 * Copies a source file into destFolder under its own name, overwriting, then marks the copy
	 * read-only; for example "/work/m.mod" becomes destFolder/m.mod.
	 */
	private void saveModel(String srcName, IPath destFolder,
			IProgressMonitor monitor) throws CoreException, IOException {
		File srcFile = new File(srcName);
		File resultFile = destFolder.append(srcFile.getName()).toFile();
		EFS.getStore(srcFile.toURI()).copy(EFS.getStore(resultFile.toURI()),
				EFS.OVERWRITE,
				monitor);
		resultFile.setReadOnly();
	}

	private void touch(IloProject project, IProgressMonitor monitor) {
		try {
			project.getDescriptor().touch(monitor);
		} catch (CoreException e1) {
			IloUIPlugin.getPlugin().getLogStatusHandler().handle(e1);
		}
	}

	/**
	 * Files were written outside the workspace API, so a deep refresh is needed before they show
	 * up as resources.
	 */
	private void refresh(IPath destFolder, IProgressMonitor monitor) {
		IWorkspace workspace = ResourcesPlugin.getWorkspace();
		IWorkspaceRoot root = workspace.getRoot();
		try {
			IContainer folder = root.getContainerForLocation(destFolder);
			folder.refreshLocal(IResource.DEPTH_INFINITE, monitor);
		} catch (CoreException e1) {
			IloUIPlugin.getPlugin().getLogStatusHandler().handle(e1);
		}
	}

	/**
	 * Two separate try blocks make sure a failure to remove the folder still lets the history
	 * entry be deleted; both errors are only logged.
	 */
	private void delete(IPath destFolder, IloOplRunConfig runConfig, long time,
			IProgressMonitor monitor) {
		IWorkspace workspace = ResourcesPlugin.getWorkspace();
		IWorkspaceRoot root = workspace.getRoot();
		try {
			IContainer folder = root.getContainerForLocation(destFolder);
			folder.delete(true, monitor);
		} catch (CoreException e1) {
			IloUIPlugin.getPlugin().getLogStatusHandler().handle(e1);
		}
		try {
			IloSolutionHistoryManager.deleteHistory(runConfig, time);
		} catch (CoreException e1) {
			IloUIPlugin.getPlugin().getLogStatusHandler().handle(e1);
		}
	}

	/**
	 * The file is named after the console ID; nothing is written when that console view is not
	 * open.
	 */
	private void saveConsole(String consoleID, IPath destFolder,
			IProgressMonitor monitor) throws CoreException {
		try {
			monitor.beginTask("", 1);
			monitor.subTask(IloMessages.IloSaveResultsActionDelegate_save_log);
			IloGenericConsoleView consoleView =
					IloUIPlugin.getPlugin().getConsoleView(consoleID);
			if (consoleView != null) {
				String contents = consoleView.getContents();
				createFile(destFolder.append(consoleID), contents);
			}
		} finally {
			monitor.done();
		}
	}

	private void saveConflicts(IPath destFolder, IProgressMonitor monitor)
			throws CoreException {
		try {
			monitor
					.beginTask("", 1); //$NON-NLS-1$
			monitor
					.subTask(IloMessages.IloSaveResultsActionDelegate_save_conflicts);
			IloConflictsView view =
					IloUIPlugin.getPlugin().getConflictsView();
			String contents = view.getCurrentInput();
			// A null input means there are no conflicts to save, so no file is created.
			if (contents != null) {
				createFile(
						destFolder.append("ilog.odms.ide.ui.views.ConflictsView"), //$NON-NLS-1$
						contents);
			}
		} finally {
			monitor.done();
		}
	}

	private void saveRelaxations(IPath destFolder, IProgressMonitor monitor)
			throws CoreException {
		try {
			monitor
					.beginTask("", 1); //$NON-NLS-1$
			monitor
					.subTask(IloMessages.IloSaveResultsActionDelegate_save_relaxations);
			IloRelaxationsView view =
					IloUIPlugin.getPlugin().getRelaxationsView();
			String contents = view.getCurrentInput();
			// As with conflicts, no file is written when the view has no input.
			if (contents != null) {
				createFile(destFolder
						.append("ilog.odms.ide.ui.views.RelaxationsView"), //$NON-NLS-1$
						contents);
			}
		} finally {
			monitor.done();
		}
	}

	/**
	 * Save the contents of the Statistics view.
	 */
	private void saveStatistics(IPath destFolder, IProgressMonitor monitor)
			throws CoreException {
		try {
			monitor
					.beginTask("", 1); //$NON-NLS-1$ 
			monitor
					.subTask(IloMessages.IloSaveResultsActionDelegate_save_stats);
			IloStatisticsView view = IloUIPlugin.getPlugin().getStatisticsView();
			if (view != null) {
				IPath resultFile =
						destFolder
								.append("ilog.odms.ide.ui.views.StatisticsView"); //$NON-NLS-1$
				// The file is created empty first, then its content is written through an EFS
				// output stream by the view itself.
				createFile(resultFile, ""); //$NON-NLS-1$
				OutputStream stream =
						EFS.getStore(resultFile.toFile().toURI())
								.openOutputStream(EFS.NONE,
										monitor);
				try {
					view.saveTo(new BufferedOutputStream(stream));
				} catch (IOException e) {
					// Converted to CoreException so SaveAction's abort path handles it like other
					// local failures.
					throw new CoreException(new Status(IStatus.ERROR,
							"ilog.odms.ide.ui", e.getMessage(), e)); //$NON-NLS-1$
				} finally {
					try {
						// Close failures are ignored so they cannot hide an earlier error.
						stream.close();
					} catch (IOException e) {
					}
				}
			}
		} finally {
			monitor.done();
		}
	}

	private void createFile(IPath path, String contents)
			throws CoreException {
		BufferedWriter out = null;
		try {
			// Any failure, including opening the file, is wrapped in a CoreException; the writer
			// is closed in finally, where close errors are ignored.
			FileWriter fstream = new FileWriter(path.toPortableString());
			out = new BufferedWriter(fstream);
			out.write(contents);
		} catch (Exception e) {
			IStatus error =
					new Status(IStatus.ERROR, "ilog.odms.ide.core", e //$NON-NLS-1$
							.getMessage(), e);
			throw new CoreException(error);
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
