package ilog.odms.ide.opllang.data.bridge.persistent.factory;

import ilog.odms.ide.opllang.interfaces.IModelBridge;

/**
 * Gives the model of a saved run back.
 */
public interface IPersistentFactory {

	/**
	 * @return the model of the saved run
	 */
	public IModelBridge createModelBridge();
}
