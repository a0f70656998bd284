package ilog.odms.ide.opllang.bridge;

/**
 * One element of the model of a run. The older name of
 * {@link ilog.odms.ide.opllang.interfaces.IModelElementBridge}, which it extends.
 */
public interface IModelElementBridge extends ilog.odms.ide.opllang.interfaces.IModelElementBridge {
}
