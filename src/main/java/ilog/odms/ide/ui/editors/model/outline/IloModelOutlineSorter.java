/*
 * Sorts outline elements so that root elements come before all other elements and sorts non-root
 * elements by name, ignoring case. Pairs that are not both outline elements compare as equal.
 */
package ilog.odms.ide.ui.editors.model.outline;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;

public class IloModelOutlineSorter extends ViewerComparator {
	
	public int category(Object obj) {
		IloModelOutlineElement element = (IloModelOutlineElement)obj;
		if(element.isRoot())
			return 1;
		return 2;
	}
	
	public int compare(Viewer viewer, Object e1, Object e2) {
		if (e1 instanceof IloModelOutlineElement
				&& e2 instanceof IloModelOutlineElement) {
			int cat1 = category(e1);
			int cat2 = category(e2);

			if (cat1 != cat2) {
				return cat1 - cat2;
			}
			// Two roots compare as equal, so the sort leaves them in their given order.
			if (cat1 == 1)
				return 0;
			IloModelOutlineElement element1 = (IloModelOutlineElement)e1;
			IloModelOutlineElement element2 = (IloModelOutlineElement)e2;
			return element1.getName().compareToIgnoreCase(element2.getName());
		}
		return 0;
	}

}
