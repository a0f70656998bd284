/*
 * Builds the run-related entries of a view's context menu. The constructor creates every action
 * and the run submenu once, and each fillContextMenu call first refreshes their state from the
 * current selection. When the selection is a run configuration or lies beneath one, actions for
 * that configuration are added directly. Otherwise a submenu is added that lists the project's
 * default-run action, one run action per run configuration, and the restore action.
 */
package ilog.odms.ide.ui.actions;

import ilog.odms.ide.core.IloOplCorePlugin;
import ilog.odms.ide.core.IloProject;
import ilog.odms.ide.core.IloProjectModelException;
import ilog.odms.ide.core.IloRunConfig;
import ilog.odms.ide.core.IloRunConfigContainer;
import ilog.odms.ide.ui.IloMessages;
import ilog.odms.ide.ui.IloUIPlugin;
import ilog.odms.ide.ui.IloUIPluginImages;
import ilog.odms.ide.ui.util.IloSelectionUtil;

import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchSite;
import org.eclipse.ui.actions.ActionGroup;
import org.eclipse.ui.actions.SelectionProviderAction;
import org.eclipse.ui.part.Page;

/**
 * This class defines the action group for run actions
 */
public class IloRunRunConfigActionGroup extends ActionGroup {

    //
    // Constants
    //
    /**
     * Group identifier in the context menu for the run action.
     */
    public static final String GROUP_RUN_CONFIGURATION = "group.runConfig"; //$NON-NLS-1$

    /**
     * Id of the submenu whose contents are rebuilt on every context-menu fill.
     */
    public static final String GROUP_RUN_CONFIGURATION_SUB_MENU_ID = "ilog.odms.ide.ui.actions.run_dynamic_sub_menu"; //$NON-NLS-1$

    public static final String RUN_DEFAULT_CONFIGURATION_ACTION_ID = "ilog.odms.ide.ui.actions.run_default_configuration_action"; //$NON-NLS-1$

    //
    // Instance variables
    //
    private final IWorkbenchSite _site;

    /**
     * Acts on the run configuration found in the selection; its name, icon and enablement are
     * updated on each menu fill.
     */
    private final IloSelectionDispatchAction _runThisRunConfigAction;

    private final IloSelectionDispatchAction _runDefaultRunConfigAction;

    private final SelectionProviderAction _setAsDefaultAction;

    private final SelectionProviderAction _restoreAction;

    /**
     * Emptied and refilled from the enclosing project on each fill, so its entries follow the
     * project's current run configurations.
     */
    private final IMenuManager _runRunConfigDynamicSubMenu;

    /**
     * Constructor for RunRunConfigActionGroup.
     */
    public IloRunRunConfigActionGroup(IViewPart part) {
        this(part.getSite());
    }

    public IloRunRunConfigActionGroup(Page page) {
        this(page.getSite());
    }

    /**
     * Both public constructors delegate here; the set-as-default and restore actions are bound to
     * the site's selection provider.
     */
    private IloRunRunConfigActionGroup(IWorkbenchSite site) {
        super();
        _site = site;
        _runDefaultRunConfigAction = new IloRunRunConfigAction(_site,
                IloMessages.menuRunDefaultRunConfig, true);
        _runDefaultRunConfigAction
                .setId(RUN_DEFAULT_CONFIGURATION_ACTION_ID);
        _runDefaultRunConfigAction
                .setImageDescriptor(IloUIPluginImages.DESC_OBJS_RUN_DEFAULTRUNCONFIG);
        _setAsDefaultAction = new IloSetAsDefaultRunConfigAction(_site
                .getSelectionProvider());
        _restoreAction = new IloRestoreFromSolutionHistoryAction(_site
                .getSelectionProvider());
        _runRunConfigDynamicSubMenu = new MenuManager(
                IloMessages.menuRunRunConfig,
                GROUP_RUN_CONFIGURATION_SUB_MENU_ID);
        _runThisRunConfigAction = new IloRunThisRunConfigAction(_site);
    }

    /**
     * @see org.eclipse.ui.actions.ActionGroup#fillContextMenu(IMenuManager)
     */
    @Override
    public void fillContextMenu(IMenuManager menu) {
        // The context must hold a structured selection. The submenu and action states are
        // refreshed before either branch, so whichever entries are added reflect this selection.
        // The menu must already define GROUP_RUN_CONFIGURATION for appendToGroup to succeed.
        final IStructuredSelection selection = (IStructuredSelection) getContext()
                .getSelection();
        updateDynamicRunRunConfigSubMenu(selection);
        if (IloSelectionUtil.isARunConfigurationOrChildren(selection)) {
            menu.appendToGroup(GROUP_RUN_CONFIGURATION,
                    _runThisRunConfigAction);
            menu.appendToGroup(GROUP_RUN_CONFIGURATION, _setAsDefaultAction);
            menu.appendToGroup(GROUP_RUN_CONFIGURATION, _restoreAction);
        } else {
            menu.appendToGroup(GROUP_RUN_CONFIGURATION,
                    _runRunConfigDynamicSubMenu);
        }
    }

    /**
     * Refreshes the direct actions and rebuilds the submenu. Take a project with three run
     * configurations, one of them ODM, with ODM disabled: the submenu holds the default-run
     * action, a separator, two run actions, a separator and the restore action. No run
     * configurations, or a failure while reading them, leaves it empty, and the finally block then
     * adds the no-op entry.
     */
    private void updateDynamicRunRunConfigSubMenu(
            IStructuredSelection selection) {

        _runThisRunConfigAction.selectionChanged(selection);
        _restoreAction.selectionChanged(selection);
        _runRunConfigDynamicSubMenu.removeAll();
        try {
            IloProject project = IloSelectionUtil
                    .getEnclosingProject(selection);
            if (project instanceof IloRunConfigContainer) {
                IloRunConfig[] rcs = ((IloRunConfigContainer) project)
                        .getRunConfigs();
                if (rcs.length > 0) {
                    _runRunConfigDynamicSubMenu.add(_runDefaultRunConfigAction);
                    _runRunConfigDynamicSubMenu.add(new Separator());

                    for (int i = 0; i < rcs.length; i++) {
                        IloRunConfig rc = rcs[i];
                            // ODM configurations are listed only when ODM is enabled.
                            if (!rc.isOdm() || IloOplCorePlugin.isODMEnabled()) {
                            // The plain element name is what the action looks up when it runs,
                            // while the decorated text is only the menu label.
                            IloRunRunConfigAction runAction = new IloRunRunConfigByNameAction(
                                    _site, rc.getElementName(),IloActionUtil.decorate(rc));
                            if (rc.isOdm()) {
                                runAction.setImageDescriptor(IloUIPluginImages.DESC_OBJS_RUNRUNODMCONFIG);
                            }
                                _runRunConfigDynamicSubMenu.add(runAction);
                        }
                    }
                    _runRunConfigDynamicSubMenu.add(new Separator());
                    _runRunConfigDynamicSubMenu.add(_restoreAction);
                }
            }
        } catch (IloProjectModelException e) {
            // Clears entries added before the failure so a partly built list is not shown.
            _runRunConfigDynamicSubMenu.removeAll();
            IloUIPlugin.getPlugin().getLogStatusHandler().handle(e);
        } finally {
            if (_runRunConfigDynamicSubMenu.isEmpty()) {
                _runRunConfigDynamicSubMenu.add(IloActionUtil.NOOP_ACTION);
            }
        }

    }
}
