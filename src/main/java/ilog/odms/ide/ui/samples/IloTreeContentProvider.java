package ilog.odms.ide.ui.samples;

import ilog.odms.ide.ui.samples.model.IloItem;
import ilog.odms.ide.ui.samples.model.IloParent;
import ilog.odms.ide.ui.samples.model.IloSampleContainer;
import ilog.odms.ide.ui.samples.model.IloSampleFilter;
import ilog.odms.ide.ui.samples.model.IloSamplesBrowser;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * This content provider handles the root of the sample list (category of
 * samples) and shows the samples of the active category.
 */
public class IloTreeContentProvider implements ITreeContentProvider {

	private static Object[] EMPTY_ARRAY = new Object[0];

	/**
	 * the sample container
	 */
	private IloSampleContainer _samplesContainer;

	/**
	 * the id of the active category (id of the prent samplecontainer)
	 */
	private String _activeCategory;

	/**
	 * Stays OK only when the browser loaded the samples. Otherwise _samplesContainer stays null.
	 */
	private IStatus _status = Status.OK_STATUS;

	/**
     * Creates a IloTreeContentProvider and loads the sample manifest file
	 * 
	 * @param pluginId
	 *            name of the plugin under which the project are stored
	 * @param path
	 *            relative location in the plugin classpath
	 */
	public IloTreeContentProvider(String pluginId, String path) {
		this(pluginId, path, null);
	}

	/**
     * Creates a IloTreeContentProvider and loads the sample manifest file
	 * 
	 * @param pluginId
	 *            name of the plugin under which the project are stored
	 * @param path
	 *            relative location in the plugin classpath
	 * @param filter
	 *            the filter to use the retrieve only useful samples
	 */
	public IloTreeContentProvider(String pluginId, String path,
			IloSampleFilter filter) {
		IloSamplesBrowser browser = new IloSamplesBrowser(
				pluginId, path, filter);
		_status = browser.getStatus();
		if (_status.isOK()) {
			_samplesContainer = browser.getSampleContainer();
		}
	}

	public IStatus getStatus() {
		return _status;
	}

	public IloSampleContainer getSampleContainer() {
		return _samplesContainer;
	}

	public Object[] getChildren(Object parentElement) {
		if (parentElement instanceof IloParent) {
			IloParent parent = (IloParent) parentElement;
			return parent.getChildren();
		}
		return new Object[0];
	}

	/**
	 * Always null, so the viewer can't walk from an element up to its parents.
	 */
	public Object getParent(Object element) {
		return null;
	}

	public boolean hasChildren(Object element) {
		if (element instanceof IloParent) {
			IloParent parent = (IloParent) element;
			return parent.hasChildren();
		}
		return false;
	}

	public Object[] getElements(Object inputElement) {
		// With no active category, all samples are listed.
		if (_activeCategory == null) {
			return _samplesContainer.getSamples();
		} else {
			// An ID with no match yields an empty array, and a match that is not a parent is shown
			// alone.
			IloItem item = _samplesContainer.getChildById(_activeCategory);
			if (item != null) {
				if (item instanceof IloParent) {
					return ((IloParent) item).getChildren();
				} else {
					return new Object[] { item };
				}
			}
		}
		return EMPTY_ARRAY;
	}

	public void dispose() {
		// not in use
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		// The viewer input must be a String category or null. Any other type fails the cast.
		setActiveCategory((String) newInput);
	}

	protected void setActiveCategory(String activeCategory) {
		// Null or empty falls back to the first child's name, or to null when the container has no
		// children.
		if ((activeCategory == null) || (activeCategory.length() == 0)) {
			_activeCategory = getDefaultActiveCategory();
		} else {
			_activeCategory = activeCategory;
		}
	}

	private String getDefaultActiveCategory() {
		IloItem[] categoryNames = (_samplesContainer == null ? null
				: _samplesContainer.getChildren());
		if ((categoryNames != null) && (categoryNames.length > 0)) {
			return categoryNames[0].getName();
		}
		return null;
	}

	public String getActiveCategory() {
		return _activeCategory;
	}

}
