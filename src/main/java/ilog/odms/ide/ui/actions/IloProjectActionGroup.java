/*
 * Contributes two project actions, tune and WML export, to the GROUP_PROJECT group of a view's or
 * page's context menu; both actions are bound to the site's selection provider.
 */
package ilog.odms.ide.ui.actions;

import ilog.odms.ide.ui.IloMessages;
import ilog.odms.ide.ui.IloUIPluginImages;

import org.eclipse.jface.action.IMenuManager;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchSite;
import org.eclipse.ui.actions.ActionGroup;
import org.eclipse.ui.part.Page;

public class IloProjectActionGroup extends ActionGroup {

	/**
	 * Id of the menu group that fillContextMenu appends to; the menu must already contain a group
	 * with this id.
	 */
	public final static String GROUP_PROJECT = "group.project";
	private IWorkbenchSite _site;
	private IloTuneProjectAction _tuneModelAction;
	private IloExportWMLAction _exportWMLAction;

	public IloProjectActionGroup(IViewPart part) {
		this(part.getSite());
	}

	public IloProjectActionGroup(Page page) {
		this(page.getSite());
	}

	/**
	 * Both public constructors reduce to the site, whose selection provider drives the enablement
	 * of the two actions.
	 */
	private IloProjectActionGroup(IWorkbenchSite site) {
		_site = site;
		_tuneModelAction = new IloTuneProjectAction(
				_site.getSelectionProvider(),
				IloMessages.menuTuneProject);
		_tuneModelAction
				.setImageDescriptor(IloUIPluginImages.DESC_ACTION_TUNE_MODEL);
		_tuneModelAction
				.setDisabledImageDescriptor(IloUIPluginImages.DESC_ACTION_TUNE_MODEL_DISABLED);

		_exportWMLAction = new IloExportWMLAction(_site.getSelectionProvider(),
				IloMessages.menuExportWML);
		_exportWMLAction
				.setImageDescriptor(IloUIPluginImages.DESC_ACTION_EXPORT_EXTERNAL_DATA);

	}

	@Override
	public void fillContextMenu(IMenuManager menu) {
		menu.appendToGroup(GROUP_PROJECT, _tuneModelAction);
		menu.appendToGroup(GROUP_PROJECT, _exportWMLAction);
	}

	@Override
	public void dispose() {
		// Both actions are disposed before the base group.
		_tuneModelAction.dispose();
		_exportWMLAction.dispose();
		super.dispose();
	}
}
