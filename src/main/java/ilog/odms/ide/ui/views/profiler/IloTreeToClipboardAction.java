/*
 * Copies what the profiler tree shows to the system clipboard as plain text. ItemWalker dumps a
 * header line of column titles and then every item depth first, indented by level with
 * tab-separated cells, and the result is set through a text transfer.
 */
package ilog.odms.ide.ui.views.profiler;

import ilog.odms.ide.ui.IloMessages;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.ui.PlatformUI;

public class IloTreeToClipboardAction extends Action {

	private Tree _tree;
	
	public IloTreeToClipboardAction(Tree tree) {
		super();
		setText(IloMessages.profiler_copytoclipboard);
		setToolTipText(IloMessages.profiler_copytoclipboard);
		setImageDescriptor(PlatformUI.getWorkbench().getSharedImages().getImageDescriptor("IMG_TOOL_COPY"));
		_tree = tree;
	}

	public void run() {
		ItemWalker walker = new ItemWalker(_tree);
		// Level 0 marks the top-level items, which get no indentation.
		walker.doItDump(_tree.getItems(),0);
		String textData = walker.getDump();
		// Bound to the current display, so this must run on the UI thread; the finally block
		// disposes the clipboard even if setting the contents throws.
		Clipboard clipboard = new Clipboard(Display.getCurrent());
		try {
			TextTransfer textTransfer = TextTransfer.getInstance();
			clipboard.setContents(new Object[]{textData},
									new Transfer[]{textTransfer});
		} finally {
			clipboard.dispose();
		}
	}

}
