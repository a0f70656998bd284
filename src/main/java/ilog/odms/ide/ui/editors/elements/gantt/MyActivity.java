package ilog.odms.ide.ui.editors.elements.gantt;

import ilog.odms.ide.opllang.interfaces.IMapBridge;
import ilog.odms.ide.ui.editors.elements.IloElementInfoGetter;
import ilog.odms.ide.ui.editors.elements.IloElementInfoGetterIntervalArray;
import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvTimeInterval;
import ilog.views.gantt.model.IlvAbstractActivity;

import java.util.Iterator;

/**
 * The extended activity
 */
public class MyActivity extends IlvAbstractActivity implements IloActivity {
	private static final long serialVersionUID = 878505517210811237L;

	// interface with OPL language
	int _index;
	int _row;
	IlvActivity _parent;
	IMapBridge _bridge;
	IloElementInfoGetter _getter;
	/**
	 * When set, a row whose present value is "0" caches only that value.
	 */
	private boolean _fastReject = false;

	// cached data, retrieved on demand
	private String _name;
	private String _present;
	private String _start;
	private String _end;
	private String _size;
	/**
	 * The interval doubles as the "data loaded" marker.
	 */
	private IlvTimeInterval _interval;

	/**
	 * Constructor
	 * @param getter ElementInfoGetter
	 * @param bridge the OplIde MapBridge
	 * @param parent this activity's parent
	 * @param index the index in the parent
	 * @param row the row corresponding to this activity, in the element bridge
	 */
	public MyActivity(IloElementInfoGetter getter, IMapBridge bridge, IlvActivity parent, int index, int row) {
		this._getter = getter;
		this._bridge = bridge;
		this._parent = parent;
		this._index = index;
		this._row = row;
	}

	public void setFastReject(boolean _fastReject) {
		this._fastReject = _fastReject;
	}

	public boolean isfastRejecting() {
		return _fastReject;
	}

	@Override
	public String toString() {
		return "Activity";
	}

	public int getRow() {
		return _row;
	}

	@Override
	public int getIndex() {
		return _index;
	}

	@Override
	public String getID() {
		// The ID uses the stored row, not the sorted position.
		return Integer.toString(_row);
	}

	@Override
	public String getName() {
		getDataIfNeeded(); // will retrieve the data
		return _name;
	}

	@Override
	public IlvTimeInterval getTimeInterval() {
		getDataIfNeeded(); // will retrieve the data
		return _interval;
	}

	public String getPresent() {
		getDataIfNeeded(); // will retrieve the data
		return _present;
	}

	public String getStart() {
		getDataIfNeeded(); // will retrieve the data
		return _start;
	}

	public String getEnd() {
		getDataIfNeeded(); // will retrieve the data
		return _end;
	}

	public String getSize() {
		getDataIfNeeded(); // will retrieve the data
		return _size;
	}

	/**
	 * Setters ignore their argument; values come only from the bridge.
	 */
	@Override
	public void setTimeInterval(IlvTimeInterval arg0) {
	}

	@Override
	public void setID(String arg0) {
	}

	@Override
	public void setName(String arg0) {

	}

	/**
	 * Some data may not be retrieved if not required
	 */
	private void getDataIfNeeded() {
		// Only a non-null interval stops a reload. Rows with no values, fast-rejected rows or
		// undefined start/end are fetched again on every getter call.
		if (_interval != null)
			return;
		// The row is mapped through the current sort direction before fetching, so the values
		// follow the sorted view.
		String[] values = getMapBridge()
				.getValues(getInfoGetter().getSortedRow(_row, getInfoGetter().getSorterAdaptor().getSortDirection()));
		if (values.length == 0)
			return;

		// cache data
		_present = values[getInfoGetter().getPos(0)];
		
		if (isfastRejecting() && "0".equals(_present))
			return;
		// A position of -1 means there is no label column. The name then comes from the indexer at
		// the sorted row.
		if (getInfoGetter().getPos(4) != -1)
			_name = IloElementInfoGetter.getLabelText(values[getInfoGetter().getPos(4)]);
		else {
			int row = getInfoGetter().getSortedRow(_row, getInfoGetter().getSorterAdaptor().getSortDirection());
			_name = getInfoGetter().getIndexerValue(row);
		}
		_start = values[getInfoGetter().getPos(1)];
		_end = values[getInfoGetter().getPos(2)];
		// start and end may be undefined
		if ("".equals(_start) || "".equals(_end)) {
			_interval = null;
			return;
		} 
		// parseInt throws NumberFormatException on any non-empty text that is not an integer.
		int iStart = Integer.parseInt(_start);
		int iEnd = Integer.parseInt(_end);
		
		// The size column is optional. Otherwise size is end minus start, e.g. start 3 and end 10
		// give "7".
		if (getInfoGetter().getPos(3) != -1)
			_size = values[getInfoGetter().getPos(3)];
		else
			_size = Integer.toString(iEnd - iStart);
		_interval = new IlvTimeInterval(GanttPart.fromInt(iStart), GanttPart.fromInt(iEnd));
	}

	// ILOACTIVITY INTERFACE
	@Override
	public IlvActivity getActivity(int arg0) {
		// A leaf: there are no children, the count is 0 and the iterator is empty.
		return null;
	}

	@Override
	public int getNbChild() {
		return 0;
	}

	@Override
	public IlvActivity getParent() {
		return _parent;
	}

	@Override
	public Iterator<IlvActivity> getChildIterator() {
		return new Iterator<IlvActivity>() {
			@Override
			public boolean hasNext() {
				return false;
			}

			@Override
			public IlvActivity next() {
				return null;
			}

			@Override
			public void remove() {
			}
		};
	}

	IMapBridge getMapBridge() {
		return _bridge;
	}

	IloElementInfoGetterIntervalArray getInfoGetter() {
		return (IloElementInfoGetterIntervalArray) _getter;
	}

}
