/*
 * Menu action that runs one named run configuration with seeds, looking it up in the project of
 * the first selected element. It keeps the superclass's seeds run flow and dialog, and changes
 * only how the target is found, the label and the enable rule. The label shows the decorated name
 * given at construction, while lookup uses the plain name.
 */
package ilog.odms.ide.ui.seeds.actions;

import ilog.odms.ide.core.IloProject;
import ilog.odms.ide.core.IloProjectElement;
import ilog.odms.ide.core.IloProjectModelException;
import ilog.odms.ide.core.IloRunConfig;
import ilog.odms.ide.core.IloRunConfigContainer;
import ilog.odms.ide.ui.IloMessages;
import ilog.odms.ide.ui.IloUIPlugin;
import ilog.odms.ide.ui.util.IloSelectionUtil;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.osgi.util.NLS;
import org.eclipse.ui.IWorkbenchSite;

public class IloRunRunConfigByNameWithSeedsAction
    extends IloRunRunConfigWithSeedsAction {

  private String _rcName;

  private String _decorateRcName;

  protected IloRunRunConfigByNameWithSeedsAction(IWorkbenchSite site,
                                                 String rcName,
                                                 String decorateRcName,
                                                 boolean shortMsg) {
    super(site,
          false,
          shortMsg);
    _rcName = rcName;
    _decorateRcName = decorateRcName;
    // The label is set once here. The selectionChanged override below does not reset it, so it
    // stays fixed.
    setText(getActionText());
  }

  /**
   * The list always holds one entry. That entry is null when the project is not a run
   * configuration container or the lookup throws.
   */
  @Override
  protected List<IloRunConfig> getTarget(IStructuredSelection selection)
      throws IloProjectModelException {
    assert !selection.isEmpty();
    List<IloRunConfig> target = new ArrayList<IloRunConfig>();
    IloProjectElement element = (IloProjectElement) selection.getFirstElement();
    target.add(getRunConfiguration(element.getProjectElement(),
                                   _rcName));
    return target;
  }

  protected String getActionText() {
    return NLS.bind(IloMessages.menuRunWithSeedsRCS,
                    _decorateRcName);
  }

  @Override
  public void selectionChanged(IStructuredSelection selection) {
    // Enablement depends only on the selected elements sharing one project; it does not check that
    // the named configuration exists.
    setEnabled(IloSelectionUtil.containsElementsFromTheSameProject(selection));
  }

  private IloRunConfig getRunConfiguration(IloProject project,
                                           String rcName) {
    IloRunConfig rc = null;
    if (project instanceof IloRunConfigContainer) {
      try {
        rc = ((IloRunConfigContainer) project).getRunConfig(rcName);
      } catch (IloProjectModelException e) {
        IloUIPlugin.getPlugin().getLogStatusHandler().handle(e);
      }
    }
    return rc;
  }
}
