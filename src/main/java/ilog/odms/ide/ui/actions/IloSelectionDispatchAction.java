package ilog.odms.ide.ui.actions;

import org.eclipse.core.runtime.Assert;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchSite;

/**
 * Action working on the selection of a workbench site. {@link #run()} and selection changes are
 * dispatched to {@link #run(IStructuredSelection)} and
 * {@link #selectionChanged(IStructuredSelection)}; any other kind of selection disables the
 * action. The action does not register itself: whoever creates it adds it as a selection
 * listener or calls {@link #update(ISelection)}.
 */
public abstract class IloSelectionDispatchAction extends Action implements ISelectionChangedListener {

	private final IWorkbenchSite _site;

	/**
	 * Creates an action working on the selection of the given site.
	 * 
	 * @param site the site giving the shell and the selection provider; not null
	 */
	protected IloSelectionDispatchAction(IWorkbenchSite site) {
		Assert.isNotNull(site);
		_site = site;
	}

	/**
	 * @return the site of this action
	 */
	public IWorkbenchSite getSite() {
		return _site;
	}

	/**
	 * @return the shell of the site
	 */
	public Shell getShell() {
		return _site.getShell();
	}

	/**
	 * @return the selection provider of the site, or null
	 */
	public ISelectionProvider getSelectionProvider() {
		return _site.getSelectionProvider();
	}

	/**
	 * @return the current selection of the site, or null when the site has no selection provider
	 */
	public ISelection getSelection() {
		ISelectionProvider provider = getSelectionProvider();
		return provider != null ? provider.getSelection() : null;
	}

	/**
	 * Updates the action for the given selection, as a selection change would.
	 * 
	 * @param selection the selection to update for
	 */
	public void update(ISelection selection) {
		dispatchSelectionChanged(selection);
	}

	/**
	 * Notifies the action that the structured selection of its site changed. Does nothing by
	 * default.
	 * 
	 * @param selection the new selection
	 */
	public void selectionChanged(IStructuredSelection selection) {
		// nothing by default
	}

	/**
	 * Runs the action on a structured selection. Does nothing by default.
	 * 
	 * @param selection the selection to work on
	 */
	public void run(IStructuredSelection selection) {
		// nothing by default
	}

	/**
	 * Runs the action on the current selection of the site.
	 */
	@Override
	public void run() {
		ISelection selection = getSelection();
		if (selection instanceof IStructuredSelection) {
			run((IStructuredSelection) selection);
		}
	}

	/**
	 * Dispatches the new selection of the event.
	 * 
	 * @param event the selection change
	 */
	public void selectionChanged(SelectionChangedEvent event) {
		dispatchSelectionChanged(event.getSelection());
	}

	private void dispatchSelectionChanged(ISelection selection) {
		if (selection instanceof IStructuredSelection) {
			selectionChanged((IStructuredSelection) selection);
		} else {
			setEnabled(false);
		}
	}
}
