/*
 * Builds the OPL-file part of a view's context menu from the current selection. The workbench site
 * of a view or page supplies the selection provider shared by the fixed actions created once in
 * the constructor. Each fillContextMenu call first rebuilds the add-to-run-configuration submenu,
 * then appends that submenu and the compile, LP-run and CPO-run actions to GROUP_OPL_FILE only
 * when the selection qualifies for each. The submenu lists a new-configuration entry, a separator
 * and one entry per run configuration of the selected elements' project, sorted by name and
 * enabled only where the selection fits that configuration.
 */
package ilog.odms.ide.ui.actions;

import ilog.odms.ide.core.IloProject;
import ilog.odms.ide.core.IloProjectElement;
import ilog.odms.ide.core.IloProjectModelException;
import ilog.odms.ide.core.IloRunConfig;
import ilog.odms.ide.core.IloRunConfigContainer;
import ilog.odms.ide.ui.IloMessages;
import ilog.odms.ide.ui.IloUIPlugin;
import ilog.odms.ide.ui.IloUIPluginImages;
import ilog.odms.ide.ui.util.IloSelectionUtil;

import java.util.Iterator;
import java.util.SortedMap;
import java.util.TreeMap;

import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchSite;
import org.eclipse.ui.actions.ActionGroup;
import org.eclipse.ui.part.Page;

public class IloOplFileActionGroup extends ActionGroup {

	/**
	 * The hosting menu must already contain a group with this id, since appendToGroup targets it
	 * by name.
	 */
	public static final String GROUP_OPL_FILE = "group.oplFile";

	private IWorkbenchSite _site;

	private IloAddFileRefAction _addToNewRunConfiguration;

	private IloCompileModelAction _compileModelAction;

	private IloRunLPFileAction _runLPAction;

	private IloRunCPOFileAction _runCPOAction;

	/**
	 * One submenu instance reused across menu shows; its content is cleared and rebuilt on each
	 * fillContextMenu.
	 */
	private IMenuManager _addToRunConfigDynamicSubMenu;

	/**
	 * Creates the action group for the given view part.
	 * 
	 * @param part
	 *            the view part that owns this action group
	 */
	public IloOplFileActionGroup(IViewPart part) {
		this(part.getSite());
	}

	public IloOplFileActionGroup(Page page) {
		this(page.getSite());
	}

	/**
	 * Every action reads the selection from the site's selection provider, so it acts on what is
	 * selected when it runs.
	 */
	private IloOplFileActionGroup(IWorkbenchSite site) {
		_site = site;
		_addToRunConfigDynamicSubMenu = new MenuManager(
				IloMessages.menuAddToRunConfig, null);

		_addToNewRunConfiguration = new IloAddFileRefAction(_site
				.getSelectionProvider());
		_addToNewRunConfiguration
				.setImageDescriptor(IloUIPluginImages.DESC_OBJS_NEW_RUNCONFIG);

		_compileModelAction = new IloCompileModelAction(_site
				.getSelectionProvider(), IloMessages.menuCompileModel);
		_compileModelAction
				.setImageDescriptor(IloUIPluginImages.DESC_ACTION_COMPILE_MODEL);
		_runLPAction = new IloRunLPFileAction(_site.getSelectionProvider(),
				IloMessages.run_with_cplex);
		_runCPOAction = new IloRunCPOFileAction(_site.getSelectionProvider(),
				IloMessages.run_with_cpo);
	}

	@Override
	public void fillContextMenu(IMenuManager menu) {
		IStructuredSelection selection = (IStructuredSelection) getContext()
				.getSelection();

		// Rebuilt before the eligibility check so the submenu is current whenever it is appended.
		updateDynamicAddToRunConfigSubMenu(selection);

		// Filling the menu with the action shown under the OPL file menu
		if (IloSelectionUtil.containsElementsFromTheSameProject(selection)
				&& IloSelectionUtil.allElementsAreOfType(selection,
						IloRunConfig.ALL_SOURCE_TYPES)) {
			menu.appendToGroup(GROUP_OPL_FILE, _addToRunConfigDynamicSubMenu);
		}
		if (IloCompileModelAction.isEnabledForSelection(selection)) {
			menu.appendToGroup(GROUP_OPL_FILE, _compileModelAction);
		}
		if (_runLPAction != null
				&& IloRunLPFileAction.isEnabledForSelection(selection)) {
			menu.appendToGroup(GROUP_OPL_FILE, _runLPAction);
		}
		if (_runCPOAction != null
				&& IloRunCPOFileAction.isEnabledForSelection(selection)) {
			menu.appendToGroup(GROUP_OPL_FILE, _runCPOAction);
		}
	}

	/**
	 * Updates the content of the AddToRunConfiguration dynamic sub menu
	 * according to the current selection.
	 * 
	 * @param selection
	 *            current selection
	 */
	private void updateDynamicAddToRunConfigSubMenu(
			IStructuredSelection selection) {
		// Cleared first so entries from a previous selection never linger.
		_addToRunConfigDynamicSubMenu.removeAll();
		try {
			if (IloSelectionUtil.containsElementsFromTheSameProject(selection)
					&& IloSelectionUtil.allElementsAreOfType(selection,
							IloRunConfig.ALL_SOURCE_TYPES)) {
				Object firstElt = selection.getFirstElement();
				if (firstElt instanceof IloProjectElement) {
					IloProjectElement element = (IloProjectElement) firstElt;
					IloProject project = element.getProjectElement();
					if (project instanceof IloRunConfigContainer) {
						IloRunConfigContainer runConfigContainer = (IloRunConfigContainer) project;
						// TreeMap orders the configurations by name; two configurations with the
						// same element name keep only the last one seen.
						SortedMap<String, IloRunConfig> validRcs = new TreeMap<String, IloRunConfig>();
						_addToRunConfigDynamicSubMenu
								.add(_addToNewRunConfiguration);
						_addToRunConfigDynamicSubMenu.add(new Separator());
						// Passing null asks whether the selection fits a new run configuration
						// rather than an existing one.
						_addToNewRunConfiguration
								.setEnabled(IloSelectionUtil
										.isSelectionOkForRunConfig(selection,
												null));
						IloRunConfig[] rcs = runConfigContainer
								.getRunConfigs();
						for (int i = 0; i < rcs.length; i++) {
							IloRunConfig rc = rcs[i];
							validRcs.put(rc.getElementName(), rc);
						}
						Iterator<String> iter = validRcs.keySet().iterator();
						while (iter.hasNext()) {
							String rcName = iter.next();
							IloRunConfig rc = validRcs.get(rcName);
							boolean enabled = false;
							// A model exception for one configuration leaves its entry disabled
							// instead of aborting the submenu; the finally block still adds the
							// entry.
							try {
								enabled = IloSelectionUtil
										.isSelectionOkForRunConfig(selection,
												runConfigContainer
														.getRunConfig(rcName));
							} catch (IloProjectModelException e) {
							} finally {
								IloAddFileRefAction addFileRefAction = new IloAddFileRefAction(
										_site.getSelectionProvider(), rc
												.getElementName(), IloActionUtil
												.decorate(rc));

								_addToRunConfigDynamicSubMenu
										.add(addFileRefAction);
								addFileRefAction.setEnabled(enabled);
							}
						}
						// Returning here still runs the outer finally, which finds the submenu
						// non-empty.
						return;
					}
				}
			}
		} catch (IloProjectModelException e) {
			_addToRunConfigDynamicSubMenu.removeAll();
			IloUIPlugin.getPlugin().getLogStatusHandler().handle(e);
		} finally {
			// An empty submenu, e.g. for an ineligible selection or after an error, gets
			// IloActionUtil.NOOP_ACTION as its single entry.
			if (_addToRunConfigDynamicSubMenu.isEmpty()) {
				_addToRunConfigDynamicSubMenu
						.add(IloActionUtil.NOOP_ACTION);
			}
		}
	}

}
