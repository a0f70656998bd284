package ilog.odms.ide.ui.views.profiler;

import ilog.odms.ide.core.util.IloLocation;
import ilog.odms.ide.opllang.data.IloNopDataScriptResultHandler;

import java.util.Stack;

/**
 * Core behaviour for reading profiler tuple results: callback methods are
 * invoked for each tuple entry and create the {@link IloProfilerEntry} nodes.
 */
public class IloProfilerModelBuilder extends IloNopDataScriptResultHandler {
  private final IloProfilerTableModel _model;
  private final Stack<IloProfilerEntry> _parents;
  private IloProfilerEntry _entry;
  private IloProfilerEntry _root;
  private IloProfilerEntry _previous;
  /**
   * _item is the position of the next field within the current tuple. _level is the depth reached
   * by the parent stack.
   */
  private int _count, _item, _level;
  private final String _path;

  /**
   * Main (and unique) constructor
   * 
   * @param model
   *          the model to add entries to
   * @param path
   *          the (model) path to be used for setting {@link IloLocation}
   */
  public IloProfilerModelBuilder(IloProfilerTableModel model, String path) {
    _model = model;
    _parents = new Stack<IloProfilerEntry>();
    _previous = null;
    _path = path;
  }

  public IloProfilerTableModel getModel() {
    return _model;
  }

  /**
   * Callback implementation to reset the current state of the analysis (empty
   * table model entry)
   */
  @Override
  public void startTuple() {
    // The first tuple becomes the root, and every percentage is taken relative to the root's time
    // and memory.
    _count++;
    _item = 0;
    _entry = new IloProfilerEntry();
    if (_root == null) {
      _root = _entry;
    }
  }

  /**
   * Checks whether a value is too close to zero to be used as a divisor
   * 
   * @param v
   *          the value to check against zero
   * @return true if the number is too small to be taken into account
   */
  public boolean isZero(double v) {
    // Anything under 1e-6 in magnitude counts as zero.
    if (Math.abs(v) < 1e-6) {
      return true;
    }
    return false;
  }

  /**
   * @param n
   *          numerator
   * @param d
   *          denominator
   * @return n/d, or 0, 1 or -1 following the sign of n when d is zero
   */
  public double computePercentage(double n, double d) {
    if (isZero(d)) {
      // 2/8 gives 0.25, 3/0 gives 1.0, -3/0 gives -1.0 and 0/0 gives 0.
      return isZero(n) ? 0 : n > 0 ? 1.0 : -1.0;
    }
    return n / d;
  }

  /**
   * Adds a new level (moving one level down in the hierarchy)
   * 
   * @param entry
   *          the entry to push as new level parent
   * @param level
   *          the corresponding level
   */
  public void pushEntry(IloProfilerEntry entry, int level) {
    _parents.add(entry);
    _level = level;
  }

  /**
   * Removes levels (moving as many levels up in the hierarchy)
   * 
   * @param level
   *          the level to step up to
   */
  public void popEntry(int level) {
    // Pops one parent per level climbed, so going from level 3 to level 1 pops two.
    int d = _level - level;
    for (int i = 0; i < d; i++) {
      _parents.pop();
    }
    _level = level;
  }

  /**
   * {@link #pushEntry} and {@link #popEntry} only add and remove levels, this
   * method (to be called after having used them) returns the parent of added
   * nodes in the current level.
   * 
   * @return the parent profiler entry of the current level
   */
  public IloProfilerEntry getParent() {
    // Throws EmptyStackException when no level has been pushed, so every non-root entry needs one.
    return _parents.peek();
  }

  /**
   * Manages "markers"
   */
  @Override
  public void addIntItem(int value) {
    // Tuple fields by position: 0 level, 1 name, 2 location, 3 section, 4 time, 5 self time, 6
    // memory, 7 local memory, 8 count, 9 nodes.
    switch (_item) {
    case 0:
      // A deeper level makes the previous entry the parent, and a shallower one pops back. The
      // same level keeps the current parent.
      if (value > _level) {
        pushEntry(_previous, value);
      } else if (value < _level) {
        popEntry(value);
      }
      break;
    case 8:
      _entry.setCount(value);
      break;
    case 9:
      _entry.setNodes(value);
      break;
    default:
      // addNumItem advances _item itself, so returning here avoids skipping a field.
      addNumItem(value);
      return;
    }
    _item++;
  }

  @Override
  public void addNumItem(double value) {
    switch (_item) {
    case 4:
      _entry.setTime(value);
      // The root compared with itself gives 1.0, or 0 when its total is zero.
      if (_root != null) {
        _entry.setTimePerCent(computePercentage(value, _root.getTime()));
      }
      break;
    case 5:
      _entry.setSelfTime(value);
      if (_root != null) {
        // Self time is taken relative to the root's total time.
        _entry.setSelfTimePerCent(computePercentage(value, _root.getTime()));
      }
      break;
    case 6:
      _entry.setMemory(value);
      if (_root != null) {
        _entry.setMemoryPerCent(computePercentage(value, _root.getMemory()));
      }
      break;
    case 7:
      _entry.setLocalMemory(value);
      if (_root != null) {
        _entry
            .setLocalMemoryPerCent(computePercentage(value, _root.getMemory()));
      }
      break;
    default:
      break;
    }
    _item++;
  }

  @Override
  public void addStringItem(String value) {
    switch (_item) {
    case 1:
      _entry.setName(value);
      break;
    case 2:
      _entry.setLocation(new IloLocation(value, _path));
      break;
    case 3:
      _entry.setSection(value);
      break;
    default:
      break;
    }
    _item++;
  }

  @Override
  public void endTuple() {
    // Only the root goes to the top level. _previous is set afterwards so that a deeper next tuple
    // nests under this entry.
    getModel().addEntry(_entry, _entry == _root ? null : getParent());
    _previous = _entry;
  }

  /**
   * @return true if some tuples have been found
   */
  public boolean isOk() {
    // True once any tuple has started, even if it never ended.
    if (_count > 0) {
      return true;
    } else {
      return false;
    }
  }

}
