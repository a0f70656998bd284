/*
 * Supplies the revision for the inherited restore flow by opening a history dialog on the first
 * selected project element; the parent class's run then clears the views and schedules the restore
 * job.
 */
package ilog.odms.ide.ui.actions;

import ilog.odms.ide.core.IloProjectElement;
import ilog.odms.ide.core.IloSolutionRevision;
import ilog.odms.ide.ui.IloMessages;
import ilog.odms.ide.ui.IloUIPlugin;
import ilog.odms.ide.ui.IloUIPluginImages;
import ilog.odms.ide.ui.dialogs.IloRestoreFromSolutionHistoryDialog;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Shell;

/**
 * Restore from solution history action class.
 * Lets the user pick a revision from the solution history of the selected
 * element and restores it.
 */
public class IloRestoreFromSolutionHistoryAction extends IloRestoreAction {

	public IloRestoreFromSolutionHistoryAction (ISelectionProvider selectionProvider) {
		super (selectionProvider, IloMessages.menuRestoreRunConfig, IloUIPluginImages.DESC_ACTION_RESTORE_RUNCONFIG);
	}
	
	@Override
	public IloSolutionRevision getSolutionRevision ()
	{
		Shell parentShell = IloUIPlugin.getActiveWorkbenchShell();
		IloRestoreFromSolutionHistoryDialog dialog = new IloRestoreFromSolutionHistoryDialog(parentShell);
		IStructuredSelection selection = getStructuredSelection();
		assert !selection.isEmpty ();
		Object elt = selection.getFirstElement ();
		if (elt instanceof IloProjectElement) {
			try {
				// A false result from select, a first element that is not a project element, or a
				// CoreException all lead to null, so the inherited run neither clears nor restores
				// anything.
				if (dialog.select ((IloProjectElement) elt)) {
					Object result = dialog.getSelectedRevision ();
					assert result instanceof IloSolutionRevision;
					return (IloSolutionRevision) result;
				}
			}
			catch (CoreException e) {
				// Errors from the dialog are reported through the plugin's error status handler
				// instead of being thrown to the caller.
				IloUIPlugin plugin = IloUIPlugin.getPlugin();
				plugin.getErrorDialogStatusHandler ().handle (e);
			}
		}
		return null;
	}

}
