/*
 * Deletes the current selection in one of two ways, chosen by what it contains. A selection
 * holding only projects is handed to a new workbench DeleteResourceAction. Any other selection
 * opens a delete-elements refactoring wizard. selectionChanged applies the same projects-only test
 * for enablement: it asks the workbench action when every entry is a project and
 * IloSelectionUtil.isDeleteAvailable otherwise, so enablement and run always take the same route.
 */
package ilog.odms.ide.ui.actions;

import ilog.odms.ide.ui.IloMessages;
import ilog.odms.ide.ui.IloUIPlugin;
import ilog.odms.ide.ui.refactoring.delete.IloDeleteElementsRefactoringWizard;
import ilog.odms.ide.ui.util.IloSelectionUtil;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ltk.ui.refactoring.RefactoringWizardOpenOperation;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.IWorkbenchSite;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.DeleteResourceAction;

/**
 * Action for deleting Project elements and/or resources.
 */
public class IloDeleteAction extends IloSelectionDispatchAction {
	/**
	 * Creates a new <code>IloDeleteAction</code>.
	 * 
	 * @param site the site that provides access to the selection and the
	 *            shell
	 */
	public IloDeleteAction(IWorkbenchSite site) {
		super(site);
		setText(IloMessages.DeleteAction_text);
		setDescription(IloMessages.DeleteAction_description);

		ISharedImages workbenchImages = PlatformUI.getWorkbench()
				.getSharedImages();
		setDisabledImageDescriptor(workbenchImages
				.getImageDescriptor(ISharedImages.IMG_TOOL_DELETE_DISABLED));
		setImageDescriptor(workbenchImages
				.getImageDescriptor(ISharedImages.IMG_TOOL_DELETE));
		setHoverImageDescriptor(workbenchImages
				.getImageDescriptor(ISharedImages.IMG_TOOL_DELETE));
	}

	/*
	 * @see IloSelectionDispatchAction#run(IStructuredSelection)
	 */
	@Override
	public void run(IStructuredSelection selection) {
        if (IloSelectionUtil.containsOnlyProjects(selection.toList())) {
            // A fresh workbench action is built on each call and given the selection before it
            // runs, so it never acts on a stale selection.
            createWorkbenchAction(selection).run();
        }
		else {
	        final IloDeleteElementsRefactoringWizard refactoringWizard= new IloDeleteElementsRefactoringWizard(selection.toArray());
	        final RefactoringWizardOpenOperation op= new RefactoringWizardOpenOperation(refactoringWizard);
	        try {
	           // Opens the wizard modally under the site's shell; a cancel arrives as
	           // InterruptedException, which ends the action without any error being reported.
	           op.run(getShell(), IloMessages.DeleteElementAction_jobName);
	        } catch (InterruptedException irex) {
	            // Operation was canceled
	        }
		}
	}

	@Override
	public void selectionChanged(IStructuredSelection selection) {
	    if (IloSelectionUtil.containsOnlyProjects(selection.toList())) {
	        // The workbench action works out its own enablement from the selection, so the result
	        // reflects its project-deletion rules rather than the element check below.
	        setEnabled(createWorkbenchAction(selection).isEnabled());
	    } 
	    else try {
			setEnabled(IloSelectionUtil.isDeleteAvailable(selection.toArray()));
	    }
	    catch (CoreException e) {
	        IloUIPlugin.getPlugin().getLogStatusHandler().handle(e);
	        // A failing availability check is logged and leaves the action disabled, so an error
	        // never enables delete.
	        setEnabled(false);
	    }
	}
	
	/**
	 * Creates a {@link DeleteResourceAction}
	 * @param selection the selection, containing elements of the same project type
	 * @return the delete action
	 */
	protected IAction createWorkbenchAction(IStructuredSelection selection) {
	    final DeleteResourceAction action= new DeleteResourceAction(getSite());
	    // The selection must be passed in before isEnabled or run is called, because the workbench
	    // action computes both from its last selectionChanged.
	    action.selectionChanged(selection);
	    return action;
	}
}
