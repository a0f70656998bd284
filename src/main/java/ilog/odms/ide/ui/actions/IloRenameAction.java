/*
 * Rename entry point that passes selection changes and runs to a single delegate and takes the
 * delegate's enablement as its own.
 */
package ilog.odms.ide.ui.actions;

import ilog.odms.ide.ui.IloMessages;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.ui.IWorkbenchSite;

/**
 * Class of the 'rename' action. It is a dispatcher depending on the selected
 * elements
 */
public class IloRenameAction extends IloSelectionDispatchAction {

	private IloRenameOplElementAction _renameOplElement;

	public IloRenameAction(IWorkbenchSite page) {
		super(page);
		setText(IloMessages.RenameAction_text);
		_renameOplElement = new IloRenameOplElementAction(page);
		_renameOplElement.setText(getText());
	}

	@Override
	public void run(IStructuredSelection structuredSelection) {
		// Re-checks the delegate, so a run after it became disabled does nothing.
		if (_renameOplElement.isEnabled()) {
			_renameOplElement.run(structuredSelection);
		}
	}

	@Override
	public void selectionChanged(SelectionChangedEvent event) {
		// The delegate updates first; reading its state before this call would mirror the previous
		// selection.
		_renameOplElement.selectionChanged(event);
		setEnabled(computeEnabledState());
	}

	@Override
	public void update(ISelection selection) {
		_renameOplElement.update(selection);
		setEnabled(computeEnabledState());
	}

	private boolean computeEnabledState() {
		return _renameOplElement.isEnabled();
	}
}
