package ilog.odms.ide.ui.views.profiler;

import java.util.ArrayList;

/**
 * The (hierarchical) object model structure used for displaying the profiling
 * results in the IDE
 * 
 * Rebuilds the hierarchy of OPL subjects (as depicted in the model) needed for
 * showing the profiling information.
 */
public class IloProfilerTableModel {

  /**
   * Both lists stay null until the first addEntry. getEntries needs at least one top-level entry
   * and getFlatEntries needs at least one entry.
   */
  private ArrayList<IloProfilerEntry> _entries;
  private ArrayList<IloProfilerEntry> _flatEntries;

  /**
   * Constructor that creates the hierarchical object model structure and fills
   * it from the given profiler tuple results
   * 
   * @param result
   *          the Profiler output result data to be parsed (for filling in the table
   *          model).
   */
  public IloProfilerTableModel(String result) {
    // Entries built this way get locations with a null path.
    this(result, null);
  }

  /**
   * Constructor that creates the Profiler Table Model and fills it from the
   * given profiler tuple results
   * 
   * @param result
   *          the Profiler output result data to be parsed (for filling in the table
   *          model).
   * @param path
   *          the path to the document to associate to the tuple's locations.
   */
  public IloProfilerTableModel(String result, String path) {
    buildModel(result, path);
  }

  /**
   * Fills the model from the IloProfiler tuples result data
   * @param result the profile data as returned by the profiler
   * @param path the path to the document to associate to the tuple's locations.
   */
  public void buildModel(String result, String path) {
    // The builder calls back addEntry while processing, so the lists are filled before this
    // returns. Calling this again appends to the existing lists.
    IloProfilerModelBuilder builder = new IloProfilerModelBuilder(this, path);
    builder.process(result);
  }

  /**
   * Adds a node to the tree
   * 
   * @param entry
   *          the entry to add to the tree
   * @param parent
   *          the entry to set as the parent of the added node (or
   *          <code>null</code> to add it at the model top level)
   * @return the entry that was passed as first parameter
   */
  public IloProfilerEntry addEntry(IloProfilerEntry entry, IloProfilerEntry parent) {
    // When filled by the builder, only the first tuple arrives with a null parent.
    if (parent == null) {
      if (_entries == null) {
        _entries = new ArrayList<IloProfilerEntry>();
      }
      _entries.add(entry);
    } else {
      parent.addChild(entry);
    }
    if (_flatEntries == null) {
      _flatEntries = new ArrayList<IloProfilerEntry>();
    }
    // Every entry, root or child, also joins the flat list in the order its tuple arrived.
    _flatEntries.add(entry);

    return entry;
  }

  /**
   * Returns the root entries of the model tree. The Profiler's model is the
   * web of data that is displayed as a part of a ITreeContentProvider.
   * 
   * @return The hierarchical model (edges), including the root entries.
   */
  public Object[] getEntries() {
    // Returns a new array on each call.
    return (_entries.toArray());
  }

  /**
   * Returns the array of all the entries in the model as a flat hierarchy.
   * The Profiler's model is the web of data that is displayed as a part of a
   * ITreeContentProvider.
   * 
   * @return The (flattened hierarchical) model (as nodes), including the root
   *         nodes.
   * 
   */
  public Object[] getFlatEntries() {
    return (_flatEntries.toArray());
  }

}
