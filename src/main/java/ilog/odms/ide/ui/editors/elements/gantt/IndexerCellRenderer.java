/*
 * Renders one index column of the activity table. The cell text is the indexer value for the
 * activity's row in dimension _dim, and the background shading follows that dimension's index
 * value. The same _dim selects both the indexer from the map bridge and the entry in the getter's
 * row path, so both sources must number dimensions the same way.
 */
package ilog.odms.ide.ui.editors.elements.gantt;

import ilog.odms.ide.opllang.interfaces.IIndexerBridge;
import ilog.odms.ide.opllang.interfaces.IMapBridge;
import ilog.odms.ide.ui.editors.elements.IloAlternateColorGrid;
import ilog.odms.ide.ui.editors.elements.IloElementInfoGetterArray;

import java.awt.Color;

/**
 * Renderer to draw index dimension
 * 
 *
 */
class IndexerCellRenderer extends ActivityCellRenderer {
	private static final long serialVersionUID = -2855769840718545400L;

	private final int _dim;
	private final IMapBridge _bridge;
	private final IloElementInfoGetterArray _getter;

	/**
	 * Constructor
	 * @param dim The dimension shown in this column
	 * @param bridge Map Bridge
	 * @param getter ElementInfoGetter
	 */
	public IndexerCellRenderer(int dim, IMapBridge bridge, IloElementInfoGetterArray getter) {
		_dim = dim;
		_bridge = bridge;
		_getter = getter;
	}

	@Override
	public Color getBackgroundColor(MyActivity activity) {
		// The row path holds one index per dimension, and only the entry for _dim decides the
		// shading; a null result leaves the default background.
		int[] pathToRow = _getter.getPathToRow(activity.getRow());
		boolean isEven = IloAlternateColorGrid.isEven(pathToRow[this._dim]);
		if (isEven)
			// light blue
			return new Color(0xE6, 0xE6, 0xFA);
		else
			return null;
	}

	@Override
	public String getTextValue(MyActivity activity) {
		int row = activity.getRow();
		// col = dimension
		IIndexerBridge indexer = _bridge.getIndexer(_dim);
		// A complex indexer has no single column value, so its summary text is shown; otherwise
		// column 0 of the row supplies the text.
		if (indexer.isComplex())
			return indexer.getSummaryColumnValue(row);
		return indexer.getColumnValue(row, 0);
	}
}
