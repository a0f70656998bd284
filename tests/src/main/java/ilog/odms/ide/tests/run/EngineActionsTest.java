/*
 * Tests drive project-view actions through the IloTestUtil helpers and look for the engine's
 * refusal in four places: the compiled m.opl file, the engine console document, errors caught from
 * the platform log, and problem markers. A log listener is added before each test and removed
 * after it. It keeps ERROR-severity messages in a list that refusalLogged searches. Each test
 * builds _project itself, either directly or through onlyReference, and the after-each hook
 * deletes it, so every test must set _project.
 */
package ilog.odms.ide.tests.run;

import static ilog.odms.ide.tests.IloTestUtil.answerDialogs;
import static ilog.odms.ide.tests.IloTestUtil.controls;
import static ilog.odms.ide.tests.IloTestUtil.createProject;
import static ilog.odms.ide.tests.IloTestUtil.read;
import static ilog.odms.ide.tests.IloTestUtil.runFromProjectsView;
import static ilog.odms.ide.tests.IloTestUtil.waitUntil;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.ILogListener;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import ilog.odms.ide.core.IloOplCorePlugin;
import ilog.odms.ide.core.IloOplProject;
import ilog.odms.ide.ui.IloMessages;
import ilog.odms.ide.ui.IloUIPlugin;

/**
 * Compile, Run with Seeds and Tune of the projects view reach the engine with the run
 * configuration's files; the engine of this build answers that they are not available, and a
 * refused run is reported as an error.
 */
public class EngineActionsTest {

	/**
	 * Text the engine of this build puts in each refusal; every check below matches it, whether in
	 * a file, the console, the log or a marker.
	 */
	private static final String NOT_AVAILABLE = "not available in this build"; //$NON-NLS-1$

	private IProject _project;

	/**
	 * The listener may add entries while refusalLogged streams over the list from a waitUntil
	 * poll; a copy-on-write list lets both proceed without a ConcurrentModificationException.
	 */
	private final List<String> _loggedErrors = new CopyOnWriteArrayList<>();

	/**
	 * Only ERROR statuses are kept; String.valueOf turns a null message into "null", so the
	 * contains call in refusalLogged never meets null.
	 */
	private final ILogListener _logListener = (status, plugin) -> {
		if (status.getSeverity() == IStatus.ERROR) {
			_loggedErrors.add(String.valueOf(status.getMessage()));
		}
	};

	@BeforeEach
	public void listenToTheLog() {
		// The listener is added before the test starts any action, so refusals logged by
		// background work started by the test are caught.
		Platform.addLogListener(_logListener);
	}

	@AfterEach
	public void deleteProject() throws CoreException {
		Platform.removeLogListener(_logListener);
		// Deletes the project's content on disk as well, forcing the deletion even if resources
		// are out of sync.
		_project.delete(true, true, null);
	}

	/**
	 * Looks for "<action>: not available in this build" inside any logged error; for example,
	 * refusalLogged("Run with seeds") matches "Run with seeds: not available in this build".
	 */
	private boolean refusalLogged(String what) {
		return _loggedErrors.stream().anyMatch(message -> message.contains(what + ": " + NOT_AVAILABLE)); //$NON-NLS-1$
	}

	/**
	 * Joins the message of each opl.problemmarker on the project and all its members, one per
	 * line, using "" for a marker without a message; the result is empty when there are no
	 * markers.
	 */
	private String problems() throws CoreException {
		StringBuilder sb = new StringBuilder();
		for (IMarker marker : _project.findMarkers("opl.problemmarker", true, IResource.DEPTH_INFINITE)) { //$NON-NLS-1$
			sb.append(marker.getAttribute(IMarker.MESSAGE, "")).append('\n'); //$NON-NLS-1$
		}
		return sb.toString();
	}

	@Test
	public void compileSeedsAndTuneReachTheEngine() throws Exception {
		// The model reads n from a.dat, and the default run configuration rc refers to both files,
		// so actions on rc reach the engine with both.
		_project = createProject("engineActions", "m.mod", "int n = ...;\ndvar int x in 0..n;\nmaximize x;\n", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				"a.dat", "n = 3;\n", ".oplproject", "<project><runConfiguration name=\"rc\" category=\"opl\" " //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
						+ "default=\"true\"><ref path=\"m.mod\"/><ref path=\"a.dat\"/></runConfiguration></project>"); //$NON-NLS-1$
		IloOplProject p = (IloOplProject) IloOplCorePlugin.create(_project);

		// Compile runs on the model element and leaves its answer in m.opl, which must name the
		// model and carry the refusal.
		runFromProjectsView(p.findElement("m.mod"), IloMessages.menuCompileModel); //$NON-NLS-1$
		String compiled = read(_project.getFile("m.opl")); //$NON-NLS-1$
		assertTrue(compiled.contains("m.mod") && compiled.contains(NOT_AVAILABLE), compiled); //$NON-NLS-1$

		runFromProjectsView(p.getRunConfig("rc"), IloMessages.menuRunWithSeeds); //$NON-NLS-1$
		String seeds = "--> rc"; //$NON-NLS-1$
		// The console first echoes "--> rc" for the run configuration, then the engine's refusal;
		// the log must also hold the refusal under the name "Run with seeds".
		waitUntil(() -> IloUIPlugin.getPlugin().getEngineConsole().getDocument().get().contains(seeds));
		waitUntil(() -> IloUIPlugin.getPlugin().getEngineConsole().getDocument().get().contains(NOT_AVAILABLE));
		waitUntil(() -> refusalLogged("Run with seeds")); //$NON-NLS-1$

		// The answer is queued before Tune starts, so the dialog Tune opens gets "tuned" typed
		// into its first text field.
		answerDialogs(shell -> controls(shell, Text.class).get(0).setText("tuned")); //$NON-NLS-1$
		runFromProjectsView(p, IloMessages.menuTuneProject);
		// Tune reports its refusal as a problem marker; a CoreException while reading markers
		// counts as not yet, so waitUntil keeps polling.
		waitUntil(() -> {
			try {
				return problems().contains(NOT_AVAILABLE);
			} catch (CoreException e) {
				return false;
			}
		});
	}

	/** Creates a project whose one run configuration refers to one file, and returns that reference. */
	private Object onlyReference(String file, String text) throws Exception {
		// The project holds the given file and a run configuration rc whose only reference is that
		// file.
		_project = createProject("engineActions", file, text, ".oplproject", //$NON-NLS-1$ //$NON-NLS-2$
				"<project><runConfiguration name=\"rc\" category=\"opl\" default=\"true\"><ref path=\"" + file //$NON-NLS-1$
						+ "\"/></runConfiguration></project>"); //$NON-NLS-1$
		// The first child of rc is its single reference, the object the projects-view action runs
		// on.
		return ((IloOplProject) IloOplCorePlugin.create(_project)).getRunConfig("rc").getChildren()[0]; //$NON-NLS-1$
	}

	@Test
	public void runLPFileReferenceReachesTheEngine() throws Exception {
		runFromProjectsView(onlyReference("m.lp", "Maximize\n obj: x\nEnd\n"), IloMessages.run_with_cplex); //$NON-NLS-1$ //$NON-NLS-2$
		// The console line for the LP file starts with "m.lp: "; once it appears, the refusal is
		// checked at once in the same document.
		waitUntil(() -> IloUIPlugin.getPlugin().getEngineConsole().getDocument().get().contains("m.lp: ")); //$NON-NLS-1$
		assertTrue(IloUIPlugin.getPlugin().getEngineConsole().getDocument().get().contains(NOT_AVAILABLE));
	}

	@Test
	public void runCPOFileReferenceReportsTheRefusal() throws Exception {
		runFromProjectsView(onlyReference("m.cpo", "x = intVar(0..3);\n"), IloMessages.run_with_cpo); //$NON-NLS-1$ //$NON-NLS-2$
		// A refused CPO run is checked only through the error logged under "Constraint programming
		// solver".
		waitUntil(() -> refusalLogged("Constraint programming solver")); //$NON-NLS-1$
	}
}
