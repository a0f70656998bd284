/*
 * Offers the general array dataview for any element of type ARRAY, whatever its dimension count,
 * and creates a new ArrayDataviewContentContribution on each request.
 */
package ilog.odms.ide.ui.editors.dataviews.investigation;

import ilog.odms.ide.opllang.interfaces.IModelElementBridge;

/**
 * An OPL dataview contribution for arrays of any dimension (including 2).
 */
public class ArrayDataviewContribution extends DataviewContributionAdapter {
	
	@Override
	public boolean accept(IModelElementBridge element) {
		if (element.getType() == IModelElementBridge.Type.ARRAY) {
			return true;
		}
		return false;
	}
	
	public IDataviewContentContribution createContentContribution() {
		return new ArrayDataviewContentContribution();
	}
}
