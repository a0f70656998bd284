/*
 * Stand-in of the engine API for this build (the engine itself is not available): only the members
 * the plug-in calls. See ilog.concert.IloException#NOT_AVAILABLE.
 */
package ilog.opl;

/**
 * Helpers of the engine for LP files. Not available in this build: they leave the file unchanged
 * and answer false.
 */
public final class opl_lang_wrap {

	private opl_lang_wrap() {
		// static only
	}

	/**
	 * Rewrites an LP file in the engine's layout.
	 * @param path the file
	 * @param title the title of the editor
	 * @return false: not available in this build, the file is unchanged
	 */
	public static boolean IloOplFormatExportFile(String path, String title) {
		return false;
	}

	/**
	 * Removes a variable from an LP file.
	 * @param path the file
	 * @param title the title of the editor
	 * @param variable the variable
	 * @return false: not available in this build, the file is unchanged
	 */
	public static boolean IloOplRemoveVarExportFile(String path, String title, String variable) {
		return false;
	}
}
