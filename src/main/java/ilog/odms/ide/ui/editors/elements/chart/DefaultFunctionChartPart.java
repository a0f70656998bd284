/*
 * Base chart part for a step function read through IFunctionBridge. getSeries turns the segments
 * into parallel x and y arrays and also updates the y range and the largest x, which subclasses
 * read back through getMiny, getMaxy and getMaxx after calling it. It also records whether a
 * synthetic origin point was prepended, so that selection indexes can skip that point.
 */
package ilog.odms.ide.ui.editors.elements.chart;

import ilog.odms.ide.opllang.interfaces.IFunctionBridge;
import ilog.odms.ide.ui.editors.elements.GraphicalPart;
import ilog.odms.ide.ui.editors.elements.IloElementInfoGetter;

import java.util.ArrayList;
import java.util.List;

public abstract class DefaultFunctionChartPart extends GraphicalPart {

    private double _miny;
    private double _maxy;
    private double _maxx;
    /**
     * -1 means no segment is selected.
     */
    private int _selectedSegment = -1;
    private boolean _originPointAdded = false;

    public DefaultFunctionChartPart(IloElementInfoGetter infoGetter) {
	super(infoGetter);
    }

    protected boolean isArray() {
	return false;
    }

	public double getMiny() {
	return _miny;
    }

	public double getMaxy() {
	return _maxy;
    }

    protected void setMaxx(double maxx) {
	this._maxx = maxx;
    }

	public double getMaxx() {
	return _maxx;
    }

    public IFunctionBridge getFunctionBridge() {
	return getInfoGetter().getElement().asFunction();
    }

	public int getNumberOfSegments() {

	return getFunctionBridge().getNumberOfSegments();
    }

	public double getSegmentStart(int i) {
	return getFunctionBridge().getSegmentStart(i);
    }

	public double getSegmentEnd(int i) {
	return getFunctionBridge().getSegmentEnd(i);
    }

	public double getSegmentValue(int i) {
	return getFunctionBridge().getSegmentValue(i);
    }

    /**
     * Builds the x and y series of the step chart; a leading origin point
     * is added when the first segment does not end at or before 0.
     */
    protected List<double[]> getSeries() {
        List<double[]> series = new ArrayList<>(2);
        int len = getNumberOfSegments();
        double[] xseries = new double[len];
        double[] yseries = new double[len];
        int idx = 0;
        // The extremes start at the opposite ends of the int range so that the first value
        // replaces both.
        _miny = Integer.MAX_VALUE;
        _maxy = Integer.MIN_VALUE;
        // Each point takes the end of segment idx as x and the value of the next segment as y. For
        // ends 2 and 4 and values v0, v1, v2, the loop yields x = [2, 4] and y = [v1, v2].
        for (idx = 0; idx < len - 1; idx++) {
            xseries[idx] = getSegmentEnd(idx);
            yseries[idx] = getSegmentValue(idx + 1);
            _maxy = Math.max(_maxy, yseries[idx]);
            _miny = Math.min(_miny, yseries[idx]);
            // _maxx is only ever raised here, so callers reset it first with setMaxx.
            _maxx = Math.max(_maxx, xseries[idx]);
        }
        if (len > 0) {
            // The last point repeats the previous segment end, giving x = [2, 4, 4] and y = [v1,
            // v2, v2] in the example; with a single segment it uses the current _maxx instead.
            xseries[len - 1] = idx > 0 ? getSegmentEnd(idx - 1) : _maxx;
            yseries[len - 1] = getSegmentValue(len - 1);
            _maxy = Math.max(_maxy, yseries[len - 1]);
            _miny = Math.min(_miny, yseries[len - 1]);
        }
        // When the first segment ends after 0, a point is prepended so that the chart starts at x
        // = 0.
        if (len > 0 && getSegmentEnd(0) > 0) {
            double[] xseriesShift = new double[len + 1];
            double[] yseriesShift = new double[len + 1];
            // Copying from index 1 leaves slot 0 of both arrays at the default 0.0, so the
            // prepended point is (0, 0); the example becomes x = [0, 2, 4, 4] and y = [0, v1, v2,
            // v2].
            System.arraycopy(xseries, 0, xseriesShift, 1, len);
            System.arraycopy(yseries, 0, yseriesShift, 1, len);

            series.add(xseriesShift);
            series.add(yseriesShift);
            _originPointAdded = true;
        }
        else {
            series.add(xseries);
            series.add(yseries);
            _originPointAdded = false;
        }

        // The lower y bound is clamped so that it never goes below 0.
        _miny = Math.max(0.0, _miny);
        return series;
    }

    public boolean originPointAdded() {
        return _originPointAdded;
    }

	public void clearChart() {

    }

	public void selectSegment(int selectedSegment) {
        _selectedSegment = selectedSegment;
    }

    public int getSelectedSegment() {
        return _selectedSegment;
    }

}
