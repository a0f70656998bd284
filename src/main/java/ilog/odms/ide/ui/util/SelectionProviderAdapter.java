package ilog.odms.ide.ui.util;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;

/**
 * A standalone selection provider, not tied to a viewer: it holds a selection and notifies
 * registered listeners.
 */
public class SelectionProviderAdapter implements ISelectionProvider {

	// the selection of this selection provider.
	private ISelection _selection;

	// the list of listener registered to this selection provider.
	private List<ISelectionChangedListener> _listeners;

	public SelectionProviderAdapter() {
		super();
		// Starts with the empty selection, so getSelection is non-null until setSelection(null) is
		// called.
		_selection = StructuredSelection.EMPTY;
		_listeners = new ArrayList<ISelectionChangedListener>();
	}

	/**
	 * @see ISelectionProvider#addSelectionChangedListener
	 *      (ISelectionChangedListener)
	 */
	public void addSelectionChangedListener(ISelectionChangedListener listener) {
		// Duplicates are ignored, so each listener is notified once per change.
		if (!_listeners.contains(listener)) {
			_listeners.add(listener);
		}
	}

	/**
	 * Removes all selection changed listeners from this selection provider and
	 * clears the selection.
	 */
	public void clearAll() {
		// Neither step notifies listeners; clearing the selection alone fires no event.
		clearSelection();
		clearSelectionChangedListeners();
	}

	/**
	 * Clears the selection from this selection provider.
	 */
	public void clearSelection() {
		_selection = StructuredSelection.EMPTY;
	}

	/**
	 * Clears the registered selection changed listeners from this selection
	 * provider. No listener is thus notified any more when the selection
	 * changes.
	 */
	public void clearSelectionChangedListeners() {
		_listeners.clear();
	}

	/**
	 * @see ISelectionProvider#getSelection()
	 */
	public ISelection getSelection() {
		return _selection;
	}

	/**
	 * @see ISelectionProvider#removeSelectionChangedListener
	 *      (ISelectionChangedListener)
	 */
	public void removeSelectionChangedListener(ISelectionChangedListener listener) {
		_listeners.remove(listener);
	}

	/**
	 * @see ISelectionProvider#setSelection(ISelection)
	 */
	public void setSelection(ISelection selection) {
		// The selection is stored before notifying, so listeners calling getSelection see the new
		// value. Setting an equal selection notifies again. The list is iterated directly, so
		// listeners must not add or remove listeners while being notified.
		_selection = selection;
		for (ISelectionChangedListener listener : _listeners) {
			listener.selectionChanged(new SelectionChangedEvent(this, selection));
		}
	}

}
