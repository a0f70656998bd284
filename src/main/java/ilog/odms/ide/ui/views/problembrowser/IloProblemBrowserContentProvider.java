/*
 * Tree content provider for the problem browser. Roots come from an IloProblemBrowserModel input.
 * Children come from an element's own list or, when that list is empty and the element allows
 * dynamic children, from a DeferredTreeContentManager that fetches them in a background job.
 */
package ilog.odms.ide.ui.views.problembrowser;

import org.eclipse.jface.viewers.AbstractTreeViewer;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.ui.progress.DeferredTreeContentManager;

public class IloProblemBrowserContentProvider implements ITreeContentProvider {

	protected DeferredTreeContentManager _manager;

	public IloProblemBrowserContentProvider(AbstractTreeViewer viewer) {
		_manager = new DeferredTreeContentManager(viewer);
	}

	public Object[] getChildren(Object parent) {
		if (parent instanceof IloProblemBrowserElement) {
			IloProblemBrowserElement el = (IloProblemBrowserElement) parent;
			// Children already held, whether added directly or kept from an earlier fetch, are
			// returned first, so a deferred fetch is only started while the list is empty.
			if(el.getChildren().size()>0){
				return el.getChildren().toArray();
			}
			if (el.canHaveDynamicChildren())
				return _manager.getChildren(parent);
		}
		return new Object[0];
	}

	public Object getParent(Object element) {
		if (element instanceof IloProblemBrowserElement) {
			return ((IloProblemBrowserElement) element).getParent();
		}
		return null;
	}

	public boolean hasChildren(Object element) {
		// Delegated to the manager, which consults the element's deferred adapter; for
		// IloProblemBrowserElement that is isContainer, which in turn calls hasChildren.
		return _manager.mayHaveChildren(element);
	}

	public Object[] getElements(Object inputElement) {
		if (inputElement instanceof IloProblemBrowserModel) {
			return ((IloProblemBrowserModel) inputElement).getRoots();
		}
		return new Object[0];
	}

	public void dispose() {
		// nothing to do here
	}

	/**
	 * This method can remain empty.
	 *
	 * @see org.eclipse.jface.viewers.IContentProvider#inputChanged(org.eclipse.jface.viewers.Viewer, java.lang.Object, java.lang.Object)
	 */
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		// nothing to do here
	}

}
