/*
 * Shows an array of tuple sets in which each map entry spans one grid row per tuple, translating
 * flat rows to map and set indexes through ITupleSetMapBridge. hasTabs runs SequenceSchemaDetector
 * on the map bridge and stores the result in _isInterval. createSubPanel, getOtherTitle and
 * getGroupValueTitle read that flag, so hasTabs must run before them for a detected schema to show
 * the Gantt tab.
 */
package ilog.odms.ide.ui.editors.elements;

import ilog.odms.ide.opllang.interfaces.IMapBridge;
import ilog.odms.ide.opllang.interfaces.ITupleSetMapBridge;
import ilog.odms.ide.ui.IloMessages;

import org.eclipse.nebula.widgets.grid.GridItem;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class IloElementInfoGetterTupleSetArray extends
		IloElementInfoGetterArray {

	private SequenceSchemaDetector _detector;
	private final GraphicalPart _ganttPart;

	public IloElementInfoGetterTupleSetArray() {
		super();
		_detector = new SequenceSchemaDetector();
		_ganttPart = new NebulaGanttDetectedSequencePart(this);
	}

	/**
	 * Returns null for any other bridge kind; getRows and the row-index helpers assume a tuple-set
	 * bridge.
	 */
	public ITupleSetMapBridge getTupleSetMapBridge() {
		IMapBridge mapBridge = super.getMapBridge();
		if (mapBridge instanceof ITupleSetMapBridge)
			return (ITupleSetMapBridge) mapBridge;
		return null;
	}

	@Override
	public boolean canSort(int col, int subcol) {
		return false;
	}

	@Override
	public void fillIndexerValues(GridItem item, int row) {
		// Indexer cells are written only on an entry's first tuple row. For example, an entry with
		// three tuples fills its key on the first of its three rows and leaves the next two blank.
		if (getSetIndexOfRow(row) == 0) {
			super.fillIndexerValues(item, getMapIndexOfRow(row));
		}
	}

	@Override
	public void colorizeIndexer(GridItem item, int row) {
		// Coloring uses the map index, so every row of one entry gets the coloring the superclass
		// gives that entry.
		super.colorizeIndexer(item, getMapIndexOfRow(row));
	}

	@Override
	public void colorizeValues(GridItem item, int row) {
		super.colorizeValues(item, getMapIndexOfRow(row));
	}

	@Override
	public int getRows() {
		return getTupleSetMapBridge().getTotalRows();
	}

	int getMapIndexOfRow(int row) {
		return getTupleSetMapBridge().getMapIndexOfRow(row);
	}

	int getSetIndexOfRow(int row) {
		return getTupleSetMapBridge().getSetIndexOfRow(row);
	}

	@Override
	public String getGroupValueTitle() {
		if (_isInterval) {
			return super.getGroupValueTitle()
					+ IloMessages.dataviews_sequenceschemadetected;
		}
		return super.getGroupValueTitle();
	}

	private boolean _isInterval = false;

	public int getPos(int col) {
		return _detector.getPos(col);
	}

	@Override
	public Control createSubPanel(Composite parent) {
		if (_isInterval)
			return _ganttPart.createPart(parent);
		return super.createSubPanel(parent);
	}

	@Override
	public String getOtherTitle() {
		if (_isInterval)
			return _ganttPart.getTitle();
		return "";
	}

	@Override
	public boolean hasTabs() {
		return hasIntervalSchema();
	}

	private boolean hasIntervalSchema() {
		_detector.setBridge(getMapBridge());
		boolean ret = _detector.hasSequenceSchema();
		_isInterval = ret;
		return ret;
	}

}
