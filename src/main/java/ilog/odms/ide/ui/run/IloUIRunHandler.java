/*
 * Connects a model run to the Eclipse workbench as an IloDefaultRunHandler whose hooks the run
 * calls through its phases. On creation it builds a marker helper for "opl.problemmarker" markers
 * on the project resource. Preparing and solving point the run controller's scripting, engine and
 * solution logs at new message streams of the plugin consoles. Solution, suspension, completion,
 * progress, status and data callbacks feed the problem browser, statistics, profiler, conflicts
 * and relaxations views by posting work to the workbench display with asyncExec. Errors and
 * exceptions go to the marker helper, or are logged as dropped when it does not exist yet.
 */
package ilog.odms.ide.ui.run;

import ilog.odms.ide.core.run.IDebugController;
import ilog.odms.ide.core.run.IRunController;
import ilog.odms.ide.core.run.IloDefaultRunHandler;
import ilog.odms.ide.core.run.model.IloDebugTarget;
import ilog.odms.ide.opllang.interfaces.IModelBridge;
import ilog.odms.ide.opllang.run.DataInfo;
import ilog.odms.ide.opllang.run.ErrorInfo;
import ilog.odms.ide.opllang.run.ProgressInfo;
import ilog.odms.ide.opllang.run.SaveSolutionInfo;
import ilog.odms.ide.opllang.run.SolutionInfo;
import ilog.odms.ide.opllang.run.StatusInfo;
import ilog.odms.ide.ui.IloUIDebugOptions;
import ilog.odms.ide.ui.IloUIPlugin;
import ilog.odms.ide.ui.instrumentation.SegmentClient;
import ilog.odms.ide.ui.markers.IloOplMarkerHelper;
import ilog.odms.ide.ui.views.conflictsrelaxations.IloConflictsView;
import ilog.odms.ide.ui.views.conflictsrelaxations.IloRelaxationsView;
import ilog.odms.ide.ui.views.problembrowser.IloProblemBrowserView;
import ilog.odms.ide.ui.views.profiler.IloProfilerView;
import ilog.odms.ide.ui.views.statistics.IloStatisticsView;

import java.io.IOException;
import java.io.OutputStream;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.console.MessageConsole;
import org.eclipse.ui.console.MessageConsoleStream;

public class IloUIRunHandler extends IloDefaultRunHandler {


	/**
	 * Stays null until handleCreated runs; handleException and handleError fall back to logging
	 * while it is null.
	 */
	private IloOplMarkerHelper _helper;
	/**
	 * Set by handlePrepareSolution and cleared by handleSolutionReady, which reads it when the
	 * controller is suspended, so a prepare call must come before each ready call.
	 */
	private SolutionInfo _preparedSolutionInfo;

	@Override
	public boolean handleCreated() {
		IloUIPlugin.getPlugin().getClearTabs();
		// Problem markers are tied to the resource of the project element being run.
		this._helper = new IloOplMarkerHelper(getRunController().getElement().getProjectElement().getResource(),
		"opl.problemmarker");
		return true;
	}


	private void installBreakpoints(IDebugController controller) {
		IloDebugTarget debugTarget = (IloDebugTarget) controller.getDebugTarget();
		// Assumes the controller's debug target is an IloDebugTarget; breakpoints set before the
		// run are registered with it here.
		debugTarget.registerPendingBreakpoints();
	}


	@Override
	public boolean handlePrepareModel() {
		MessageConsole console = IloUIPlugin.getPlugin().getConsole();
		MessageConsoleStream out = console.newMessageStream();
		getRunController().setScriptingLog(out);
		// Install breakpoints when in a debug mode
		if (getRunController().isDebugMode()) {
			// The cast relies on a controller in debug mode also implementing IDebugController.
			installBreakpoints((IDebugController)getRunController());
		}
		// Clears the problem browser so results from a previous run are not shown while this model
		// is prepared.
		clearProblemBrowserView();
		return true;
	}


	static class TeeOutputStream extends OutputStream {

		OutputStream _tee;
		OutputStream _tee2;

		TeeOutputStream(OutputStream tee, OutputStream tee2) {
			this._tee = tee;
			this._tee2 = tee2;
		}

		@Override
		public void write(int b) throws IOException {
			// Each byte goes to the first stream and then the second; if the first write throws,
			// the second stream does not get that byte.
			_tee.write(b);
			_tee2.write(b);
		}

		@Override
		public void close() throws IOException {
			_tee.close();
			_tee2.close();
			super.close();
		}

	} 

	@Override
	public boolean handleSolveModel() {
		MessageConsole console = IloUIPlugin.getPlugin().getEngineConsole();
		// Without an engine console the engine log is left as it was.
		if (console != null) {
			OutputStream out = console.newMessageStream();
			getRunController().setEngineLog(out);
		}
		return true;
	}

	@Override
	public boolean handlePrepareSolution(SolutionInfo info) {
		IRunController controller = getRunController();
		// Redirect the scripting Log
		MessageConsole console = IloUIPlugin.getPlugin().getConsole();
		if (console != null) {
			// Each prepared solution gets a fresh stream on the main console, replacing the one
			// set in handlePrepareModel.
			OutputStream out = console.newMessageStream();
			controller.setScriptingLog(out);
		}
		MessageConsole solutionsConsole = IloUIPlugin.getPlugin().getSolutionsConsole();
		if (solutionsConsole != null) {
			OutputStream solutionsOut = solutionsConsole.newMessageStream();
			controller.setSolutionLog(solutionsOut);
		}
		this._preparedSolutionInfo = info;
		return true;
	}

	@Override
	public void handleSolutionReady(SolutionInfo info) {
		IRunController controller = getRunController();
		if (controller.isSuspended()) {
			IModelBridge opl = controller.getOplModelBridge();
			// Pool solutions update the problem browser without firing a selection event; other
			// solutions fire one.
			boolean fireSelectionEvent = !this._preparedSolutionInfo.isPoolSolution();
			updateProblemBrowserSolution(opl, fireSelectionEvent);
		}
		// Cleared after every ready call, even when the controller is not suspended and nothing
		// was updated.
		this._preparedSolutionInfo = null;
	}

	boolean isUpdatingProblemBrowser(IModelBridge opl) {
		// When this debug option is on, models that have a main are not shown in the problem
		// browser; otherwise every model is.
		if (IloUIDebugOptions.DEBUG_NOPROBLEMBROWSERMAIN) {
			// Do NOT updates the display when there is a Main
			return !opl.hasMain();
		}
		return true;
	}


	public void handleSuspended(int breakpointId) {
		final IModelBridge opl = getRunController().getOplModelBridge();
		if (opl == null) return;
		// Only refresh when not suspended on a breakpoint
		if (breakpointId < 0) {
			// The checks run later on the display thread; updateProblemBrowserView then posts once
			// more, so the view changes only on a following display cycle.
			PlatformUI.getWorkbench().getDisplay().asyncExec(new Runnable() {
				public void run() {
					if (opl.isOk()) {
						if (isUpdatingProblemBrowser(opl)) {
							if (opl.isSolutionAvailable())
								updateProblemBrowserView(opl);
						}
					}
				}
			});
		}
	}



	private void refreshProjectInWorkspace() throws CoreException {
		// try to keep a consistent Workspace	
		IProject project = getRunController().getElement().getProjectElement().getProject();
		if (project != null) {
			// Refreshes the whole project tree with no progress monitor, so files the run wrote
			// show up in the workspace.
			project.refreshLocal(IResource.DEPTH_INFINITE, null);
		}
	}


	@Override
	public boolean handleDoneModel(boolean status) {
		final IRunController controller = getRunController();
		final IModelBridge opl = controller.getOplModelBridge();
		PlatformUI.getWorkbench().getDisplay().asyncExec(new Runnable() {
			public void run() {

				String engine = null;
				String modeltype = null;
				// Engine label example: a CPLEX MIP model reports "CPLEX" and "MIP", a CPLEX
				// non-MIP model reports "CPLEX" with no model type, and any other model reports
				// "CPO" with no model type.
				if (opl.isCplex()) {
					engine = "CPLEX";
					if (opl.isMip()) {
						modeltype = "MIP";
					}
				} else {
					engine = "CPO";
				}
				SegmentClient.getClient().ranModel(engine, modeltype);

				SegmentClient.getClient().identifyAnonymousAndUser();	

				try {
					// A model that is not ok makes the controller resume and skips the view
					// update; the finally block still refreshes the project.
					if (!opl.isOk()) {
						controller.requestResume();
						return;
					} 
					if (isUpdatingProblemBrowser(opl)) {
						updateProblemBrowserView(opl);
					}
				} finally {
					try {
						refreshProjectInWorkspace();
					} catch (CoreException e) {
						IloUIPlugin.getPlugin().getLogStatusHandler().handle(e);
					}
				}
			}
		});
		// Returns false at once; the engine report, view update and refresh above run later on the
		// display thread.
		return false;
	}

	@Override
	public void handleTerminated() {
		clearProblemBrowserView();
	}

	@Override
	public void handleProgress(final ProgressInfo info) {
		updateStatisticsView(info);
	}

	private void updateStatisticsView(final ProgressInfo info) {
		Display display = PlatformUI.getWorkbench().getDisplay();
		// Nothing is posted once the display is disposed, for example while the workbench shuts
		// down.
		if (!display.isDisposed()) {
			display.asyncExec(new Runnable() {
				public void run() {
					IloStatisticsView view = IloUIPlugin.getPlugin().getStatisticsView();
					if (view != null) {
						view.addProgress(info);
					}
				}
			}
					);
		}
	}

	@Override
	public void handleStatus(final StatusInfo status) {
		Display display = PlatformUI.getWorkbench().getDisplay();
		if (!display.isDisposed()) {
			display.asyncExec(new Runnable() {
				public void run() {
					IloStatisticsView view = IloUIPlugin.getPlugin().getStatisticsView();
					if (view != null) {
						view.setStatus(status);
					}
				}
			});
		}
	}

	private void updateProblemBrowserView(final IModelBridge opl) {
		Display display = PlatformUI.getWorkbench().getDisplay();
		if (!display.isDisposed()) {
			display.asyncExec(new Runnable() {
				public void run() {
					if (isUpdatingProblemBrowser(opl)) {
						IloProblemBrowserView view = IloUIPlugin.getPlugin().getProblemBrowserView();
						if (view != null) {
							view.setInput(opl);
						}
					}
				}});
		}
	}


	private void updateProblemBrowserSolution(final IModelBridge opl, final boolean fireSelection) {
		PlatformUI.getWorkbench().getDisplay().asyncExec(new Runnable() {
			public void run() {
				if (isUpdatingProblemBrowser(opl)) {
					IloProblemBrowserView view = IloUIPlugin.getPlugin().getProblemBrowserView();
					if (view != null) {
						view.setSolutionInput(opl, fireSelection);
					}
				}
			}});
	}

	private void updateProfilerView(final String data) {
		Display display = PlatformUI.getWorkbench().getDisplay();
		if (!display.isDisposed()) {
			display.asyncExec(new Runnable() {
				public void run() {
					IloProfilerView view = IloUIPlugin.getPlugin().getProfilerView();
					if (view != null) {
						view.setInput(data);
					}
				}
			});
		}
	}

	private void updateConflictsView(final String data) {
		Display display = PlatformUI.getWorkbench().getDisplay();
		if (!display.isDisposed()) {
			display.asyncExec(new Runnable() {
				public void run() {
					IloConflictsView view = IloUIPlugin.getPlugin().getConflictsView();
					if (view != null) {
						view.setInput(data);
					}
				}
			});
		}
	}

	private void updateRelaxationsView(final String data) {
		Display display = PlatformUI.getWorkbench().getDisplay();
		if (!display.isDisposed()) {
			display.asyncExec(new Runnable() {
				public void run() {
					IloRelaxationsView view = IloUIPlugin.getPlugin().getRelaxationsView();
					if (view != null) {
						view.setInput(data);
					}
					// The relaxations tab is brought to front only when the view reports
					// relaxations after taking the new data.
					if (view != null && view.hasRelaxations()) {
						showRelaxationsTab();
					}
				}
			});
		}
	}

	private void showRelaxationsTab() {
		IloUIPlugin.getPlugin().showView("ilog.odms.ide.ui.views.RelaxationsView");
	}

	private void clearProblemBrowserView() {
		final IWorkbench workbench = PlatformUI.getWorkbench();
		if (workbench.getDisplay().isDisposed())
			return;
		workbench.getDisplay().asyncExec(new Runnable() {
			public void run() {
				// Returns early when the plugin reports no problem browser view, and checks the
				// display again because it can be disposed between posting and running.
				if (!IloUIPlugin.getPlugin().hasProblemBrowserView())
					return;
				IloProblemBrowserView view = IloUIPlugin.getPlugin().getProblemBrowserView();
				if( !workbench.getDisplay().isDisposed() ) {
					if( view != null ) {
						view.clearView();
					}
				}
			}
		});
	}

	@Override
	public void handleException(String string) {
		// Before handleCreated has built the helper, exceptions are logged as info with an
		// "Exception dropped:" prefix.
		if (this._helper == null) {
			IloUIPlugin.getPlugin().getLogStatusHandler().handleInfo(
					"Exception dropped: "+string);
			return;
		}
		this._helper.handleException(string);
	}

	@Override
	public void handleData(DataInfo dataInfo) {
		// 1: profiler, 2: relaxations, 3: conflicts
		switch (dataInfo.getType()) {
		// Type codes other than 1, 2 and 3 match no case and are ignored.
		case 1:
			updateProfilerView(dataInfo.getData());
			break;
		case 2:
			updateRelaxationsView(dataInfo.getData());
			break;
		case 3:
			updateConflictsView(dataInfo.getData());
			break;
		}
	}

	@Override
	public void handleError(ErrorInfo errorInfo) {
		// Same fallback as handleException: before the helper exists, errors are logged as info
		// and not marked.
		if (this._helper == null) {
			IloUIPlugin.getPlugin().getLogStatusHandler().handleInfo(
					"Error dropped: "+errorInfo);
			return;
		}
		this._helper.handleError(errorInfo);
	}

	@Override
	public void handleSaveSolution(SaveSolutionInfo saveSolutionInfo) {
	}

}
