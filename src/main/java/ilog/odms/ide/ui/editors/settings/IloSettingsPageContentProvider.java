package ilog.odms.ide.ui.editors.settings;

import java.util.List;
import java.util.Vector;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Content of the page tree of the settings editor: the input is the list of the root pages, and
 * the children of a page are its sub-pages.
 */
public class IloSettingsPageContentProvider implements ITreeContentProvider {

	private static final Object[] NO_CHILDREN = new Object[0];

	/**
	 * Returns the root pages.
	 *
	 * @see org.eclipse.jface.viewers.ITreeContentProvider#getElements(java.lang.Object)
	 */
	public Object[] getElements(Object inputElement) {
		if (inputElement instanceof List) {
			return ((List<?>) inputElement).toArray();
		}
		return NO_CHILDREN;
	}

	/**
	 * Returns the sub-pages of a page.
	 *
	 * @see org.eclipse.jface.viewers.ITreeContentProvider#getChildren(java.lang.Object)
	 */
	public Object[] getChildren(Object parentElement) {
		if (parentElement instanceof IloSettingsPage) {
			final Vector<IloSettingsPage> subPages = ((IloSettingsPage) parentElement).getSubPages();
			if (subPages != null) {
				return subPages.toArray();
			}
		}
		return NO_CHILDREN;
	}

	/**
	 * Returns the parent page of a page.
	 *
	 * @see org.eclipse.jface.viewers.ITreeContentProvider#getParent(java.lang.Object)
	 */
	public Object getParent(Object element) {
		if (element instanceof IloSettingsPage) {
			return ((IloSettingsPage) element).getParent();
		}
		return null;
	}

	/**
	 * Tells whether a page has sub-pages.
	 *
	 * @see org.eclipse.jface.viewers.ITreeContentProvider#hasChildren(java.lang.Object)
	 */
	public boolean hasChildren(Object element) {
		return getChildren(element).length > 0;
	}

	/**
	 * @see org.eclipse.jface.viewers.IContentProvider#inputChanged(org.eclipse.jface.viewers.Viewer, java.lang.Object, java.lang.Object)
	 */
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		// nothing is cached
	}

	/**
	 * @see org.eclipse.jface.viewers.IContentProvider#dispose()
	 */
	public void dispose() {
		// nothing to release
	}
}
