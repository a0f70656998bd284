/*
 * Lazily builds a tree of activities over a contiguous range of item positions in a map bridge, so
 * a very large array can be shown as nested groups instead of one row per item. The root covers
 * every position and computes a branching factor once, and each node passes that factor to the
 * children it creates. Children are made only on the first call to getActivity, getNbChild or
 * getChildIterator. Ranges larger than the factor are split into equal child clusters, and smaller
 * ones into one leaf MyActivity per item. A cluster's label and time interval are computed on
 * first request and then cached.
 */
package ilog.odms.ide.ui.editors.elements.gantt;

import ilog.odms.ide.opllang.interfaces.IMapBridge;
import ilog.odms.ide.opllang.interfaces.ITupleMapBridge;
import ilog.odms.ide.ui.editors.elements.IloElementInfoGetter;
import ilog.odms.ide.ui.editors.elements.IloElementInfoGetterIntervalArray;
import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvTimeInterval;
import ilog.views.gantt.model.IlvAbstractActivity;

import java.util.Date;
import java.util.Iterator;
import java.util.Vector;

public class ClusteredActivity
    extends IlvAbstractActivity
    implements IloActivity {

	/**
	 * Maximum number of children per node, inherited from the root so every level splits the same
	 * way.
	 */
	private final int _factor;
	private static final long serialVersionUID = -2012831804309362794L;
	private final int _firstItem;
    private final int _lastItem;
    /**
     * Position of this node among its parent's children; -1 marks the root.
     */
    private final int _index;
    private final IMapBridge _mapBridge;
    private final IloElementInfoGetter _getter; // should be info getter intervalarray
    private ClusteredActivity _parent;
    private final Vector<IlvActivity> _slices = new Vector<IlvActivity>();
    /**
     * False until makeSlices has filled _slices; clear resets it so the children are rebuilt on
     * the next access.
     */
    private boolean _isLoaded = false;
    private static final int CLUSTERSIZE = 1000;
    private String _name;
    private IlvTimeInterval _interval;

    public ClusteredActivity(IloElementInfoGetter getter, IMapBridge mapBridge) {
        _getter = getter;
        _mapBridge = mapBridge;
        _firstItem = 0;
        _lastItem = mapBridge.getTotalSize() - 1;
        _index = -1;
        _factor = computeFactor();
    }

    public ClusteredActivity(IloElementInfoGetter getter, IMapBridge mapBridge, ClusteredActivity parent,
        int first, int last, int index) {
        _getter = getter;
        _mapBridge = mapBridge;
        _parent = parent;
        _firstItem = first;
        _lastItem = last;
        _index = index;
        _factor = parent.getFactor();
    }

    public int getFactor() {
		return _factor;
	}
    
    /**
     * If the item count is under CLUSTERSIZE, returns that count. Otherwise, if the last dimension
     * is smaller than CLUSTERSIZE, returns the smallest multiple of its size, counting at least
     * two, that reaches CLUSTERSIZE, so cluster boundaries fall on multiples of that size; a size
     * of 300 goes 600, 900, 1200 and gives 1200. In every other case it returns CLUSTERSIZE.
     */
    protected int computeFactor() {
		int totalSize = _mapBridge.getTotalSize();
		
		if( totalSize < CLUSTERSIZE ) 
			return totalSize;
		
		int dims = _mapBridge.getDimensions();	
		int lastDimSize = _mapBridge.getIndexer(dims-1).getSize();
		if( lastDimSize < CLUSTERSIZE ) {
			int value = lastDimSize;
			do {
				value += lastDimSize;
			} while( value < CLUSTERSIZE );
			return value;
		}
		return CLUSTERSIZE;
	}

	public IloElementInfoGetterIntervalArray getInfoGetter() {
    	return (IloElementInfoGetterIntervalArray) _getter;
    }
    
    public IMapBridge getMapBridge() {
    	return _mapBridge;
    }
    
    private void makeSlices() {
        _isLoaded = true;         
        // nbItem is one less than the item count, so ranges of up to factor + 1 items become
        // leaves.
        int nbItem = _lastItem - _firstItem;
        int factor = getFactor();
        if (nbItem > factor) {
            // With factor 1000 over items 0..2,499,999, loop starts at 2499 and exceeds the factor
            // once, so loop becomes 2 and incr 1,000,000. That gives three children: 0..999,999,
            // 1,000,000..1,999,999 and 2,000,000..2,499,999. Because incr times loop never exceeds
            // nbItem, the last child always starts inside the range.
            int loop = nbItem / factor;
            int incr = factor;
            while ( loop > factor ) {
        	loop /= factor;
        	incr *= factor;
            }
            int first = _firstItem;
            int last = first + incr - 1;
            for (int i = 0; i < loop + 1 ; i++) {
                // Only the last child can run past this node's end, and it is clamped there.
                if (last > _lastItem)
                    last = _lastItem;
                _slices.add(i, new ClusteredActivity(_getter, _mapBridge, this, first, last, i));    
                first = last + 1;
                last = first + incr - 1;
            }
        } else {
            for (int i = 0; i <= nbItem; i++) {
                _slices.add(new MyActivity(_getter, _mapBridge, this, i, i + _firstItem));
            }
        }
    }
    
    public IlvActivity getActivity(int row) {
        if (!_isLoaded)
            makeSlices();
        return _slices.elementAt(row);
    }
    
    public int getNbChild() {
        if (!_isLoaded)
            makeSlices();
        return _slices.size();
    }
    
    public IlvActivity getParent() {
        return _parent;
    }
    
    public String getID() {
        // Built once from the indexer values at both ends of the range, joined by " .. ", and kept
        // even after clear.
        if (_name == null) {
        	_name = String.valueOf(getInfoGetter().getIndexerValue(_firstItem))+" .. "+
               String.valueOf(getInfoGetter().getIndexerValue(_lastItem));
        }
        return _name;
    }
    
    public String getName() {
        return getID();
    }
    
    public IlvTimeInterval getTimeInterval() {
        if (_interval == null) {
            IloElementInfoGetterIntervalArray getter = getInfoGetter();
            ITupleMapBridge.Pair range = new ITupleMapBridge.Pair();
            // Other bridges leave the default-constructed pair to be converted as is. Here the
            // minimum and maximum over the positions given by getPos(1) and getPos(2), across the
            // covered items, become the start and end through GanttPart.fromInt.
            if (getMapBridge() instanceof ITupleMapBridge) {
                ITupleMapBridge bridge = (ITupleMapBridge )getMapBridge();
                range = bridge.getMinMaxValueInRange(getter.getPos(1), getter.getPos(2), _firstItem, _lastItem);
            }
            Date startDate = GanttPart.fromInt(range.min);
            Date endDate = GanttPart.fromInt(range.max);
            _interval = new IlvTimeInterval(startDate, endDate);
        }
        return _interval;
    }

    public void setTimeInterval(IlvTimeInterval interval) {
    }
    
    public void setID(String id) {
    }
    
    public void setName(String name) {
    }

    /**
     * Returns a new Iterator over the entries of this collection.
     */
    public Iterator<IlvActivity> getChildIterator() {
        if (!_isLoaded)
            makeSlices();
        return _slices.iterator();
    }

    public int getIndex() {
        return _index;
    }

    /**
     * Drops the children and marks the node unloaded; the cached name and interval are kept.
     */
    public void clear() {
        _slices.clear();
        _isLoaded = false;
    }
    
    
}
