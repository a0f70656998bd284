/*
 * Gives the action the label, id, description and image of one import wizard, and opens that
 * wizard when run. Each run creates a new instance of the wizard and initializes it with the
 * window's workbench and current selection. It then shows the wizard in a dialog on the window's
 * shell. Once dispose has cleared the window, run does nothing. A failure to create the wizard
 * goes to the plugin's error dialog handler.
 */
package ilog.odms.ide.ui.actions;

import ilog.odms.ide.ui.IloUIPlugin;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWizard;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.wizards.IWizardDescriptor;

/**
 * Opens one given import wizard on the current selection of a workbench window.
 */
public class IloImportWizardShortcutAction extends Action implements ActionFactory.IWorkbenchAction {

	/**
	 * Not final because dispose sets it to null, and null then marks the action as disposed.
	 */
	private IWorkbenchWindow _window;

	private final IWizardDescriptor _wizard;

	/**
	 * @param window the window whose selection and shell are used
	 * @param wizard the import wizard to open
	 */
	public IloImportWizardShortcutAction(IWorkbenchWindow window, IWizardDescriptor wizard) {
		super(wizard.getLabel());
		_window = window;
		_wizard = wizard;
		setId(wizard.getId());
		setToolTipText(wizard.getDescription());
		setImageDescriptor(wizard.getImageDescriptor());
	}

	@Override
	public void run() {
		if (_window == null) {
			return;
		}
		try {
			IWorkbenchWizard wizard = _wizard.createWizard();
			ISelection selection = _window.getSelectionService().getSelection();
			// init takes only a structured selection, so any other kind, such as a text selection,
			// is passed as the empty selection.
			wizard.init(_window.getWorkbench(), selection instanceof IStructuredSelection
					? (IStructuredSelection) selection
					: StructuredSelection.EMPTY);
			WizardDialog dialog = new WizardDialog(_window.getShell(), wizard);
			// create builds the dialog's controls before open shows them.
			dialog.create();
			dialog.open();
		} catch (CoreException e) {
			IloUIPlugin.getPlugin().getErrorDialogStatusHandler().handle(e);
		}
	}

	public void dispose() {
		_window = null;
	}
}
