/*
 * Viewer filter that keeps problem-browser elements whose name contains the filter text, ignoring
 * case. Root elements always pass, and an empty filter passes everything. match records in getPos
 * the index of its last search, which is -1 after a miss.
 */
package ilog.odms.ide.ui.views.problembrowser;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

public class IloElementNameFilter extends ViewerFilter {
	private String _filter;
	private boolean _isNotEmpty = true;
	private int _pos;

	public IloElementNameFilter(String filter) {
		setFilter(filter);
	}

	public String getFilter() {
		return _filter;
	}

	public int getFilterLength() {
		return _filter.length();
	}

	public int getPos() {
		return _pos;
	}

	public boolean isNotEmpty() {
		return _isNotEmpty;
	}

	public void setFilter(String filter) {
		_filter = filter;
		_isNotEmpty = !"".equals(filter);
	}

	public boolean match(String elementName) {
		if (!isNotEmpty())
			return true;

		_pos = myIndexOf(elementName, _filter);
		if (_pos != -1)
			return true;

		return false;
	}

	/**
	 * Case insensitive search for <code>find</code> in <code>search</code>.
	 */
	protected int myIndexOf(String search, String find) {
		int slen = search.length();
		int flen = find.length();
		int max = (slen - flen);
		// If find is longer than search, max is negative and the loop never runs, so -1 is
		// returned; "MAN" in "Demand" is found at 2.
		for (int idx = 0; idx <= max; ++idx) {
			if (search.regionMatches(true, idx, find, 0, flen))
				return idx;
		}
		return -1;
	}

	public boolean select(Viewer viewer, Object parentElement, Object element) {
		if (element instanceof IloProblemBrowserRootElement)
			return true;

		if (element instanceof IloProblemBrowserElement) {
			return match(((IloProblemBrowserElement) element).getName());
		}

		return false;
	}
}
