/*
 * Draws a tuple-set array as an swtchart line chart, with one series for each non-empty set, named
 * by that set's indexer value. A ChartSchemaDetector on the element's map gives the value
 * positions that hold x and y. A single global row counter walks the map's flat tuple rows in
 * order across all sets. Both axes are fitted to the data and then widened by a tenth of their
 * span on each side. refresh does nothing, so the chart shows the data as read when it was
 * created.
 */
package ilog.odms.ide.ui.editors.dataviews.investigation;

import ilog.odms.ide.opllang.interfaces.IMapBridge;
import ilog.odms.ide.opllang.interfaces.IModelElementBridge;
import ilog.odms.ide.opllang.interfaces.ITupleSetMapBridge;
import ilog.odms.ide.ui.editors.elements.chart.ChartSchemaDetector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swtchart.Chart;
import org.eclipse.swtchart.IAxis;
import org.eclipse.swtchart.IAxisSet;
import org.eclipse.swtchart.IGrid;
import org.eclipse.swtchart.ILineSeries;
import org.eclipse.swtchart.ISeries;
import org.eclipse.swtchart.LineStyle;
import org.eclipse.swtchart.Range;

public class DrawingDataviewContentContribution implements IDataviewContentContribution {

	/** The <code>swtchart</code> chart*/
	private Chart _swtChart;

	/**
	 * {@inheritDoc}
	 */
	public Control createContents(Composite parent, IModelElementBridge element) {
		Display display = parent.getDisplay();
		Color black = display.getSystemColor(SWT.COLOR_BLACK);

		Color green = new Color(display, 0, 255, 0);
		Color red = new Color(display, 255, 0, 0);
		Color yellow = new Color(display, 255, 255, 0);
		Color blue = new Color(display, 0, 191, 255);
		Color orange = new Color(display, 255, 165, 0);
		Color violet = new Color(display, 160, 32, 240);
		Color gray = new Color(display, 128, 128, 128);
		Color white = new Color(display, 255, 255, 255);
		
		// Series colors cycle through these seven; gray is left out because it is used for the
		// grid lines.
		Color[] colors = new Color[] {green, red, yellow, blue, orange, violet, white};
		
		/*
		 * Instantiating the chart within its own figure.
		 */
		_swtChart = new Chart(parent, SWT.NONE);

		_swtChart.setBackgroundInPlotArea(black);

		IMapBridge map = element.asMap();
		
		ChartSchemaDetector detector = new ChartSchemaDetector();
		detector.setBridge(map);

		// The loop below calls this result on every row, so the map is expected to be a tuple-set
		// map.
		ITupleSetMapBridge tupleSetMapBridge = getTupleSetMapBridge(element);

		int rows = map.getTotalSize();

		_swtChart.getTitle().setVisible(false);

		// For example, set sizes 3, 0, 2 make set 0 read rows 0 to 2, set 1 add no series, and set
		// 2 read rows 3 and 4.
		for (int row = 0, globalRow = 0 ; row < rows; row++) {
			int setSize = tupleSetMapBridge.getSetSize(row);

			if(setSize > 0)
			{
				ISeries.SeriesType seriesType = ISeries.SeriesType.LINE;
				String name = tupleSetMapBridge.getIndexerValue(row);
				
				ILineSeries dotsSeries = (ILineSeries) _swtChart.getSeriesSet().createSeries(seriesType, name);

				double[] xseries = new double[setSize];
				double[] yseries = new double[setSize];

				for(int pointIndex = 0 ; pointIndex < setSize ; pointIndex++, globalRow++)
				{
					String[] values = map.getValues(globalRow);

					// Positions 0 and 1 of the detector pick the x and y columns, and a value that
					// is not numeric makes parseDouble throw NumberFormatException.
					xseries[pointIndex] = Double.parseDouble(values[detector.getPos(0)]);
					yseries[pointIndex] = Double.parseDouble(values[detector.getPos(1)]);
				}

				dotsSeries.setXSeries(xseries);
				dotsSeries.setYSeries(yseries);
				dotsSeries.setLineWidth(2);
				dotsSeries.setAntialias(SWT.ON);
				// The color follows the set index, not the number of series drawn, so empty sets
				// still use up a color; set 7 is green again because 7 % 7 = 0.
				dotsSeries.setLineColor(colors[row % colors.length]);
				dotsSeries.setSymbolColor(colors[row % colors.length]);
			}
		}

		IAxisSet axisSet = _swtChart.getAxisSet();

		// adjust the axis range
		IAxis xaxis = axisSet.getXAxis(0);
		xaxis.getTick().setForeground(black);
		xaxis.getTitle().setVisible(false);
		// For example, a fitted range of 0 to 50 gives rx = 50 and a final range of -5 to 55;
		// equal bounds get no padding.
		xaxis.adjustRange();
		
		Range xrange = xaxis.getRange();
		double rx = Math.abs(xrange.upper - xrange.lower);
		xrange.lower -= rx / 10;
		xrange.upper += rx / 10;

		xaxis.setRange(xrange);

		IAxis yaxis = axisSet.getYAxis(0);
		yaxis.adjustRange();
		
		Range yrange = yaxis.getRange();
		double ry = Math.abs(yrange.upper - yrange.lower);
		yrange.lower -= ry / 10;
		yrange.upper += ry / 10;
		
		yaxis.setRange(yrange);
		
		yaxis.getTick().setForeground(black);
		yaxis.getTitle().setVisible(false);

		IGrid xGrid = xaxis.getGrid();
		xGrid.setStyle(LineStyle.SOLID);
		xGrid.setForeground(gray);

		IGrid yGrid = yaxis.getGrid();
		yGrid.setStyle(LineStyle.SOLID);
		yGrid.setForeground(gray);

		return _swtChart;
	}

	/**
	 * Returns null when the element's map is not a tuple-set map.
	 */
	public ITupleSetMapBridge getTupleSetMapBridge(IModelElementBridge element) {
		IMapBridge mapBridge = element.asMap();
		
		if(mapBridge instanceof ITupleSetMapBridge)
		{
			return (ITupleSetMapBridge) mapBridge;
		}
		
		return null;
	}

	/**
	 * {@inheritDoc}
	 */
	public void refresh() {
		
	}
}
