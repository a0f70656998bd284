/*
 * Viewer filter holding one root type. It rejects a root element of that type and any element
 * whose direct parent is such a root. All other elements pass.
 */
package ilog.odms.ide.ui.views.problembrowser;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

/**
 * Hides the root elements of the given type and their direct children.
 */
public class IloRootFilter extends ViewerFilter {

	/**
	 * Matched against IloProblemBrowserRootElement.getType() of the element or of its parent.
	 */
	private int _type;
	
	public IloRootFilter(int type) {
		_type = type;
	}
	
	public int getType() {
		return _type;
	}

	public boolean select(Viewer viewer, Object parentElement, Object element) {
		if (element instanceof IloProblemBrowserRootElement) {
			if (((IloProblemBrowserRootElement)element).getType() != _type)
				return true;
			return false;
		} else if (parentElement instanceof IloProblemBrowserRootElement) {
			if (((IloProblemBrowserRootElement)parentElement).getType() !=  _type)
				return true;
			return false;
		}
		return true;
	}

}
