/*
 * Draws one filled step curve per checked row of a row-indexed piecewise function, reading segment
 * ends and values through the function map bridge of an IloElementInfoGetterCumulArray. createPart
 * must run first because it builds the chart that clearPart and fillPart use. clearPart deletes
 * every series and sets fixed axis ranges, while fillPart adds one series per checked row and
 * refits the axes. The segment accessors forward to the bridge for a given row.
 */
package ilog.odms.ide.ui.editors.elements;

import ilog.odms.ide.opllang.interfaces.IFunctionMapBridge;
import ilog.odms.ide.ui.IloMessages;
import ilog.odms.ide.ui.editors.elements.util.ColorMap;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swtchart.Chart;
import org.eclipse.swtchart.IAxis;
import org.eclipse.swtchart.IAxisSet;
import org.eclipse.swtchart.IGrid;
import org.eclipse.swtchart.ILineSeries;
import org.eclipse.swtchart.ISeries;
import org.eclipse.swtchart.LineStyle;
import org.eclipse.swtchart.Range;

public class SwtChartCumulArrayPart extends GraphicalPart {
	private Chart _swtChart;

	public SwtChartCumulArrayPart(IloElementInfoGetter getter) {
		super(getter);
	}

	public Control createPart(Composite parent) {
		_swtChart = new Chart(parent, SWT.NONE);
		
		Color black = parent.getDisplay().getSystemColor(SWT.COLOR_BLACK);
		Color white = parent.getDisplay().getSystemColor(SWT.COLOR_WHITE);
		Color gray = parent.getDisplay().getSystemColor(SWT.COLOR_GRAY);
		
	    // set properties of the chart
		_swtChart.getPlotArea().setBackground(white);
		_swtChart.getTitle().setVisible(false);
		_swtChart.getLegend().setVisible(false);

		
		// set properties of the x axis
		IAxisSet axisSet = _swtChart.getAxisSet();
		IAxis xaxis = axisSet.getXAxis(0);
		xaxis.getTitle().setVisible(false);
		xaxis.getTitle().setForeground(black);
	    xaxis.getTitle().setFont(parent.getFont());
	    IGrid xGrid = xaxis.getGrid();
	    xGrid.setStyle(LineStyle.SOLID);
	    xGrid.setForeground(gray);
	    xaxis.getTick().setForeground(black);
	    xaxis.getTick().setFont(parent.getFont());
	    
	    // set properties of the y axis
		IAxis yaxis = axisSet.getYAxis(0);
	    yaxis.getTitle().setVisible(false);
	    IGrid yGrid = yaxis.getGrid();
	    yGrid.setStyle(LineStyle.SOLID);
	    yGrid.setForeground(gray);
	    yaxis.getTick().setForeground(black);
	    yaxis.getTick().setFont(parent.getFont());
	    
	    _swtChart.getAxisSet().adjustRange();
	    
		return _swtChart;
	}

	public void clearPart() {
		// Redraw is suspended while series are deleted and ranges reset; the empty catch lets a
		// failure part-way still reach the lines that re-enable and repaint the chart.
		_swtChart.setRedraw(false);
		try {
			ISeries[] allSeries = _swtChart.getSeriesSet().getSeries();
			for (int s=0;s<allSeries.length;s++) {
				ISeries series = allSeries[s];
				_swtChart.getSeriesSet().deleteSeries(series.getId());
			}

			_swtChart.getAxisSet().getXAxis(0).setRange(new Range(0,100));
			_swtChart.getAxisSet().getYAxis(0).setRange(new Range(0,10));
		} catch (Throwable e) {
		}
		_swtChart.setRedraw(true);
		_swtChart.redraw();
	}
	
	protected IloElementInfoGetterCumulArray getCumulArrayGetter() {
		// The part must be constructed with an IloElementInfoGetterCumulArray; any other getter
		// makes this cast throw ClassCastException.
		return (IloElementInfoGetterCumulArray) this.getInfoGetter();
	}
	
	public int getNumberOfSegments(int row) {
		return getFunctionMapBridge().getNumberOfSegments(row);
	}

	public double getSegmentStart(int row,int index) {
		return getFunctionMapBridge().getSegmentStart(row,index);
	}

	public double getSegmentEnd(int row,int index) {
		return getFunctionMapBridge().getSegmentEnd(row,index);
	}

	public double getSegmentValue(int row,int index) {
		return getFunctionMapBridge().getSegmentValue(row,index);
	}


	public void fillPart() {
		int[] checkedRows = getCumulArrayGetter().getCheckedRows();
		for (int row=0;row<checkedRows.length;row++) {
		    // Series ids use the position in checkedRows, while the colour below uses the actual
		    // row number, so a row keeps its colour whichever other rows are checked.
		    ILineSeries<?> series = (ILineSeries<?>) _swtChart.getSeriesSet().createSeries(ISeries.SeriesType.LINE, "series" + row);
		    int currentRow = checkedRows[row];
			int numSegments = getNumberOfSegments(currentRow);
			double[] xseries = new double[numSegments];
			double[] yseries = new double[numSegments];
			
			double maxx = 0;
			int seg=0;
			// Each point sits at the end of segment seg with the value of segment seg+1, the level
			// the function takes after that breakpoint; maxx tracks the largest end seen.
			for (seg=0;seg<numSegments-1;seg++) {
				xseries[seg] = this.getSegmentEnd(currentRow,seg);
		      	yseries[seg] = this.getSegmentValue(currentRow,seg+1);
		      	maxx = Math.max(maxx,xseries[seg]);
			}
			if (numSegments>0) {
				// After a loop that ran, seg equals numSegments-1, so the last point repeats the
				// end of the second-to-last segment with the last segment's value; with one
				// segment the loop never runs and x falls back to maxx, which is 0.
				xseries[numSegments-1] = (seg>0 ? this.getSegmentEnd(currentRow,seg-1) : maxx);
				yseries[numSegments-1] = this.getSegmentValue(currentRow,numSegments-1);
			}
	      	
	      	// shift by one point so the curve starts at the origin
	      	if (numSegments>0 && this.getSegmentEnd(currentRow,0) > 0) {
	      		double[] xseriesShift = new double[numSegments+1];
	      		double[] yseriesShift = new double[numSegments+1];
	      		System.arraycopy(xseries,0,xseriesShift,1,numSegments);
	      		System.arraycopy(yseries,0,yseriesShift,1,numSegments);
	      		series.setXSeries(xseriesShift);
	      		series.setYSeries(yseriesShift);
	      	} else {
	      		series.setXSeries(xseries);
	      		series.setYSeries(yseries);
	      	}
			Color color = ColorMap.GetColor(currentRow);
			series.setLineColor(color);
	    	series.setLineWidth(2);
	    	series.setSymbolType(ILineSeries.PlotSymbolType.NONE);
	    	series.enableStep(true);
	    	series.enableArea(true);
		}
		// Refit the axes once, after every row is added, so the range covers all series.
		_swtChart.getAxisSet().adjustRange();
	}

	public String getTitle() {
		return IloMessages.dataviews_graphical;
	}

	public IFunctionMapBridge getFunctionMapBridge() {
		return ((IloElementInfoGetterCumulArray)getInfoGetter()).getFunctionMapBridge();
	}
	
}
