/*
 * Opens property dialogs on a project and on one of its run configurations, edits their controls
 * through a callback, applies the changes, and then reads the descriptor file's text.
 * editProperties opens the dialog without blocking, so the test thread keeps running. It passes
 * the dialog's shell to the callback and then presses Apply and Close, which writes the change and
 * closes the dialog.
 */
package ilog.odms.ide.tests.navigator;

import static ilog.odms.ide.tests.IloTestUtil.button;
import static ilog.odms.ide.tests.IloTestUtil.click;
import static ilog.odms.ide.tests.IloTestUtil.controls;
import static ilog.odms.ide.tests.IloTestUtil.createProject;
import static ilog.odms.ide.tests.IloTestUtil.read;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.function.Consumer;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import ilog.odms.ide.core.IloOplCorePlugin;
import ilog.odms.ide.core.IloOplProject;
import ilog.odms.ide.core.IloProjectElement;
import ilog.odms.ide.tests.IloTestUtil;
import ilog.odms.ide.ui.IloMessages;

/**
 * The project's property page writes a changed description, and the run configuration's one a
 * changed order of data files, into the project descriptor.
 */
public class PropertyPagesTest {

	private IProject _project;

	@AfterEach
	public void deleteProject() throws Exception {
		_project.delete(true, true, null);
	}

	/** Opens an element's property page, lets the user change it and presses Apply and Close. */
	private static void editProperties(IloProjectElement element, String pageId, Consumer<Shell> edit) {
		PreferenceDialog dialog = PreferencesUtil.createPropertyDialogOn(
				IloTestUtil.page().getWorkbenchWindow().getShell(), element, pageId, null, null);
		// Without this, open would run the dialog's event loop and block the test thread until the
		// dialog closed.
		dialog.setBlockOnOpen(false);
		dialog.open();
		edit.accept(dialog.getShell());
		// The button is found by its label.
		click(button(dialog.getShell(), "Apply and Close")); //$NON-NLS-1$
	}

	@Test
	public void descriptionAndReferenceOrderAreWrittenBack() throws Exception {
		// The run configuration references m.mod, a.dat and b.dat in that order.
		_project = createProject("propertyPages", "m.mod", "", "a.dat", "", "b.dat", "", ".oplproject", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$
				"<project><description>old</description><runConfiguration name=\"rc\" category=\"opl\">" //$NON-NLS-1$
						+ "<ref path=\"m.mod\"/><ref path=\"a.dat\"/><ref path=\"b.dat\"/></runConfiguration></project>"); //$NON-NLS-1$
		IloOplProject p = (IloOplProject) IloOplCorePlugin.create(_project);

		editProperties(p, "ilog.odms.ide.ui.properties.project", //$NON-NLS-1$
				shell -> controls(shell, Text.class).stream().filter(t -> t.getText().equals("old")).findFirst().get() //$NON-NLS-1$
						.setText("new")); //$NON-NLS-1$
		editProperties(p.getRunConfig("rc"), "ilog.odms.ide.ui.properties.runConfiguration", shell -> { //$NON-NLS-1$ //$NON-NLS-2$
			Table data = controls(shell, Table.class).get(0);
			// setSelection fires no event, so a Selection event is sent by hand to let the page
			// know which row is selected. Row 1 is the one that, once moved up, must end up before
			// a.dat.
			data.setSelection(1);
			data.notifyListeners(SWT.Selection, new Event());
			click(IloTestUtil.button(shell, IloMessages.PropertyPageRunConfiguration_upButton));
		});

		String descriptor = read(_project.getFile(".oplproject")); //$NON-NLS-1$
		// The description is replaced: "new" is present and "old" is gone.
		assertTrue(descriptor.contains("new") && !descriptor.contains("old"), descriptor); //$NON-NLS-1$ //$NON-NLS-2$
		// After the move, b.dat appears before a.dat in the descriptor text.
		assertTrue(descriptor.indexOf("b.dat") < descriptor.indexOf("a.dat"), descriptor); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
