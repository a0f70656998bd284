package ilog.odms.ide.ui.editors.dataviews.investigation;

import ilog.odms.ide.opllang.interfaces.IModelElementBridge;
import ilog.odms.ide.opllang.interfaces.IModelElementBridge.Type;

public class TupleSetDataviewContribution extends DataviewContributionAdapter {

	@Override
	public boolean accept(final IModelElementBridge element) {
		// Non-variable elements qualify only as sets of tuples. Decision variables qualify only
		// when their type is SEQUENCE, whatever their leaf type.
		if (!element.isDecisionVariable()) {
			// An element is accepted if it is a set of tuples.
			if (element.getType() == IModelElementBridge.Type.SET) {
				Type type = element.getLeafType();
				if( type == Type.TUPLE ) {
					return true;
				}
			}
		} else {
			// An element is accepted if it is a sequence.
			if (element.getType() == IModelElementBridge.Type.SEQUENCE) {
				return true;
			}
		}
		return false;

	}

	@Override
	public IDataviewContentContribution createContentContribution() {
		return new TupleSetDataviewContentContribution();
	}
	
}
