/*
 * Builds a schedule Gantt chart of the selected rows of a state-array element. fillChartModel
 * takes the selected rows from getSelectedRows and gives each row a resource named by its indexer
 * value. Each of that row's segments with a value other than -1 becomes an activity plus a
 * reservation, read through the function-map bridge. The reservations list keeps creation order,
 * so selectionChanged maps a clicked reservation to its index and selectSegment maps an index back
 * to a reservation. Both need fillChartModel to have run first with at least one row.
 */
package ilog.odms.ide.ui.editors.elements.gantt;

import com.ibm.icu.util.Calendar;

import ilog.odms.ide.opllang.interfaces.IFunctionMapBridge;
import ilog.odms.ide.ui.IloMessages;
import ilog.odms.ide.ui.editors.elements.IloElementInfoGetter;
import ilog.odms.ide.ui.editors.elements.IloElementInfoGetterArray;
import ilog.odms.ide.ui.editors.elements.IloElementInfoGetterState;
import ilog.odms.ide.ui.editors.elements.IloElementInfoGetterStateArray;
import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvDuration;
import ilog.views.gantt.IlvGanttModel;
import ilog.views.gantt.IlvHierarchyChart;
import ilog.views.gantt.IlvReservation;
import ilog.views.gantt.IlvResource;
import ilog.views.gantt.IlvScheduleChart;
import ilog.views.gantt.IlvTimeInterval;
import ilog.views.gantt.event.SelectionEvent;
import ilog.views.gantt.event.SelectionListener;
import ilog.views.gantt.graphic.IlvActivityRendererFactory;
import ilog.views.gantt.model.IlvSimpleActivity;
import ilog.views.gantt.model.IlvSimpleReservation;
import ilog.views.gantt.model.IlvSimpleResource;
import ilog.views.gantt.model.general.IlvGeneralResource;
import ilog.views.gantt.swing.IlvJTable;

import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.eclipse.nebula.widgets.grid.Grid;
import org.eclipse.swt.widgets.Display;

public class StateGanttPart extends GanttPart implements SelectionListener {

	/**
	 * Holds the result of getSelectedRows; it is a field so the syncExec Runnable can assign it.
	 */
	private int[] _selectedRows;

	public StateGanttPart(IloElementInfoGetter getter) {
		super(getter, true);
	}

	@Override
	public IlvHierarchyChart createChart() {
		IlvHierarchyChart schedule = new IlvScheduleChart();
		return schedule;
	}

	/**
	 * The index is resolved on the calling thread, and selectRealIndex is deferred to the SWT
	 * display thread. indexOf yields -1 for a reservation not in the list.
	 */
	public void selectionChanged(SelectionEvent event) {

		IlvSimpleReservation reservation = (IlvSimpleReservation) event.getSource();
		final int index = getReservationIndex(reservation);
		Display.getDefault().asyncExec(new Runnable() {
			public void run() {
				IloElementInfoGetterState getter = (IloElementInfoGetterState) getInfoGetter();
				getter.selectRealIndex(index);
			}
		});
	}

	@Override
	public int getRowHeight() {
		return 22;
	}

	@Override
	public int getDividerLocation() {
		return 100;
	}

	@Override
	public void preInitTable(IlvJTable table) {
		super.preInitTable(table);
		// An IllegalArgumentException from either removal is swallowed so the Name header is still
		// set; if removing ID throws, Qty stays.
		try {
			table.removeColumn("ID");
			table.removeColumn("Qty");
		} catch (IllegalArgumentException e) {
		}
		IloElementInfoGetterArray getter = (IloElementInfoGetterArray) getInfoGetter();
		table.getColumn("Name").setHeaderValue(getter.getHeaderText());
	}

	public int[] getSelectedRows() {

		// Reset on every call, so the result is empty when the grid is disposed.
		_selectedRows = new int[0];

		final IloElementInfoGetterArray getter = (IloElementInfoGetterArray) getInfoGetter();

		if (getter instanceof IloElementInfoGetterStateArray) {
			IloElementInfoGetterStateArray sagetter = (IloElementInfoGetterStateArray) getter;
			_selectedRows = sagetter.getCachedCheckedRows();
		} else {

			// syncExec blocks until the grid has been read on the display thread, so _selectedRows
			// is set before it is returned.
			Display.getDefault().syncExec(new Runnable() {
				public void run() {
					Grid grid = getter.getGrid();
					if (!grid.isDisposed())
						_selectedRows = grid.getSelectionIndices();
				}
			});
		}
		return _selectedRows;
	}

	/**
	 * This and the other segment accessors require an IloElementInfoGetterStateArray getter and
	 * delegate to its function-map bridge.
	 */
	public int getNumberOfSegments(int row) {

		IloElementInfoGetterStateArray getter = (IloElementInfoGetterStateArray) getInfoGetter();

		IFunctionMapBridge fbridge = getter.getFunctionMapBridge();

		return fbridge.getNumberOfSegments(row);
	}

	public double getSegmentStart(int row, int index) {

		IloElementInfoGetterStateArray getter = (IloElementInfoGetterStateArray) getInfoGetter();
		IFunctionMapBridge fbridge = getter.getFunctionMapBridge();
		return fbridge.getSegmentStart(row, index);
	}

	public double getSegmentEnd(int row, int index) {

		IloElementInfoGetterStateArray getter = (IloElementInfoGetterStateArray) getInfoGetter();
		IFunctionMapBridge fbridge = getter.getFunctionMapBridge();
		return fbridge.getSegmentEnd(row, index);
	}

	public double getSegmentValue(int row, int index) {

		IloElementInfoGetterStateArray getter = (IloElementInfoGetterStateArray) getInfoGetter();
		IFunctionMapBridge fbridge = getter.getFunctionMapBridge();
		return fbridge.getSegmentValue(row, index);
	}

	public String getSegmentTitle(int row) {

		IloElementInfoGetterStateArray getter = (IloElementInfoGetterStateArray) getInfoGetter();
		return getter.getIndexerValue(row);
	}

	/**
	 * Reservations in creation order; the position in this list is the index passed to
	 * selectRealIndex and selectSegment. It is null until fillChartModel runs with at least one
	 * row.
	 */
	List<IlvReservation> reservations;

	private int getReservationIndex(IlvReservation reservation) {

		return reservations.indexOf(reservation);
	}

	@Override
	public void fillChartModel(IlvGanttModel model) {

		int[] rows = getSelectedRows();

		// With no rows the model and the reservations list are left as they were.
		if (rows.length == 0)
			return;

		reservations = new ArrayList<IlvReservation>();

		Calendar calendar = Calendar.getInstance();

		Date now = calendar.getTime();

		IlvResource resourceTop = new IlvSimpleResource("top", "top");
		IlvActivity activityTop = new IlvSimpleActivity("toto", "toto", new IlvTimeInterval(now, IlvDuration.ONE_WEEK));

		model.setRootActivity(activityTop);
		model.setRootResource(resourceTop);

		// Seeded with the extremes, so if no segment qualifies setRange receives MAX_VALUE and
		// MIN_VALUE.
		int minValue = Integer.MAX_VALUE;
		int maxValue = Integer.MIN_VALUE;

		for (int row = 0; row < rows.length; row++) {

			// Parity is by position among the selected rows, not by real row: rows {4,7,9} give
			// true, false, true. This becomes the activity's colour flag.
			boolean even = (row % 2) == 0;

			int realRow = rows[row];

			int intervals = getNumberOfSegments(realRow);

			String resourceName = getSegmentTitle(realRow);

			IlvResource resource = new IlvGeneralResource(resourceName, resourceName);

			model.addResource(resource, resourceTop);

			// Segments are read from index 1, so segment 0 is never added.
			for (int idx = 1; idx < intervals; idx++) {

				// The value is truncated, so 2.7 gives the name "2".
				int value = (int) getSegmentValue(realRow, idx);

				// -1 marks a segment without a value
				if (value != -1) {

					String name = Integer.toString(value);

					int start = (int) getSegmentStart(realRow, idx);
					int end = (int) getSegmentEnd(realRow, idx);

					// Both ends fold into the range, so segments [3,8] and [5,12] give
					// setRange(3,12).
					minValue = Math.min(minValue, start);
					minValue = Math.min(minValue, end);

					maxValue = Math.max(maxValue, start);
					maxValue = Math.max(maxValue, end);

					Date startDate = fromInt(start);
					Date endDate = fromInt(end);

					IlvTimeInterval interval = new IlvTimeInterval(startDate, endDate);

					TypedActivity activity = new TypedActivity(name, name, interval, value, even) {
						private static final long serialVersionUID = 7016717624912803990L;

						@Override
						public String getTypeText() {
							return IloMessages.dataviews_gantt_value;
						}
					};

					model.addActivity(activity, activityTop);

					IlvReservation reservation = new IlvSimpleReservation(resource, activity);

					model.addReservation(reservation);

					reservations.add(reservation);
				}
			}

		}

		setRange(minValue, maxValue);
	}

	@Override
	public IlvActivityRendererFactory getActivityRendererFactory() {
		return new TypedActivityRendererFactory(getChart());
	}

	/**
	 * The reservation last selected by selectSegment, kept so it can be deselected; it is only
	 * touched on the AWT event queue.
	 */
	IlvReservation previous = null;


	/**
	 * Runs on the AWT event queue; index must lie within reservations, or get throws
	 * IndexOutOfBoundsException.
	 */
	public void selectSegment(int index) {
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				IlvScheduleChart chart = (IlvScheduleChart) getChart();

				if (previous != null)
					chart.select(previous, false);

				IlvReservation node = reservations.get(index);
				chart.select(node, true);

				previous = node;
			}
		});
	}

}
