package ilog.odms.ide.core;

/**
 * The "Run Configurations" node of a project; its children are the run configurations.
 */
public interface IloRunConfigs extends IloOplProjectElement, IloParent {

	/**
	 * @param category a category ("opl" for ordinary run configurations)
	 * @return the run configurations of that category, in descriptor order
	 * @throws IloProjectModelException if the descriptor cannot be read
	 */
	IloRunConfig[] getRunConfigByCategory(String category) throws IloProjectModelException;

	/**
	 * Creates a handle for a run configuration; nothing is written.
	 *
	 * @param name the run configuration name
	 * @param category its category
	 * @return the handle
	 */
	IloRunConfig createRunConfiguration(String name, String category);
}
