package ilog.odms.ide.ui.editors.elements;

import ilog.odms.ide.opllang.data.parser.IloNopSimpleDataHandler;

import org.eclipse.swt.graphics.Color;

/**
 * A utility class to compute the expansion of a constraint and compute the
 * tree-items to be inserted.
 */
public class IloExpandConstraintHandler extends IloNopSimpleDataHandler {
  /**
   * Index of the next string item within the current tuple; only indexes 1 and 2 are kept.
   */
  private int _item;
  private int _count;
  private final IloExpandableGridItem _parentItem;
  private String _expansion;
  private String _futureExpansion;
  private int _numExpanded = 0;
  private boolean _useColor = false;

  /**
   * The handler is created for a given grid item.
   *
   * @param parent The parent grid item to attach new children
   * @param useColor If true, then the computed cells are colored compared to
   *            the parent.
   */
  public IloExpandConstraintHandler(IloExpandableGridItem parent,
                                    boolean useColor) {
    super();
    _count = 0;
    _parentItem = parent;
    _useColor = useColor;
  }

  @Override
  public void startElement(String name) {

  }

  @Override
  public void startTuple() {
    // Counts every tuple received, including the first, which endTuple never turns into a child.
    _count++;
    _item = 0;
    // Only the label is cleared per tuple; _futureExpansion keeps its last value until a tuple
    // supplies a third item.
    _expansion = null;
  }

  @Override
  public void addStringItem(String value) {
    switch (_item) {
      case 1:
        _expansion = value;
        break;
      case 2:
        _futureExpansion = value;
        break;
      default:
    }

    _item++;
  }

  @Override
  public void endTuple() {
    // The first tuple produces no child; only the second and later tuples are expanded.
    if (_count > 1) {
      if (_expansion != null) {
        // Skip the empty expansions
        if ("".equals(_futureExpansion) == false) {
          // The parent passed to the constructor must be an IloConstraintItem, or this cast throws
          // ClassCastException.
          final IloConstraintItem parent = (IloConstraintItem) _parentItem;
          final String name = parent.getElementName();
          final int row = parent.getRow();
          String future;

          if (parent instanceof IloScriptItem) {
            final IloScriptItem parentScript = (IloScriptItem) parent;

            // Nested expansions accumulate, so a script parent's suffix comes first. For example,
            // "[1]" then "[2]" gives "[1][2]".
            future = parentScript.getFutureExpansion() + _futureExpansion;
          } else {
            future = _futureExpansion;
          }

          final IloScriptItem child = new IloScriptItem(parent, name, row, future);

          child.setText(child.getTreeColumn(), _expansion);

          if (_useColor) {
            final IloAlternateColorGrid grid = (IloAlternateColorGrid) child.getGrid();
            final Color color = grid.getValueColor();
            final int cols = grid.getColumnCount();

            // Only cells from the tree column onward are colored; cells before it keep their
            // background.
            for (int idx = child.getTreeColumn(); idx < cols; idx++) {
              child.setBackground(idx, color);
            }
          }

          _numExpanded++;
        }
      }
    }
  }

  /**
   * Returns the number of elements that have been expanded
   *
   * @return Returns the number of elements that have been expanded
   */
  public int getNumExpanded() {
    return _numExpanded;
  }

  /**
   * Returns true if the expansion did generate a some elements
   *
   * @return Returns true if the expansion did generate a some elements
   */
  public boolean hasExpanded() {
    if (getNumExpanded() > 0) {
      return true;
    }

    return false;
  }

  /**
   * Returns true if the result seems alright
   *
   * @return Returns true if the result seems alright
   */
  public boolean isOk() {
    // True once at least one tuple arrived, even if no child was created.
    if (_count > 0) {
      return true;
    }

    return false;
  }
}
