package ilog.odms.ide.ui.editor.csv;

import static org.junit.jupiter.api.Assertions.assertEquals;

import ilog.odms.ide.ui.editors.elements.IloAlternateColorGrid;

import org.eclipse.nebula.widgets.grid.Grid;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.internal.editors.text.EditorsPlugin;
import org.junit.jupiter.api.Test;

/**
 * The CSV editor builds its virtual grid from the file: one column per header field, one row per
 * line, every cell as written (an empty field stays empty). Needs a display (Xvfb).
 */
public class CSVEditorPartTest {

	@Test
	public void gridShowsTheCellsOfTheFile() {
		Display display = Display.getDefault();
		// The grid's alternate row colour comes from the editors' shared text colours; without OSGi
		// nobody creates the editors plug-in that serves them.
		if (EditorsPlugin.getDefault() == null) {
			new EditorsPlugin();
		}
		Shell shell = new Shell(display);
		try {
			CSVEditorPart part = new CSVEditorPart() {
				@Override
				protected String getContents() {
					return "name,qty,price\nA,1,2.5\nB,,3\nC,7,9\n"; //$NON-NLS-1$
				}
			};
			part.createPartControl(shell);
			Grid grid = part.getGrid();

			assertEquals(3, grid.getItemCount());
			assertEquals("", grid.getItem(1).getText(1)); //$NON-NLS-1$
			assertEquals("name,qty,price\r\nA,1,2.5\r\nB,,3\r\nC,7,9\r\n", //$NON-NLS-1$
					IloAlternateColorGrid.GetTextContents(grid, false, true));
		} finally {
			shell.dispose();
		}
	}
}
