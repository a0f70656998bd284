/*
 * Menu action that runs with seeds every run configuration implied by a mixed selection. That
 * covers selected configurations, the parents of selected file references, and all configurations
 * of a selected project or run-configurations folder. selectionChanged first checks the
 * selection's shape, then builds the list through getTarget. The action is enabled only when the
 * list is non-empty, and its size picks the label wording. run is inherited, so this same
 * getTarget list is what gets executed.
 */
package ilog.odms.ide.ui.seeds.actions;

import ilog.odms.ide.core.IloProjectElement;
import ilog.odms.ide.core.IloProjectModelException;
import ilog.odms.ide.core.IloRunConfig;
import ilog.odms.ide.core.IloRunConfigContainer;
import ilog.odms.ide.ui.IloMessages;
import ilog.odms.ide.ui.IloUIPlugin;
import ilog.odms.ide.ui.IloUIPluginImages;
import ilog.odms.ide.ui.util.IloSelectionUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.osgi.util.NLS;
import org.eclipse.ui.IWorkbenchSite;

public class IloRunThisWithSeedsAction
    extends IloRunRunConfigWithSeedsAction {

  protected IloRunThisWithSeedsAction(IWorkbenchSite site) {
    super(site);
    setImageDescriptor(IloUIPluginImages.RUN_WITH_SEEDS);
  }

  public IloRunThisWithSeedsAction(IWorkbenchSite site,
                                   boolean shortMsg) {
    super(site,
          false, shortMsg);
    setImageDescriptor(IloUIPluginImages.RUN_WITH_SEEDS);
  }

  /**
   * Zero or one configuration gives the "this" wording, and more gives "those". A single selected
   * project or run-configurations folder overrides both with "all". With short messages the
   * template is returned unbound, so the wording is not used. Example: two selected configurations
   * give menuRun_Those_WithSeeds.
   */
  protected String getActionText(int rcNumber) {
    String what = (rcNumber <= 1) ? IloMessages.menuRun_This_WithSeeds
        : IloMessages.menuRun_Those_WithSeeds;
    if (IloSelectionUtil.containsOneElement((IStructuredSelection) getSelection(),
                                            IloProjectElement.PROJECT)
        || IloSelectionUtil.containsOneElement((IStructuredSelection) getSelection(),
                                               IloProjectElement.RUN_CONFIGURATIONS)) {
      what = IloMessages.menuRun_All_WithSeeds;
    }
    if (shortMessage()) {
      return IloMessages.menuRunWithSeeds;
    }
    return NLS.bind(IloMessages.menuRunWithSeeds,
                    what);
  }

  @Override
  public void selectionChanged(IStructuredSelection selection) {
    boolean enabled = false;
    List<IloRunConfig> rcs = new ArrayList<IloRunConfig>();
    // Any other selection shape leaves rcs empty, so the action is disabled and labelled with the
    // "this" wording.
    if (IloSelectionUtil.containsOneElement(selection,
                                            IloProjectElement.RUN_CONFIGURATION)
        || IloSelectionUtil.containsOneElement(selection,
                                               IloProjectElement.RUN_CONFIGURATIONS)
        || IloSelectionUtil.containsOneElement(selection,
                                               IloProjectElement.PROJECT)
        || IloSelectionUtil.containsFileRefsFromTheSameParent(selection)
        || IloSelectionUtil.allElementsAreOfType(selection,
                                                 new int[]{IloProjectElement.RUN_CONFIGURATION})) {

      try {
        rcs = getTarget(selection);
        if (rcs != null && !rcs.isEmpty()) {
          enabled = true;
        }
      } catch (IloProjectModelException e) {
        IloUIPlugin.getPlugin().getLogStatusHandler().handle(e);
      }
    }
    setEnabled(enabled);
    setText(getActionText(rcs.size()));
  }

  /**
   * Elements are handled in selection order, and contains skips duplicates. A configuration
   * selected directly and also through one of its file references is therefore listed, and run,
   * once. Element types without a case are ignored.
   */
  @Override
  protected List<IloRunConfig> getTarget(IStructuredSelection selection)
      throws IloProjectModelException {
    List<IloRunConfig> target = new ArrayList<IloRunConfig>();
    assert !selection.isEmpty();
    for (Iterator iterator = selection.iterator(); iterator.hasNext();) {
      IloProjectElement elt = (IloProjectElement) iterator.next();
      switch (elt.getElementType()) {
      case IloProjectElement.PROJECT:
      case IloProjectElement.RUN_CONFIGURATIONS:
        // For a project or its folder, the configurations come from the owning project; a project
        // that is not a container adds nothing.
        IloProjectElement project = elt.getProjectElement();
        if (project instanceof IloRunConfigContainer) {
          IloRunConfigContainer rcc = (IloRunConfigContainer) project;
          IloRunConfig[] rcArray = rcc.getRunConfigs();
          for (int i = 0; i < rcArray.length; i++) {
            IloRunConfig rc = rcArray[i];
            if (!target.contains(rc)) {
              target.add(rc);
            }
          }
        }
        break;

      case IloProjectElement.FILE_REF:
        // A file reference's parent is cast to the run configuration that holds it, and that
        // configuration becomes the target.
        IloRunConfig rc = (IloRunConfig) elt.getParent();
        if (!target.contains(rc)) {
          target.add(rc);
        }
        break;

      case IloProjectElement.RUN_CONFIGURATION:
        if (!target.contains((IloRunConfig) elt)) {
          target.add((IloRunConfig) elt);
        }
        break;
      }
    }
    return target;
  }
}
