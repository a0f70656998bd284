/*
 * Tests .ops settings files through the workbench. One test changes the run_maxerrors field in the
 * settings editor, saves it, and reopens the file to read the value back. The other builds
 * structures for two settings files with the compare plugin's "ops" structure creator and diffs
 * them. Projects come from IloTestUtil.createProject and are kept in _project, so the after-each
 * hook can close editors without saving and delete the project.
 */
package ilog.odms.ide.tests.editors;

import static ilog.odms.ide.tests.IloTestUtil.createProject;
import static ilog.odms.ide.tests.IloTestUtil.page;
import static ilog.odms.ide.tests.IloTestUtil.read;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.compare.ResourceNode;
import org.eclipse.compare.internal.CompareUIPlugin;
import org.eclipse.compare.structuremergeviewer.DiffNode;
import org.eclipse.compare.structuremergeviewer.Differencer;
import org.eclipse.compare.structuremergeviewer.IDiffElement;
import org.eclipse.compare.structuremergeviewer.IStructureCreator;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.ide.IDE;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import ilog.odms.ide.ui.editors.settings.IloSettingsEditorPart;

/**
 * The settings editor saves a changed setting into its file and shows it when opened again; the
 * compare of two settings files lists the changed setting.
 */
public class SettingsTest {

	private static final String SETTING = "run_maxerrors"; //$NON-NLS-1$

	private IProject _project;

	@AfterEach
	public void deleteProject() throws Exception {
		page().closeAllEditors(false);
		_project.delete(true, true, null);
	}

	/**
	 * Opens the settings editor on the file and switches to the page holding the setting. It then
	 * returns that setting's Text widget; both the page and the widget are looked up by the
	 * setting name.
	 */
	private static Text maxErrors(IFile file) throws Exception {
		IloSettingsEditorPart editor = (IloSettingsEditorPart) IDE.openEditor(page(), file);
		editor.setCurrentPage(SETTING);
		return (Text) editor.getIloSettingsPage(SETTING).getEditor(SETTING);
	}

	@Test
	public void changedSettingIsSavedAndReadBack() throws Exception {
		// The settings file starts with only its version attribute and no settings.
		_project = createProject("settingsEditor", "s.ops", "<settings version=\"2\"/>"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		IFile file = _project.getFile("s.ops"); //$NON-NLS-1$
		Text text = maxErrors(file);
		text.setText("42"); //$NON-NLS-1$
		// Setting the text alone does not notify the editor; the DefaultSelection event, as sent
		// by pressing Enter, makes it take the value and become dirty.
		text.notifyListeners(SWT.DefaultSelection, new Event());
		assertTrue(page().getActiveEditor().isDirty());
		page().saveAllEditors(false);
		// The saved file contains value="42"; the file text is passed as the failure message.
		assertTrue(read(file).contains("value=\"42\""), read(file)); //$NON-NLS-1$

		// Closing and reopening makes the value come from the saved file, not from the old widget.
		page().closeAllEditors(false);
		assertEquals("42", maxErrors(file).getText()); //$NON-NLS-1$
	}

	@Test
	public void compareListsTheChangedSetting() throws Exception {
		// A template whose %s is filled with 7 for a.ops and 9 for b.ops, so the two files differ
		// only in that value.
		String ops = "<settings version=\"2\"><category name=\"run\"><setting name=\"run_maxerrors\" value=\"%s\"/>" //$NON-NLS-1$
				+ "</category></settings>"; //$NON-NLS-1$
		_project = createProject("settingsCompare", "a.ops", String.format(ops, "7"), "b.ops", String.format(ops, "9")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
		IStructureCreator creator = CompareUIPlugin.getDefault().getStructureCreator("ops").createStructureCreator(); //$NON-NLS-1$
		// A two-way diff with no progress monitor, no extra data and no ancestor; it returns null
		// when the structures have no difference, hence the null check.
		Object diff = new Differencer().findDifferences(false, null, null, null,
				creator.getStructure(new ResourceNode(_project.getFile("a.ops"))), //$NON-NLS-1$
				creator.getStructure(new ResourceNode(_project.getFile("b.ops")))); //$NON-NLS-1$
		assertNotNull(diff);
		List<String> names = new ArrayList<>();
		// The changed setting's entries are expected to carry the values of both sides, 7 and 9,
		// in their names.
		for (IDiffElement child : ((DiffNode) diff).getChildren()) {
			names.add(child.getName());
		}
		assertTrue(names.stream().anyMatch(n -> n.contains("7")), names.toString()); //$NON-NLS-1$
		assertTrue(names.stream().anyMatch(n -> n.contains("9")), names.toString()); //$NON-NLS-1$
	}
}
