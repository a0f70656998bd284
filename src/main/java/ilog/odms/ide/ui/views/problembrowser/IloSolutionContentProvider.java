/*
 * Supplies rows for the solution list. A model bridge yields its own solutions; any other input
 * yields one default solution numbered 0.
 */
package ilog.odms.ide.ui.views.problembrowser;

import ilog.odms.ide.opllang.data.bridge.DefaultSolution;
import ilog.odms.ide.opllang.interfaces.IModelBridge;
import ilog.odms.ide.opllang.interfaces.ISolutionBridge;

import org.eclipse.jface.viewers.ArrayContentProvider;

class IloSolutionContentProvider extends ArrayContentProvider {
	
	public IloSolutionContentProvider() {
		super();
	}

	public Object[] getElements(Object obj) {
		if (obj instanceof IModelBridge) {
			IModelBridge model = (IModelBridge)obj;
			// The array is returned as is, so whatever getSolutions gives reaches the viewer
			// unchanged.
			return model.getSolutions();
		}
		return new ISolutionBridge[] { new DefaultSolution(0) };
	}
}
