/*
 * Supplies the context menu and global action handlers of the projects view. init builds every
 * action and group once, and only when the site is a common viewer inside a view part; otherwise
 * _selectionProvider stays null and both fill methods do nothing. Each fill first resolves the
 * current selection, points the open action at the files behind it and updates the four site
 * actions, so the menu and the keys act on the same elements. Between fills the site actions
 * follow the viewer's selection as listeners, and dispose detaches them, disposes the groups and
 * frees the clipboard.
 */
package ilog.odms.ide.ui.navigator;

import ilog.odms.ide.core.IloFile;
import ilog.odms.ide.core.IloFileRef;
import ilog.odms.ide.core.IloProjectElement;
import ilog.odms.ide.core.IloProjectModelException;
import ilog.odms.ide.ui.actions.IloCopyToClipboardAction;
import ilog.odms.ide.ui.actions.IloDeleteAction;
import ilog.odms.ide.ui.actions.IloOplFileActionGroup;
import ilog.odms.ide.ui.actions.IloPasteAction;
import ilog.odms.ide.ui.actions.IloProjectActionGroup;
import ilog.odms.ide.ui.actions.IloRenameAction;
import ilog.odms.ide.ui.actions.IloRunRunConfigActionGroup;
import ilog.odms.ide.ui.actions.IloSelectionDispatchAction;
import ilog.odms.ide.ui.seeds.actions.IloRunWithSeedsActionGroup;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchSite;
import org.eclipse.ui.actions.ActionContext;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.actions.ActionGroup;
import org.eclipse.ui.actions.OpenFileAction;
import org.eclipse.ui.dialogs.PropertyDialogAction;
import org.eclipse.ui.navigator.CommonActionProvider;
import org.eclipse.ui.navigator.ICommonActionConstants;
import org.eclipse.ui.navigator.ICommonActionExtensionSite;
import org.eclipse.ui.navigator.ICommonMenuConstants;
import org.eclipse.ui.navigator.ICommonViewerWorkbenchSite;

/**
 * Context menu and global actions of the projects view: open (files, and the files referenced by
 * file references), copy, paste, delete, rename and properties of the selected elements, and the menus of the file, project, run configuration and
 * run-with-seeds action groups (each in its own menu group).
 */
public class IloNavigatorActionProvider extends CommonActionProvider {

	/**
	 * Shared by the copy and paste actions; created in init and disposed in dispose.
	 */
	private Clipboard _clipboard;

	private OpenFileAction _openAction;

	private PropertyDialogAction _propertiesAction;

	/**
	 * Starts empty so the loops in the fill methods and in dispose do nothing before init or after
	 * an early return from it.
	 */
	private IloSelectionDispatchAction[] _siteActions = new IloSelectionDispatchAction[0];

	private IloSelectionDispatchAction _copyAction;

	private IloSelectionDispatchAction _pasteAction;

	private IloSelectionDispatchAction _deleteAction;

	private IloSelectionDispatchAction _renameAction;

	/**
	 * Starts empty for the same reason as _siteActions.
	 */
	private ActionGroup[] _groups = new ActionGroup[0];

	/**
	 * Left null when init returns early, which the fill methods and dispose test to know that no
	 * action exists.
	 */
	private ISelectionProvider _selectionProvider;

	@Override
	public void init(ICommonActionExtensionSite site) {
		super.init(site);
		if (!(site.getViewSite() instanceof ICommonViewerWorkbenchSite)) {
			return;
		}
		ICommonViewerWorkbenchSite viewSite = (ICommonViewerWorkbenchSite) site.getViewSite();
		if (!(viewSite.getPart() instanceof IViewPart)) {
			return;
		}
		IViewPart part = (IViewPart) viewSite.getPart();
		IWorkbenchSite workbenchSite = part.getSite();
		_selectionProvider = site.getStructuredViewer();
		_clipboard = new Clipboard(workbenchSite.getShell().getDisplay());
		_openAction = new OpenFileAction(viewSite.getPage());
		_propertiesAction = new PropertyDialogAction(workbenchSite, _selectionProvider);
		_copyAction = new IloCopyToClipboardAction(workbenchSite, _clipboard);
		_pasteAction = new IloPasteAction(workbenchSite, _clipboard);
		_deleteAction = new IloDeleteAction(workbenchSite);
		_renameAction = new IloRenameAction(workbenchSite);
		// Order is copy, paste, delete, rename; the same array drives listener registration,
		// updates and removal.
		_siteActions = new IloSelectionDispatchAction[] { _copyAction, _pasteAction, _deleteAction, _renameAction };
		for (IloSelectionDispatchAction action : _siteActions) {
			// Keeps these actions in step with the viewer between menu fills; dispose removes each
			// listener again.
			_selectionProvider.addSelectionChangedListener(action);
		}
		_groups = new ActionGroup[] { new IloOplFileActionGroup(part), new IloProjectActionGroup(part),
				new IloRunRunConfigActionGroup(part), new IloRunWithSeedsActionGroup(part) };
	}

	@Override
	public void fillContextMenu(IMenuManager menu) {
		if (_selectionProvider == null) {
			return;
		}
		IStructuredSelection selection = getSelection();
		IStructuredSelection files = getFiles(selection);
		// The open action sees only the resolved files, never the raw selection.
		_openAction.selectionChanged(files);
		for (IloSelectionDispatchAction action : _siteActions) {
			action.update(selection);
		}
		// Open appears only when at least one selected element resolved to a workspace file.
		if (!files.isEmpty() && _openAction.isEnabled()) {
			menu.appendToGroup(ICommonMenuConstants.GROUP_OPEN, _openAction);
		}
		menu.appendToGroup(ICommonMenuConstants.GROUP_EDIT, _copyAction);
		menu.appendToGroup(ICommonMenuConstants.GROUP_EDIT, _pasteAction);
		menu.appendToGroup(ICommonMenuConstants.GROUP_EDIT, _deleteAction);
		menu.appendToGroup(ICommonMenuConstants.GROUP_REORGANIZE, _renameAction);
		// These separators create named groups ahead of the additions group, so that the action
		// groups filled below can append to them.
		menu.insertBefore(ICommonMenuConstants.GROUP_ADDITIONS, new Separator(IloOplFileActionGroup.GROUP_OPL_FILE));
		menu.insertBefore(ICommonMenuConstants.GROUP_ADDITIONS, new Separator(IloProjectActionGroup.GROUP_PROJECT));
		menu.insertBefore(ICommonMenuConstants.GROUP_ADDITIONS,
				new Separator(IloRunRunConfigActionGroup.GROUP_RUN_CONFIGURATION));
		// One context, built from the same selection the site actions were updated with, is set on
		// every group before it fills the menu.
		ActionContext context = new ActionContext(selection);
		for (ActionGroup group : _groups) {
			group.setContext(context);
			group.fillContextMenu(menu);
		}
		if (_propertiesAction.isApplicableForSelection(selection)) {
			menu.appendToGroup(ICommonMenuConstants.GROUP_PROPERTIES, _propertiesAction);
		}
	}

	@Override
	public void fillActionBars(IActionBars actionBars) {
		if (_selectionProvider == null) {
			return;
		}
		IStructuredSelection selection = getSelection();
		_openAction.selectionChanged(getFiles(selection));
		for (IloSelectionDispatchAction action : _siteActions) {
			action.update(selection);
		}
		// Unlike the context menu, every handler is registered whatever its enablement.
		actionBars.setGlobalActionHandler(ICommonActionConstants.OPEN, _openAction);
		actionBars.setGlobalActionHandler(ActionFactory.COPY.getId(), _copyAction);
		actionBars.setGlobalActionHandler(ActionFactory.PASTE.getId(), _pasteAction);
		actionBars.setGlobalActionHandler(ActionFactory.DELETE.getId(), _deleteAction);
		actionBars.setGlobalActionHandler(ActionFactory.RENAME.getId(), _renameAction);
		actionBars.setGlobalActionHandler(ActionFactory.PROPERTIES.getId(), _propertiesAction);
	}

	@Override
	public void dispose() {
		// Listeners were only added when init got as far as creating the selection provider.
		if (_selectionProvider != null) {
			for (IloSelectionDispatchAction action : _siteActions) {
				_selectionProvider.removeSelectionChangedListener(action);
			}
		}
		for (ActionGroup group : _groups) {
			group.dispose();
		}
		if (_clipboard != null) {
			_clipboard.dispose();
			// Cleared so that a second dispose does not dispose the clipboard twice.
			_clipboard = null;
		}
		super.dispose();
	}

	/**
	 * @return the files of a selection: selected files, files of selected file elements, and the
	 *         files referenced by selected file references
	 */
	private static IStructuredSelection getFiles(IStructuredSelection selection) {
		List<IFile> files = new ArrayList<IFile>();
		// For example, a file reference to a .mod file plus a project yields only the referenced
		// .mod file, because a project's resource is not an IFile.
		for (Object element : selection.toList()) {
			IResource resource = null;
			try {
				if (element instanceof IloFileRef) {
					IloFile source = ((IloFileRef) element).getSource();
					// A reference without a source leaves resource null, so nothing is added for
					// it.
					resource = source != null ? source.getResource() : null;
				} else if (element instanceof IloProjectElement) {
					resource = ((IloProjectElement) element).getUnderlyingResource();
				} else if (element instanceof IResource) {
					resource = (IResource) element;
				}
			} catch (IloProjectModelException e) {
				// an unresolved reference opens nothing
			}
			// Folders, projects and null resources are dropped here.
			if (resource instanceof IFile) {
				files.add((IFile) resource);
			}
		}
		return new StructuredSelection(files);
	}

	private IStructuredSelection getSelection() {
		ActionContext context = getContext();
		// The action context, when set, wins over the viewer; _selectionProvider is non-null here
		// because both callers return early when it is null.
		ISelection selection = context != null ? context.getSelection() : _selectionProvider.getSelection();
		// A non-structured selection becomes the empty selection, so callers never receive null.
		return selection instanceof IStructuredSelection ? (IStructuredSelection) selection : StructuredSelection.EMPTY;
	}
}
