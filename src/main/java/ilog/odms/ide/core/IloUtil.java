package ilog.odms.ide.core;

/**
 * Helpers on element types.
 */
public final class IloUtil {

	private IloUtil() {
	}

	/**
	 * @param type an element type code
	 * @return its label, e.g. "Data"
	 */
	public static String getElementTypeDisplayName(int type) {
		switch (type) {
		case IloProjectElement.PROJECT_MODEL:
			return IloMessages.elementType_model;
		case IloProjectElement.PROJECT:
			return IloMessages.elementType_project;
		case IloProjectElement.FOLDER:
			return IloMessages.elementType_folder;
		case IloProjectElement.MODEL_FILE:
			return IloMessages.elementType_modelFile;
		case IloProjectElement.COMPILED_MODEL_FILE:
			return IloMessages.elementType_compiledModelFile;
		case IloProjectElement.SETTINGS_FILE:
			return IloMessages.elementType_settingsFile;
		case IloProjectElement.DATA_FILE:
			return IloMessages.elementType_dataFile;
		case IloProjectElement.RUN_CONFIGURATIONS:
			return IloMessages.elementType_runConfigs;
		case IloProjectElement.RUN_CONFIGURATION:
			return IloMessages.elementType_runConfig;
		case IloProjectElement.FILE_REF:
			return IloMessages.elementType_fileRef;
		case IloProjectElement.LP_MODEL_FILE:
			return IloMessages.elementType_lpModelFile;
		case IloProjectElement.CPO_MODEL_FILE:
			return IloMessages.elementType_cpoModelFile;
		default:
			return IloMessages.element_unknown;
		}
	}

	/**
	 * @param type an element type code
	 * @return whether a run configuration may reference files of that type
	 */
	public static boolean isSourceType(int type) {
		for (int t : IloRunConfig.ALL_SOURCE_TYPES) {
			if (t == type) {
				return true;
			}
		}
		return false;
	}

	/**
	 * @param type an element type code
	 * @return whether files of that type are models (a run configuration has at most one)
	 */
	public static boolean isModelType(int type) {
		return type == IloProjectElement.MODEL_FILE || type == IloProjectElement.COMPILED_MODEL_FILE
				|| type == IloProjectElement.LP_MODEL_FILE || type == IloProjectElement.CPO_MODEL_FILE;
	}
}
