package ilog.odms.ide.ui.refactoring;

import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;

/**
 * Saves the dirty editors of the workbench before a refactoring or a search reads the files.
 */
public class RefactoringSaveHelper {

	/**
	 * Mode: all dirty editors are saved after the user confirmed which ones.
	 */
	public static final int SAVE_ALL_ALWAYS_ASK = 1;

	private final int _saveMode;

	/**
	 * @param saveMode the save mode; {@link #SAVE_ALL_ALWAYS_ASK}
	 */
	public RefactoringSaveHelper(int saveMode) {
		_saveMode = saveMode;
	}

	/**
	 * Saves the dirty editors according to the mode. With no dirty editor nothing is asked.
	 * 
	 * @param shell the parent shell (the workbench picks the dialog parent itself)
	 * @return false if the user cancelled or an editor is still dirty, true otherwise
	 */
	public boolean saveEditors(Shell shell) {
		if (_saveMode != SAVE_ALL_ALWAYS_ASK) {
			return true;
		}
		IWorkbench workbench = PlatformUI.getWorkbench();
		return workbench.saveAllEditors(true);
	}
}
