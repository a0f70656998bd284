package ilog.odms.ide.ui.util;

import ilog.odms.ide.core.IloFolder;
import ilog.odms.ide.core.IloProjectElement;
import ilog.odms.ide.core.IloProjectModelException;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

/**
 * A filter that can filter model elements depending on their types.
 */
public class IloProjectElementFilter extends ViewerFilter {
	/**
	 * An empty array rejects every element, because select only accepts types listed here.
	 */
	private int[] _acceptedTypes = new int[] {};
	private boolean _acceptFolder = true;

	/**
	 * Constructs a new instance with the indication that folders are accepted
	 * or not. If folders are not accepted, a folder is only shown when one of
	 * its children is accepted.
	 * 
	 * @param acceptedTypes
	 *            the accepted types of project elements
	 * @param acceptFolder
	 *            <code>true</code> if folders are accepted.
	 */
	public IloProjectElementFilter(int[] acceptedTypes, boolean acceptFolder) {
		this(acceptedTypes);
		_acceptFolder = acceptFolder;
	}

	/**
	 * Constructs a new instance. Folders are always accepted in this case.
	 * 
	 * @param acceptedTypes
	 *            the accepted types of project elements
	 */
	public IloProjectElementFilter(int[] acceptedTypes) {
		_acceptedTypes = acceptedTypes;
	}

	/**
	 * @see ViewerFilter#select(Viewer, Object, Object) The implementation of
	 *      this method in IloProjectElementFilter performs some checking to
	 *      implement the behavior about folder acceptation and calls the method
	 *      {@link #select(IloProjectElement)} for a real check about the
	 *      element.
	 */
	@Override
	public boolean select(Viewer viewer, Object parent, Object element) {
		try {
			if (element instanceof IloProjectElement) {
				IloProjectElement elt = (IloProjectElement) element;
				// A folder whose type is not listed is rejected here, whatever its children are.
				for (int i = 0; i < _acceptedTypes.length; i++) {
					if (elt.getElementType() == _acceptedTypes[i]) {
						if ((elt.getElementType() == IloProjectElement.FOLDER)
								&& !_acceptFolder) {
							// Type 3 elements are cast to IloFolder. Children go through the full
							// filter, so nested folders are resolved recursively. A folder with no
							// accepted descendant, including an empty one, is hidden.
							IloFolder folder = (IloFolder) elt;
							IloProjectElement[] children = folder
									.getChildren();
							for (int j = 0; j < children.length; j++) {
								// The folder is shown if one of its children is accepted.
								if (select(viewer, folder, children[j])) {
									return true;
								}
							}
							return false;
						}
						// The subclass hook is consulted only for listed types, and never for
						// folders while folders are not accepted.
						if (select(elt)) {
							return true;
						}
					}
				}
			}
		} catch (IloProjectModelException e) {
			// the element is rejected
		}
		// Non-project elements and elements whose model access throws are rejected.
		return false;
	}

	/**
	 * This method must be overridden to implement a more specific filter. It is
	 * called by {@link #select(Viewer, Object, Object)}. The type of the
	 * element is assumed correct at this stage. By default, returns always
	 * <code>true</code>.
	 * 
	 * @param element
	 *            the element to check.
	 * @return <code>true</code> if accepting the element.
	 */
	protected boolean select(IloProjectElement element) {
		return true;
	}
}
