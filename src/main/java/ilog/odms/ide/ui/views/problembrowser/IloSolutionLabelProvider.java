package ilog.odms.ide.ui.views.problembrowser;

import ilog.odms.ide.opllang.interfaces.ISolutionBridge;
import ilog.odms.ide.ui.IloMessages;

import org.eclipse.jface.viewers.LabelProvider;

/**
 * Labels the solutions of the solutions combo of the problem browser: "Solution" followed by the
 * number of the solution in the pool (counted from 1).
 */
public class IloSolutionLabelProvider extends LabelProvider {

	/**
	 * @param element
	 *            a solution
	 * @return its label
	 */
	@Override
	public String getText(Object element) {
		if (element instanceof ISolutionBridge) {
			return IloMessages.chart_solution + " " + (((ISolutionBridge) element).getPoolIndex() + 1); //$NON-NLS-1$
		}
		return super.getText(element);
	}
}
