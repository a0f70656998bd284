package ilog.odms.ide.ui.editors.elements;

import org.eclipse.nebula.widgets.grid.Grid;
import org.eclipse.nebula.widgets.grid.GridItem;
import org.eclipse.swt.SWT;

/**
 * Base class for classes that are expandable to compute their children.
 */
public class IloExpandableGridItem extends GridItem {

  /**
   * Guards computeChildren so it runs at most once until the flag is reset.
   */
  private boolean _computed = false;
  private boolean _hasComputedChildren = false;
  private int _treecol;

  /**
   * Standard constructor
   */
  public IloExpandableGridItem(final Grid parent, final int treecol) {
    super(parent, SWT.NONE);
    _treecol = treecol;
  }

  /**
   * Standard constructor
   */
  public IloExpandableGridItem(final IloExpandableGridItem parent) {
    super(parent, SWT.NONE);
    // A child always uses its parent's tree column.
    _treecol = parent.getTreeColumn();
  }

  /**
   * Return true if the computation has been made already
   */
  public boolean isComputed() {
    return _computed;
  }

  /**
   * Returns the grid
   */
  public Grid getGrid() {
    return getParent();
  }

  /**
   * Returns the tree column
   */
  public int getTreeColumn() {
    return _treecol;
  }

  /**
   * Sets the computed flag
   */
  public void setComputed(boolean value) {
    _computed = value;
  }

  /**
   * Sets some computed children flag
   */
  public void setHasComputedChildren(boolean value) {
    _hasComputedChildren = value;
  }

  /**
   * Returns the hasComputedChildren flag
   */
  public boolean hasComputedChildren() {
    return _hasComputedChildren;
  }

  /**
   * Compute the children. Subclasses should not override this method, but it
   * should call computeChildInternal in overloaded methods
   */
  public void computeChildrenInternal() {
    // Later calls do nothing until setComputed(false) is called.
    if (isComputed() == false) {
      setHasComputedChildren(computeChildren());
      setComputed(true);
    }
  }

  /**
   * Customization of the expander. Overloads this method to compute the
   * children when the item is expanded by the user.
   *
   * @returns True if some tree-items have been created, false otherwise.
   */
  public boolean computeChildren() {
    // The default creates nothing, so after the first computation hasChildren reports false.
    return false;
  }

  /*
   * (non-Javadoc)
   *
   * @see org.eclipse.nebula.widgets.grid.GridItem#hasChildren()
   */
  @Override
  public boolean hasChildren() {
    // Before computation the item always claims children so the expander is shown; the real answer
    // is known only after computeChildrenInternal.
    if (isComputed() == false) {
      return true;
    }

    return hasComputedChildren();
  }
}
