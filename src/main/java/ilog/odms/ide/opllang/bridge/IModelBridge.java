package ilog.odms.ide.opllang.bridge;

/**
 * The model of a run, with its elements typed as {@link IModelElementBridge}. The older name of
 * {@link ilog.odms.ide.opllang.interfaces.IModelBridge}, which it extends.
 */
public interface IModelBridge extends ilog.odms.ide.opllang.interfaces.IModelBridge {

	/**
	 * @return every element of the model, in declaration order
	 */
	@Override
	public IModelElementBridge[] getElements();
}
