/*
 * Drives context-menu actions of the projects view through IloTestUtil on a project built from
 * given files and a descriptor. It then forces the descriptor to be read again and checks the run
 * configuration references, the default flag and the renamed file. answerDialogs is set before the
 * actions that open dialogs: first with null, then with a callback that types the new name into
 * the rename dialog.
 */
package ilog.odms.ide.tests.navigator;

import static ilog.odms.ide.tests.IloTestUtil.answerDialogs;
import static ilog.odms.ide.tests.IloTestUtil.controls;
import static ilog.odms.ide.tests.IloTestUtil.createProject;
import static ilog.odms.ide.tests.IloTestUtil.runFromProjectsView;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import org.eclipse.core.resources.IProject;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import ilog.odms.ide.core.IloOplCorePlugin;
import ilog.odms.ide.core.IloOplProject;
import ilog.odms.ide.core.IloProjectElement;
import ilog.odms.ide.ui.IloMessages;

/**
 * The projects view's context menu adds a file to a run configuration, sets a run configuration
 * as the default one and renames a file; the project descriptor follows each.
 */
public class ProjectsViewActionsTest {

	private IProject _project;

	@AfterEach
	public void deleteProject() throws Exception {
		_project.delete(true, true, null);
	}

	/**
	 * Returns the names of a run configuration's references in descriptor order.
	 */
	private static String[] refs(IloOplProject p, String rc) throws Exception {
		return Arrays.stream(p.getRunConfig(rc).getChildren()).map(IloProjectElement::getElementName)
				.toArray(String[]::new);
	}

	@Test
	public void menuActionsChangeTheDescriptor() throws Exception {
		// At the start, "one" is the default and references m.mod and a.dat, while "two"
		// references only m.mod.
		_project = createProject("viewActions", "m.mod", "int n = ...;\n", "a.dat", "n = 1;\n", "b.dat", "n = 2;\n",
				".oplproject", "<project><runConfiguration name=\"one\" category=\"opl\" default=\"true\">"
						+ "<ref path=\"m.mod\"/><ref path=\"a.dat\"/></runConfiguration>"
						+ "<runConfiguration name=\"two\" category=\"opl\"><ref path=\"m.mod\"/></runConfiguration></project>");
		IloOplProject p = (IloOplProject) IloOplCorePlugin.create(_project);

		answerDialogs(null);
		// The last argument selects "two" as the target of the add-to-run-configuration menu.
		runFromProjectsView(p.findElement("b.dat"), IloMessages.menuAddToRunConfig, "two"); //$NON-NLS-1$ //$NON-NLS-2$
		runFromProjectsView(p.getRunConfig("two"), IloMessages.menuSetAsDefaultRunConfig); //$NON-NLS-1$
		// The rename dialog's first text field gets "c"; the file a.dat ends up as c.dat, so the
		// extension is kept.
		answerDialogs(shell -> controls(shell, Text.class).get(0).setText("c")); //$NON-NLS-1$
		runFromProjectsView(p.findElement("a.dat"), IloMessages.RenameAction_text); //$NON-NLS-1$

		// Touching the descriptor makes the model read it again, so the checks see what was
		// written rather than cached state.
		_project.getFile(".oplproject").touch(null); //$NON-NLS-1$
		assertArrayEquals(new String[] { "m.mod", "b.dat" }, refs(p, "two")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		assertTrue(p.getRunConfig("two").isDefault()); //$NON-NLS-1$
		// Setting "two" as the default clears the flag on "one".
		assertFalse(p.getRunConfig("one").isDefault()); //$NON-NLS-1$
		// The rename is carried into "one", whose reference now names c.dat.
		assertArrayEquals(new String[] { "m.mod", "c.dat" }, refs(p, "one")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		assertTrue(_project.getFile("c.dat").exists()); //$NON-NLS-1$
	}
}
