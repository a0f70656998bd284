package ilog.odms.ide.ui.editor.json;

import static org.junit.jupiter.api.Assertions.assertEquals;

import ilog.odms.ide.ui.IloMessages;

import org.eclipse.nebula.widgets.grid.Grid;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.internal.editors.text.EditorsPlugin;
import org.junit.jupiter.api.Test;

/**
 * The JSON editor builds one grid tab per table and always ends with the raw text tab, also for an
 * empty table, a top-level array or a null value. Needs a display (Xvfb).
 */
public class JSONEditorPartTest {

	@Test
	public void unusualJsonStillShowsTheTextTab() {
		Display display = Display.getDefault();
		// The grid's alternate row colour comes from the editors' shared text colours; without OSGi
		// nobody creates the editors plug-in that serves them.
		if (EditorsPlugin.getDefault() == null) {
			new EditorsPlugin();
		}
		String[] inputs = { "{\"t\":[]}", "[1,2]", "{\"t\":[{\"a\":1},{\"a\":null}]}" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		for (final String input : inputs) {
			Shell shell = new Shell(display);
			try {
				JSONEditorPart part = new JSONEditorPart() {
					@Override
					protected String getContents() {
						return input;
					}
				};
				part.createPartControl(shell);
				CTabFolder folder = (CTabFolder) shell.getChildren()[0];
				CTabItem textItem = folder.getItem(folder.getItemCount() - 1);

				assertEquals(IloMessages.dataviews_json, textItem.getText());
				assertEquals(input, ((Text) textItem.getControl()).getText());
				if (input.contains("null")) { //$NON-NLS-1$
					assertEquals("null", ((Grid) folder.getItem(0).getControl()).getItem(1).getText(0)); //$NON-NLS-1$
				}
			} finally {
				shell.dispose();
			}
		}
	}
}
