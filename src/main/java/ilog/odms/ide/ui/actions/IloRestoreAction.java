/*
 * Restores a saved solution revision into the IDE's views. run asks getSolutionRevision for a
 * revision; this base class returns null, so only subclasses trigger anything. Given a revision,
 * run first calls clear, then restore, which schedules a background job. The job refills the
 * engine log, script log and solutions consoles, then conflicts, relaxations, statistics, the
 * profiler and the problem browser, in that order. Each view update goes through Display.syncExec
 * so it happens on the UI thread, and all steps report to one shared progress monitor.
 * selectionChanged enables the action only when the selection has a non-empty solution history.
 */
package ilog.odms.ide.ui.actions;

import ilog.odms.ide.core.IloOplProject;
import ilog.odms.ide.core.IloOplRunConfig;
import ilog.odms.ide.core.IloProject;
import ilog.odms.ide.core.IloProjectElement;
import ilog.odms.ide.core.IloProjectModelException;
import ilog.odms.ide.core.IloSolutionRevision;
import ilog.odms.ide.core.run.IloRunSingleton;
import ilog.odms.ide.internal.core.IloSolutionRevisionImpl;
import ilog.odms.ide.opllang.data.bridge.persistent.IloPersistentFactory;
import ilog.odms.ide.opllang.data.bridge.persistent.IloPersistentModelBridge;
import ilog.odms.ide.opllang.data.bridge.persistent.factory.IPersistentFactory;
import ilog.odms.ide.ui.IloMessages;
import ilog.odms.ide.ui.IloUIPlugin;
import ilog.odms.ide.ui.util.IloSelectionUtil;
import ilog.odms.ide.ui.views.conflictsrelaxations.IloConflictsView;
import ilog.odms.ide.ui.views.conflictsrelaxations.IloRelaxationsView;
import ilog.odms.ide.ui.views.consoles.IloGenericConsoleView;
import ilog.odms.ide.ui.views.problembrowser.IloProblemBrowserView;
import ilog.odms.ide.ui.views.profiler.IloProfilerView;
import ilog.odms.ide.ui.views.statistics.IloStatisticsView;

import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.core.runtime.jobs.IJobManager;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.actions.SelectionProviderAction;

public class IloRestoreAction extends SelectionProviderAction {
	
	public IloRestoreAction(ISelectionProvider selectionProvider, String label, ImageDescriptor image) {
		super(selectionProvider, label);
		setImageDescriptor(image);
	}
	
	@Override
	public void run ()
	{
		// A null revision ends the action before anything is cleared, so the current views and run
		// are left untouched.
		IloSolutionRevision revision = getSolutionRevision ();
		if (revision != null) {
			// clear runs synchronously before the job is scheduled, so editors are closed and any
			// run is terminated before restoring starts writing into the views.
			clear (true);
			restore (revision);
		}
	}
	
	/**
	 * Hook for subclasses to supply the revision to restore; returning null makes run do nothing.
	 */
	public IloSolutionRevision getSolutionRevision ()
	{return null;}
	
	/**
	 * Closes the problem browser's element editors and calls getClearTabs; with stopRun false, the
	 * current run is left running.
	 */
	public static void clear (boolean stopRun) {
		IloUIPlugin uiPlugin = IloUIPlugin.getPlugin();
		IloProblemBrowserView pb = uiPlugin.getProblemBrowserView ();
		pb.closeElementEditors ();
		if (stopRun) IloRunSingleton.getInstance().terminateRun();
		uiPlugin.getClearTabs ();
	}
	
	public static void restore (final IloSolutionRevision revision) {
		// The job runs off the UI thread; each helper it calls pushes its view changes through
		// Display.syncExec and blocks until they are done.
		Job job = new Job (IloMessages.IloRestoreFromSolutionHistoryAction_job) {
			@Override
			protected IStatus run(IProgressMonitor monitor) {
				boolean restored = false;
				try {
					monitor.beginTask (IloMessages.IloRestoreFromSolutionHistoryAction_job, 100);
					try {
						// Waits for every job in the save-results family to finish before reading
						// the revision; an interruption is swallowed and restoring carries on.
						IJobManager jobManager = Job.getJobManager();
						jobManager.join (IloRunSingleton.FAMILY_SAVE_RESULTS, new SubProgressMonitor (monitor, 1));
					}
					catch (InterruptedException e) {}
					IloUIPlugin uiPlugin = IloUIPlugin.getPlugin();
					IloProblemBrowserView pb = uiPlugin.getProblemBrowserView ();
					// Cancellation is only checked between steps, so a step that has started
					// always runs to its end.
					if (monitor.isCanceled())
						return Status.CANCEL_STATUS;
					// Each view ID string doubles as the key under which the revision stores that
					// view's contents.
					restoreConsole ("ilog.odms.ide.ui.views.EngineLogView", revision, new SubProgressMonitor (monitor, 10));
					if (monitor.isCanceled())
						return Status.CANCEL_STATUS;
					restoreConsole ("ilog.odms.ide.ui.views.ScriptLogView", revision, new SubProgressMonitor (monitor, 10));
					if (monitor.isCanceled())
						return Status.CANCEL_STATUS;
					restoreConsole ("ilog.odms.ide.ui.views.SolutionsView", revision, new SubProgressMonitor (monitor, 10));
					if (monitor.isCanceled())
						return Status.CANCEL_STATUS;
					restoreConflicts (revision, new SubProgressMonitor (monitor, 10));
					if (monitor.isCanceled())
						return Status.CANCEL_STATUS;
					restoreRelaxations (revision, new SubProgressMonitor (monitor, 10));
					if (monitor.isCanceled())
						return Status.CANCEL_STATUS;
					restoreStatistics (revision, new SubProgressMonitor (monitor, 10));
					if (monitor.isCanceled())
						return Status.CANCEL_STATUS;
					restoreProfiler (revision, new SubProgressMonitor (monitor, 10));
					if (monitor.isCanceled())
						return Status.CANCEL_STATUS;
					// The problem browser gets the largest share of progress (30 units). Within
					// this try block, only this step can throw CoreException, which is caught
					// below and returned as the job's status.
					restoreProblemBrowser (revision, pb, new SubProgressMonitor (monitor, 30));
					restored = true;
					return Status.OK_STATUS;
				}
				catch (CoreException ce) {return ce.getStatus ();}
				finally {
					monitor.done();
					// restored stays false on cancellation, on CoreException or on an unchecked
					// exception, and in each of those cases getClearTabs is called again.
					if (!restored) {
						IloUIPlugin uiPlugin = IloUIPlugin.getPlugin();
						uiPlugin.getClearTabs ();
					}
				}
			}
		};
		job.schedule();
	}
	
	@Override
	public void selectionChanged (IStructuredSelection selection) {
		// The action stays disabled when the selection spans several projects or when the project
		// model throws IloProjectModelException.
		boolean enabled = false;
		if (IloSelectionUtil.containsElementsFromTheSameProject(selection)) {
			try {
				Object sel = selection.getFirstElement();
				// When every selected element is a run configuration, the cast below cannot fail,
				// and one configuration with a non-empty history is enough to enable the action.
				if (IloSelectionUtil.allElementsAreOfType (selection, new int [] {IloProjectElement.RUN_CONFIGURATION})) {
					for (Iterator iterator = selection.iterator(); iterator.hasNext();) {
						IloOplRunConfig rc = (IloOplRunConfig) iterator.next();
						if (!rc.isSolutionHistoryEmpty()) {
							enabled = true;
							break;
						}
					}
				}
				else if (sel instanceof IloProjectElement) {
					// Otherwise only the first element counts: its project decides, and a project
					// that is not an IloOplProject leaves the action disabled.
					IloProjectElement pe = (IloProjectElement) sel;
					IloProject project = pe.getProjectElement();
					if (project instanceof IloOplProject)
						enabled = !((IloOplProject)project).isSolutionHistoryEmpty();
				}
			}
			catch (IloProjectModelException e) {}
		}
		setEnabled (enabled);
	}
	
	/**
	 * Reads the stored text for consoleID and writes it to that console. A CoreException or
	 * IOException leaves the console unchanged without any message, and the monitor is marked done
	 * in every case.
	 */
	public static void restoreConsole (final String consoleID, final IloSolutionRevision revision, IProgressMonitor monitor) {
		try {
			monitor.beginTask ("", 1);
			monitor.subTask (IloMessages.IloRestoreFromSolutionHistoryAction_restore_log);
			final String contents = revision.getContents (consoleID);
			restoreConsole (consoleID, contents);
		}
		catch (CoreException e) {}
		catch (IOException e) {}
		finally {
			monitor.done();
		}
	}
	
	/**
	 * Also usable without a revision: syncExec blocks the caller until the text is written on the
	 * UI thread. If no console view has this ID, nothing happens.
	 */
	public static void restoreConsole (final String consoleID, final String contents) {
		Display.getDefault().syncExec(new Runnable () {
			public void run () {
				IloUIPlugin uiPlugin = IloUIPlugin.getPlugin();
				IloGenericConsoleView consoleView = uiPlugin.getConsoleView (consoleID);
				if (consoleView != null) {
					try {
						consoleView.getConsole ().newMessageStream().write (contents);
					}
					catch (IOException e) {}
				}
			}
		});
	}
	
	/**
	 * Null or empty stored content is skipped, so the profiler keeps its current input; otherwise
	 * the revision location is passed along with the content.
	 */
	public static void restoreProfiler (final IloSolutionRevision revision, IProgressMonitor monitor) {
		try {
			monitor.beginTask ("", 1);
			monitor.subTask (IloMessages.IloRestoreFromSolutionHistoryAction_restore_profile);
			Display.getDefault().syncExec(new Runnable () {
				public void run () {
					IloUIPlugin uiPlugin = IloUIPlugin.getPlugin();
					IloProfilerView profilerView = uiPlugin.getProfilerView();
					if (profilerView != null) {
						try {
							String content = revision.getContents ("ilog.odms.ide.ui.views.ProfilerView");
							if (content != null && !"".equals(content)) {
								profilerView.setInput (content, revision.getRevisionLocation());
							}
						} catch (CoreException e) {
						} catch (IOException e) {
						}
					}
				}
			});
		}
		finally {
			monitor.done();
		}
	}

	/**
	 * Uses the same pattern as the profiler: the view is only updated when it exists and the
	 * stored conflicts text is neither null nor empty.
	 */
	public static void restoreConflicts (final IloSolutionRevision revision, IProgressMonitor monitor) {
		try {
			monitor.beginTask ("", 1);
			monitor.subTask (IloMessages.IloRestoreFromSolutionHistoryAction_restore_conflicts);
			Display.getDefault().syncExec(new Runnable () {
				public void run () {
					IloUIPlugin uiPlugin = IloUIPlugin.getPlugin();
					IloConflictsView conflictsView = uiPlugin.getConflictsView();
					if (conflictsView != null) {
						try {
							String content = revision.getContents ("ilog.odms.ide.ui.views.ConflictsView");
							if (content != null && !"".equals(content)) {
								conflictsView.setInput (content, revision.getRevisionLocation());
							}
						} catch (CoreException e) {
						} catch (IOException e) {
						}
					}
				}
			});
		}
		finally {
			monitor.done();
		}
	}

	/**
	 * Uses the same pattern for relaxations; errors while reading the revision are swallowed and
	 * the view stays as it was.
	 */
	public static void restoreRelaxations (final IloSolutionRevision revision, IProgressMonitor monitor) {
		try {
			monitor.beginTask ("", 1);
			monitor.subTask (IloMessages.IloRestoreFromSolutionHistoryAction_restore_relaxations);
			Display.getDefault().syncExec(new Runnable () {
				public void run () {
					IloUIPlugin uiPlugin = IloUIPlugin.getPlugin();
					IloRelaxationsView relaxationsView = uiPlugin.getRelaxationsView();
					if (relaxationsView != null) {
						try {
							String content = revision.getContents ("ilog.odms.ide.ui.views.RelaxationsView");
							if (content != null && !"".equals(content)) {
								relaxationsView.setInput (content, revision.getRevisionLocation());
							}
						} catch (CoreException e) {
						} catch (IOException e) {
						}
					}
				}
			});
		}
		finally {
			monitor.done();
		}
	}
	
	/**
	 * Unlike the text views, statistics are read as a stream and passed straight to restoreFrom,
	 * with no check for empty content.
	 */
	public static void restoreStatistics (final IloSolutionRevision revision, IProgressMonitor monitor) {
		try {
			monitor.beginTask ("", 1);
			monitor.subTask (IloMessages.IloRestoreFromSolutionHistoryAction_restore_stats);
			Display.getDefault().syncExec(new Runnable () {
				public void run () {
					IloUIPlugin uiPlugin = IloUIPlugin.getPlugin();
					IloStatisticsView view = uiPlugin.getStatisticsView();
					if (view != null) {
						try {
							InputStream stream = revision.getInputStream ("ilog.odms.ide.ui.views.StatisticsView");
							view.restoreFrom (stream);
						} catch (CoreException e) {
						} catch (IOException e) {
						}
					}
				}
			});
		}
		finally {
			monitor.done();
		}
	}
	
	/**
	 * Expects an IloSolutionRevisionImpl, since the cast fails with ClassCastException for any
	 * other implementation. A CoreException from getRevisionLocationPath propagates to the job.
	 */
	public static void restoreProblemBrowser (final IloSolutionRevision revision, final IloProblemBrowserView pb, IProgressMonitor monitor) throws CoreException {
		try {
			final IloSolutionRevisionImpl revisionImpl = (IloSolutionRevisionImpl) revision;
			monitor.beginTask ("", 1);
			monitor.subTask (IloMessages.IloRestoreFromSolutionHistoryAction_restore_remote);
			final IPath dest = revisionImpl.getRevisionLocationPath();
			Display.getDefault().syncExec(new Runnable () {
				public void run () {
					// Builds a persistent model bridge from the revision's directory. The browser
					// then gets the revision, an empty solutions viewer and a reset combo before
					// its new input is set.
					String path = dest.toPortableString ();
					IPersistentFactory factory = IloPersistentFactory.createPersistentFactory (path);
					IloPersistentModelBridge modelBridge = (IloPersistentModelBridge) factory.createModelBridge();
					pb.setRevision (revision);
					pb.getSolutionsViewer().setInput(null);
					pb.resetCombo ();
					// A bridge that is not OK becomes a null input, so the browser shows nothing
					// instead of a model that failed to load.
					pb.setInput (modelBridge.isOk()?modelBridge:null);
				}});
		}
		finally {
			monitor.done();
		}
	}

}
