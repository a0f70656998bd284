/*
 * Plots one piecewise-constant function as a filled step curve, reading segment starts, ends and
 * values through the function bridge of an IloElementInfoGetterCumul. createPart builds and styles
 * the chart and must run before fillPart. fillPart draws the main series extended ten units left
 * of the first segment's end and right of the last segment's start, narrows the x axis to the
 * inner breakpoints, then overlays red diamonds on the first and last breakpoints and dashed red
 * lines over the two extended stretches.
 */
package ilog.odms.ide.ui.editors.elements;

import ilog.odms.ide.opllang.interfaces.IFunctionBridge;
import ilog.odms.ide.ui.editors.elements.util.ColorMap;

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

public class SwtChartCumulPart extends GraphicalPart {
	private Chart _swtChart;

	public SwtChartCumulPart(IloElementInfoGetter getter) {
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

	protected IloElementInfoGetterCumul getCumulGetter() {
		return (IloElementInfoGetterCumul) this.getInfoGetter();
	}
	
	public int getNumberOfSegments() {
		return getFunctionBridge().getNumberOfSegments();
	}

	public double getSegmentStart(int index) {
		return getFunctionBridge().getSegmentStart(index);
	}

	public double getSegmentEnd(int index) {
		return getFunctionBridge().getSegmentEnd(index);
	}

	public double getSegmentValue(int index) {
		return getFunctionBridge().getSegmentValue(index);
	}


	/**
	 * Selects the branch of fillPart that plots segment ends with the following segment's value
	 * and pads both axes by one unit; when false, the segment-start layout further down is used.
	 */
	private boolean useOldCode = false;

	public void fillPart() {
	    ILineSeries<?> series = (ILineSeries<?>) _swtChart.getSeriesSet().createSeries(ISeries.SeriesType.LINE, "series");
		int numSegments = getNumberOfSegments();
		if (useOldCode) {
			double[] xseries = new double[numSegments];
			double[] yseries = new double[numSegments];
			
			double maxx = 0;
			int seg=0;
			for (seg=0;seg<numSegments-1;seg++) {
				xseries[seg] = this.getSegmentEnd(seg);
		      	yseries[seg] = this.getSegmentValue(seg+1);
		      	maxx = Math.max(maxx,xseries[seg]);
			}
			xseries[numSegments-1] = (seg>0 ? this.getSegmentEnd(seg-1) : maxx);
	      	yseries[numSegments-1] = this.getSegmentValue(numSegments-1);
	      	
	      	if (numSegments>0 && this.getSegmentEnd(0) > 0) {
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
			Color color = ColorMap.GetColor(0);
			series.setLineColor(color);
	    	series.setLineWidth(3);
	    	series.setSymbolType(ILineSeries.PlotSymbolType.NONE);
	    	series.enableStep(true);
	    	series.enableArea(true);
			_swtChart.getAxisSet().adjustRange();
			Range r = _swtChart.getAxisSet().getXAxis(0).getRange();
			// Pad each fitted axis by one data unit on both sides.
			_swtChart.getAxisSet().getXAxis(0).setRange(new Range(r.lower-1,r.upper + 1));
			r = _swtChart.getAxisSet().getYAxis(0).getRange();
			_swtChart.getAxisSet().getYAxis(0).setRange(new Range(r.lower-1,r.upper + 1));
	      	return;
		}
		// One point per segment plus a trailing point that closes the last segment.
		double[] xseries = new double[numSegments+1];
		double[] yseries = new double[numSegments+1];

		for (int seg=0;seg<numSegments;seg++) {
			xseries[seg] = this.getSegmentStart(seg);
	      	yseries[seg] = this.getSegmentValue(seg);
		}
		// extend the first and last segments beyond the function's definition
		xseries[0] = this.getSegmentEnd(0) - 10;
      	yseries[numSegments] = this.getSegmentValue(numSegments-1);
      	xseries[numSegments] = this.getSegmentStart(numSegments-1) + 10;
      	
		Color color = ColorMap.GetColor(0);
		series.setLineColor(color);
    	series.setLineWidth(3);
    	series.setSymbolType(ILineSeries.PlotSymbolType.NONE);
    	series.enableStep(true);
    	series.enableArea(true);
		
		series.setXSeries(xseries);
		series.setYSeries(yseries);
		
		_swtChart.getAxisSet().adjustRange();
		// The x axis spans the first segment's end to the last segment's start, padded by a tenth
		// of that width capped at 10; in the example rr = min(5/10,10) = 0.5, giving 4.5 to 10.5,
		// so most of the extended stretches lie outside the visible range.
		double rr = Math.min(Math.abs(this.getSegmentStart(numSegments-1) - this.getSegmentEnd(0)) / 10,10);
		_swtChart.getAxisSet().getXAxis(0).setRange(new Range(this.getSegmentEnd(0) - rr,this.getSegmentStart(numSegments-1) + rr));
		// The y axis keeps its fitted range padded by a tenth of its height on each side, so a
		// fitted 1 to 4 becomes 0.7 to 4.3.
		Range r = _swtChart.getAxisSet().getYAxis(0).getRange();
		rr = Math.abs(r.upper - r.lower)/10;
		_swtChart.getAxisSet().getYAxis(0).setRange(new Range(r.lower-rr,r.upper + rr));
		
		
	    // The overlay series are created after the axis ranges are set, so they do not change
	    // them; with no line drawn, only diamonds appear at the first and last breakpoints, (5,2)
	    // and (10,1) in the example.
	    ILineSeries<?> series2 = (ILineSeries<?>) _swtChart.getSeriesSet().createSeries(ISeries.SeriesType.LINE, "seriesannot");
		double[] xseries2 = new double[2];
		double[] yseries2 = new double[2];
		
	    xseries2[0] = xseries[1];
	    yseries2[0] = yseries[0];
	    
		xseries2[1] = xseries[numSegments - 1];
	    yseries2[1] = yseries[numSegments - 1];
	    
	    series2.setLineStyle(LineStyle.NONE);
	    series2.setSymbolColor(Display.getDefault().getSystemColor(SWT.COLOR_RED));
	    series2.setSymbolSize(5);
	    series2.setSymbolType(ILineSeries.PlotSymbolType.DIAMOND);
	    series2.setXSeries(xseries2);
	    series2.setYSeries(yseries2);

	    ILineSeries<?> series3 = (ILineSeries<?>) _swtChart.getSeriesSet().createSeries(ISeries.SeriesType.LINE, "seriesleft");
		double[] xseries3 = new double[2];
		double[] yseries3 = new double[2];
		
	    // Dashed red line over the left extension at the first segment's value, (-5,2) to (5,2) in
	    // the example.
	    xseries3[0] = xseries[0];
	    yseries3[0] = yseries[0];
	    
		xseries3[1] = xseries[1];
	    yseries3[1] = yseries[0];
	    
	    series3.setLineColor(Display.getDefault().getSystemColor(SWT.COLOR_RED));
    	series3.setLineWidth(3);
    	series3.setLineStyle(LineStyle.DASHDOTDOT);
    	series3.setSymbolType(ILineSeries.PlotSymbolType.NONE);
	    series3.setXSeries(xseries3);
	    series3.setYSeries(yseries3);

	    ILineSeries<?> series4 = (ILineSeries<?>) _swtChart.getSeriesSet().createSeries(ISeries.SeriesType.LINE, "seriesright");
		double[] xseries4 = new double[2];
		double[] yseries4 = new double[2];
		
	    // Dashed red line over the right extension at the last segment's value, (10,1) to (20,1)
	    // in the example.
	    xseries4[0] = xseries[numSegments - 1];
	    yseries4[0] = yseries[numSegments - 1];
	    
		xseries4[1] = xseries[numSegments];
	    yseries4[1] = yseries[numSegments - 1];
	    
	    series4.setLineColor(Display.getDefault().getSystemColor(SWT.COLOR_RED));
    	series4.setLineWidth(3);
    	series4.setLineStyle(LineStyle.DASHDOTDOT);
    	series4.setSymbolType(ILineSeries.PlotSymbolType.NONE);
	    series4.setXSeries(xseries4);
	    series4.setYSeries(yseries4);
	}

	public IFunctionBridge getFunctionBridge() {
		// The part must be constructed with an IloElementInfoGetterCumul; any other getter makes
		// this cast throw ClassCastException.
		return ((IloElementInfoGetterCumul)getInfoGetter()).asFunctionBridge();
	}
}
