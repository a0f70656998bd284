/*
 * Orders problem browser elements in a viewer. Model elements sort by category first, then by name
 * ignoring case. Category 1 is the exception, where all pairs compare equal.
 */
package ilog.odms.ide.ui.views.problembrowser;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;

public class IloProblemBrowserSorter extends ViewerComparator {

	public int category(Object obj) {
		// The cast is unchecked, so every element the viewer sorts must be a problem browser
		// element.
		IloProblemBrowserElement element = (IloProblemBrowserElement)obj;
		return element.getCategory();
	}

	public int compare(Viewer viewer, Object e1, Object e2) {
		if (e1 instanceof IloProblemBrowserModelElement && 
			e2 instanceof IloProblemBrowserModelElement) {
			int cat1 = category(e1);
			int cat2 = category(e2);
			// Lower category first: category 0 sorts before category 2.
			if (cat1 != cat2)
				return cat1 - cat2;
			if (cat1 == 1) {
				// elements of category 1 keep their original order
				return 0;
			}
			IloProblemBrowserModelElement element1 = (IloProblemBrowserModelElement)e1;
			IloProblemBrowserModelElement element2 = (IloProblemBrowserModelElement)e2;
			return element1.getName().compareToIgnoreCase(element2.getName());
		}
		// Any pair that is not two model elements compares equal.
		return 0;
	}
	
}
