package ilog.odms.ide.core;

import org.eclipse.core.resources.IResource;

/**
 * Finds the common parent of a selection of resources and project elements.
 */
public class IloParentChecker {

	private final IResource[] _resources;
	private final IloProjectElement[] _elements;

	/**
	 * @param resources the selected resources, may be null
	 * @param elements the selected project elements, may be null
	 */
	public IloParentChecker(IResource[] resources, IloProjectElement[] elements) {
		_resources = resources == null ? new IResource[0] : resources;
		_elements = elements == null ? IloProjectElement.NO_CHILDREN : elements;
	}

	/**
	 * @return the common parent: a project element when every selected item is an element, the
	 *         container otherwise; null if the items have different parents or there is none
	 */
	public Object getCommonParent() {
		Object common = null;
		Object commonKey = null;
		for (IloProjectElement e : _elements) {
			IloProjectElement parent = e.getParent();
			if (parent == null) {
				return null;
			}
			IResource resource = parent.getUnderlyingResource();
			Object key = resource != null ? resource : parent;
			if (commonKey == null) {
				commonKey = key;
				common = parent;
			} else if (!commonKey.equals(key)) {
				return null;
			}
		}
		for (IResource r : _resources) {
			IResource parent = r.getParent();
			if (parent == null) {
				return null;
			}
			if (commonKey == null) {
				commonKey = parent;
			} else if (!commonKey.equals(parent)) {
				return null;
			}
			common = parent;
		}
		return common;
	}

	/**
	 * @return whether the selected items have a common parent
	 */
	public boolean haveCommonParent() {
		return getCommonParent() != null;
	}
}
