/*
 * Tests project creation through IloCreateBasicOplProjectOperation and the solution history kept
 * for each run configuration. The shared setup, createProject, stores the workspace project in
 * _project for the after-each deletion. It then runs the creation operation with model, data,
 * settings and a default run configuration enabled, and returns the project wrapped as
 * IloOplProject. The history test records revisions through IloSolutionHistoryManager, selects and
 * deletes one, and then renames the configuration's history folder.
 */
package ilog.odms.ide.tests.core;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import ilog.odms.ide.core.IloOplCorePlugin;
import ilog.odms.ide.core.IloOplProject;
import ilog.odms.ide.core.IloOplRunConfig;
import ilog.odms.ide.core.IloProjectElement;
import ilog.odms.ide.core.IloSolutionHistory;
import ilog.odms.ide.core.IloSolutionHistoryManager;
import ilog.odms.ide.core.IloSolutionRevision;
import ilog.odms.ide.internal.core.refactoring.rename.IloRenameResultHistoryChange;
import ilog.odms.ide.ui.operations.IloCreateBasicOplProjectOperation;

/**
 * A new project gets its files and a default run configuration referencing them in order; the
 * solution history of a run configuration lists its revisions newest first, deletes them, and
 * follows a rename of the run configuration.
 */
public class ProjectCreationAndHistoryTest {

	private IProject _project;

	@AfterEach
	public void deleteProject() throws CoreException {
		if (_project != null) {
			_project.delete(true, true, null);
		}
	}

	private IloOplProject createProject(String name) throws CoreException {
		_project = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
		// The project is placed under Platform.getLocation(), the workspace location.
		IloCreateBasicOplProjectOperation op = new IloCreateBasicOplProjectOperation(_project, Platform.getLocation());
		op.setCreateModelEnabled(true);
		op.setCreateDataEnabled(true);
		op.setCreateSettingsEnabled(true);
		op.setAddDefaultRunConfig(true);
		// The description "demo" is what the first test reads back through getDescription.
		op.setProjectDescription("demo");
		op.runOperation(new NullProgressMonitor());
		return (IloOplProject) IloOplCorePlugin.create(_project);
	}

	@Test
	public void newProjectHasDefaultRunConfigurationWithItsFiles() throws CoreException {
		IloOplProject project = createProject("newProject");
		assertEquals("demo", project.getDescription());
		IloOplRunConfig rc = (IloOplRunConfig) project.getDefaultRunConfig();
		assertTrue(rc.isDefault());
		String[] refs = Arrays.stream(rc.getChildren()).map(IloProjectElement::getElementName).toArray(String[]::new);
		// The default configuration references the model, data and settings files in that order,
		// each named after the project.
		assertArrayEquals(new String[] { "newProject.mod", "newProject.dat", "newProject.ops" }, refs);
		assertTrue(_project.getFile("newProject.mod").exists());
	}

	@Test
	public void historyListsNewestFirstDeletesAndFollowsRename() throws CoreException {
		IloOplProject project = createProject("historyProject");
		IloOplRunConfig rc = (IloOplRunConfig) project.getDefaultRunConfig();
		assertTrue(rc.isSolutionHistoryEmpty());
		// Calling getRevisionLocation with times 1000 and 2000 is what gives the history its two
		// revisions; each is named after its time, which is why a folder named 2000 is checked
		// below.
		IloSolutionHistoryManager.getRevisionLocation(rc, 1000L, true);
		IloSolutionHistoryManager.getRevisionLocation(rc, 2000L, true);
		IloSolutionHistory history = IloSolutionHistoryManager.getInstance().getSolutionHistory(rc);
		IloSolutionRevision[] revisions = history.getRevisions();
		// Revisions are listed newest first: index 0 holds time 2000 and index 1 holds time 1000.
		assertEquals(2000L, revisions[0].getRevisionTime().getTime());
		assertEquals(1000L, revisions[1].getRevisionTime().getTime());
		// isSelectedRevision takes a position in that list, so selecting revisions[1] makes
		// position 1 selected and position 0 not.
		history.setSelectedRevision(revisions[1]);
		assertTrue(history.isSelectedRevision(1));
		assertFalse(history.isSelectedRevision(0));

		// Deleting a revision removes it from the list and also removes its folder on disk,
		// history/<run configuration name>/2000.
		history.delete(new IloSolutionRevision[] { revisions[0] });
		assertEquals(1, history.getRevisions().length);
		assertFalse(_project.getFolder(IloSolutionHistoryManager.HISTORY_FOLDER).getFolder(rc.getElementName())
				.getFolder("2000").exists());

		// The change moves the history folder from the configuration's name to "renamed".
		// Afterwards the remaining revision 1000 is found under the new location, while rc, which
		// still has its old name, reports an empty history.
		new IloRenameResultHistoryChange(project, rc.getElementName(), "renamed", 9).perform(new NullProgressMonitor());
		assertTrue(IloSolutionHistoryManager.getHistoryLocation(project, "renamed").append("1000").toFile().isDirectory());
		assertTrue(rc.isSolutionHistoryEmpty());
	}
}
