package ilog.odms.ide.ui.wizards;

import ilog.odms.ide.core.migration.IloPrjParser;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

/** 
 * Viewer filter that checks if there is anything to display for a configuration element.
 */
public class IloEmptyConfigsFilter extends ViewerFilter {


  /* (non-Javadoc)
   * @see org.eclipse.jface.viewers.ViewerFilter#select(org.eclipse.jface.viewers.Viewer, java.lang.Object, java.lang.Object)
   */
  public boolean select(Viewer viewer, Object parentElement, Object element) {
    // Configuration groups with no items are hidden. Every other element type always passes.
    if (element instanceof IloPrjParser.IPrjConfigs) {
      IloPrjParser.IPrjConfigs configs = (IloPrjParser.IPrjConfigs)element;
      if (configs.getItems().size() > 0) {
        return true;
      }
      return false;
    }
    return true;
  }

}
