/*
 * Copies a table's contents to the system clipboard as tab-separated text: one header line of
 * column titles, then one line per row, with column 0 skipped in both. The action takes its label,
 * tooltip and copy icon from the workbench when it is built. Each run builds the whole text and
 * hands it to a clipboard that is disposed right after.
 */
package ilog.odms.ide.ui.views.conflictsrelaxations;

import ilog.odms.ide.ui.IloMessages;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;

public class IloTableToClipboardAction extends Action {
	private final static String SEPARATOR = "\t";	//$NON-NLS-1$
	
	private Table _table;

	public IloTableToClipboardAction(Table table) {
	    super();
		setText(IloMessages.profiler_copytoclipboard);
		setToolTipText(IloMessages.profiler_copytoclipboard);
	    setImageDescriptor(PlatformUI.getWorkbench().getSharedImages().getImageDescriptor(ISharedImages.IMG_TOOL_COPY));

		_table = table;
	}

	@Override
    public void run() {
		int cols = _table.getColumnCount();
		int rows = _table.getItemCount();
		String textData = "";
		
		// Header (column 0 is a hidden placeholder column)
		for (int x = 1; x < cols; x++) {
			textData += _table.getColumn(x).getText();
			// The separator goes only between cells, so with 5 columns each line holds 4 cells and
			// 3 tabs and ends with a newline instead.
			if (x < cols - 1) {
				textData += SEPARATOR;
			}
		}
		textData += '\n';
				
		// Data
		for (int y = 0; y < rows; y++) {
			TableItem item = _table.getItem(y);
			for (int x = 1; x < cols; x++) {
				textData += item.getText(x);
				if (x < cols - 1) {
					textData += SEPARATOR;
				}
			}
			textData += '\n';
		}
		
		Clipboard clipboard = new Clipboard(_table.getDisplay());
		try {
			TextTransfer textTransfer = TextTransfer.getInstance();
			clipboard.setContents(new Object[]{ textData }, new Transfer[]{ textTransfer });
		} finally {
			clipboard.dispose();
		}
	}
}
