package ilog.odms.ide.ui.refactoring;

import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

/**
 * Saves the dirty editors of the workbench before a refactoring or a search reads the files.
 */
public class RefactoringSaveHelper {

	/**
	 * @param saveMode the save mode; the only one used, 1, saves all dirty editors after the
	 *            user confirmed which ones
	 */
	public RefactoringSaveHelper(int saveMode) {
	}

	/**
	 * Saves the dirty editors after the user confirmed which ones. With no dirty editor nothing
	 * is asked.
	 * 
	 * @param shell the parent shell (the workbench picks the dialog parent itself)
	 * @return false if the user cancelled or an editor is still dirty, true otherwise
	 */
	public boolean saveEditors(Shell shell) {
		return PlatformUI.getWorkbench().saveAllEditors(true);
	}
}
