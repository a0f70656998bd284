/*
 * Launches run configurations through the debug launch framework and watches IloRunSingleton, the
 * shared run state, through a listener added for each test. The listener counts run terminations
 * in _ended and, at each solve notice, records in _abortAtSolve whether the Abort command is
 * enabled. Each test builds a project with m.mod, a.dat and b.dat under run configuration rc,
 * launches it, then waits on canBrowse or termination before checking the model bridge, the
 * markers or the command state. cleanUp terminates the run and waits for at least one termination
 * notice before removing the listener and deleting the project.
 */
package ilog.odms.ide.tests.run;

import static ilog.odms.ide.tests.IloTestUtil.launch;
import static ilog.odms.ide.tests.IloTestUtil.waitUntil;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import ilog.odms.ide.core.IloOplCorePlugin;
import ilog.odms.ide.core.IloRunConfig;
import ilog.odms.ide.core.IloRunConfigContainer;
import ilog.odms.ide.core.run.IRunController;
import ilog.odms.ide.core.run.IRunListener;
import ilog.odms.ide.core.run.IloRunSingleton;
import ilog.odms.ide.core.run.model.IloRunTarget;
import ilog.odms.ide.opllang.interfaces.IModelBridge;
import ilog.odms.ide.opllang.interfaces.IModelElementBridge;

/**
 * A run configuration runs through its launch: the run keeps its model (data values from two data
 * files, decision variables without values) for browsing until it is terminated from its launch;
 * a model with a syntax error gives a problem marker at its line and ends the run; Abort is enabled
 * while each run solves.
 */
public class RunLaunchTest {

	private IProject _project;

	/** Counts the ends of runs; told after the plug-in's own listeners. */
	private final AtomicInteger _ended = new AtomicInteger();
	/** Whether Abort was enabled at the solve of each run. */
	private final List<Boolean> _abortAtSolve = new CopyOnWriteArrayList<Boolean>();
	/**
	 * Only the terminated and solve notices act; the other callbacks are left empty.
	 */
	private final IRunListener _listener = new IRunListener() {
		public void notifyRunTerminated() {
			_ended.incrementAndGet();
		}

		public void notifyRunCreated() {
		}

		public void notifyRunPrepare() {
		}

		public void notifyRunSolve() {
			// abortEnabled reads the command on the UI thread through syncExec, so this works from
			// whichever thread sends the solve notice.
			_abortAtSolve.add(abortEnabled());
		}

		public void notifyRunDone() {
		}

		public void notifyRunResumed() {
		}

		public void notifyRunStepping() {
		}

		public void notifyRunSuspended(int breakpointId) {
		}

		public void notifySolutionReady() {
		}
	};

	@BeforeEach
	public void listen() {
		IloRunSingleton.getInstance().addRunListener(_listener);
	}

	@AfterEach
	public void cleanUp() throws CoreException {
		// The count covers the whole test, so when the test has already ended its run, the wait
		// returns at once.
		IloRunSingleton.getInstance().terminateRun();
		waitUntil(() -> _ended.get() > 0);
		IloRunSingleton.getInstance().removeRunListener(_listener);
		// _project stays null if a test fails before createProject assigns it, so the deletion is
		// skipped.
		if (_project != null) {
			_project.delete(true, true, null);
		}
	}

	/**
	 * IProject.create throws when a project of that name exists, which is why each test passes a
	 * different name.
	 */
	private IloRunConfig createProject(String name, String model) throws CoreException {
		_project = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
		_project.create(null);
		_project.open(null);
		create("m.mod", model);
		create("a.dat", "n = 3;\n");
		create("b.dat", "names = {\"a\", \"b\"};\n");
		// rc refers to the model and both data files, in that order, so n comes from a.dat and
		// names from b.dat.
		create(".oplproject", "<project><runConfiguration name=\"rc\" category=\"opl\" default=\"true\">"
				+ "<ref path=\"m.mod\"/><ref path=\"a.dat\"/><ref path=\"b.dat\"/></runConfiguration></project>");
		return ((IloRunConfigContainer) IloOplCorePlugin.create(_project)).getRunConfig("rc");
	}

	private void create(String file, String text) throws CoreException {
		// Writes the text as UTF-8 bytes; the true flag forces creation even if the workspace is
		// out of sync with disk.
		_project.getFile(file).create(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)), true, null);
	}

	/** The enabled state of the Abort command, as the Run menu and the toolbar show it. */
	private static boolean abortEnabled() {
		// A one-element array lets the lambda run on the UI thread store a result that the caller
		// reads after syncExec returns.
		boolean[] enabled = new boolean[1];
		Display.getDefault().syncExec(() -> enabled[0] = PlatformUI.getWorkbench().getService(ICommandService.class)
				.getCommand("ilog.odms.ide.ui.command.abort").isEnabled()); //$NON-NLS-1$
		return enabled[0];
	}

	private static IModelElementBridge element(IModelBridge bridge, String name) {
		// Returns the first element with the given name, or null; callers dereference the result
		// directly, so a missing name fails with a NullPointerException.
		return Arrays.stream(bridge.getElements()).filter(e -> e.getName().equals(name)).findFirst().orElse(null);
	}

	@Test
	public void runsThroughTheLaunchAndEndsFromIt() throws CoreException {
		// n comes from a.dat, names from b.dat, x is an array of n decision variables and ct is a
		// named constraint, so the bridge has each kind of element to check.
		IloRunConfig rc = createProject("runLaunchTest", "int n = ...;\n{string} names = ...;\n"
				+ "dvar int x[1..n] in 0..10;\nminimize sum(i in 1..n) x[i];\n"
				+ "subject to {\n  ct: sum(i in 1..n) x[i] >= 2;\n}\n");
		ILaunch launch = launch(rc, ILaunchManager.RUN_MODE);
		IloRunSingleton runs = IloRunSingleton.getInstance();
		// canBrowse turns true once the run offers its model for browsing.
		waitUntil(runs::canBrowse);

		IRunController controller = runs.getRunController();
		assertEquals(rc, controller.getElement());
		IModelBridge bridge = controller.getOplModelBridge();
		assertTrue(bridge.isOk());
		assertFalse(bridge.isSolutionAvailable());
		// n reads "3" from a.dat; names is only checked for containing a and b, so the check does
		// not depend on how sets are printed.
		assertEquals("3", element(bridge, "n").getValue()); //$NON-NLS-1$
		String names = element(bridge, "names").getValue(); //$NON-NLS-1$
		assertTrue(names.contains("a") && names.contains("b"), names); //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(element(bridge, "x").isDecisionVariable()); //$NON-NLS-1$
		assertNotNull(element(bridge, "ct")); //$NON-NLS-1$

		// The launch must carry exactly one debug target, an IloRunTarget; terminating the launch
		// must then end the controller and leave nothing to browse.
		assertEquals(1, launch.getDebugTargets().length);
		assertInstanceOf(IloRunTarget.class, launch.getDebugTargets()[0]);
		assertFalse(launch.isTerminated());
		launch.terminate();
		waitUntil(() -> controller.isTerminated() && launch.isTerminated());
		assertFalse(runs.canBrowse());
	}

	@Test
	public void aSyntaxErrorIsMarkedAtItsLineAndEndsTheRun() throws CoreException {
		IloRunConfig rc = createProject("runErrorTest", "int n = ...;\nint m = ;\ndvar int x in 0..n;\n");
		launch(rc, ILaunchManager.RUN_MODE);
		IloRunSingleton runs = IloRunSingleton.getInstance();
		// The singleton may still hold another run's controller, so the wait also checks that the
		// controller belongs to rc before testing isTerminated.
		waitUntil(() -> runs.getRunController() != null && runs.getRunController().getElement().equals(rc)
				&& runs.getRunController().isTerminated());

		assertFalse(runs.getRunController().getOplModelBridge().isOk());
		IFile model = _project.getFile("m.mod"); //$NON-NLS-1$
		IMarker[] markers = model.findMarkers("opl.problemmarker", true, IResource.DEPTH_ZERO); //$NON-NLS-1$
		assertTrue(markers.length > 0);
		assertEquals(2, markers[0].getAttribute(IMarker.LINE_NUMBER, -1));
		assertEquals(IMarker.SEVERITY_ERROR, markers[0].getAttribute(IMarker.SEVERITY, -1));
	}

	@Test
	public void abortIsEnabledWhileEachOfTwoRunsSolves() throws CoreException {
		IloRunConfig rc = createProject("abortTest", "int n = ...;\n{string} names = ...;\ndvar int x in 0..n;\n");
		assertFalse(abortEnabled()); // its handler now listens to runs
		// There are two launches, and after each one _ended must reach i, so the second run starts
		// only after the first has fully ended; ended is copied because the lambda needs an
		// effectively final value.
		for (int i = 1; i <= 2; i++) {
			ILaunch launch = launch(rc, ILaunchManager.RUN_MODE);
			waitUntil(IloRunSingleton.getInstance()::canBrowse);
			launch.terminate();
			int ended = i;
			waitUntil(() -> _ended.get() == ended);
		}
		// There is one true entry per solve, and Abort must be disabled again once both runs have
		// ended.
		assertEquals(Arrays.asList(true, true), _abortAtSolve);
		assertFalse(abortEnabled());
	}
}
