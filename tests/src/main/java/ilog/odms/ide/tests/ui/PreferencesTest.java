/*
 * Tests open preference pages as non-blocking dialogs, find widgets by label or button text
 * through IloTestUtil, and check the effect in a model editor or the dialog itself. The formatter
 * test sets indentation to six spaces, applies it, opens m.mod, waits for its AST, selects
 * everything and formats, then steps the font size up and back down. cleanUp closes editors
 * without saving, deletes the project when one was made, and resets the two formatter preferences
 * so later tests see the defaults.
 */
package ilog.odms.ide.tests.ui;

import static ilog.odms.ide.tests.IloTestUtil.button;
import static ilog.odms.ide.tests.IloTestUtil.click;
import static ilog.odms.ide.tests.IloTestUtil.controls;
import static ilog.odms.ide.tests.IloTestUtil.createProject;
import static ilog.odms.ide.tests.IloTestUtil.page;
import static ilog.odms.ide.tests.IloTestUtil.waitUntil;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.eclipse.ui.handlers.IHandlerService;
import org.eclipse.ui.ide.IDE;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import ilog.odms.ide.core.IloProjectModelException;
import ilog.odms.ide.ui.IloMessages;
import ilog.odms.ide.ui.IloUIPlugin;
import ilog.odms.ide.ui.editors.model.IloModelEditor;

/**
 * The formatter page's indentation changes what Format writes, the font-size commands change the
 * editor's font, and the general page's licence check shows that there is no key.
 */
public class PreferencesTest {

	private IProject _project;

	@AfterEach
	public void cleanUp() throws Exception {
		page().closeAllEditors(false);
		if (_project != null) {
			_project.delete(true, true, null);
		}
		IPreferenceStore store = IloUIPlugin.getPlugin().getPreferenceStore();
		// These are the formatter keys that Apply and Close stores; resetting them keeps the
		// six-space setting from reaching other tests.
		store.setToDefault("pref_format_indentation_size"); //$NON-NLS-1$
		store.setToDefault("pref_format_indentwithspaces"); //$NON-NLS-1$
	}

	private static PreferenceDialog openPage(String id) {
		PreferenceDialog dialog = PreferencesUtil.createPreferenceDialogOn(page().getWorkbenchWindow().getShell(), id,
				null, null);
		// With blocking off, open() returns at once, so the test can fill in and click the dialog
		// from its own thread.
		dialog.setBlockOnOpen(false);
		dialog.open();
		return dialog;
	}

	private static void execute(String command) throws Exception {
		page().getWorkbenchWindow().getService(IHandlerService.class).executeCommand(command, null);
	}

	private static boolean hasAST(IloModelEditor editor) {
		// getAST throws IloProjectModelException while the model is not ready; that counts as no
		// AST, so waitUntil keeps polling.
		try {
			return editor.getAST() != null;
		} catch (IloProjectModelException e) {
			return false;
		}
	}

	private static int fontHeight(StyledText text) {
		// Takes the height of the first FontData of the widget's font, in points.
		return text.getFont().getFontData()[0].getHeight();
	}

	@Test
	public void formatFollowsTheFormatterPageAndFontCommandsResizeTheEditor() throws Exception {
		PreferenceDialog dialog = openPage("ilog.odms.ide.ui.FormatterPage"); //$NON-NLS-1$
		button(dialog.getShell(), IloMessages.IloEditorPreferencePage_indentWithSpaces).setSelection(true);
		// The indentation size field is taken to be the control that directly follows its label
		// under the same parent.
		Label label = controls(dialog.getShell(), Label.class).stream()
				.filter(l -> l.getText().equals(IloMessages.IloEditorPreferencePage_indentationSize)).findFirst().get();
		List<Control> row = Arrays.asList(label.getParent().getChildren());
		((Text) row.get(row.indexOf(label) + 1)).setText("6"); //$NON-NLS-1$
		click(button(dialog.getShell(), "Apply and Close")); //$NON-NLS-1$

		_project = createProject("preferences", "m.mod", "dvar int x;\nsubject to {\nx >= 1;\n}\n", ".oplproject", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				"<project/>"); //$NON-NLS-1$
		IloModelEditor editor = (IloModelEditor) IDE.openEditor(page(), _project.getFile("m.mod")); //$NON-NLS-1$
		// Format runs only after the editor has an AST, then applies to the whole document
		// selected on the next line.
		waitUntil(() -> hasAST(editor));
		editor.selectAndReveal(0, editor.getDocumentProvider().getDocument(editor.getEditorInput()).getLength());
		execute("ilog.odms.ide.ui.commands.format"); //$NON-NLS-1$
		String text = editor.getDocumentProvider().getDocument(editor.getEditorInput()).get();
		// x >= 1 sits one level inside the subject to block, so with six-space indentation it must
		// start with six spaces after its newline.
		assertTrue(text.contains("\n      x >= 1;"), text); //$NON-NLS-1$

		StyledText widget = (StyledText) editor.getAdapter(Control.class);
		int height = fontHeight(widget);
		execute("ilog.odms.ide.ui.commands.increaseFontSize"); //$NON-NLS-1$
		// Increasing then decreasing must bring the font back to exactly the starting height.
		waitUntil(() -> fontHeight(widget) > height);
		execute("ilog.odms.ide.ui.commands.decreaseFontSize"); //$NON-NLS-1$
		waitUntil(() -> fontHeight(widget) == height);
	}

	@Test
	public void licenceCheckOfTheGeneralPageShowsNoKey() {
		PreferenceDialog dialog = openPage("ilog.odms.ide.ui.GeneralPage"); //$NON-NLS-1$
		try {
			// NLS.bind puts the no-key text into the status template; exactly one label in the
			// dialog must show the result.
			String shown = NLS.bind(IloMessages.license_status, IloMessages.license_status_nokey);
			assertEquals(1, controls(dialog.getShell(), Label.class).stream().filter(l -> l.getText().equals(shown))
					.count());
		} finally {
			// Closing in finally keeps the non-blocking dialog from staying open when the
			// assertion fails.
			dialog.close();
		}
	}
}
