package ilog.odms.ide.ui.refactoring;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.ltk.ui.refactoring.RefactoringWizard;
import org.eclipse.ltk.ui.refactoring.RefactoringWizardOpenOperation;
import org.eclipse.swt.widgets.Shell;

/**
 * Opens refactoring wizards.
 */
public class IloRefactoringWizardUtil {

	private IloRefactoringWizardUtil() {
	}

	/**
	 * Opens the wizard and runs the refactoring if the user finishes it.
	 * 
	 * @param wizard the refactoring wizard to open
	 * @param parent the parent shell
	 * @param dialogTitle the title of the dialogs shown when the initial checks fail
	 * @return false when the user cancelled, the initial checks failed or the operation was
	 *         interrupted; true otherwise
	 */
	public static boolean activateOperation(RefactoringWizard wizard, Shell parent, String dialogTitle) {
		try {
			RefactoringWizardOpenOperation op = new RefactoringWizardOpenOperation(wizard);
			int result = op.run(parent, dialogTitle);
			if (result == IDialogConstants.CANCEL_ID
					|| result == RefactoringWizardOpenOperation.INITIAL_CONDITION_CHECKING_FAILED) {
				return false;
			}
		} catch (InterruptedException e) {
			return false;
		}
		return true;
	}
}
