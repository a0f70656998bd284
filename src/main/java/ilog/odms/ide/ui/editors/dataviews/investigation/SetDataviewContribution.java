/*
 * Accepts a model element only when it is not a decision variable, its type is SET and its leaf
 * type is INTEGER, FLOAT or STRING, and shows accepted elements through a
 * SetDataviewContentContribution.
 */
package ilog.odms.ide.ui.editors.dataviews.investigation;

import ilog.odms.ide.opllang.interfaces.IModelElementBridge;
import ilog.odms.ide.opllang.interfaces.IModelElementBridge.Type;

public class SetDataviewContribution extends DataviewContributionAdapter {

	@Override
	public boolean accept(final IModelElementBridge element) {
		// Decision variables are rejected outright; any other element type or leaf type falls
		// through to the final false.
		if (!element.isDecisionVariable()) {
			// An element is accepted if it is a set
			// of scalar numeric or string values.
			if (element.getType() == IModelElementBridge.Type.SET) {
				Type type = element.getLeafType();
				switch (type) {
				case INTEGER:
				case FLOAT:
				case STRING:
					return true;
				default:
					break;
				}
			}
		}
		return false;

	}

	@Override
	public IDataviewContentContribution createContentContribution() {
		return new SetDataviewContentContribution();
	}

}
