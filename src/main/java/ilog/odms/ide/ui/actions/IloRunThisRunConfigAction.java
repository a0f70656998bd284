/*
 * Runs the run configuration found directly in the selection: either a selected run configuration
 * or a file reference inside one. selectionChanged resolves that configuration through getTarget,
 * records its name and picks a plain or ODM icon. It enables the action only when a configuration
 * was found. The inherited run resolves the target again from the selection at launch time.
 */
package ilog.odms.ide.ui.actions;

import ilog.odms.ide.core.IloOplCorePlugin;
import ilog.odms.ide.core.IloProjectElement;
import ilog.odms.ide.core.IloProjectModelException;
import ilog.odms.ide.core.IloRunConfig;
import ilog.odms.ide.ui.IloMessages;
import ilog.odms.ide.ui.IloUIPlugin;
import ilog.odms.ide.ui.IloUIPluginImages;
import ilog.odms.ide.ui.util.IloSelectionUtil;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IWorkbenchSite;

/**
 * This class defines the action that runs a run configuration
 *  
 */
public class IloRunThisRunConfigAction extends IloRunRunConfigByNameAction {

	/**
	 * Constructor for IloRunThisRunConfigAction.
	 * 
	 * @param site
	 */
	protected IloRunThisRunConfigAction(IWorkbenchSite site) {
		// The name starts empty and is filled in by selectionChanged.
		super(site, "", IloMessages.menuRunThisRunConfig);
	}

	/**
	 * Constructor for IloRunThisRunConfigAction.
	 * 
	 * @param site
	 * @param rcName
	 * @param text
	 */
	protected IloRunThisRunConfigAction(IWorkbenchSite site, String rcName,
			String text) {
		super(site, rcName, text);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see ilog.odms.ide.ui.actions.IloSelectionDispatchAction#selectionChanged(org.eclipse.jface.viewers.IStructuredSelection)
	 */
	@Override
	public void selectionChanged(IStructuredSelection selection) {
		boolean enabled = false;

		// Only a single run configuration, or file references sharing one parent, are candidates;
		// anything else leaves the action disabled without calling getTarget.
		if (IloSelectionUtil.containsOneElement(selection, IloProjectElement.RUN_CONFIGURATION)
				|| IloSelectionUtil.containsFileRefsFromTheSameParent(selection)) {
			try {
				IloRunConfig rc = getTarget(selection);
				if (rc != null) {
					setRunConfigurationName(rc.getElementName());
					setImageDescriptor(getImageDescriptor(rc));
					enabled = true;
				}

			} catch (IloProjectModelException e) {
				IloUIPlugin.getPlugin().getLogStatusHandler().handle(e);
			}
		}
		setEnabled(enabled);
	}

	@Override
	protected IloRunConfig getTarget(IStructuredSelection selection)
			throws IloProjectModelException {

		IloRunConfig target = null;
		assert !selection.isEmpty();
		IloProjectElement elt = (IloProjectElement) selection.getFirstElement();
		// Only the first element decides. A file reference is taken to sit directly under its run
		// configuration, and other element types yield null.
		switch (elt.getElementType()) {
		case IloProjectElement.RUN_CONFIGURATION:
			target = (IloRunConfig) elt;
			break;
		case IloProjectElement.FILE_REF:
			target = (IloRunConfig) elt.getParent();
			break;
		default:
			break;
		}
		return target;
	}

	/**
	 * The ODM icon is chosen only when rc is non-null, ODM is enabled and rc is an ODM
	 * configuration; a failure reading rc falls back to the standard icon.
	 */
	protected ImageDescriptor getImageDescriptor(IloRunConfig rc) {
		try {
			if (rc != null && IloOplCorePlugin.isODMEnabled() && rc.isOdm()) {
				return IloUIPluginImages.DESC_OBJS_RUNRUNODMCONFIG;
			}
		} catch (IloProjectModelException e) {

		}

		return IloUIPluginImages.DESC_OBJS_RUNRUNCONFIG;
	}
}
