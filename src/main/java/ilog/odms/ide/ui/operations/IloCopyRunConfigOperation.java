package ilog.odms.ide.ui.operations;

import ilog.odms.ide.core.IloFile;
import ilog.odms.ide.core.IloFileRef;
import ilog.odms.ide.core.IloOplProject;
import ilog.odms.ide.core.IloProjectElement;
import ilog.odms.ide.core.IloProjectModelException;
import ilog.odms.ide.core.IloRunConfig;
import ilog.odms.ide.ui.wizards.IloNewRunConfigWizard;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

/**
 * Pastes copied run configurations into a project: for each one the new run configuration wizard
 * asks for the name of the copy (a unique name derived from the original is proposed), then the
 * copy references, in the same order, the files of the target project found at the paths the
 * original references.
 */
public class IloCopyRunConfigOperation {

	private final Shell _shell;

	/**
	 * @param shell the parent shell of the wizards
	 */
	public IloCopyRunConfigOperation(Shell shell) {
		_shell = shell;
	}

	/**
	 * Copies run configurations into a project. Elements that are not run configurations are
	 * ignored; a cancelled wizard skips its run configuration.
	 * 
	 * @param elements the copied elements
	 * @param target the project receiving the copies
	 * @throws IloProjectModelException if the copies cannot be written
	 */
	public void copyRunConfig(IloProjectElement[] elements, IloOplProject target) throws IloProjectModelException {
		for (IloProjectElement element : elements) {
			if (!(element instanceof IloRunConfig) || !element.exists()) {
				continue;
			}
			IloRunConfig source = (IloRunConfig) element;
			IloNewRunConfigWizard wizard = new IloNewRunConfigWizard(false, true, source);
			wizard.init(PlatformUI.getWorkbench(), new StructuredSelection(target));
			WizardDialog dialog = new WizardDialog(_shell, wizard);
			dialog.setMinimumPageSize(480, 100);
			dialog.create();
			if (dialog.open() != Window.OK || wizard.getCreatedRunConfiguration() == null) {
				continue;
			}
			List<IloFile> files = new ArrayList<IloFile>();
			IloProjectElement[] refs = source.getChildren();
			if (refs != null) {
				for (IloProjectElement ref : refs) {
					if (ref instanceof IloFileRef) {
						IloProjectElement file = target.findElement(ref.getElementName());
						if (file instanceof IloFile) {
							files.add((IloFile) file);
						}
					}
				}
			}
			if (!files.isEmpty()) {
				target.addFileRefs(files.toArray(new IloFile[files.size()]), wizard.getCreatedRunConfiguration(), null);
			}
		}
	}
}
