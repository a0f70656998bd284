/*
 * Each test gets a fresh project with m.mod, a.dat and a default run configuration rc. In the
 * model, n is external data from a.dat and m = 7 is internal. The export tests launch in run mode,
 * wait for canBrowse, then run an export command whose file dialog export() answers in advance.
 * The browse tests launch in "browse" mode through browse(), which waits for the problem browser
 * tree to fill, expands it and flattens the element names depth-first. deleteProject terminates
 * any run and waits for canRun before deleting the project, so the next test starts with no run
 * active.
 */
package ilog.odms.ide.tests.run;

import static ilog.odms.ide.tests.IloTestUtil.answerDialogs;
import static ilog.odms.ide.tests.IloTestUtil.controls;
import static ilog.odms.ide.tests.IloTestUtil.createProject;
import static ilog.odms.ide.tests.IloTestUtil.launch;
import static ilog.odms.ide.tests.IloTestUtil.page;
import static ilog.odms.ide.tests.IloTestUtil.read;
import static ilog.odms.ide.tests.IloTestUtil.waitUntil;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.eclipse.core.resources.IProject;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.workbench.modeling.EPartService;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.handlers.IHandlerService;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import ilog.odms.ide.core.IloOplCorePlugin;
import ilog.odms.ide.core.IloOplProject;
import ilog.odms.ide.core.run.IloRunSingleton;
import ilog.odms.ide.core.run.IRunListener;
import ilog.odms.ide.ui.views.problembrowser.IloProblemBrowserView;

/**
 * After a run, Export External Data and Export Internal Data write the run's values to a data
 * file; a browse launch fills the problem browser without solving.
 */
public class RunResultsTest {

	private IProject _project;

	private IloOplProject _oplProject;

	@BeforeEach
	public void createRunConfiguration() throws Exception {
		_project = createProject("runResults", "m.mod", "int n = ...;\nint m = 7;\ndvar int x in 0..n;\nmaximize x;\n", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				"a.dat", "n = 3;\n", ".oplproject", "<project><runConfiguration name=\"rc\" category=\"opl\" " //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
						+ "default=\"true\"><ref path=\"m.mod\"/><ref path=\"a.dat\"/></runConfiguration></project>"); //$NON-NLS-1$
		_oplProject = (IloOplProject) IloOplCorePlugin.create(_project);
	}

	@AfterEach
	public void deleteProject() throws Exception {
		// Terminating and waiting for canRun keeps a run left over from this test from still
		// holding the project when it is deleted.
		IloRunSingleton.getInstance().terminateRun();
		waitUntil(() -> IloRunSingleton.getInstance().canRun());
		_project.delete(true, true, null);
	}

	private void export(String command, String file) throws Exception {
		// The answer is queued before the command runs, so the file dialog the export opens gets
		// the file name in its first text field.
		answerDialogs(shell -> controls(shell, Text.class).get(0).setText(file));
		page().getWorkbenchWindow().getService(IHandlerService.class).executeCommand(command, null);
	}

	@Test
	public void exportWritesTheRunsData() throws Exception {
		launch(_oplProject.getRunConfig("rc"), ILaunchManager.RUN_MODE); //$NON-NLS-1$
		waitUntil(() -> IloRunSingleton.getInstance().canBrowse());
		export("ilog.odms.ide.ui.command.exportExternalData", "external.dat"); //$NON-NLS-1$ //$NON-NLS-2$
		export("ilog.odms.ide.ui.command.exportInternalData", "internal.dat"); //$NON-NLS-1$ //$NON-NLS-2$
		String external = read(_project.getFile("external.dat")); //$NON-NLS-1$
		String internal = read(_project.getFile("internal.dat")); //$NON-NLS-1$
		// (?s) lets .* cross line ends, and spaces around = are allowed; the external export must
		// hold n = 3 from a.dat, and the internal export m = 7 from the model.
		assertTrue(external.matches("(?s).*n\\s*=\\s*3.*"), external); //$NON-NLS-1$
		assertTrue(internal.matches("(?s).*m\\s*=\\s*7.*"), internal); //$NON-NLS-1$
	}

	@Test
	public void exportInternalDataKeepsABackslashInTheFileName() throws Exception {
		launch(_oplProject.getRunConfig("rc"), ILaunchManager.RUN_MODE); //$NON-NLS-1$
		waitUntil(() -> IloRunSingleton.getInstance().canBrowse());
		// The Java literal is in, a backslash, then tx.dat, not a tab; reading the file back under
		// that exact name checks that the export kept the backslash.
		export("ilog.odms.ide.ui.command.exportInternalData", "in\\tx.dat"); //$NON-NLS-1$ //$NON-NLS-2$
		String internal = read(_project.getFile("in\\tx.dat")); //$NON-NLS-1$
		assertTrue(internal.matches("(?s).*m\\s*=\\s*7.*"), internal); //$NON-NLS-1$
	}

	@Test
	public void browseFillsTheProblemBrowserWithoutSolving() throws Exception {
		AtomicInteger solves = new AtomicInteger();
		// A dynamic proxy implements IRunListener by counting notifyRunSolve calls; equals is
		// answered by identity, and every other method returns null.
		IRunListener listener = (IRunListener) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { IRunListener.class }, (proxy, method, args) -> {
					if (method.getName().equals("notifyRunSolve")) { //$NON-NLS-1$
						solves.incrementAndGet();
					}
					return method.getName().equals("equals") ? proxy == args[0] : null; //$NON-NLS-1$
				});
		IloRunSingleton.getInstance().addRunListener(listener);
		// The view is shown before launching, so the browse launch fills this instance.
		IloProblemBrowserView view = (IloProblemBrowserView) page().showView(IloProblemBrowserView.ID_PROBLEMBROWSER_VIEW);
		List<String> names = browse(view);
		IloRunSingleton.getInstance().removeRunListener(listener);
		assertTrue(names.contains("n") && names.contains("x"), names.toString()); //$NON-NLS-1$ //$NON-NLS-2$
		// A browse launch must produce no solve notice at all.
		assertEquals(0, solves.get());
	}

	@Test
	public void freshProblemBrowserSortsTheElements() throws Exception {
		// Hiding the part and dropping its persisted "memento" state makes showView build the view
		// as if for the first time, with no saved settings.
		EPartService parts = page().getWorkbenchWindow().getService(EPartService.class);
		MPart part = parts.findPart(IloProblemBrowserView.ID_PROBLEMBROWSER_VIEW);
		parts.hidePart(part);
		part.getPersistedState().remove("memento"); //$NON-NLS-1$
		IloProblemBrowserView view = (IloProblemBrowserView) page().showView(IloProblemBrowserView.ID_PROBLEMBROWSER_VIEW);
		List<String> names = browse(view);
		// The model declares n before m, so finding m first shows the fresh view sorts by name
		// rather than keeping declaration order.
		assertTrue(names.indexOf("m") >= 0 && names.indexOf("m") < names.indexOf("n"), names.toString()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	private List<String> browse(IloProblemBrowserView view) throws Exception {
		// "browse" is the launch mode string that fills the problem browser without solving.
		launch(_oplProject.getRunConfig("rc"), "browse"); //$NON-NLS-1$ //$NON-NLS-2$
		waitUntil(() -> IloRunSingleton.getInstance().canBrowse());
		// canBrowse can turn true before the view has filled its tree, so the wait for items is
		// separate.
		waitUntil(() -> view.getElementsViewer().getTree().getItemCount() > 0);
		// expandAll makes nested items exist as TreeItems, so collect sees the children as well as
		// the top level.
		view.getElementsViewer().expandAll();
		List<String> names = new ArrayList<>();
		collect(view.getElementsViewer().getTree().getItems(), names);
		return names;
	}

	/**
	 * Walks the tree in pre-order, taking each item's first-column text, so a parent comes before
	 * its children.
	 */
	private static void collect(TreeItem[] items, List<String> names) {
		for (TreeItem item : items) {
			names.add(item.getText(0));
			collect(item.getItems(), names);
		}
	}
}
