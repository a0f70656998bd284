package ilog.odms.ide.opllang.data.bridge.persistent;

import ilog.odms.ide.opllang.data.bridge.IloDataElementBridge;
import ilog.odms.ide.opllang.data.bridge.IloElementData;

/**
 * An element of a saved run. No run answers requests about it, so it has nothing to expand.
 */
public class IloPersistentModelElementBridge extends IloDataElementBridge {

	/**
	 * @param data
	 *            the saved element
	 */
	public IloPersistentModelElementBridge(IloElementData data) {
		super(data);
	}

	/**
	 * @return false: there is no run to ask for the items
	 */
	@Override
	public boolean isExpandable() {
		return false;
	}
}
