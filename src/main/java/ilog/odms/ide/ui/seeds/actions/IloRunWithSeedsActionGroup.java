/*
 * Adds seed-run entries to the "group.runConfig" group of a context menu, choosing them from the
 * current selection. If the selection is a run configuration or its children, or holds only run
 * configurations, a single run-this action is added. Otherwise a sub menu is rebuilt with a
 * default-run action, a separator and one action per run configuration of the enclosing project.
 * The actions and the sub menu are created once and reused each time the menu fills, so each fill
 * resets their selection or contents. The target menu must already define "group.runConfig" for
 * appendToGroup to succeed.
 */
package ilog.odms.ide.ui.seeds.actions;

import ilog.odms.ide.core.IloProject;
import ilog.odms.ide.core.IloProjectElement;
import ilog.odms.ide.core.IloProjectModelException;
import ilog.odms.ide.core.IloRunConfig;
import ilog.odms.ide.core.IloRunConfigContainer;
import ilog.odms.ide.ui.IloMessages;
import ilog.odms.ide.ui.IloUIPlugin;
import ilog.odms.ide.ui.actions.IloActionUtil;
import ilog.odms.ide.ui.actions.IloSelectionDispatchAction;
import ilog.odms.ide.ui.util.IloSelectionUtil;

import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchSite;
import org.eclipse.ui.actions.ActionGroup;
import org.eclipse.ui.part.Page;

/**
 * ActionGroup for running run configurations with seeds from a selection.
 * 
 * 
 */

public class IloRunWithSeedsActionGroup extends ActionGroup {
  /** Group for the run with seeds actions */
  public static final String GROUP_RUN_WITH_SEEDS = "group.runWithSeedsConfig"; //$NON-NLS-1$
  /** Sub menu ID **/
  public static final String GROUP_RUN_WITH_SEEDS_SUB_MENU_ID =
    "ilog.odms.ide.ui.seeds.actions.run_with_seeds_dynamic_sub_menu"; //$NON-NLS-1$

  /**
   * The one site passed to every action made here, including the per-configuration actions rebuilt
   * with the sub menu.
   */
  private final IWorkbenchSite _site;

  private final IloSelectionDispatchAction _runThisWithSeeds;

  private final IloSelectionDispatchAction _runAllWithSeeds;

  private final IloSelectionDispatchAction _runDefaultRunConfigWithSeedsAction;

  /**
   * Reused across menu openings; updateDynamicRunRunConfigSubMenu clears and refills it each time.
   */
  private final IMenuManager _runRunWithSeedsDynamicSubMenu;

  public IloRunWithSeedsActionGroup(final IViewPart part) {
    this(part.getSite());
  }

  public IloRunWithSeedsActionGroup(final Page page) {
    this(page.getSite());
  }

  /**
   * Both public constructors delegate here with the site of their view or page.
   */
  private IloRunWithSeedsActionGroup(final IWorkbenchSite site) {
    _site = site;

    _runThisWithSeeds = new IloRunThisWithSeedsAction(_site);
    _runAllWithSeeds = new IloRunThisWithSeedsAction(_site);
    _runDefaultRunConfigWithSeedsAction = new IloRunRunConfigWithSeedsAction(_site, true, false);
    _runRunWithSeedsDynamicSubMenu =
      new MenuManager(IloMessages.menuDynamicRunWithSeeds, GROUP_RUN_WITH_SEEDS_SUB_MENU_ID);
  }

  @Override
  public void fillContextMenu(final IMenuManager menu) {
    // setContext must have been called first, with a context whose selection is an
    // IStructuredSelection; otherwise this line fails.
    IStructuredSelection sel = (IStructuredSelection) getContext().getSelection();
    // Updated before the branch because this same action becomes the first entry of the sub menu
    // built below.
    _runDefaultRunConfigWithSeedsAction.selectionChanged(sel);
    _runAllWithSeeds.selectionChanged(sel);

    // Selecting run configurations directly offers one action for them; any other selection falls
    // through to the per-project list.
    if (IloSelectionUtil.isARunConfigurationOrChildren(sel)
        || IloSelectionUtil.allElementsAreOfType(sel, new int[] { IloProjectElement.RUN_CONFIGURATION })) {
      _runThisWithSeeds.selectionChanged(sel);
      menu.appendToGroup("group.runConfig", _runThisWithSeeds); //$NON-NLS-1$
    } else {
      // Dynamic menu...
      updateDynamicRunRunConfigSubMenu(sel);
      menu.appendToGroup("group.runConfig", _runRunWithSeedsDynamicSubMenu); //$NON-NLS-1$
    }
  }

  private void updateDynamicRunRunConfigSubMenu(final IStructuredSelection selection) {
    // Drops the entries from the previous opening so they don't pile up.
    _runRunWithSeedsDynamicSubMenu.removeAll();

    try {
      IloProject project = IloSelectionUtil.getEnclosingProject(selection);

      if (project instanceof IloRunConfigContainer) {
        IloRunConfigContainer container = (IloRunConfigContainer) project;
        IloRunConfig[] rcs = container.getRunConfigs();

        if (rcs.length > 0) {
          _runRunWithSeedsDynamicSubMenu.add(_runDefaultRunConfigWithSeedsAction);
          _runRunWithSeedsDynamicSubMenu.add(new Separator());

          for (int i = 0; i < rcs.length; i++) {
            IloRunConfig rc = rcs[i];
            IloRunRunConfigWithSeedsAction runAction =
              new IloRunRunConfigByNameWithSeedsAction(_site, rc.getElementName(), IloActionUtil.decorate(rc), false);
            _runRunWithSeedsDynamicSubMenu.add(runAction);
          }

          // The finally block still runs here but finds the sub menu non-empty, so no placeholder
          // is added.
          return;
        }
      }

    } catch (IloProjectModelException e) {
      // Clears any entries added before the failure so a partial list is never shown.
      _runRunWithSeedsDynamicSubMenu.removeAll();
      IloUIPlugin.getPlugin().getLogStatusHandler().handle(e);
    } finally {
      // Reached on every path. When there is no run-configuration container, no run
      // configurations, or a failure, the sub menu gets a single no-op placeholder so it never
      // appears empty.
      if (_runRunWithSeedsDynamicSubMenu.isEmpty()) {
        _runRunWithSeedsDynamicSubMenu.add(IloActionUtil.NOOP_ACTION);
      }
    }
  }
}
