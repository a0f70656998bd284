/*
 * Supplies a tree viewer with a project, its run configurations and each configuration's solution
 * revisions. getElements delegates to getChildren, so the input's children become the roots. A
 * model error is logged and then treated as having no children. getParent always returns null.
 */
package ilog.odms.ide.ui.dialogs;

import ilog.odms.ide.core.IloOplProject;
import ilog.odms.ide.core.IloOplRunConfig;
import ilog.odms.ide.core.IloProjectElement;
import ilog.odms.ide.core.IloProjectModelException;
import ilog.odms.ide.ui.IloUIPlugin;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

class IloSolutionHistoryContentProvider implements ITreeContentProvider {

  IloSolutionHistoryContentProvider() {
  }

  /**
   * A project yields its run configurations and a run configuration yields its history's
   * revisions. Any other element, or an error, yields an empty array.
   */
  public Object[] getChildren(Object parentElement) {
    if (parentElement instanceof IloProjectElement) {
      IloProjectElement elt = (IloProjectElement) parentElement;
      switch (elt.getElementType()) {
      case IloProjectElement.PROJECT:
        try {
          return ((IloOplProject) elt).getRunConfigs();
        } catch (IloProjectModelException e) {
          // When loading fails, the error is logged and the project shows no children.
          IloUIPlugin.getPlugin().getLogStatusHandler().handle(e);
        }
        // Falls out of the switch to the empty result.
        break;
      case IloProjectElement.RUN_CONFIGURATION:
        try {
          return ((IloOplRunConfig) elt).getSolutionHistory().getRevisions();
        } catch (CoreException e) {
          IloUIPlugin.getPlugin().getLogStatusHandler().handle(e);
        }
      }
    }
    return new Object[0];
  }

  /**
   * Parents are never reported, so the viewer cannot walk up from an element.
   */
  public Object getParent(Object element) {
    return null;
  }

  /**
   * A project has children when it holds a run configuration, and a run configuration when its
   * history is not empty. Errors and any other element give false.
   */
  public boolean hasChildren(Object element) {
    if (element instanceof IloProjectElement) {
      IloProjectElement elt = (IloProjectElement) element;
      switch (elt.getElementType()) {
      case IloProjectElement.PROJECT:
        try {
          return ((IloOplProject) elt).hasChildrenOfType(IloProjectElement.RUN_CONFIGURATION, true);
        } catch (IloProjectModelException e) {
          IloUIPlugin.getPlugin().getLogStatusHandler().handle(e);
        }
        break;
      case IloProjectElement.RUN_CONFIGURATION:
        try {
          return !((IloOplRunConfig) elt).isSolutionHistoryEmpty();
        } catch (IloProjectModelException e) {
          IloUIPlugin.getPlugin().getLogStatusHandler().handle(e);
        }
      }
    }
    return false;
  }

  public Object[] getElements(Object inputElement) {
    return getChildren(inputElement);
  }

  public void dispose() {
  }

  public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
  }

}
