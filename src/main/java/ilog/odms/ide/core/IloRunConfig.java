package ilog.odms.ide.core;

/**
 * A run configuration: one model, its data files and its settings files, in order. Changes are
 * kept in memory until {@link #doSave()}.
 */
public interface IloRunConfig extends IloOplProjectElement, IloParent {

	/** The category of ordinary run configurations. */
	String OPL_CATEGORY = "opl"; //$NON-NLS-1$

	/** The element types a run configuration may reference. */
	int[] ALL_SOURCE_TYPES = { MODEL_FILE, COMPILED_MODEL_FILE, SETTINGS_FILE, DATA_FILE,
			LP_MODEL_FILE, CPO_MODEL_FILE };

	/**
	 * @return whether this is the default run configuration of its project
	 * @throws IloProjectModelException if the descriptor cannot be read
	 */
	boolean isDefault() throws IloProjectModelException;

	/**
	 * Makes this run configuration the default one of its project, and saves.
	 *
	 * @throws IloProjectModelException if the descriptor cannot be written
	 */
	void setAsDefault() throws IloProjectModelException;

	/**
	 * @return whether the category of this run configuration is not the ordinary one
	 * @throws IloProjectModelException if the descriptor cannot be read
	 */
	boolean isOdm() throws IloProjectModelException;

	/**
	 * @return the category of this run configuration
	 */
	String getCategory();

	/**
	 * @return the references to data files, in order
	 * @throws IloProjectModelException if the descriptor cannot be read
	 */
	IloFileRef[] getDataFileRefs() throws IloProjectModelException;

	/**
	 * @return the references to settings files, in order
	 * @throws IloProjectModelException if the descriptor cannot be read
	 */
	IloFileRef[] getSettingsFileRefs() throws IloProjectModelException;

	/**
	 * Removes every reference (in memory).
	 *
	 * @throws IloProjectModelException if the descriptor cannot be read
	 */
	void removeAllRefs() throws IloProjectModelException;

	/**
	 * Writes the project descriptor.
	 *
	 * @throws IloProjectModelException if the descriptor cannot be written
	 */
	void doSave() throws IloProjectModelException;

	/**
	 * @param file a file element
	 * @return whether this run configuration references the file
	 * @throws IloProjectModelException if the descriptor cannot be read
	 */
	boolean contains(IloProjectElement file) throws IloProjectModelException;
}
