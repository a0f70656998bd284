package ilog.odms.ide.ui.actions;

import ilog.odms.ide.core.IloProjectElement;
import ilog.odms.ide.core.IloProjectModelException;
import ilog.odms.ide.core.IloRunConfig;
import ilog.odms.ide.ui.IloMessages;
import ilog.odms.ide.ui.IloUIPlugin;
import ilog.odms.ide.ui.IloUIPluginImages;
import ilog.odms.ide.ui.util.IloSelectionUtil;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.actions.SelectionProviderAction;

/**
 * This class defines the action to modify the default RunConfiguration of an
 * OPL Project. This action is enabled only if a single RunConfiguration is
 * selected and it is not already the default RunConfiguration.
 */
public class IloSetAsDefaultRunConfigAction extends SelectionProviderAction {
	/**
	 * Constructor for SetAsDefaultRunConfigAction.
	 */
	protected IloSetAsDefaultRunConfigAction(ISelectionProvider provider) {
		super(provider, IloMessages.menuSetAsDefaultRunConfig);
		setImageDescriptor(IloUIPluginImages.DESC_ACTION_SET_AS_DEFAULT_RUNCONFIG);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.actions.SelectionProviderAction#run()
	 */
	@Override
	public void run() {
		// Only the first element is used. selectionChanged enables the action only when the
		// selection holds exactly one run configuration.
		IStructuredSelection selection = getStructuredSelection();
		assert !selection.isEmpty();
		IloRunConfig runConfig = (IloRunConfig) selection.getFirstElement();

		try {
			runConfig.setAsDefault();
			// Once set, the selection is the default, so the action stays disabled until
			// selectionChanged runs again.
			setEnabled(false);
		} catch (IloProjectModelException e) {
			// A failure is shown to the user with the exception's message and is not logged.
			MessageDialog.openError(IloUIPlugin.getActiveWorkbenchShell(),
					IloMessages.menuSetAsDefaultRunConfig, e.getMessage());
		}
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.actions.SelectionProviderAction#selectionChanged(org.eclipse.jface.viewers.IStructuredSelection)
	 */
	@Override
	public void selectionChanged(IStructuredSelection selection) {
		boolean enabled = false;
		// 9 is the run configuration element type
		if (IloSelectionUtil.containsOneElement(selection, IloProjectElement.RUN_CONFIGURATION)) {
			try {
				// If isDefault throws, the action stays disabled.
				IloRunConfig rc = (IloRunConfig) selection.getFirstElement();
				enabled = !rc.isDefault();
			} catch (IloProjectModelException e) {
				// do not care.
			}
		}

		setEnabled(enabled);
	}

}
