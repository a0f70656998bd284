/*
 * Saves the results of the current run into a revision folder of the solution history. The action
 * is enabled only when the run controller can browse and the element is not collocated. Its run
 * method schedules one background job that writes, in fixed order, three console logs, statistics,
 * conflicts, relaxations, copies of the model files and a save made by the engine itself, then
 * refreshes the folder in the workspace. Progress weights sum to 100 (10+10+10+10+5+5+5+35+10). A
 * cancel or CoreException leaves destPath set, so the finally block deletes the partial folder and
 * its history entry; it then re-applies the navigator selection on the UI thread.
 */
package ilog.odms.ide.ui.run;

import ilog.odms.ide.core.IloOplRunConfig;
import ilog.odms.ide.core.IloProject;
import ilog.odms.ide.core.IloProjectElement;
import ilog.odms.ide.core.IloProjectModelException;
import ilog.odms.ide.core.IloRunConfig;
import ilog.odms.ide.core.IloSolutionHistoryManager;
import ilog.odms.ide.core.run.IRunController;
import ilog.odms.ide.core.run.IScriptResultHandler;
import ilog.odms.ide.core.run.IloNopDataScriptResultHandler;
import ilog.odms.ide.core.run.IloRunSingleton;
import ilog.odms.ide.internal.core.IloDebugOptions;
import ilog.odms.ide.ui.IloMessages;
import ilog.odms.ide.ui.IloUIPlugin;
import ilog.odms.ide.ui.navigator.IloProjectNavigator;
import ilog.odms.ide.ui.views.conflictsrelaxations.IloConflictsView;
import ilog.odms.ide.ui.views.conflictsrelaxations.IloRelaxationsView;
import ilog.odms.ide.ui.views.consoles.IloGenericConsoleView;
import ilog.odms.ide.ui.views.statistics.IloStatisticsView;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

import org.eclipse.core.filesystem.EFS;
import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.action.IAction;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.navigator.CommonViewer;

public class IloSaveResultsActionDelegate extends IloAbstractRunActionDelegate {

    /**
     * Milliseconds that saveRemote waits, after a cancel, for the controller to report it has
     * terminated; it polls every 100 ms, so about 30 sleeps at most.
     */
    private static final long GRACE_PERIOD = 3000;

    @Override
    protected boolean getInitialEnabled() {
        // Same two conditions that run re-checks; the listener callbacks below only re-test
        // collocation.
        if (IloRunSingleton.getInstance().canBrowse() && !isCollocated()) {
            return true;
        } else {
            return false;
        }
    }

    public IloProjectElement getElement() {
        return IloRunSingleton.getInstance().getRunController().getElement();
    }

    /**
     * Returns false only for a run configuration that is not ODM while the debug option forcing
     * collocation is off, and also when reading the element type throws; every other element
     * counts as collocated.
     */
    public boolean isCollocated() {
        IloProjectElement elt = getElement();
        try {
            if (elt.getElementType() == IloProjectElement.RUN_CONFIGURATION
                    && !IloDebugOptions.FORCE_COLLOCATED
                    && !((IloRunConfig) elt).isOdm()) {
                return false;
            }
            return true;
        } catch (IloProjectModelException e) {
            return false;
        }
    }

    @Override
    public void notifyRunResumed() {
        // Saving is disabled while the run executes and is re-enabled on done, suspend or
        // stepping, provided the element is not collocated.
        setEnabled(false);
    }

    @Override
    public void notifyRunDone() {
        setEnabled(!isCollocated());
    }

    @Override
    public void notifyRunSuspended(int breakpointId) {
        setEnabled(!isCollocated());
    }

    @Override
    public void notifyRunStepping() {
        setEnabled(!isCollocated());
    }

    public void run(IAction action) {
        // Enablement may be stale when the action fires, so the conditions are checked again here.
        if (!IloRunSingleton.getInstance().canBrowse() || isCollocated()) {
            return;
        }
        // Allows one save at a time: the job below joins FAMILY_SAVE_RESULTS through belongsTo, so
        // a second click while one is still queued or running returns silently.
        if (Job.getJobManager().find(IloRunSingleton.FAMILY_SAVE_RESULTS).length > 0)
            return;
        IloProjectElement config = getElement();
        if (config == null)
            return;
        final IloProject project = config.getProjectElement();
        if (project == null)
            return;
        final IloOplRunConfig runConfig = (IloOplRunConfig) config;
        // One timestamp names both the revision folder and its history entry, so delete receives
        // the same value to remove both after a failure.
        final long time = System.currentTimeMillis();
        final Job job = new Job(IloMessages.IloSaveResultsActionDelegate_job) {
            @Override
            public boolean belongsTo(Object family) {
                if (family == IloRunSingleton.FAMILY_SAVE_RESULTS)
                    return true;
                return false;
            }

            protected IStatus run(IProgressMonitor monitor) {
                IPath destPath = null;
                try {
                	monitor.beginTask(IloMessages.IloSaveResultsActionDelegate_job, 100);
                    // If this throws, destPath stays null and the finally block has no folder to
                    // delete.
                    destPath = IloSolutionHistoryManager.getRevisionLocation(
                            runConfig, time, true);
                    // Each cancel check returns with destPath still set, which makes the finally
                    // block discard everything written so far.
                    if (monitor.isCanceled()) {
                        return Status.CANCEL_STATUS;
                    }
                    saveConsole("ilog.odms.ide.ui.views.EngineLogView", destPath,
                            new SubProgressMonitor(monitor, 10));
                    if (monitor.isCanceled()) {
                        return Status.CANCEL_STATUS;
                    }
                    saveConsole("ilog.odms.ide.ui.views.ScriptLogView", destPath,
                                new SubProgressMonitor(monitor, 10));
                    if (monitor.isCanceled()) {
                        return Status.CANCEL_STATUS;
                    }
                    saveConsole("ilog.odms.ide.ui.views.SolutionsView", destPath,
                    			new SubProgressMonitor(monitor, 10));
                    if (monitor.isCanceled()) {
                        return Status.CANCEL_STATUS;
                    }
                    saveStatistics(destPath, new SubProgressMonitor(monitor, 10));
                    if (monitor.isCanceled()) {
                        return Status.CANCEL_STATUS;
                    }
                    saveConflicts(destPath, new SubProgressMonitor(monitor, 5));
                    if (monitor.isCanceled()) {
                        return Status.CANCEL_STATUS;
                    }
                    saveRelaxations(destPath, new SubProgressMonitor(monitor, 5));
                    if (monitor.isCanceled()) {
                        return Status.CANCEL_STATUS;
                    }
                    saveModels(destPath, new SubProgressMonitor(monitor, 5));
                    if (monitor.isCanceled()) {
                        return Status.CANCEL_STATUS;
                    }
                    saveRemote(destPath, new SubProgressMonitor(monitor, 35));
                    if (monitor.isCanceled()) {
                    	return Status.CANCEL_STATUS;
                    }
                    refresh(destPath, new SubProgressMonitor(monitor, 10));
                    // Clearing destPath marks success; only the cancel and CoreException paths
                    // keep it non-null and trigger deletion.
                    destPath = null;
                    return Status.OK_STATUS;
                } catch (CoreException e) {
                    return e.getStatus();
                } finally {
                    // Runs on every exit path, including cancel and failure; touch logs its own
                    // errors instead of changing the returned status.
                    touch(project, monitor);
                    monitor.done();
                    if (destPath != null) {
                        delete(destPath, runConfig, time, monitor);
                    }
                    // The navigator viewer is an SWT widget and this job runs off the UI thread,
                    // so the update is marshalled with a blocking syncExec.
                    Display.getDefault().syncExec(new Runnable() {
                        public void run() {
                            updateRestoreAction(true);
                        }
                    });                    
                }
            }
        };
        job.schedule();
    }

    // re-applies the navigator selection so that actions depending on it are re-evaluated
    private void updateRestoreAction(final boolean value) {
        final IloProjectNavigator navigator = (IloProjectNavigator) IloUIPlugin.getPlugin().getAnyView("ilog.odms.ide.ui.navigator.OplProjectExplorer");
        // When the navigator view is not open nothing is re-selected.
        if (navigator != null) {
            final CommonViewer viewer = navigator.getCommonViewer();
            viewer.setSelection(viewer.getSelection()); // hack
        }
    }

    private void saveRemote(IPath dest, IProgressMonitor monitor) {

        // The engine is asked to write its own results into dest through a script call that
        // carries the folder path as a string literal; the handler accepts only the exact result
        // OK.
        final String code = new StringBuilder("IloOdmsIde.save(\"")
                .append(dest.toString()).append("\")").toString();
        final IScriptResultHandler handler = new IScriptResultHandler() {
            public boolean handleScriptResult(String result) {
                return "OK".equals(result);
            }
        };
        try {
            // Ten ticks: 8 after the request, then 1+1 on the cancel path or 2 otherwise, so the
            // sub-monitor always reaches 10.
            monitor.beginTask("", 10);
            monitor.subTask(IloMessages.IloSaveResultsActionDelegate_save_remote);
            final IRunController controller = IloRunSingleton.getInstance()
                    .getRunController();
            controller.syncRequestScript(code, handler, monitor);
            monitor.worked(8);
            // On cancel the controller is terminated and polled until it reports terminated or
            // GRACE_PERIOD elapses. For example, if it terminates 250 ms in, the checks at about
            // 0, 100 and 200 ms fail and the one at about 300 ms ends the loop after three sleeps.
            if (monitor.isCanceled()) {
                monitor.subTask(IloMessages.IloSaveResultsActionDelegate_cancel_remote);
                controller.terminate();
                monitor.worked(1);
                long now = System.currentTimeMillis();
                final long end = now + GRACE_PERIOD;
                while (now < end && !controller.isTerminated()) {
                    try {
                        // An interrupt is ignored; the loop still ends on termination or on the
                        // deadline.
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        // Tant pis
                    }
                    now = System.currentTimeMillis();
                }
                monitor.worked(1);
            } else {
                monitor.worked(2);
            }
        } finally {
            monitor.done();
        }
    }

    private void saveModels(final IPath dest, IProgressMonitor monitor) {
        // The engine answers with the model file paths, which the handler receives one at a time
        // through addStringItem and copies as each arrives.
        final String code = "IloOdmsIde.location(\"getModelFiles\")";
        final IScriptResultHandler handler = new IloNopDataScriptResultHandler() {
            private boolean _ok = true;

            public void addStringItem(String value) {
                try {
                    // A failure on one file only clears _ok, which isOk then reports; the
                    // remaining files are still copied.
                    saveModel(value, dest, monitor);
                } catch (Exception e) {
                    _ok = false;
                }
            }

            public boolean isOk() {
                return _ok;
            }
        };
        try {
            // A single tick covers the whole request; saveModel receives this monitor but does not
            // report on it.
            monitor.beginTask("", 1);
            monitor.subTask(IloMessages.IloSaveResultsActionDelegate_save_models);
            IloRunSingleton.getInstance().getRunController()
                    .syncRequestScript(code, handler, monitor);
        } finally {
            monitor.done();
        }
    }

    private void saveModel(String srcName, IPath destFolder,
            IProgressMonitor monitor) throws CoreException, IOException {
        // The copy keeps only the file name, reads the source whole as default-charset text,
        // writes it back through createFile and marks the result read-only, ignoring the return
        // value of setReadOnly.
        File srcFile = new File(srcName);
        String contents = readFile(srcFile);
        IPath resultPath = destFolder.append(srcFile.getName());
        createFile(resultPath, contents);
        File resultFile = new File(resultPath.toPortableString());
        resultFile.setReadOnly();
    }

    private void touch(IloProject project, IProgressMonitor monitor) {
        try {
            // Touching the project descriptor is logged on failure, so a touch error never turns a
            // successful save into a failed job.
            project.getDescriptor().touch(monitor);
        } catch (CoreException e) {
            IloUIPlugin.getPlugin().getLogStatusHandler().handle(e);
        }
    }

    private void refresh(IPath destFolder, IProgressMonitor monitor) {
        IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
        try {
            // The files were written through java.io, so the workspace sees them only after this
            // refresh, which runs to infinite depth.
            IContainer folder = root.getContainerForLocation(destFolder);
            folder.refreshLocal(IResource.DEPTH_INFINITE, monitor);
        } catch (CoreException e) {
            IloUIPlugin.getPlugin().getLogStatusHandler().handle(e);
        }
    }

    private void delete(IPath destFolder, IloOplRunConfig runConfig,
            long time, IProgressMonitor monitor) {
        // Two separate try blocks make sure the history entry is removed even when deleting the
        // folder fails; each error is logged, not thrown.
        IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
        try {
            IContainer folder = root.getContainerForLocation(destFolder);
            // The force flag deletes the folder even if the workspace is out of sync with the
            // files written directly to disk.
            folder.delete(true, monitor);
        } catch (CoreException e) {
            IloUIPlugin.getPlugin().getLogStatusHandler().handle(e);
        }
        try {
            IloSolutionHistoryManager.deleteHistory(runConfig, time);
        } catch (CoreException e) {
            IloUIPlugin.getPlugin().getLogStatusHandler().handle(e);
        }
    }

    private void saveConsole(String consoleID, IPath destFolder,
            IProgressMonitor monitor)
            throws CoreException {
        try {
            monitor.beginTask("", 1);
            monitor.subTask(IloMessages.IloSaveResultsActionDelegate_save_log);
            // The output file is named after the console ID; when the view is not open, that
            // console is skipped and no file is created.
            final IloGenericConsoleView consoleView = IloUIPlugin.getPlugin().getConsoleView(consoleID);
            if (consoleView != null){
            	final String contents = consoleView.getContents();
            	createFile(destFolder.append(consoleID), contents);
            }
        } finally {
            monitor.done();
        }
    }

    private void saveConflicts(IPath destFolder, IProgressMonitor monitor)
            throws CoreException {
        try {
            monitor.beginTask("", 1);
            monitor.subTask(IloMessages.IloSaveResultsActionDelegate_save_conflicts);
            IloConflictsView view = IloUIPlugin.getPlugin().getConflictsView();
            String contents = view.getCurrentInput();
            // A null input means no conflicts are shown, so no file is written for them.
            if (contents != null) {
                createFile(
                        destFolder.append("ilog.odms.ide.ui.views.ConflictsView"),
                        contents);
            }
        } finally {
            monitor.done();
        }
    }

    private void saveRelaxations(IPath destFolder, IProgressMonitor monitor)
            throws CoreException {
        try {
            monitor.beginTask("", 1);
            monitor.subTask(IloMessages.IloSaveResultsActionDelegate_save_relaxations);
            IloRelaxationsView view = IloUIPlugin.getPlugin()
                    .getRelaxationsView();
            String contents = view.getCurrentInput();
            // As with conflicts, a null input skips the file.
            if (contents != null) {
                createFile(destFolder
                        .append("ilog.odms.ide.ui.views.RelaxationsView"), contents);
            }
        } finally {
            monitor.done();
        }
    }

    private void saveStatistics(IPath destFolder, IProgressMonitor monitor)
            throws CoreException {
        try {
            monitor.beginTask("", 1);
            monitor.subTask(IloMessages.IloSaveResultsActionDelegate_save_stats);
            IloStatisticsView view = IloUIPlugin.getPlugin().getStatisticsView();
            if (view != null) {

                final IPath resultFile = destFolder.append("ilog.odms.ide.ui.views.StatisticsView");
                // An empty file is created first through createFile; the view then writes its data
                // through an EFS store opened on the same location, which replaces that content.
                createFile(resultFile, ""); //$NON-NLS-1$
                final OutputStream stream = EFS.getStore(resultFile.toFile().toURI())
                        .openOutputStream(EFS.NONE, monitor);
                try {
                    view.saveTo(new BufferedOutputStream(stream));
                } catch (IOException e) {
                    // An IOException from the view is wrapped in a CoreException so that the job's
                    // catch turns it into its error status.
                    throw new CoreException(new Status(IStatus.ERROR,
                            "ilog.odms.ide.ui", e.getMessage(),
                            e));
                } finally {
                    try {
                        // A failure while closing is ignored and does not fail the step.
                        stream.close();
                    } catch (IOException e) {
                    }
                }

            }
        } finally {
            monitor.done();
        }
    }

    private static String readFile(File file) throws IOException {
        // The buffer is sized to the file length cast to int, and a single read call fills it.
        final byte[] buffer = new byte[(int) file.length()];
        BufferedInputStream in = null;
        try {
            in = new BufferedInputStream(new FileInputStream(file));
            in.read(buffer);
        } finally {
            if (in != null)
                in.close();
        }
        // The bytes are decoded with the platform default charset, the same charset FileWriter
        // uses in createFile, so text copies keep their encoding.
        return new String(buffer, Charset.defaultCharset().name());
    }

    private void createFile(IPath path, String contents) throws CoreException {
        BufferedWriter out = null;
        try {
            // FileWriter replaces any existing file at the path and writes with the default
            // charset.
            FileWriter fstream = new FileWriter(path.toPortableString());
            out = new BufferedWriter(fstream);
            out.write(contents);
        } catch (Exception e) {// Catch exception if any
            // Every exception, including I/O errors, is wrapped in a CoreException, so callers
            // handle a single exception type.
            IStatus error = new Status(IStatus.ERROR,
                    "ilog.odms.ide.core", e.getMessage(), e);
            throw new CoreException(error);
        } finally {//Close the output stream
            if (out != null){
                try {
                    out.close();
                } catch (IOException e) { }
            }
        }
    }
}
