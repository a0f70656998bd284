/*
 * Offers the two-dimensional array dataview: accept matches only array elements whose map has
 * exactly 2 dimensions, and each call creates a new Array2dDataviewContentContribution to build
 * the grid.
 */
package ilog.odms.ide.ui.editors.dataviews.investigation;

import ilog.odms.ide.opllang.interfaces.IModelElementBridge;

/**
 * An OPL dataview contribution for 2-dimensional arrays data.
 */
public class Array2dDataviewContribution extends DataviewContributionAdapter {
	
	@Override
	public boolean accept(IModelElementBridge element) {
		if (element.getType() == IModelElementBridge.Type.ARRAY) {
			if (element.asMap().getDimensions() == 2) {
				return true;
			}
		}
		return false;
	}
	
	@Override
	public IDataviewContentContribution createContentContribution() {
		return new Array2dDataviewContentContribution();
	}
}
