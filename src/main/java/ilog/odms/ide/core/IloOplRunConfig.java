package ilog.odms.ide.core;

/**
 * A run configuration of a project of the modeling language.
 */
public interface IloOplRunConfig extends IloRunConfig {

	/**
	 * @return the reference to the model, or null
	 * @throws IloProjectModelException if the descriptor cannot be read
	 */
	IloFileRef getModelFileRef() throws IloProjectModelException;

	/**
	 * @return whether no solution of this run configuration was saved
	 * @throws IloProjectModelException if the history cannot be read
	 */
	boolean isSolutionHistoryEmpty() throws IloProjectModelException;

	/**
	 * @return the saved solutions of this run configuration
	 * @throws IloProjectModelException if the history cannot be read
	 */
	IloSolutionHistory getSolutionHistory() throws IloProjectModelException;
}
