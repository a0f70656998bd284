package ilog.odms.ide.opllang.data.bridge.persistent;

import ilog.odms.ide.opllang.data.bridge.IloDataElementBridge;
import ilog.odms.ide.opllang.data.bridge.IloDataModelBridge;
import ilog.odms.ide.opllang.data.bridge.IloElementData;

import java.util.List;

/**
 * The model of a saved run.
 */
public class IloPersistentModelBridge extends IloDataModelBridge {

	/**
	 * @param elements
	 *            the saved elements
	 * @param flags
	 *            the saved flags
	 */
	public IloPersistentModelBridge(List<IloElementData> elements, int flags) {
		super(elements, flags);
	}

	@Override
	protected IloDataElementBridge createElement(IloElementData data) {
		return new IloPersistentModelElementBridge(data);
	}
}
