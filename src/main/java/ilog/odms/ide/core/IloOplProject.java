package ilog.odms.ide.core;

/**
 * A project of the modeling language.
 */
public interface IloOplProject extends IloProject, IloOplProjectElement, IloFileContainer,
		IloRunConfigContainer, IloLaunchableContainer {

	/**
	 * @return true when no run configuration of the project has a saved solution
	 * @throws IloProjectModelException if the project cannot be read
	 */
	boolean isSolutionHistoryEmpty() throws IloProjectModelException;
}
