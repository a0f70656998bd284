package ilog.odms.ide.ui.views.profiler;

import ilog.odms.ide.core.util.IloLocation;

import java.util.ArrayList;

/**
 * Object model representing the elements of the OPL Profiler Table
 */
public class IloProfilerEntry {
  /**
   * Creates a new, empty profiler entry
   */
  public IloProfilerEntry() {
    /* Default */
  }

  /**
   * Name, location and section stay null until set. Sorting by name and building hierarchy strings
   * call methods on the name.
   */
  private String _name = null;
  private IloLocation _location = null;
  private String _section = null;

  /**
   * The per-cent fields hold fractions, not percentages. A time of 2.0 under a root time of 8.0 is
   * stored as 0.25 and shown as 25%.
   */
  private int _nodes, _count;
  private double _time, _timepc, _memory, _memorypc;
  private double _stime, _stimepc, _lmemory, _lmemorypc;

  /**
   * Created on the first addChild. A leaf keeps null here, so hasChildren returns false for it.
   */
  private ArrayList<IloProfilerEntry> _children = null;
  /**
   * Null for top-level entries.
   */
  private IloProfilerEntry _parent = null;

  /**
   * Add a children to this node in the document tree
   * 
   * @param child
   *          A IloProfilerEntry object
   */
  public void addChild(IloProfilerEntry child) {
    // The children list is created lazily on the first added child
    if (_children == null) {
      _children = new ArrayList<IloProfilerEntry>();
    }

    // Add the element in the children list
    _children.add(child);

    // Calling the children object to set his parent object
    child.setParent(this);
  }

  /**
   * Only sets this side of the link. addChild is what also puts the entry in the parent's children
   * list.
   */
  public void setParent(IloProfilerEntry parent) {
    _parent = parent;
  }

  /**
   * Get the name of the node in the tree. It would be the exact name of the
   * profiling subject.
   * 
   * @return String, the name of this node
   */
  public String getName() {
    return _name;
  }

  public void setName(String value) {
    _name = value;
  }

  public String getSection() {
    return _section;
  }

  public void setSection(String value) {
    _section = value;
  }

  public IloLocation getLocation() {
    return _location;
  }

  public void setLocation(IloLocation value) {
    _location = value;
  }

  public double getTime() {
    return _time;
  }

  public void setTime(double value) {
    _time = value;
  }

  public double getTimePerCent() {
    return _timepc;
  }

  public void setTimePerCent(double value) {
    _timepc = value;
  }

  public double getMemory() {
    return _memory;
  }

  public void setMemory(double value) {
    _memory = value;
  }

  public double getMemoryPerCent() {
    return _memorypc;
  }

  public void setMemoryPerCent(double value) {
    _memorypc = value;
  }

  public double getSelfTime() {
    return _stime;
  }

  public void setSelfTime(double value) {
    _stime = value;
  }

  public double getSelfTimePerCent() {
    return _stimepc;
  }

  public void setSelfTimePerCent(double value) {
    _stimepc = value;
  }

  public double getLocalMemory() {
    return _lmemory;
  }

  public void setLocalMemory(double value) {
    _lmemory = value;
  }

  public double getLocalMemoryPerCent() {
    return _lmemorypc;
  }

  public void setLocalMemoryPerCent(double value) {
    _lmemorypc = value;
  }

  public int getCount() {
    return _count;
  }

  public void setCount(int value) {
    _count = value;
  }

  public int getNodes() {
    return _nodes;
  }

  public void setNodes(int value) {
    _nodes = value;
  }

  /**
   * Get a pointer to the parent object model of this element.
   * 
   * @return The parent of this object or null if it doesn't have any
   * 
   */
  public IloProfilerEntry getParent() {
    return _parent;
  }

  /**
   * Indicate if this entry has one or several children
   * 
   * @return true if this entry has some entry.
   */
  public boolean hasChildren() {
    // True once any child has been added. This class offers no way to remove children.
    if (_children != null) {
      return true;
    }

    return false;
  }

  /**
   * Return the children of this entry
   * 
   * @return An array of entry object
   */
  public Object[] getChildren() {
    if (_children != null) {
      // Returns a new array on each call, so callers cannot change the list through it.
      return _children.toArray();
    }

    // A leaf returns null, not an empty array.
    return null;
  }

}
