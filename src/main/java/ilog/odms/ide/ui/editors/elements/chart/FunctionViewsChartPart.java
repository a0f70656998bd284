/*
 * Shows a step function as an IlvStairChartRenderer inside an SWT composite. createPart builds the
 * composite with a cool bar above a Swing chart control, and both chart setup and filling run
 * later on the AWT event queue. fillPartInternal rebuilds the renderer from getSeries, applies the
 * current ChartMode and sets the y axis range. selectSegment moves a highlight style and a label
 * annotation from the previously selected data point to the new one, and ChartMode.applyMode sets
 * the renderer mode and the colour styles.
 */
package ilog.odms.ide.ui.editors.elements.chart;

import ilog.odms.ide.ui.IloMessages;
import ilog.odms.ide.ui.editors.elements.IloElementInfoGetter;
import ilog.odms.ide.ui.editors.elements.util.ChartUtil;
import ilog.views.chart.IlvChart;
import ilog.views.chart.IlvChartRenderer;
import ilog.views.chart.IlvStyle;
import ilog.views.chart.data.IlvDataSet;
import ilog.views.chart.data.IlvDataSource;
import ilog.views.chart.data.IlvDefaultDataSet;
import ilog.views.chart.data.IlvDefaultDataSource;
import ilog.views.chart.event.ChartInteractionListener;
import ilog.views.chart.graphic.IlvDataLabelAnnotation;
import ilog.views.chart.graphic.IlvDataRenderingHint;
import ilog.views.chart.interactor.IlvChartPanInteractor;
import ilog.views.chart.interactor.IlvChartPickInteractor;
import ilog.views.chart.interactor.IlvChartZoomInteractor;
import ilog.views.chart.renderer.IlvStairChartRenderer;
import ilog.views.util.swt.IlvSwingControl;

import java.awt.EventQueue;
import java.awt.event.InputEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.CoolBar;
import org.eclipse.swt.widgets.CoolItem;

public class FunctionViewsChartPart extends DefaultFunctionChartPart {
	/**
	 * Each constant pairs a stair renderer mode number with a display name taken from IloMessages.
	 */
	public enum ChartMode {
		SUMMED(3, IloMessages.FunctionViewsChartPart_stair_SUMMED),
		SUPERIMPOSED(1,
				IloMessages.FunctionViewsChartPart_stair_SUPERIMPOSED);

		private int _mode;
		private String _name;

		private ChartMode(int mode, String name) {
			_mode = mode;
			_name = name;
		}

		public String getName() {
			return _name;
		}

		public int getMode() {
			return _mode;
		}

		/**
		 * Stores this mode in the chart part, then for every stair renderer on its chart sets the
		 * mode number and the styles that go with it.
		 */
		public void applyMode(FunctionViewsChartPart chartPart) {
			chartPart._chartMode = this;
			IlvChart chart = chartPart.getChart();
			IlvChartRenderer renderer;
			for (int i = 0; i < chart.getRendererCount(); i++) {
				renderer = chart.getRenderer(i);
				if (renderer instanceof IlvStairChartRenderer) {
					((IlvStairChartRenderer) renderer).setMode(getMode());
					IlvStyle[] styles = null;
					// SUPERIMPOSED uses line styles of width DEFAULT_LINE_WIDTH; every other mode
					// uses the filled styles.
					switch (this) {
					case SUPERIMPOSED:
						styles = chartPart.getColors();
						break;
					default:
						styles = chartPart.getFilledColors();
						break;
					}
					((IlvStairChartRenderer) renderer).setStyles(styles);
				}
			}

		}
}

	private IlvSwingControl _swingControl;

	private IlvChart _chart;

	private final IlvDataRenderingHint _highlightHint = new HighlightHint();

	private final ChartInteractionListener _selectIntervalListener;

	private final IlvDataLabelAnnotation _highlightAnno = new IlvDataLabelAnnotation();

	private ChartMode _chartMode = ChartMode.SUMMED;

	private static final int DEFAULT_LINE_WIDTH = 2;

	protected List<IlvStyle> _reservedFilledColors = new ArrayList<IlvStyle>();
	protected List<IlvStyle> _reservedColors = new ArrayList<IlvStyle>();

	/**
	 * The lists are filled only while they are empty, so repeated fills keep the colours from the
	 * first call, sized by getFunctionCount.
	 */
	protected void reserveColors() {
		if (_reservedColors.size() == 0) {
			_reservedColors.addAll(Arrays.asList(ChartUtil.getColors(getFunctionCount(), DEFAULT_LINE_WIDTH)));
			_reservedFilledColors.addAll(Arrays.asList(ChartUtil.getColors(getFunctionCount())));
		}
	}

	/**
	 * A single function is charted unless a subclass overrides this count.
	 */
	protected int getFunctionCount() {
		return 1;
	}

	public FunctionViewsChartPart(IloElementInfoGetter infoGetter) {
		this(infoGetter, null);
	}

	public FunctionViewsChartPart(IloElementInfoGetter infoGetter,
			ChartInteractionListener selectIntervalListener) {
		super(infoGetter);
		_selectIntervalListener = selectIntervalListener;
	}

	@Override
	public Control createPart(Composite parent) {
		// The chart is created before the composite so that the Swing control below can wrap it.
		_chart = new IlvChart();
		Composite comp = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.numColumns = 1;
		layout.marginWidth = 0; // Need no border
		layout.marginHeight = 0;
		layout.verticalSpacing = 0;
		comp.setLayout(layout);
		Color white = parent.getDisplay().getSystemColor(SWT.COLOR_WHITE);
		comp.setBackground(white);
		// The cool bar is added before the chart control so that it sits above the chart in the
		// one-column grid.
		addCoolBar(comp);
		_swingControl = new IlvSwingControl(comp, SWT.NONE, _chart);
		GridData gridData = new GridData();
		gridData.horizontalAlignment = GridData.FILL;
		gridData.verticalAlignment = GridData.FILL;
		gridData.grabExcessHorizontalSpace = true;
		gridData.grabExcessVerticalSpace = true;
		_swingControl.setLayoutData(gridData);
		// Interactor setup is deferred to the AWT event queue because the chart is a Swing
		// component.
		EventQueue.invokeLater(new Runnable() {

			@Override
			public void run() {
				initChart();
			}
		});
		return comp;

	}

	/**
	 * Subclasses override this hook to add items; by default the cool bar stays empty.
	 */
	protected void fillCoolBar(CoolBar coolbar) {

	}

	private void addCoolBar(Composite parent) {
		CoolBar coolbar = new CoolBar(parent, SWT.HORIZONTAL);
		coolbar.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		fillCoolBar(coolbar);

	}

	/**
	 * Sizes a cool item to the preferred size of the control it holds.
	 */
	protected void calcSize(CoolItem item) {
		Control control = item.getControl();
		Point pt = control.computeSize(SWT.DEFAULT, SWT.DEFAULT);
		pt = item.computeSize(pt.x, pt.y);
		item.setSize(pt);
	}

	/**
	 * @return the chartMode
	 */
	protected ChartMode getChartMode() {
		return _chartMode;
	}

	private void initChart() {
		_chart.setAntiAliasing(true);
		// Zoom is bound to button 1 combined with Ctrl or with Shift, and a pan interactor is
		// added alongside it.
		_chart.addInteractor(new IlvChartZoomInteractor(
				InputEvent.BUTTON1_MASK | InputEvent.CTRL_MASK,
				InputEvent.BUTTON1_MASK | InputEvent.SHIFT_MASK));
		_chart.addInteractor(new IlvChartPanInteractor());

		// Picking is set up only when a listener was passed to the constructor.
		if (_selectIntervalListener != null) {
			IlvChartPickInteractor interPick = new IlvChartPickInteractor();
			interPick.setPickingMode(1);
			interPick
			.addChartInteractionListener(_selectIntervalListener);
			_chart.addInteractor(interPick);
		}

	}

	@Override
	public void fillPart() {
		// Filling is deferred to the AWT event queue, so that it runs after initChart, which was
		// queued earlier.
		EventQueue.invokeLater(new Runnable() {

			@Override
			public void run() {
				fillPartInternal();
			}
		});

	}

	/**
	 * Both style arrays are sized by the number of data sets in the chart's data source.
	 */
	protected IlvStyle[] getColors() {
		return ChartUtil.getColors(_chart.getDataSource().getDataSetCount(),
				DEFAULT_LINE_WIDTH);
	}

	protected IlvStyle[] getFilledColors() {
		return ChartUtil.getColors(_chart.getDataSource().getDataSetCount());
	}

	/**
	 * Builds one data set, named after the element, from the x and y arrays of getSeries.
	 */
	protected IlvDataSet[] getDataSets() {
		List<double[]> series = getSeries();
		if (series != null) {
			IlvDataSet dataSet = new IlvDefaultDataSet(getInfoGetter()
					.getElement().getName(), series.get(0),
					series.get(1), true);
			return new IlvDataSet[] { dataSet };
		}
		return new IlvDataSet[] {};
	}

	public void fillPartInternal() {
		IlvChartRenderer renderer;

		reserveColors();

		int mode = _chartMode.getMode();

		// _maxx is reset because getSeries only raises it.
		setMaxx(0);

		IlvDataSet[] dataSets = getDataSets();
		// Index 0 is removed each time because the renderer list shrinks after every removal.
		while (_chart.getRendererCount() > 0) {
			_chart.removeRenderer(_chart.getRenderer(0));
		}
		// A new stair renderer is added only when there is data, and applyMode then applies the
		// mode and styles to it.
		if (dataSets.length > 0) {
			renderer = new IlvStairChartRenderer(mode);
			renderer.setDataLabeling(2);
			renderer
			.setDataLabelLayout(2);
			renderer.setDataSource(new IlvDefaultDataSource(dataSets));
			_chart.addRenderer(renderer);
		}

		_chartMode.applyMode(this);

		if (!isArray()) {
			double miny = getMiny();
			double maxy = getMaxy();
			// The top of the axis gets a fifth of the y range as headroom: for miny 0 and maxy 10
			// the axis runs from 0 to 12.
			double range = Math.abs(maxy - miny) / 5;
			_chart.getYAxis(0).setDataMin(miny);
			_chart.getYAxis(0).setDataMax(maxy + range);
		}
		else {
			// For arrays the y axis computes its own bounds.
			_chart.getYAxis(0).setAutoDataMax(true);
			_chart.getYAxis(0).setAutoDataMin(true);
		}

	}

	public IlvChart getChart() {
		return _chart;
	}

	@Override
	public void selectSegment(int index) {
		// Selecting the segment that is already selected changes nothing.
		if (index != getSelectedSegment()) {
			if (getSelectedSegment() != -1) {
				IlvStairChartRenderer renderer;
				for (int i = 0; i < _chart.getRendererCount(); i++) {
					// The cast holds because fillPartInternal adds only stair renderers.
					renderer = (IlvStairChartRenderer) _chart.getRenderer(i);
					IlvDataSource dataSource = renderer.getDataSource();
					IlvDataSet dataSet;
					for (int j = 0; j < dataSource.getDataSetCount(); j++) {
						dataSet = dataSource.getDataSet(j);
						// The hint and the annotation are cleared from the old point, so at most
						// one point stays highlighted.
						renderer.setRenderingHint(dataSet,
								getSelectedSegment(), null);
						renderer.setAnnotation(dataSet, getSelectedSegment(),
								null);
					}
				}
			}
			// When an origin point was prepended, point 0 is synthetic and cannot be highlighted;
			// an index of -1 only clears the old highlight.
			int firstSelectableSegment = originPointAdded() ? 1 : 0;
			if (index >= firstSelectableSegment) {
				IlvStairChartRenderer renderer;
				for (int i = 0; i < _chart.getRendererCount(); i++) {
					renderer = (IlvStairChartRenderer) _chart.getRenderer(i);
					IlvDataSource dataSource = renderer.getDataSource();
					IlvDataSet dataSet;
					for (int j = 0; j < dataSource.getDataSetCount(); j++) {
						dataSet = dataSource.getDataSet(j);
						renderer.setRenderingHint(dataSet, index,
								_highlightHint);
						renderer.setAnnotation(dataSet, index, _highlightAnno);
					}
				}
			}
			// The index is stored even when it was too small to highlight, so a later call clears
			// from that index.
			super.selectSegment(index);
		}
	}
}
