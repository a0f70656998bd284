/*
 * Turns an SWT tree into text. doItDump appends one line per item, depth first, indented two
 * spaces per level with cells joined by tabs, and getDump puts a line of column titles before the
 * result. doItCount tallies all items into a separate counter read by getTotalChildren. Text
 * builds up across calls, so each dump needs a new instance.
 */
package ilog.odms.ide.ui.views.profiler;

import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

class ItemWalker {

	private int _num = 0;
	private String _text = "";
	private Tree _tree;

	private static final String SEPARATOR = "\t";

	public ItemWalker(Tree tree) {
		_tree = tree;
	}
	
	public int getTotalChildren() {
		return _num;
	}

	public String getDump() {
		String header = "";
		int cols = _tree.getColumnCount();
		for (int x = 0; x < cols; x++) {
			header += _tree.getColumn(x).getText();
			if (x < cols - 1)
				header += SEPARATOR;
		}
		// Because every row begins with a newline, a blank line follows the header: titles "A" and
		// "B" with one item "x","y" give "A\tB\n\nx\ty".
		return header + "\n" + _text;
	}
	
	/**
	 * Counts every descendant: two roots with three children each add up to 8.
	 */
	public void doItCount(TreeItem[] items) {
		if (items == null)
			return;
		int len = items.length;
		_num += len;
		for (int idx = 0; idx < items.length; idx++) {
			doItCount(items[idx].getItems());
		}
	}
	
	public void doItDump(TreeItem[] items, int level) {
		if (items == null)
			return;
		int len = items.length;
		int cols = _tree.getColumnCount();
		for (int idx = 0; idx < len; idx++) {
			_text += "\n";
			TreeItem item = items[idx];
			for (int l = 0; l < level; l++) {
				_text += "  ";
			}
			for (int x = 0; x < cols; x++)  {
				_text += item.getText(x);
				if (x < cols - 1)
					_text += SEPARATOR;
			}
			// Children are dumped right after their parent's line, one level deeper.
			doItDump(item.getItems(),level + 1);
		}
	}

}
