/*
 * Runs a run configuration chosen by a stored name rather than by the selected element. At run
 * time, that name is looked up in the project holding the first selected element. The label passed
 * to the constructor is separate from the name, so menus can show decorated text.
 */
package ilog.odms.ide.ui.actions;

import ilog.odms.ide.core.IloProject;
import ilog.odms.ide.core.IloProjectElement;
import ilog.odms.ide.core.IloProjectModelException;
import ilog.odms.ide.core.IloRunConfig;
import ilog.odms.ide.core.IloRunConfigContainer;
import ilog.odms.ide.ui.util.IloSelectionUtil;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IWorkbenchSite;

public class IloRunRunConfigByNameAction extends IloRunRunConfigAction {

	private String _rcName;

	/**
	 * Constructor for RunRunConfigAction.
	 */
	protected IloRunRunConfigByNameAction(IWorkbenchSite site, String rcName,
			String text) {
		super(site, text);
		_rcName = rcName;
	}

	protected void setRunConfigurationName(String rcName) {
		_rcName = rcName;
	}

	protected String getRunConfigurationName() {
		return _rcName;
	}

	/**
	 * Returns null when the project is not a run-configuration container; what happens for a name
	 * the project does not hold is left to getRunConfig.
	 */
	@Override
	protected IloRunConfig getTarget(IStructuredSelection selection)
			throws IloProjectModelException {
		IloRunConfig target = null;
		assert !selection.isEmpty();
		IloProjectElement element = (IloProjectElement) selection
				.getFirstElement();
		IloProject project = element.getProjectElement();
		assert project != null;
		if (project instanceof IloRunConfigContainer) {
			target = ((IloRunConfigContainer) project)
					.getRunConfig(getRunConfigurationName());
		}
		return target;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see ilog.odms.ide.ui.actions.IloSelectionDispatchAction#selectionChanged(org.eclipse.jface.viewers.IStructuredSelection)
	 */
	@Override
	public void selectionChanged(IStructuredSelection selection) {
		// Enabled whenever the selected elements share one project, without checking that the
		// named configuration still exists.
		setEnabled(IloSelectionUtil
				.containsElementsFromTheSameProject(selection));
	}

}
