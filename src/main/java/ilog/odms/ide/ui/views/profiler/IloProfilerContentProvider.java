package ilog.odms.ide.ui.views.profiler;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Content provider for OPL profiler table viewer, which can provide either an
 * hierarchical or flat model. The switch between hierarchical and flat is
 * managed by the IloProfilerContentProvider.setSortedMode method.
 */
public class IloProfilerContentProvider implements ITreeContentProvider {

  /**
   * When true, every entry is shown as a top-level row with no children. When false, the rows keep
   * the tree shape.
   */
  private boolean sorted = false;

  /**
   * Sets or unsets the flat mode. Defaults to hierarchical.
   * 
   * @param value
   *          If set, then the model will be flat, hierarchical otherwise
   */
  public void setSortedMode(boolean value) {
    sorted = value;
  }

  /*
   * (non-Javadoc)
   * 
   * @see
   * org.eclipse.jface.viewers.IContentProvider#inputChanged(org.eclipse.jface
   * .viewers.Viewer, java.lang.Object, java.lang.Object)
   */
  @Override
  public void inputChanged(Viewer v, Object oldInput, Object newInput) {
    // Do nothing
  }

  @Override
  public void dispose() {
    // Do nothing
  }

  /*
   * (non-Javadoc)
   * 
   * @see
   * org.eclipse.jface.viewers.IStructuredContentProvider#getElements(java.lang
   * .Object)
   */
  @Override
  public Object[] getElements(Object parent) {
    // The input must be an IloProfilerTableModel. In tree mode only the top-level entries are
    // returned, and deeper rows come from getChildren.
    if (!sorted) {
      return ((IloProfilerTableModel) parent).getEntries();
    }
    return ((IloProfilerTableModel) parent).getFlatEntries();
  }

  /*
   * (non-Javadoc)
   * 
   * @see org.eclipse.jface.viewers.ITreeContentProvider#getParent(java.lang
   * .Object)
   */
  @Override
  public Object getParent(Object arg) {
    if (!sorted) {
      return (((IloProfilerEntry) arg).getParent());
    }
    // In flat mode nothing has a parent, which matches the single-level list.
    return null;
  }

  /*
   * (non-Javadoc)
   * 
   * @see
   * org.eclipse.jface.viewers.ITreeContentProvider#hasChildren(java.lang.Object
   * )
   */
  @Override
  public boolean hasChildren(Object arg) {
    if ((arg instanceof IloProfilerEntry) == true && !sorted) {
      return ((IloProfilerEntry) arg).hasChildren();
    }
    return false;
  }

  /*
   * (non-Javadoc)
   * 
   * @see
   * org.eclipse.jface.viewers.ITreeContentProvider#getChildren(java.lang.Object
   * )
   */
  @Override
  public Object[] getChildren(Object arg) {
    if ((arg instanceof IloProfilerEntry) == true && !sorted) {
      return (((IloProfilerEntry) arg).getChildren());
    }
    // Flat mode and non-entry arguments both get null rather than an empty array.
    return null;
  }

}
