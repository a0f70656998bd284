/*
 * Displays solver progress for two kinds of run, CPLEX and CP, in one Eclipse view: a tree of
 * named statistics sits beside a time-based line chart. Each ProgressInfo passed to addProgress
 * goes to two places. updateChart appends the elapsed time and values to paired x/y lists and
 * pushes them into chart series. updateStatistics writes values under '|'-separated category
 * paths, which createHierarchy turns into tree items cached in _roots. The chart mode, the point
 * lists and the tree are shared state that clearView resets, and clearView should run first
 * because it fixes the start time the x-axis measures from. saveTo and restoreFrom write and read
 * that state as one object stream, chart first and statistics map second.
 */
package ilog.odms.ide.ui.views.statistics;

import com.ibm.icu.text.NumberFormat;

import ilog.odms.ide.opllang.run.ProgressInfo;
import ilog.odms.ide.opllang.run.StatusInfo;
import ilog.odms.ide.ui.IloDynamicMessages;
import ilog.odms.ide.ui.IloMessages;
import ilog.odms.ide.ui.IloUIPlugin;
import ilog.odms.ide.ui.IloUIPluginImages;

import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map.Entry;
import java.util.StringTokenizer;

import org.eclipse.help.HelpSystem;
import org.eclipse.help.IContext;
import org.eclipse.help.IContextProvider;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.jface.layout.TreeColumnLayout;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.swtchart.Chart;
import org.eclipse.swtchart.IAxis;
import org.eclipse.swtchart.IAxisSet;
import org.eclipse.swtchart.IGrid;
import org.eclipse.swtchart.ILineSeries;
import org.eclipse.swtchart.ILineSeries.PlotSymbolType;
import org.eclipse.swtchart.ISeries;
import org.eclipse.swtchart.ISeries.SeriesType;
import org.eclipse.swtchart.LineStyle;
import org.eclipse.swtchart.Range;
import org.eclipse.ui.part.ViewPart;
import org.eclipse.ui.progress.IWorkbenchSiteProgressService;

/**
 * Shows the statistics and the progress chart of CPLEX and CP solver runs.
 * 
 */
public class IloStatisticsView extends ViewPart {

    /**
     * The ID_STATISTICS_VIEW
     */
    public static final String ID_STATISTICS_VIEW = "ilog.odms.ide.ui.views.StatisticsView";

    /**
     * The chart, its legend toolbar and the manager that fills the toolbar are all built in
     * createSwtChart; _swtchart stays null until then, which is why the chart methods test it.
     */
    private Chart _swtchart;
    private ToolBar _toolbar;
    private ToolBarManager _toolbarManager;

    /**
     * Created in createSwtChart and released in dispose; the gray and black system colors used
     * there belong to the display and are not disposed here.
     */
    private Color _red;
    private Color _green;
    private Color _yellow;
    private Color _lightgrey;

    // red line
    private ArrayList<Double> _xgreenlinepos;
    /**
     * In CPLEX mode this pair holds the values of code 100, drawn as the solid red best-node
     * series; in CP mode it holds objective points drawn as the green dashed series. On restore it
     * also sets the x-axis extent.
     */
    private ArrayList<Double> _ygreenlinepos;

    // green line
    private ArrayList<Double> _xredlinepos;
    /**
     * Used only in CPLEX mode; holds the values of code 104, drawn as the green dashed
     * best-integer series.
     */
    private ArrayList<Double> _yredlinepos;

    // yellow point
    private ArrayList<Double> _xyellowdotpos;
    /**
     * Square-marker points: feasible integer solutions in CPLEX mode, unproven solutions in CP
     * mode. Each x list is appended together with its y list, so the two stay the same length.
     */
    private ArrayList<Double> _yyellowdotpos;

    // red point
    private ArrayList<Double> _xreddotpos;
    /**
     * Used only in CP mode; holds proven solutions drawn as red diamonds.
     */
    private ArrayList<Double> _yreddotpos;

    /**
     * Seconds since the clearView timestamp for the point being added; adjustAxis reads it to move
     * the x-axis bounds.
     */
    private double _elapsed = 0.0f;

    /**
     * Icons shown on the legend toolbar entries that addLegend creates.
     */
    private final ImageDescriptor _yellowdotDescriptor = IloUIPluginImages.DESC_CHART_YELLOWDOT;
    private final ImageDescriptor _reddotDescriptor = IloUIPluginImages.DESC_CHART_REDDOT;
    private final ImageDescriptor _redlineDescriptor = IloUIPluginImages.DESC_CHART_REDLINE;
    private final ImageDescriptor _greenlineDescriptor = IloUIPluginImages.DESC_CHART_GREENLINE;

    /**
     * Width of the visible x-axis window in seconds; once the span exceeds it, older points scroll
     * off the left.
     */
    private static final double ROLLING_SECS = 120.0f;

    /**
     * Static, so every instance shares it; the constructor changes its fraction digits, and that
     * setting applies to every view.
     */
    private static final NumberFormat _format = NumberFormat.getNumberInstance();
    private static final NumberFormat _sformat = NumberFormat.getScientificInstance();

    /**
     * Start time in milliseconds, set by clearView; until then it is -1, so elapsed times come out
     * as seconds since the epoch.
     */
    private long _milliSeconds = -1;
    private Tree _statistics;
    /**
     * Maps each '|' category path, such as "cplex|mip|objective", to its tree item, for
     * intermediate nodes as well as leaves; KPI items added by addKPIStatistics are not kept here.
     */
    private HashMap<String, TreeItem> _roots = new HashMap<String, TreeItem>();

    /**
     * Set in the constructor from whether a system property exists; when true, updateChart or
     * updateStatistics returns at once.
     */
    private boolean _noChart = false;
    private boolean _noStats = false;

    /**
     * Values of _mode; the mode is also written as the first int of a saved chart.
     */
    private static final int NONE = 0;
    private static final int CPLEX = 1;
    private static final int CP = 2;

    /**
     * The default Constructor for new instances.
     */
    public IloStatisticsView() {
        // Runs after the static block, so these six fraction digits replace the ten set there.
        _format.setMaximumFractionDigits(6);
        // Only the presence of the property counts; its value is never read.
        _noChart = System.getProperty("odmside.nochart") != null;
        _noStats = System.getProperty("odmside.nostats") != null;
	}

    /**
     * Method getNumberFormat.
     */
    public NumberFormat getNumberFormat() {
        return _format;
    }

    /**
     * Method getTree.
     */
    public Tree getTree() {
        return _statistics;
    }

    /**
     * Method warnOfContentChange.
     */
    public void warnOfContentChange() {
        // The site may return no progress service, and in that case nothing happens.
        IWorkbenchSiteProgressService service = getSite().getAdapter(IWorkbenchSiteProgressService.class);
        if (service != null) {
            service.warnOfContentChange();
        }
    }
    
	/**
	 * Create actions.
	 */
    public void createActions() {
    };

    /**
     * Create toolbar.
     */
    public void createToolbar() {
    }

    /**
     * @see org.eclipse.ui.part.WorkbenchPart#createPartControl(Composite)
     */
    public void createPartControl(Composite parent) {

        // Use the fill layout
        parent.setLayout(new FillLayout());

        // A SashForm lays out its children in creation order, so the tree ends up on the left and
        // the chart on the right.
        SashForm sashform = new SashForm(parent, SWT.HORIZONTAL | SWT.SMOOTH);

        createStatisticsTree(sashform);
        createSwtChart(sashform);
        // Both hooks are empty here and run after the widgets exist.
        createActions();
        createToolbar();
    }

    private void createStatisticsTree(SashForm sashform) {
        Composite treeComposite = new Composite(sashform, SWT.NONE);
        TreeColumnLayout treeLayout = new TreeColumnLayout();
        treeComposite.setLayout(treeLayout);
        _statistics = new Tree(treeComposite, SWT.V_SCROLL);
        TreeColumn statColumn = new TreeColumn(_statistics, SWT.CENTER);
        statColumn.setText(IloMessages.statistics_statistic);
        // Both columns get weight 50 with a 100-pixel minimum, so they split the width evenly.
        treeLayout.setColumnData(statColumn, new ColumnWeightData(50, 100));
        TreeColumn valueColumn = new TreeColumn(_statistics, SWT.CENTER);
        valueColumn.setText(IloMessages.statistics_value);
        treeLayout.setColumnData(valueColumn, new ColumnWeightData(50, 100));
        _statistics.setHeaderVisible(true);
        _statistics.setLinesVisible(true);
    }

    /**
     * @see org.eclipse.ui.part.ViewPart#dispose()
     */
    public void dispose() {
        // Only the four colors created with new Color are disposed; each may be null if
        // createSwtChart never ran.
        if (_red != null) {
            _red.dispose();
        }

        if (_yellow != null) {
            _yellow.dispose();
        }

        if (_green != null) {
            _green.dispose();
        }

        if (_lightgrey != null) {
            _lightgrey.dispose();
        }

        super.dispose();
    }

    private void createSwtChart(SashForm sashform) {
        Display display = sashform.getDisplay();
        Color gray = display.getSystemColor(SWT.COLOR_GRAY);
        // Light grey background for the legend toolbar, kept in a field so dispose can release it.
        _lightgrey = new Color(display, 220, 220, 220);

        Composite parent = new Composite(sashform, 0);

        GridLayout layout = new GridLayout();
        layout.numColumns = 1;
        layout.marginTop = 2;
        layout.marginBottom = 2;
        layout.marginLeft = 2;
        layout.marginWidth = 2;
        layout.marginHeight = 2;
        layout.verticalSpacing = 2;
        parent.setLayout(layout);

        _toolbar = new ToolBar(parent, SWT.RIGHT | SWT.BORDER);
        _toolbar.setBackground(_lightgrey);
        // Stays hidden until addLegend adds the first entry; clearChart hides it again.
        _toolbar.setVisible(false);

        GridData toolData = new GridData();
        toolData.grabExcessVerticalSpace = false;
        toolData.horizontalAlignment = SWT.CENTER;
        toolData.grabExcessHorizontalSpace = true;
        _toolbar.setLayoutData(toolData);

        _swtchart = new Chart(parent, SWT.NONE);
        GridData chartData = new GridData();
        chartData.grabExcessVerticalSpace = true;
        chartData.verticalAlignment = GridData.FILL;
        chartData.horizontalAlignment = GridData.FILL;
        chartData.grabExcessHorizontalSpace = true;

        _toolbarManager = new ToolBarManager(_toolbar);

        _swtchart.setLayoutData(chartData);

        Color black = display.getSystemColor(SWT.COLOR_BLACK);
        _green = new Color(display, 0, 255, 0);
        _red = new Color(display, 255, 0, 0);
        _yellow = new Color(display, 255, 255, 0);

        _swtchart.getPlotArea().setBackground(black);
        _swtchart.getTitle().setVisible(false);
        _swtchart.getLegend().setVisible(false);

        IAxisSet axisSet = _swtchart.getAxisSet();

        IAxis xaxis = axisSet.getXAxis(0);
        xaxis.getTitle().setText(IloMessages.chart_time_seconds); //$NON-NLS-1$
        xaxis.getTitle().setForeground(black);
        xaxis.getTitle().setFont(sashform.getFont());
        IGrid xGrid = xaxis.getGrid();
        xGrid.setStyle(LineStyle.SOLID);
        xGrid.setForeground(gray);
        xaxis.getTick().setForeground(black);
        xaxis.getTick().setFont(sashform.getFont());
        // These are the same starting ranges that clearChart restores, so an empty chart looks the
        // same after a clear.
        xaxis.setRange(new Range(0f, 10f));

        IAxis yaxis = axisSet.getYAxis(0);
        yaxis.getTitle().setVisible(false);
        IGrid yGrid = yaxis.getGrid();
        yGrid.setStyle(LineStyle.SOLID);
        yGrid.setForeground(gray);
        yaxis.getTick().setForeground(black);
        yaxis.getTick().setFont(sashform.getFont());
        yaxis.setRange(new Range(-10f, 10f));
        // Starts with the plain format; adjustAxis may switch to scientific once data arrive.
        yaxis.getTick().setFormat(_format);
    }

    // 0 = not yet initialized
    // 1 = initialized and used for CPLEX
    // 2 = initialized and used for CP

    private int _mode = NONE;
    /**
     * Tells adjustAxis that the next point is the first since initChart, so it moves the lower x
     * bound rather than the upper one.
     */
    private boolean _firstTime;

    /**
     * Maximum number of characters allow for a number format in standard  
     */
    private static int SCIENTIFIC_LIMIT = 10 ;

    static {
        // Runs once when the class loads, before any constructor; the constructor later replaces
        // _format's ten digits with six, while _sformat keeps five.
        _format.setMaximumFractionDigits(10);
        _sformat.setMaximumFractionDigits(5);
    }
    
    private void clearChart() {
        if (_swtchart != null) {
            // Suppresses repaints while the series are deleted one by one; redraw is turned back
            // on after the try, so the chart repaints even if a deletion throws.
            _swtchart.setRedraw(false);
            try {
                // Removes every series, whichever mode created it.
                ISeries allSeries[] = _swtchart.getSeriesSet().getSeries();
                for (int s = 0; s < allSeries.length; s++) {
                    ISeries series = allSeries[s];
                    _swtchart.getSeriesSet().deleteSeries(series.getId());
                }
                _swtchart.getAxisSet().getXAxis(0).setRange(new Range(0f, 10f));
                _swtchart.getAxisSet().getYAxis(0).setRange(new Range(-10f, 10f));
                _swtchart.getAxisSet().getYAxis(0).getTick().setFormat(_format);
            }
            catch (Throwable th) {
                // ignore exception
            }
            _swtchart.setRedraw(true);
            _swtchart.redraw();
            // Resetting _mode to NONE is what lets the next initChart rebuild the point lists; the
            // lists themselves are not emptied here.
            _mode = NONE;
            _toolbar.setVisible(false);
        }
    }

    /**
     * Only the first call after clearChart, when _mode is NONE, empties the legend toolbar, zeroes
     * _elapsed, sets _firstTime and creates fresh lists for the given mode; later calls only
     * record the mode. Passing NONE resets the toolbar and flags but creates no lists.
     */
    private void initChart(int mode) {
        if (_swtchart != null) {
            if (_mode == NONE) {
                _toolbarManager.removeAll();
                _elapsed = 0.0f;
                _firstTime = true;

                switch (mode) {
                    case CPLEX:
                        initCplexChart();
                        break;

                    case CP:
                        initCPChart();
                        break;

                    case NONE:
                    default:
                        break;
                }
            }
            _mode = mode;
        }
    }

    /**
     * Each of these getters returns one series keyed by its localized label and creates it with
     * its color, line and marker on first use; the CPLEX and CP getters use different labels, so
     * they make different series.
     */
    private ISeries getSeriesIntegerSolution() {
        return getOrCreateSeries(IloMessages.chart_integer_solution, _yellow, LineStyle.NONE, PlotSymbolType.SQUARE);
    }

    private ISeries getSeriesBestInteger() {
        return getOrCreateSeries(IloMessages.chart_best_integer, _green, LineStyle.DASH, PlotSymbolType.NONE);
    }

    private ISeries getSeriesBestNode() {
        return getOrCreateSeries(IloMessages.chart_best_node, _red, LineStyle.SOLID, PlotSymbolType.NONE);
    }

    private ISeries getSeriesSolution() {
        return getOrCreateSeries(IloMessages.chart_solution, _yellow, LineStyle.NONE, PlotSymbolType.SQUARE);
    }

    private ISeries getSeriesProvenSolution() {
        return getOrCreateSeries(IloMessages.chart_provensolution, _red, LineStyle.NONE, PlotSymbolType.DIAMOND);
    }

    private ISeries getSeriesObjective() {
        return getOrCreateSeries(IloMessages.chart_objective, _green, LineStyle.DASH, PlotSymbolType.NONE);
    }

    /**
     * Line color is set only when a line is drawn, and symbol color only when markers are drawn;
     * for example, integer solutions get yellow squares with no line, while best node gets a solid
     * red line with no markers.
     */
    private ISeries getOrCreateSeries(String id, Color color, LineStyle style, PlotSymbolType type) {
        ISeries series = _swtchart.getSeriesSet().getSeries(id);
        if (series != null) {
            return series;
        } else {
            // Every series is a line series; scatter points are made with LineStyle.NONE plus a
            // symbol.
            SeriesType seriesType = SeriesType.LINE;
            ILineSeries dotsSeries = (ILineSeries) _swtchart.getSeriesSet().createSeries(seriesType, id);
            dotsSeries.setLineStyle(style);
            if (style != LineStyle.NONE) {
                dotsSeries.setLineColor(color);
            }
            dotsSeries.setSymbolType(type);
            if (type != PlotSymbolType.NONE) {
                dotsSeries.setSymbolColor(color);
            }
            dotsSeries.setSymbolSize(4);
            dotsSeries.setLineWidth(2);
            dotsSeries.setAntialias(SWT.ON);
            return dotsSeries;
        }
    }

    /**
     * Creates the three CPLEX pairs; the red-dot pair is left as it is.
     */
    private void initCplexChart() {
        if (_swtchart != null) {
            _xgreenlinepos = new ArrayList<Double>();
            _ygreenlinepos = new ArrayList<Double>();

            _xredlinepos = new ArrayList<Double>();
            _yredlinepos = new ArrayList<Double>();

            _xyellowdotpos = new ArrayList<Double>();
            _yyellowdotpos = new ArrayList<Double>();
        }
    }

    /**
     * Creates the three CP pairs; the _xredlinepos pair is left as it is.
     */
    private void initCPChart() {
        if (_swtchart != null) {
            _xgreenlinepos = new ArrayList<Double>();
            _ygreenlinepos = new ArrayList<Double>();

            _xyellowdotpos = new ArrayList<Double>();
            _yyellowdotpos = new ArrayList<Double>();

            _xreddotpos = new ArrayList<Double>();
            _yreddotpos = new ArrayList<Double>();
        }
    }

    /**
     * @see IWorkbenchPart#setFocus()
     */
    public void setFocus() {
        // Gives focus to the tree, which exists once createPartControl has run.
        getStatisticsTree().setFocus();
    }

    /**
     * Clears all viewer contents.
     */
    public void clearView() {
        // The chart is cleared first, then the timestamp that becomes x = 0 for later points is
        // taken, then the tree is cleared.
        clearChart();

        _milliSeconds = System.currentTimeMillis();

        clearStatistics();
    }

    /**
     * Inserts a new progress structure in the model.
     */
    public void addProgress(ProgressInfo info) {
        // Chart first, then statistics; each returns at once when its system property was set, and
        // the progress service is told of the change either way.
        updateChart(info);
        updateStatistics(info);
        warnOfContentChange();
    }

    /**
     * Unboxes into a fresh array because the series setters take double[]; the whole list is
     * copied on every new point.
     */
    private double[] toDoubleArray(ArrayList<Double> arraylist) {
        double[] pos = new double[arraylist.size()];
        for (int idx = 0; idx < arraylist.size(); idx++) {
            pos[idx] = arraylist.get(idx);
       	}
        return pos;
    }

    /**
     * Adds a legend entry only while the list is still empty, so callers must call this before
     * appending the first point; later points add nothing. The action's run does nothing, since
     * the action only carries the text and icon.
     */
    private void addLegend(ArrayList<Double> destination, String text, ImageDescriptor image) {
        if (destination.isEmpty()) {
            Action action = new Action(text, image) {
                public void run() {
                }
            };

            ActionContributionItem item = new ActionContributionItem(action);
            item.setMode(ActionContributionItem.MODE_FORCE_TEXT);
            _toolbarManager.add(item);
            if (!_toolbar.isVisible()) {
                _toolbar.setVisible(true);
            }
            // Forces the toolbar to lay itself out again so the new item appears.
            _toolbarManager.update(true);
        }
    }

    /**
     * Picks the mode from the info type, computes the elapsed seconds, then appends values by code
     * and refreshes the series. A type that is neither CPLEX nor CP leaves the mode unchanged and
     * plots nothing.
     */
    private void updateChart(ProgressInfo info) {
        if (_noChart) return;

        if (info.getType() == StatusInfo.CPLEX) {
            initChart(CPLEX);
        }
        else if (info.getType() == StatusInfo.CP) {
            initChart(CP);
        }

        if (_swtchart != null) {
            _swtchart.setRedraw(false);
            try {
                boolean needAdjust = false;
                // Example: clearView at time T and this call at T + 2500 ms give _elapsed = 2.5
                // seconds; the float division keeps the fraction.
                long current = System.currentTimeMillis();
                // elapsed seconds
                _elapsed = (current - _milliSeconds) / 1000.0F;

                if (info.getType() == StatusInfo.CPLEX) {
                    // Code 100 goes to the first pair, the best-node series; the same code is
                    // shown as the "mip|objective" statistic.
                    if (info.hasInfo(100)) {
                        double value = info.getInfo(100);
                        // red line
                        addLegend(_xgreenlinepos, IloMessages.chart_best_node, _redlineDescriptor);
                        _xgreenlinepos.add(_elapsed);
                        _ygreenlinepos.add(value);
                        ISeries series = getSeriesBestNode();
                        series.setXSeries(toDoubleArray(_xgreenlinepos));
                        series.setYSeries(toDoubleArray(_ygreenlinepos));
                        needAdjust = true;
                    }
                    // Code 104, also shown as "mip|incumbent" in the tree. When the info reports a
                    // feasible solution, the same value is also added as a square marker at the
                    // same time.
                    if (info.hasInfo(104)) {
                        double value = info.getInfo(104);
                        // green line
                        addLegend(_xredlinepos, IloMessages.chart_best_integer, _greenlineDescriptor);
                        _xredlinepos.add(_elapsed);
                        _yredlinepos.add(value);
                        ISeries series = getSeriesBestInteger();
                        series.setXSeries(toDoubleArray(_xredlinepos));
                        series.setYSeries(toDoubleArray(_yredlinepos));
                        needAdjust = true;
                        if (info.isFeasibleSolution()) {
                            // yellow point
                            addLegend(_xyellowdotpos, IloMessages.chart_integer_solution, _yellowdotDescriptor);
                            _xyellowdotpos.add(_elapsed);
                            _yyellowdotpos.add(value);
                            series = getSeriesIntegerSolution();
                            series.setXSeries(toDoubleArray(_xyellowdotpos));
                            series.setYSeries(toDoubleArray(_yyellowdotpos));
                        }
                    }
                } else if (info.getType() == StatusInfo.CP) {
                    // In CP mode, code 100 feeds the objective line. A feasible solution is then
                    // marked at the objective value, as a red diamond if proven or a yellow square
                    // if not.
                    double value = 0 ;
                    boolean hasObjective = info.hasInfo(100) ;
                    if (hasObjective) {
                        value = info.getInfo(100);
                        // green line
                        addLegend(_xgreenlinepos, IloMessages.chart_objective, _greenlineDescriptor);
                        _xgreenlinepos.add(_elapsed);
                        _ygreenlinepos.add(value);
                        ISeries series = getSeriesObjective();
                        series.setXSeries(toDoubleArray(_xgreenlinepos));
                        series.setYSeries(toDoubleArray(_ygreenlinepos));
                        needAdjust = true;
                    }
                    if (info.isFeasibleSolution()) {
                        needAdjust = true;
                        if (hasObjective) {
                            if (info.isProven()) {
                                // red point
                                addLegend(_xreddotpos, IloMessages.chart_provensolution, _reddotDescriptor);
                                _xreddotpos.add(_elapsed);
                                _yreddotpos.add(value);
                                ISeries series = getSeriesProvenSolution();
                                series.setXSeries(toDoubleArray(_xreddotpos));
                                series.setYSeries(toDoubleArray(_yreddotpos));
                            } 
                            else {
                                // yellow point
                                addLegend(_xyellowdotpos, IloMessages.chart_solution, _yellowdotDescriptor);
                                _xyellowdotpos.add(_elapsed);
                                _yyellowdotpos.add(value);
                                ISeries series = getSeriesSolution();
                                series.setXSeries(toDoubleArray(_xyellowdotpos));
                                series.setYSeries(toDoubleArray(_yyellowdotpos));
                            }
                        }
                        else {
                            // without an objective nothing is plotted
                            value = info.getInfo(208) ;
                            // A feasible CP solution without an objective is not plotted, and the
                            // axes are left unchanged.
                            needAdjust = false ;
                        }
                    }
                }

                // The axes move only when a point was added, so infos without chart values do not
                // shift the window.
                if (needAdjust) {
                    adjustAxis();
                }
            }
            catch (Throwable th) {
                // ignores
            }
            // Repaint is turned back on outside the try, so an exception, which is swallowed,
            // cannot leave the chart frozen.
            _swtchart.setRedraw(true);
            _swtchart.redraw();
        }
    }

    /**
     * Fits the y-axis to the data, chooses plain or scientific tick labels, then slides the x
     * window.
     */
    private void adjustAxis() {
        IAxis axis = _swtchart.getAxisSet().getYAxis(0);
        axis.adjustRange();
        Range range = axis.getRange();
        String upperS = _format.format(range.upper);
        String lowerS = _format.format(range.lower);
        // Example: in an English locale an upper bound of 12345.678 formats as "12,345.678", ten
        // characters, which reaches SCIENTIFIC_LIMIT and switches to scientific ticks; a span of
        // 1e-10 or less switches too.
        boolean verysmall = (range.upper-range.lower) <= 1e-10;
        if (verysmall 
                || upperS.length() >= SCIENTIFIC_LIMIT
                || lowerS.length() >= SCIENTIFIC_LIMIT) {
            axis.getTick().setFormat(_sformat);
        }
        else {
          axis.getTick().setFormat(_format);
        }
        // Fits the range again now that the tick format is set.
        axis.adjustRange();

        IAxis xaxis = _swtchart.getAxisSet().getXAxis(0);
        range = xaxis.getRange();
        // The first call after initChart moves only the lower bound, to the first point's time;
        // each later call moves only the upper bound, to the newest time.
        if (_firstTime) {
            range.lower = _elapsed;
            _firstTime = false;
        } else {
            range.upper = _elapsed;
        }

        // show 2 min max
        if ((range.upper - range.lower) > ROLLING_SECS) {
            // Example: lower 3.2 and a point at 200 s give a span of 196.8, which is above 120, so
            // lower becomes 80 and the last two minutes are shown.
            range.lower = range.upper - ROLLING_SECS;
        }

        xaxis.setRange(range);
    }

    private void addIntStatistic(ProgressInfo info, String category, int type) {
        if (info.hasInfo(type)) {
            // The cast truncates toward zero, so 12.9 is shown as 12.
            int value = (int) info.getInfo(type);
            addStatistics(category, Integer.toString(value));
        }
    }

    private void addDoubleStatistic(ProgressInfo info, String category, int type) {
        if (info.hasInfo(type)) {
            double value = info.getInfo(type);
            String values = _format.format(value);
            // Switches to scientific when the plain text is longer than ten characters; in an
            // English locale 123456789.5 becomes "123,456,789.5", thirteen characters, so it is
            // shown in scientific form.
            if (values.length() > 10) {
                values = _sformat.format(value);
            }
            addStatistics(category, values);
        }
    }

    private void addKPIStatistic(ProgressInfo info, int type) {
        if (info.hasStringInfo(type)) {
        	// Puts every KPI under the fixed "cp|kpis" node, which is built through
        	// createHierarchy and so is cached in _roots.
        	TreeItem parent = createHierarchy("cp" + "|" + "kpis") ;
        	String value = info.getStringInfo(type);
        	// Expects "name=value" pairs joined by ':'; "a=1:b=2" gives items a and b with values
        	// 1 and 2. An entry without '=' has no second part, and parts[1] then throws.
        	String [] kpis = value.split(":") ;
        	for (int idx = 0 ;  idx < kpis.length; idx++) {
        		String [] parts = kpis[idx].split("=") ;
        		addKPIStatistics(parent, parts[0], parts[1]) ;
        	}
        }
    }
    
    /**
     * Finds an existing child by its column-0 text, so a repeated KPI updates in place. New items
     * are not entered in _roots, so saveTo does not store them and getStatisticsCount does not
     * count them.
     */
    public void addKPIStatistics(TreeItem parent, String kpi, String value) {
        TreeItem item = null;
        TreeItem [] items = parent.getItems();
        for (int idx = 0; idx < items.length; idx++) {
        	if (items[idx].getText(0).equals(kpi)) {
        		item = items[idx];
        		break;
        	}
        }
        if (item == null) { // create item
        	item = new TreeItem(parent, 0);
        	item.setText(0,kpi);
        	parent.setExpanded(true);
        }
        
        item.setText(1,value);
    }
    
    private void updateStatistics(ProgressInfo info) {
        if (_noStats) return;

        // Checks only the first top-level item: if its text differs from the root label for the
        // incoming run type, the tree is cleared so CPLEX and CP statistics never mix.
        TreeItem[] items = getStatisticsTree().getItems();

        TreeItem previousRoot = null;
        if (items.length != 0) {
            previousRoot = items[0];
        }

        if (info.getType() == StatusInfo.CPLEX) {
            // The root item's text comes from this same message key, which createRoot derives from
            // the category "cplex", so the comparison matches for a CPLEX tree.
            String cplex = IloDynamicMessages.getString("statistic_cplex"); //$NON-NLS-1$
            if (previousRoot != null) {
                if (previousRoot.getText().compareTo(cplex) != 0) {
                    clearStatistics();
                }
            }
            // variables
            addIntStatistic(info, "cplex" + "|" + "constraints", 106); //$NON-NLS-1$ //$NON-NLS-2$
            // Each call writes only when the info holds that code, so an absent value keeps the
            // last text shown rather than being blanked.
            addIntStatistic(info, "cplex" + "|" + "variables", ProgressInfo.VARIABLES); //$NON-NLS-1$ //$NON-NLS-2$
            addIntStatistic(info, "cplex" + "|" + "variables" + "|" + "binvars", 204); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            addIntStatistic(info, "cplex" + "|" + "variables" + "|" + "intvars", 205); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            addIntStatistic(info, "cplex" + "|" + "variables" + "|" + "semiintvars", 206); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            addIntStatistic(info, "cplex" + "|" + "variables" + "|" + "semicontvars", 207); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            addIntStatistic(info, "cplex" + "|" + "variables" + "|" + "othervars", 211); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            // non zero
            addIntStatistic(info, "cplex" + "|" + "nonzero", 107); //$NON-NLS-1$ //$NON-NLS-2$
            // number of quadratic
            addIntStatistic(info, "cplex" + "|" + "quadratic", 108); //$NON-NLS-1$ //$NON-NLS-2$
            // MIP objective
            addDoubleStatistic(info, "cplex" + "|" + "mip" + "|" + "objective", 100); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            // MIP incunbent
            addDoubleStatistic(info, "cplex" + "|" + "mip" + "|" + "incumbent", 104); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            // Number of SOS's
            addIntStatistic(info, "cplex" + "|" + "mip" + "|" + "sos", 212); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            // MIP nodes
            addIntStatistic(info, "cplex" + "|" + "mip" + "|" + "nodes", 101); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            // MIP remaining nodes
            addIntStatistic(info, "cplex" + "|" + "mip" + "|" + "remainingnodes", 102); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            // LP Iterations
            addIntStatistic(info, "cplex" + "|" + "iterations", 103); //$NON-NLS-1$ //$NON-NLS-2$

            // Solution pool
            addIntStatistic(info, "cplex" + "|" + "solutionpool" + "|" + "count", 109); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
            addIntStatistic(info, "cplex" + "|" + "solutionpool" + "|" + "replaced", 110); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
            // Doubles go through addDoubleStatistic to get the plain or scientific choice.
            addDoubleStatistic(info, "cplex" + "|" + "solutionpool" + "|" + "meanobj", 111); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
        } else if (info.getType() == StatusInfo.CP) {
            String cp = IloDynamicMessages.getString("statistic_cp"); //$NON-NLS-1$
            if (previousRoot != null) {
                if (previousRoot.getText().compareTo(cp) != 0) {
                    clearStatistics();
                }
            }
            addIntStatistic(info, "cp" + "|" + "constraints", 106); //$NON-NLS-1$ //$NON-NLS-2$
            addIntStatistic(info, "cp" + "|" + "variables", ProgressInfo.VARIABLES); //$NON-NLS-1$ //$NON-NLS-2$
            addIntStatistic(info, "cp" + "|" + "memoryusage", 201); //$NON-NLS-1$ //$NON-NLS-2$
            addIntStatistic(info, "cp" + "|" + "choicepoints", 200); //$NON-NLS-1$ //$NON-NLS-2$
            addIntStatistic(info, "cp" + "|" + "numberofsolutions", 208); //$NON-NLS-1$ //$NON-NLS-2$
            addIntStatistic(info, "cp" + "|" + "numberofbranches", 203); //$NON-NLS-1$ //$NON-NLS-2$
            addIntStatistic(info, "cp" + "|" + "numberoffails", 202); //$NON-NLS-1$ //$NON-NLS-2$
            addIntStatistic(info, "cp" + "|" + "scheduling" + "|" + "numberofintervals", 209); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            addIntStatistic(info, "cp" + "|" + "scheduling" + "|" + "numberofsequences", 210); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            addDoubleStatistic(info, "cp" + "|" + "objective", 100); //$NON-NLS-1$ //$NON-NLS-2$
            addDoubleStatistic(info, "cp" + "|" + "gap", 214); //$NON-NLS-1$ //$NON-NLS-2$
            addDoubleStatistic(info, "cp" + "|" + "bestbound", 215); //$NON-NLS-1$ //$NON-NLS-2$
            
            // addKPIStatistic checks the same condition again itself.
            if (info.hasStringInfo(213)) {
            	addKPIStatistic(info, 213) ;
            }
        }
    }

    /**
     * Gets a TreeItem identified by its hieararchical category
     * i.e. "solvestats|andsolver|type"
     */
    public TreeItem getItem(String category) {
        // Returns null for any path not created since the last clearStatistics.
        return _roots.get(category);
    }
    
    /**
     * Gets the parent TreeItem of a hieararchical category
     * i.e. "solvestats|andsolver|type"
     * @return the TreeItem of the parent category
     */
    public TreeItem getParentItem(String category) {
    	// Joins all tokens but the last: "a|b|c" has three tokens and looks up "a|b". A
    	// single-token path looks up an empty key, so the item becomes top-level unless that key
    	// was stored, and an empty category returns null. The tokenizer skips empty tokens, so
    	// "a||b" counts as two tokens.
    	StringTokenizer tokenizer = new StringTokenizer(category, "|");
    	int count = tokenizer.countTokens(); 
    	if (count == 0) return null;
    	String result = "";
    	for (int idx = 0; idx < count-1; idx++) {
    		result += tokenizer.nextToken();
    		if (idx < count - 2) {
    			result += "|";
    		}
    	}
    	return getItem(result);
    }

    /**
     * Create the hierarchy of items from the hieararchical category
     * i.e. "solvestats|andsolver|type"
     * @return the last created item
     */
    public TreeItem createHierarchy(String category) {
    	// Builds the prefixes in order: "cplex|mip|objective" visits "cplex", "cplex|mip" and then
    	// the full path. Each parent is found by getParentItem because the step before just
    	// created or cached it.
    	String [] categories = category.split("[|]") ; 
        int len = categories.length;
        String currentCategory = "";
        TreeItem lastItem = null;
    	for (int idx = 0; idx < len; idx++) {
    		currentCategory += categories [idx]; 
            TreeItem parent = getParentItem(currentCategory);
        	lastItem = createRoot(currentCategory, parent);
            if (idx < len - 1) {
        		currentCategory += "|";
            }
        }
        return lastItem; 
    }
    
    /**
     * Adds an Item identified by its hieararchical category if it's not already in existence
     *
     * @param category the category
     * @return the newly added or existing TreeItem for that category
     */
    public TreeItem createRoot(String category, TreeItem parent) {
        // An existing item is returned unchanged, so a repeated path reuses one node.
        TreeItem item = getItem(category);
        if (item != null) {
            return item;
        }
        if (parent == null) {
            item = new TreeItem(getStatisticsTree(), 0);
        }
        else {
            item = new TreeItem(parent, 0);
            // Expands the parent so the new child is visible.
            parent.setExpanded(true);
        }
        // The label key is the path with each '|' turned into '_', so "cplex|mip|objective" looks
        // up "statistic_cplex_mip_objective".
        String message = "statistic_" + category.replaceAll("[|]","_"); //$NON-NLS-1$ //$NON-NLS-2$
        item.setText(IloDynamicMessages.getString(message));
        _roots.put(category, item);
        return item;
    }

    /**
     * Adds an item with a value identified by a category.
     * The hierarchy is created if it doesn't already exist.
     * 
     * @param category the category key like solvestats|andsolver|type
     * @param value the string value for that key
     */
    public void addStatistics(String category, String value) {
        // Only the leaf gets the value in column 1; intermediate nodes keep an empty value unless
        // set directly, as setStatus does for the root.
        TreeItem item = createHierarchy(category);
        item.setText(1, value);
    }

    public Tree getStatisticsTree() {
        return _statistics;
    }

    public void clearStatistics() {
        // removeAll disposes the old items, so the cache is replaced to drop references to them.
        getStatisticsTree().removeAll();
        _roots = new HashMap<String, TreeItem>();
    }

    /**
     * Shows the status label as the value of the CPLEX or CP root item.
     */
    public void setStatus(StatusInfo status) {
        String label = status.getLabel();

        if (status.getType() == StatusInfo.CPLEX) {
           // Writes the label into the value column of the root item, creating the root if needed.
           addStatistics("cplex" , label) ;
        } else {
           addStatistics("cp" , label) ;
        }
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.core.runtime.IAdaptable#getAdapter(java.lang.Class)
     */
    public Object getAdapter(Class adapter) {
        // Builds one context provider on first request, and it always points to HELP_CONTEXT; its
        // change mask is 0, so the help context does not follow selection.
        if (IContextProvider.class.equals(adapter)) {
            if (_contextProvider == null) {
                _contextProvider = new IContextProvider() {
                    public IContext getContext(Object target) {
                        return HelpSystem.getContext(HELP_CONTEXT);
                    }

                    public int getContextChangeMask() {
                        return NONE;
                    }

                    public String getSearchExpression(Object target) {
                        return null;
                    }
                };
            }
            return _contextProvider;
        }
        return super.getAdapter(adapter);
    }

    private IContextProvider _contextProvider;

    public static final String HELP_CONTEXT = "ilog.odms.ide.help.opl_ide_statistics"; //$NON-NLS-1$

    public void saveTo(OutputStream stream) throws IOException {
        // Stream layout: the mode int, six point lists, then the statistics map; restoreFrom reads
        // them in this order. Closing the object stream also closes the stream passed in.
        ObjectOutputStream oos = new ObjectOutputStream(stream);
        saveChartTo(oos);
        saveStatisticsTo(oos);
        oos.close();
    }

    private void saveChartTo(ObjectOutputStream oos) throws IOException {
        // Any mode other than CPLEX, NONE included, takes the second branch and writes the CP
        // lists, which are null if they were never created.
        oos.writeInt(_mode); // 1 = cplex, 2 = cp
        if (_mode == CPLEX) {
            // CPLEX writes the first pair, then the best-integer pair, then the squares; CP writes
            // the first pair, then the red diamonds, then the squares, so the second slot holds
            // different data in each mode.
            oos.writeObject(_xgreenlinepos);
            oos.writeObject(_ygreenlinepos);

            oos.writeObject(_xredlinepos);
            oos.writeObject(_yredlinepos);

            oos.writeObject(_xyellowdotpos);
            oos.writeObject(_yyellowdotpos);
        } else {
            oos.writeObject(_xgreenlinepos);
            oos.writeObject(_ygreenlinepos);

            oos.writeObject(_xreddotpos);
            oos.writeObject(_yreddotpos);

            oos.writeObject(_xyellowdotpos);
            oos.writeObject(_yyellowdotpos);
        }
    }

    private void saveStatisticsTo(ObjectOutputStream oos) throws IOException {
        final HashMap<String,String> stats = new HashMap<String, String>();
        // Tree items may only be read on the UI thread, so the copy runs through syncExec, which
        // blocks until it finishes. The map pairs each path with its column-1 text.
        Display.getDefault().syncExec(new Runnable() {
            public void run() {
                for (Iterator<Entry<String, TreeItem>> iterator = _roots.entrySet().iterator(); iterator.hasNext();) {
                    Entry<String, TreeItem> entry = iterator.next();
                    stats.put(entry.getKey(), entry.getValue().getText(1));
                }
            }
        });
        oos.writeObject(stats);
    }

    public void restoreFrom(InputStream stream) throws IOException {
        // Limits deserialization to the classes isRestorableClass accepts; any other class in the
        // stream makes resolveClass throw InvalidClassException.
        ObjectInputStream ois = new ObjectInputStream(stream) {
            @Override
            protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                if (!isRestorableClass(desc.getName())) {
                    throw new InvalidClassException(desc.getName(), "Unexpected class in statistics data"); //$NON-NLS-1$
                }
                return super.resolveClass(desc);
            }
        };
        restoreChartFrom(ois);
        restoreStatisticsFrom(ois);
        ois.close();
    }

    private static boolean isRestorableClass(String name) {
        // Number is listed because deserializing a Double also resolves its superclass Number.
        return ArrayList.class.getName().equals(name)
                || HashMap.class.getName().equals(name)
                || Double.class.getName().equals(name)
                || Number.class.getName().equals(name)
                || String.class.getName().equals(name);
    }

    @SuppressWarnings("unchecked")
    private void restoreChartFrom(ObjectInputStream ois) throws IOException {
        // clearChart sets _mode to NONE, so the initChart below creates fresh lists for the saved
        // mode.
        clearChart();
        try {
            int mode = ois.readInt();
            initChart(mode);
            ArrayList<Double> x1, y1, x2, y2, x3, y3;
            // Both branches read six lists in the same order; only their meaning differs by mode.
            if (mode == CPLEX) {
                x1 = (ArrayList<Double>) ois.readObject();
                y1 = (ArrayList<Double>) ois.readObject();
                x2 = (ArrayList<Double>) ois.readObject();
                y2 = (ArrayList<Double>) ois.readObject();
                x3 = (ArrayList<Double>) ois.readObject();
                y3 = (ArrayList<Double>) ois.readObject();
            } else {
                x1 = (ArrayList<Double>) ois.readObject();
                y1 = (ArrayList<Double>) ois.readObject();
                x2 = (ArrayList<Double>) ois.readObject();
                y2 = (ArrayList<Double>) ois.readObject();
                x3 = (ArrayList<Double>) ois.readObject();
                y3 = (ArrayList<Double>) ois.readObject();
            }
            // In CPLEX mode all three legend entries are added while the lists are still empty, so
            // each appears exactly once even if its saved list is empty.
            if (mode == CPLEX) {
                addLegend(_xgreenlinepos, IloMessages.chart_best_node, _redlineDescriptor);
                addLegend(_xredlinepos, IloMessages.chart_best_integer, _greenlineDescriptor);
                addLegend(_xyellowdotpos, IloMessages.chart_integer_solution, _yellowdotDescriptor);
                _xgreenlinepos.addAll(x1);
                _ygreenlinepos.addAll(y1);
                _xredlinepos.addAll(x2);
                _yredlinepos.addAll(y2);
                _xyellowdotpos.addAll(x3);
                _yyellowdotpos.addAll(y3);
                ISeries series;
                series = getSeriesBestNode();
                series.setXSeries(toDoubleArray(_xgreenlinepos));
                series.setYSeries(toDoubleArray(_ygreenlinepos));
                series = getSeriesBestInteger();
                series.setXSeries(toDoubleArray(_xredlinepos));
                series.setYSeries(toDoubleArray(_yredlinepos));
                series = getSeriesIntegerSolution();
                series.setXSeries(toDoubleArray(_xyellowdotpos));
                series.setYSeries(toDoubleArray(_yyellowdotpos));
            } else {
            	// the green line legend depends on whether solution points were saved
            	if (x2.size() > 0 || x3.size() > 0) {
            	    // When proven or unproven solution points were saved, the first line is
            	    // labelled as the objective; otherwise it gets the number-of-solutions label.
            	    addLegend(_xgreenlinepos, IloMessages.chart_objective, _greenlineDescriptor);
            	} else {
                    addLegend(_xgreenlinepos, IloMessages.chart_numberofsolutions, _greenlineDescriptor);            		
            	}
                addLegend(_xreddotpos, IloMessages.chart_provensolution, _reddotDescriptor);
                addLegend(_xyellowdotpos, IloMessages.chart_solution, _yellowdotDescriptor);
                _xgreenlinepos.addAll(x1);
                _ygreenlinepos.addAll(y1);
                _xreddotpos.addAll(x2);
                _yreddotpos.addAll(y2);
                _xyellowdotpos.addAll(x3);
                _yyellowdotpos.addAll(y3);
                ISeries series;
                series = getSeriesObjective();
                series.setXSeries(toDoubleArray(_xgreenlinepos));
                series.setYSeries(toDoubleArray(_ygreenlinepos));
                series = getSeriesProvenSolution();
                series.setXSeries(toDoubleArray(_xreddotpos));
                series.setYSeries(toDoubleArray(_yreddotpos));
                series = getSeriesSolution();
                series.setXSeries(toDoubleArray(_xyellowdotpos));
                series.setYSeries(toDoubleArray(_yyellowdotpos));
            }
            // Replays the x window: first the earliest time, with _firstTime true, sets the lower
            // bound, then the latest time sets the upper bound. Example: times 1.0, 5.0 and 300.0
            // give lower 1.0, then upper 300.0, a span of 299, so lower becomes 180. An empty
            // first list makes get(0) throw, and the catch below logs it.
            _elapsed = _xgreenlinepos.get(0);
            adjustAxis();
            if (_xgreenlinepos.size() > 1) {
                _elapsed = _xgreenlinepos.get(_xgreenlinepos.size() - 1);
                adjustAxis();
            }
            _swtchart.setRedraw(true);
            _swtchart.redraw();
        } catch (ClassNotFoundException e) {
            // Failures here, including I/O errors from the reads, are logged rather than thrown,
            // so restoreFrom goes on to read the statistics.
            IloUIPlugin.getPlugin().getLogStatusHandler().handleError(e);
        }
        // log all other failures
        catch (Exception e) {
            IloUIPlugin.getPlugin().getLogStatusHandler().handleError(e);
        }
    }

    private void restoreStatisticsFrom(ObjectInputStream ois) throws IOException {
        // Apart from a failed class lookup, which is logged, read errors propagate as IOException.
        clearStatistics();
        try {
            HashMap<String,String> stats = (HashMap) ois.readObject();
            for (Iterator<Entry<String, String>> iterator = stats.entrySet().iterator(); iterator.hasNext();) {
                Entry<String, String> entry = iterator.next();
                // addStatistics builds any missing parents, so HashMap order does not affect the
                // structure, though it does decide the order in which sibling items appear.
                addStatistics(entry.getKey(), entry.getValue());
            }
        } catch (ClassNotFoundException e) {
            IloUIPlugin.getPlugin().getLogStatusHandler().handleError(e);
        }
    }

    public int getStatisticsCount() {
        // Counts every cached path node, intermediates included: a tree holding only
        // "cplex|mip|objective" gives 3.
        return _roots.size();
    }

    public int getChartCount() {
        // Number of points in the first pair; the lists must have been created by initChart.
        return _xgreenlinepos.size();
    }

};
