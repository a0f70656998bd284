/*
 * Orders project-import tree items by their project-relative paths, but only when both items are
 * resource items that are not references; any other pair compares equal, which leaves it in the
 * order the content provider gave.
 */
package ilog.odms.ide.ui.wizards;

import ilog.odms.ide.core.migration.IloPrjParser;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;

public class IloPrjComparator extends ViewerComparator {

	@Override
	public int compare(Viewer viewer, Object e1, Object e2) {
		if (isResourceButNotRef(e1) && isResourceButNotRef(e2)) {
			String path1 = ((IloPrjParser.IPrjResourceItem) e1).getProjectRelativePath().toPortableString();
			String path2 = ((IloPrjParser.IPrjResourceItem) e2).getProjectRelativePath().toPortableString();
			// The portable path strings are compared with the string comparator inherited from
			// ViewerComparator.
			return getComparator().compare(path1, path2);
		}
		return 0;
	}

	private boolean isResourceButNotRef(Object e) {
		if (e instanceof IloPrjParser.IPrjResourceItem) {
			if (!(e instanceof IloPrjParser.IPrjRef))
				return true;
		}
		return false;
	}
}
