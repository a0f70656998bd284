/*
 * Shows an array of constraints as a grid, with a tree below it that details the selected row.
 * When the element bridge is not persistent, createMain splits the area vertically 8:2 between the
 * inherited grid and a tree viewer. A grid selection then passes that GridItem to the tree as its
 * input. The nested content provider turns the item into one script element whose script access
 * addresses the array item by its row index. It expands children from those already loaded or
 * through a deferred manager. Until a row is chosen, the tree input is an empty string, which
 * shows a placeholder message.
 */
package ilog.odms.ide.ui.editors.elements;

import ilog.odms.ide.core.run.model.IScriptAccessible;
import ilog.odms.ide.opllang.data.bridge.persistent.IloPersistentModelElementBridge;
import ilog.odms.ide.opllang.interfaces.IModelElementBridge;
import ilog.odms.ide.ui.IloMessages;
import ilog.odms.ide.ui.views.problembrowser.IloProblemBrowserElement;
import ilog.odms.ide.ui.views.problembrowser.IloProblemBrowserScriptElement;

import org.eclipse.jface.layout.TreeColumnLayout;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ColumnViewerToolTipSupport;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.nebula.widgets.grid.GridItem;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.ui.progress.DeferredTreeContentManager;

public class IloElementInfoGetterConstraintArray extends
		IloElementInfoGetterArray {

	/**
	 * Detail tree, assigned only by createDetail; for persistent elements it stays null and
	 * itemSelected does nothing.
	 */
	private TreeViewer _treeviewer;

	@Override
	public boolean canDisplay2d() {
		return false;
	}

	/**
	 * Supplies the detail tree's rows, reading the grid and element through the owning getter; it
	 * must be built after the tree viewer exists, because its constructor binds the deferred
	 * manager to that viewer.
	 */
	private static class ConstraintContentProvider implements
			ITreeContentProvider {

		
		private final IloElementInfoGetterConstraintArray _array;

		/**
		 * Fetches children in the background for elements that allow dynamic children, and answers
		 * hasChildren for every element.
		 */
		protected DeferredTreeContentManager _manager;

		public ConstraintContentProvider(
				IloElementInfoGetterConstraintArray array) {
			_array = array;
			_manager = new DeferredTreeContentManager(array.getTreeViewer());
		}

		/**
		 * Prefers children already attached to the element; only when there are none and dynamic
		 * children are allowed does it ask the deferred manager, which fills them in later; every
		 * other element, including the placeholder String, gets null.
		 */
		public Object[] getChildren(Object parent) {
			if (parent instanceof IloProblemBrowserScriptElement) {
				IloProblemBrowserElement element = (IloProblemBrowserElement) parent;
				if (element.getChildren().size() > 0) {
					return element.getChildren().toArray();
				}
				if (element.canHaveDynamicChildren()) {
					return _manager.getChildren(parent);
				}
				return null;
			}
			return null;
		}

		/**
		 * Falls back to the Tree widget when the element is not a script element or has no parent;
		 * null is returned only if that fallback is the element itself.
		 */
		public Object getParent(Object element) {
			Object result = null;
			if (element instanceof IloProblemBrowserScriptElement) {
				result = ((IloProblemBrowserScriptElement) element).getParent();
			}
			if (result == null)
				result = _array.getTreeViewer().getTree();
			if (result != element)
				return result;
			return null;
		}

		/**
		 * Delegates to the deferred manager instead of checking the element's children list.
		 */
		public boolean hasChildren(Object element) {
			return _manager.mayHaveChildren(element);
		}

		/**
		 * A String input, the initial empty one, yields the placeholder message row; a GridItem
		 * yields one root built from the array name, the item's row index and the text of its
		 * indexer column.
		 */
		public Object[] getElements(Object inputElement) {
			if (inputElement instanceof String) {
				return new String[] { IloMessages.dataviews_emptyconstraintsdetail };
			}
			if (inputElement instanceof GridItem) {
				GridItem item = (GridItem) inputElement;
				final String name = _array.getElement().getName();
				final int index = _array.getItemRow(item);
				String text = item.getText(_array.getIndexerCols());
				// Gives the root a script expression from name and row, e.g. array c and row 3
				// give IloOdmsIde.absoluteArrayItem(c,3); it declares no children script method.
				IScriptAccessible parent = new IScriptAccessible() {

					public String getChildrenScriptMethod() {
						return null;
					}

					public String getScriptAccess() {
						String expression = "IloOdmsIde.absoluteArrayItem("
								+ name + "," + index + ")";
						return expression;
					}

				};
				IloProblemBrowserScriptElement ctItem = new IloProblemBrowserScriptElement(
						name, text, parent, "");
				return new Object[] { ctItem };
			}

			// Any other input gives no roots.
			return null;
		}

		public void dispose() {

		}

		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		}
	}

	/**
	 * Grid gets 8 parts of the sash and the detail tree 2; the two entries match the two children
	 * created in createMain.
	 */
	public int[] getWeights() {
		return new int[] { 8, 2 };
	}

	public int getSplitDirection() {
		return SWT.VERTICAL;
	}

	/**
	 * Persistent bridges get the plain grid with no detail tree; otherwise grid and tree share a
	 * sash, grid first, and setWeights comes after both children exist since SashForm needs one
	 * weight per child.
	 */
	@Override
	public Control createMain(Composite parent) {
		IModelElementBridge bridge = getElement();
		if (!(bridge instanceof IloPersistentModelElementBridge)) {
			SashForm sashForm = new SashForm(parent, SWT.SMOOTH
					| getSplitDirection());
			super.createMain(sashForm);
			createDetail(sashForm);
			sashForm.setWeights(getWeights());
			return sashForm;
		}
		return super.createMain(parent);
	}

	/**
	 * Builds a single-column tree filling its pane; the column weight lets TreeColumnLayout
	 * stretch the column to the composite's width.
	 */
	public Control createDetail(Composite parent) {
		Composite treeComposite = new Composite(parent, SWT.NONE);
		TreeColumnLayout treeLayout = new TreeColumnLayout();
		treeComposite.setLayout(treeLayout);
		GridData treedata = new GridData(GridData.FILL_BOTH
				| GridData.GRAB_HORIZONTAL | GridData.GRAB_VERTICAL);
		treeComposite.setLayoutData(treedata);
		_treeviewer = new TreeViewer(treeComposite, SWT.H_SCROLL | SWT.V_SCROLL);
		Tree tree = _treeviewer.getTree();
		tree.setHeaderVisible(true);

		TreeViewerColumn nameColumn = new TreeViewerColumn(_treeviewer,
				SWT.CENTER);

		nameColumn.getColumn().setText(IloMessages.dataviews_constraintdetail);
		nameColumn.getColumn().setWidth(300);
		treeLayout.setColumnData(nameColumn.getColumn(), new ColumnWeightData(
				1));
		// Script elements show their value, the placeholder String shows itself, and any other
		// element shows an ellipsis.
		nameColumn.setLabelProvider(new ColumnLabelProvider() {
			@Override
			public String getText(Object element) {
				if (element instanceof IloProblemBrowserScriptElement) {
					IloProblemBrowserScriptElement e = (IloProblemBrowserScriptElement) element;
					return e.getValue();
				} else if (element instanceof String) {
					return (String) element;
				}
				return "...";
			}

			@Override
			public String getToolTipText(Object object) {
				return getText(object);
			}
		});
		// Needed for the label provider's tooltips to appear; each tooltip repeats the full text,
		// which helps when the column cuts it off.
		ColumnViewerToolTipSupport.enableFor(_treeviewer);

		// Must follow the _treeviewer assignment, because the provider's constructor reads
		// getTreeViewer().
		_treeviewer.setContentProvider(new ConstraintContentProvider(this));

		// Empty-string input shows the placeholder until a row is selected.
		_treeviewer.setInput("");
		return treeComposite;
	}

	public TreeViewer getTreeViewer() {
		return _treeviewer;
	}

	/**
	 * Position of the item among its grid's items; this index goes into the script expression.
	 */
	public int getItemRow(GridItem item) {
		return item.getParent().indexOf(item);
	}

	@Override
	public void lineSelected(SelectionEvent event) {
		// Treats the event's item as a GridItem.
		itemSelected((GridItem) event.item);
	}

	/**
	 * Redraw is suspended while the input changes and the tree expands fully, then restored in
	 * finally so a failure cannot leave the tree frozen.
	 */
	public void itemSelected(GridItem item) {
		if (_treeviewer == null)
			return;
		_treeviewer.getTree().setRedraw(false);
		try {
			_treeviewer.setInput(item);
			_treeviewer.expandAll();
		} finally {
			_treeviewer.getTree().setRedraw(true);
		}
	}

}
