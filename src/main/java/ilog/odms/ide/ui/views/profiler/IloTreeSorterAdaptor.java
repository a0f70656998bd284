package ilog.odms.ide.ui.views.profiler;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;

/**
 * A single adaptor is shared by all columns. Clicking column 0 restores the provider's unsorted
 * tree order. Any other column sorts the rows flat.
 */
public class IloTreeSorterAdaptor  extends SelectionAdapter {
	private IloProfilerView view;

	public IloTreeSorterAdaptor(IloProfilerView view) {
		super();
		this.view = view;
	}
	
	public void widgetSelected(SelectionEvent event)
	{
		TreeViewer treeviewer = view.getTreeViewer();
		Tree tree = treeviewer.getTree();
		// We don't want to see the tree as it flickers during redraw so 
		// we turn it off
		tree.setRedraw(false);
		
		IloProfilerContentProvider provider =
			(IloProfilerContentProvider)treeviewer.getContentProvider();
		TreeColumn sortColumn = tree.getSortColumn();
		TreeColumn currColumn = (TreeColumn)event.widget;
		if (tree.indexOf(currColumn) == 0) {
			// Restore the unsorted order
			treeviewer.setComparator(null);
			tree.setSortDirection(SWT.NONE);
			provider.setSortedMode(false);
		} else {
			// A newly clicked column starts descending. Clicking the current sort column flips its
			// direction.
			int dir = SWT.DOWN;
			// If the column is already sorted, reverse its order
			if (sortColumn == currColumn) {
				dir = tree.getSortDirection() == SWT.UP ? SWT.DOWN : SWT.UP;
			} else {
				tree.setSortColumn(currColumn);
			}
			tree.setSortDirection(dir);
			
			provider.setSortedMode(true);
			// This reinstalls the view's single comparator, which a click on column 0 cleared.
			view.resetSorter();
		}
		IloProfilerLabelProvider labelProvider =
			(IloProfilerLabelProvider)treeviewer.getLabelProvider();
		// Labels are flat whenever a sort column other than description is active.
		labelProvider.setFlat(tree.indexOf(currColumn) != 0);
		treeviewer.refresh();
		treeviewer.expandAll();
		tree.setRedraw(true);

	} // end of method widgetSelected

}
