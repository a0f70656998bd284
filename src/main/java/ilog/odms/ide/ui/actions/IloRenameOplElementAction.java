/*
 * Renames one selected project element or workspace resource by opening a refactoring wizard
 * chosen from the element's kind. selectionChanged enables the action only for a single selection
 * whose element passes isRenameAvailable. run saves editors through RefactoringSaveHelper, builds
 * the wizard, opens it with RefactoringWizardOpenOperation and, for
 * IloRenameElementRefactoringWizard, selects the renamed element afterwards. isRenameAvailable and
 * run list the same element kinds, so every element that enables the action gets a wizard.
 */
package ilog.odms.ide.ui.actions;

import ilog.odms.ide.core.IloProject;
import ilog.odms.ide.core.IloProjectElement;
import ilog.odms.ide.core.IloProjectModelException;
import ilog.odms.ide.core.IloRunConfig;
import ilog.odms.ide.core.refactoring.IloRefactoringAvailabilityTester;
import ilog.odms.ide.ui.IloMessages;
import ilog.odms.ide.ui.IloUIPlugin;
import ilog.odms.ide.ui.refactoring.RefactoringSaveHelper;
import ilog.odms.ide.ui.refactoring.rename.IloRenameElementRefactoringWizard;
import ilog.odms.ide.ui.refactoring.rename.IloRenameResourceWizard;
import ilog.odms.ide.ui.refactoring.rename.IloRenameRunConfigurationWizard;
import ilog.odms.ide.ui.util.IloExceptionHandler;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ltk.ui.refactoring.RefactoringWizard;
import org.eclipse.ltk.ui.refactoring.RefactoringWizardOpenOperation;
import org.eclipse.ltk.ui.refactoring.resource.RenameResourceWizard;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchSite;

/**
 * Class used by the dispatcher IloRename to manage the action 'rename' to
 * OplElements. It checks if the selected element is renameable and if it is
 * enabled.
 */
public class IloRenameOplElementAction extends IloSelectionDispatchAction {
	protected IloRenameOplElementAction(IWorkbenchSite page) {
		super(page);
	}

	@Override
	public void selectionChanged(IStructuredSelection structuredSelection) {
		try {
			// Any size other than one, and any exception after it is logged, ends at
			// setEnabled(false).
			if (structuredSelection.size() == 1) {
				setEnabled(canEnable(structuredSelection));
				return;
			}
		} catch (IloProjectModelException e) {
			IloUIPlugin.getPlugin().getLogStatusHandler().handle(e);
		} catch (CoreException e) {
			IloUIPlugin.getPlugin().getLogStatusHandler().handle(e);
		}
		setEnabled(false);
	}
	
	private static boolean canEnable(IStructuredSelection selection) throws CoreException{
		Object element= getElement(selection);
		return isRenameAvailable(element);
	}

	private static Object getElement(IStructuredSelection selection) {
		// Null for empty or multiple selections and for objects that are neither project elements
		// nor resources; both callers treat null as nothing to rename.
		if (selection.size() != 1)
			return null;
		Object first= selection.getFirstElement();
		if ( first instanceof IloProjectElement || first instanceof IResource)
			return first;
		return null;
	}

	@Override
	public void run(IStructuredSelection selection) {
		Object element= getElement(selection);
		if (element != null) {
			try {
				run(element);
			} catch(CoreException e) {
				// Core failures from saving or building the wizard are reported through the
				// exception handler with the action's name and message.
				IloExceptionHandler.handle(e, IloMessages.RenameOplElementAction_name, IloMessages.RenameOplElementAction_exception);
			}
		}
	}
	
	private void run(Object object) throws CoreException {
		RefactoringSaveHelper saveHelper= new RefactoringSaveHelper(1);
		// Stops without renaming when the save helper reports that the editors were not saved.
		if (!saveHelper.saveEditors(getShell())) {
			return;
		}
		RefactoringWizard wizard= null;
		if (object instanceof IloProjectElement) {
		    IloProjectElement element= (IloProjectElement)object;
		    if (element instanceof IloProject) {
				// A project is renamed as its underlying workspace resource, using the platform
				// wizard rather than an element-specific one.
				wizard= createRenameProjectWizard(element);
				
			} else {
				// element types renamed through the resource wizard
				switch (element.getElementType()) {
				case IloProjectElement.FOLDER:
				case IloProjectElement.MODEL_FILE:
				case IloProjectElement.COMPILED_MODEL_FILE:
				case IloProjectElement.SETTINGS_FILE:
				case IloProjectElement.DATA_FILE:
				case IloProjectElement.LP_MODEL_FILE:
                    // These file and folder kinds use the element-aware resource wizard.
                    wizard= new IloRenameResourceWizard(element);
                    break;
				case IloProjectElement.RUN_CONFIGURATION:
					wizard= createRenameRunConfigWizard((IloRunConfig)element);
					break;
				// Other kinds leave the wizard null, so nothing opens; isRenameAvailable also
				// returns false for them.
				default:
					break;
				}
			}
		} else if (object instanceof IResource) {
			// A plain workspace resource uses the platform rename wizard.
			wizard= new RenameResourceWizard((IResource)object);
		}
		
		if (wizard != null) {
			activateRenameOperation(wizard, getShell(), ""); //$NON-NLS-1$
			if (wizard instanceof IloRenameElementRefactoringWizard) {
			    // Only the element rename wizard exposes the renamed element, which is then
			    // selected in the viewer.
			    selectReveal(((IloRenameElementRefactoringWizard)wizard).getRenamedElement());
			}
		}
	}
	
	private RefactoringWizard createRenameRunConfigWizard(IloRunConfig runConfig) {
		return new IloRenameRunConfigurationWizard(runConfig);
	}
	
	private RefactoringWizard createRenameProjectWizard(Object object) {
		return new RenameResourceWizard(((IloProjectElement)object).getResource());
	}
	
	/**
	 * Returns false when the wizard run reports cancellation or failed initial checks, or when it
	 * is interrupted; otherwise true.
	 */
	private boolean activateRenameOperation(RefactoringWizard wizard, Shell parent, String dialogTitle) {
		try {
			RefactoringWizardOpenOperation op= new RefactoringWizardOpenOperation(wizard);
			int result= op.run(parent, dialogTitle);
			// cancelled or initial condition checking failed
			if (result == 1 
					|| result == 1025)
				return false;
		} catch  (InterruptedException e) {
			return false;
		}
		return true;
	}
	
	private static boolean isRenameAvailable(Object object) throws CoreException {
		if (object instanceof IloProjectElement) {
			IloProjectElement element= (IloProjectElement)object;
		    if (element instanceof IloProject) {
				return IloRefactoringAvailabilityTester.isRenameAvailable(element);
			} else {
				switch (element.getElementType()) {
				case IloProjectElement.FOLDER:
				case IloProjectElement.MODEL_FILE:
				case IloProjectElement.COMPILED_MODEL_FILE:
				case IloProjectElement.SETTINGS_FILE:
				case IloProjectElement.DATA_FILE:
				case IloProjectElement.RUN_CONFIGURATION:
				case IloProjectElement.LP_MODEL_FILE:
					return IloRefactoringAvailabilityTester.isRenameAvailable(element);
				default:
					break;
				}
			}
		} else if (object instanceof IResource) {
			// Any workspace resource is renameable here, with no further check.
			return true;
		}
		return false;
	}
	
	public void selectReveal(Object object) {
		// Null is ignored, so a wizard that produced no renamed element leaves the selection
		// unchanged.
		if (object != null) {
			IStructuredSelection selection= new StructuredSelection(object);
			getSelectionProvider().setSelection(selection);
		}
	}

}
