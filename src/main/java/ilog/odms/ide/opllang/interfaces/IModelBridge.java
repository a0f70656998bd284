package ilog.odms.ide.opllang.interfaces;

/**
 * The model of a run, as seen by the problem browser and the element editors.
 */
public interface IModelBridge {

	/**
	 * @return every element of the model, in declaration order
	 */
	public IModelElementBridge[] getElements();

	/**
	 * @return the solutions of the pool, or null when there is none
	 */
	public ISolutionBridge[] getSolutions();

	/**
	 * @return true if the model has a main block
	 */
	public boolean hasMain();

	/**
	 * @return true if the model is solved by the mathematical programming engine
	 */
	public boolean isCplex();

	/**
	 * @return true if the model has integer decision variables
	 */
	public boolean isMip();

	/**
	 * @return true if the model was read without error
	 */
	public boolean isOk();

	/**
	 * @return true if a solution is available
	 */
	public boolean isSolutionAvailable();
}
