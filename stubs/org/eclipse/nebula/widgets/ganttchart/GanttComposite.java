/*
 * Stand-in of the Eclipse Nebula Gantt chart (not available for this build): a plain chart that keeps
 * the sections, groups and events it is given and draws a bar per event with its name. Only the
 * members the plug-in calls.
 */
package org.eclipse.nebula.widgets.ganttchart;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.ScrollBar;

/**
 * The area of a {@link GanttChart} that draws it: a time scale on top, the names of the sections on
 * the left, then one row per group of a section, per group without section and per event without
 * group, in that order. Scrolls both ways; zoom levels go from {@link #ZOOM_IN_LIMIT} (a time unit is
 * {@link ISettings#getDayWidth()} pixels wide) to {@link #ZOOM_OUT_LIMIT} (a quarter of that); a short
 * time range is widened to fill the visible width at the farthest level.
 */
public class GanttComposite extends Canvas {

	/** Closest zoom level. */
	static final int ZOOM_IN_LIMIT = 3;

	/** Farthest zoom level. */
	static final int ZOOM_OUT_LIMIT = 5;

	private static final int MAX_IMAGE_WIDTH = 8192;
	private static final int MAX_IMAGE_HEIGHT = 4096;
	private static final int PADDING = 8;
	private static final int MIN_TICK_SPACE = 60;

	/** A row of bars, at y pixels below the time scale. */
	private static final class Row {
		final List<GanttEvent> _events;
		final int _y;

		Row(List<GanttEvent> events, int y) {
			_events = events;
			_y = y;
		}
	}

	/** The block of rows of a section, at y pixels below the time scale. */
	private static final class Block {
		final String _name;
		final int _y;
		final int _height;

		Block(String name, int y, int height) {
			_name = name;
			_y = y;
			_height = height;
		}
	}

	private final GanttChart _chart;
	private final ISettings _settings;
	private final IColorManager _colorManager;
	private final IPaintManager _paintManager;
	private final List<GanttEvent> _events = new ArrayList<GanttEvent>();
	private final List<GanttSection> _sections = new ArrayList<GanttSection>();
	/** Events and groups in creation order. */
	private final List<Object> _items = new ArrayList<Object>();
	private int _zoom;
	private boolean _dirty;
	private List<Row> _rows = new ArrayList<Row>();
	private List<Block> _blocks = new ArrayList<Block>();
	private int _bodyHeight;
	private int _labelWidth;
	private int _timeMin;
	private int _timeMax;
	private int _earliest;

	GanttComposite(GanttChart parent, int style, ISettings settings, IColorManager colorManager,
			IPaintManager paintManager) {
		super(parent, style);
		_chart = parent;
		_settings = settings;
		_colorManager = colorManager;
		_paintManager = paintManager;
		_zoom = Math.max(ZOOM_IN_LIMIT, Math.min(ZOOM_OUT_LIMIT, settings.getInitialView()));
		setBackground(getDisplay().getSystemColor(SWT.COLOR_WHITE));
		addPaintListener(e -> {
			relayout();
			paint(e.gc, getHorizontalBar().getSelection(), getVerticalBar().getSelection(), getClientArea());
		});
		addListener(SWT.Resize, e -> updateScrollBars());
		getHorizontalBar().addListener(SWT.Selection, e -> redraw());
		getVerticalBar().addListener(SWT.Selection, e -> redraw());
		addListener(SWT.MouseMove, e -> showToolTip(e.x, e.y));
		addListener(SWT.MouseDown, e -> setFocus());
		addListener(SWT.KeyDown, e -> scrollByKey(e));
	}

	/** Called by a new event. */
	void eventAdded(GanttEvent event) {
		_events.add(event);
		_items.add(event);
		changed();
	}

	/** Called by a new group. */
	void groupAdded(GanttGroup group) {
		_items.add(group);
		changed();
	}

	/** Called by a new section. */
	void sectionAdded(GanttSection section) {
		_sections.add(section);
		changed();
	}

	/** Lays out and draws the chart again soon. */
	void changed() {
		if (!_dirty) {
			_dirty = true;
			getDisplay().asyncExec(() -> {
				if (!isDisposed()) {
					relayout();
					redraw();
				}
			});
		}
	}

	private int headerHeight() {
		GC gc = new GC(this);
		int height = gc.getFontMetrics().getHeight() + PADDING;
		gc.dispose();
		return height;
	}

	private int rowHeight() {
		return _settings.getEventsTopSpacer() + _settings.getEventHeight() + _settings.getEventSpacer();
	}

	/**
	 * Pixels per time unit at the current zoom level: at least the one the settings give, and at
	 * least the one that fits the whole time range in the visible width at the farthest level (each
	 * level closer doubles it).
	 */
	private double scale() {
		double scale = Math.max(1, _settings.getDayWidth()) / (double) (1 << (_zoom - ZOOM_IN_LIMIT));
		int range = _timeMax - _timeMin;
		int width = getClientArea().width - _labelWidth - 2 * MIN_TICK_SPACE;
		if (range > 0 && width > 0) {
			scale = Math.max(scale, width / (double) range * (1 << (ZOOM_OUT_LIMIT - _zoom)));
		}
		return scale;
	}

	private int timeWidth() {
		return (int) Math.ceil((_timeMax - _timeMin) * scale()) + 2 * MIN_TICK_SPACE;
	}

	/** Computes the rows, the section blocks and the time range if something changed. */
	private void relayout() {
		if (!_dirty) {
			return;
		}
		_dirty = false;
		List<Row> rows = new ArrayList<Row>();
		List<Block> blocks = new ArrayList<Block>();
		int rowHeight = rowHeight();
		int y = 0;
		GC gc = new GC(this);
		_labelWidth = 0;
		for (GanttSection section : _sections) {
			int top = y;
			for (GanttGroup group : section.getGroups()) {
				rows.add(new Row(group.getEvents(), y));
				y += rowHeight;
			}
			y = Math.max(y, top + _settings.getMinimumSectionHeight());
			blocks.add(new Block(section.getName(), top, y - top));
			y += _settings.getSectionBarDividerHeight();
			_labelWidth = Math.max(_labelWidth, gc.textExtent(section.getName()).x + 2 * PADDING);
		}
		gc.dispose();
		for (Object item : _items) {
			if (item instanceof GanttGroup && ((GanttGroup) item).getSection() == null) {
				rows.add(new Row(((GanttGroup) item).getEvents(), y));
				y += rowHeight;
			} else if (item instanceof GanttEvent && ((GanttEvent) item).getGroup() == null) {
				rows.add(new Row(Collections.singletonList((GanttEvent) item), y));
				y += rowHeight;
			}
		}
		_rows = rows;
		_blocks = blocks;
		_bodyHeight = y;
		_timeMin = 0;
		_timeMax = 0;
		_earliest = Integer.MAX_VALUE;
		for (GanttEvent event : _events) {
			_timeMin = Math.min(_timeMin, Math.min(event.getStart(), event.getEnd()));
			_timeMax = Math.max(_timeMax, Math.max(event.getStart(), event.getEnd()));
			_earliest = Math.min(_earliest, event.getStart());
		}
		updateScrollBars();
	}

	private void updateScrollBars() {
		Rectangle area = getClientArea();
		setBar(getHorizontalBar(), _labelWidth + timeWidth(), area.width);
		setBar(getVerticalBar(), _bodyHeight, area.height - headerHeight());
	}

	private static void setBar(ScrollBar bar, int content, int view) {
		int thumb = Math.max(1, Math.min(content, view));
		bar.setValues(bar.getSelection(), 0, Math.max(content, thumb), thumb, 20, thumb);
	}

	/** Replaces #name#, #sd#, #ed# and #days# in a text by those of an event. */
	private static String format(String text, GanttEvent event) {
		return text.replace("#name#", event.getName()) //$NON-NLS-1$
				.replace("#sd#", Integer.toString(event.getStart())) //$NON-NLS-1$
				.replace("#ed#", Integer.toString(event.getEnd())) //$NON-NLS-1$
				.replace("#days#", Integer.toString(event.getEnd() - event.getStart())); //$NON-NLS-1$
	}

	/** Draws the chart scrolled by (scrollX, scrollY) pixels into an area. */
	private void paint(GC gc, int scrollX, int scrollY, Rectangle area) {
		int headerHeight = gc.getFontMetrics().getHeight() + PADDING;
		int rowHeight = rowHeight();
		double scale = scale();
		int x0 = _labelWidth - scrollX - (int) Math.round(_timeMin * scale);
		int y0 = headerHeight - scrollY;
		Color lines = getDisplay().getSystemColor(SWT.COLOR_WIDGET_LIGHT_SHADOW);
		Color shadow = getDisplay().getSystemColor(SWT.COLOR_WIDGET_NORMAL_SHADOW);
		Color headerBackground = getDisplay().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND);
		gc.setBackground(getBackground());
		gc.fillRectangle(area);

		// time scale: a tick every 1, 2 or 5 times a power of ten units, at least MIN_TICK_SPACE apart
		int step = 1;
		for (int factor = 1; step * scale < MIN_TICK_SPACE; factor *= 10) {
			step = factor;
			if (step * scale < MIN_TICK_SPACE) {
				step = 2 * factor;
			}
			if (step * scale < MIN_TICK_SPACE) {
				step = 5 * factor;
			}
		}
		int firstTime = (int) Math.floor((_labelWidth - x0) / scale / step) * step;
		gc.setForeground(lines);
		for (int t = firstTime; x0 + t * scale < area.width; t += step) {
			int x = x0 + (int) Math.round(t * scale);
			gc.drawLine(x, headerHeight, x, area.height);
		}

		// rows of bars
		Rectangle body = new Rectangle(_labelWidth, headerHeight, Math.max(0, area.width - _labelWidth),
				Math.max(0, area.height - headerHeight));
		for (GanttEvent event : _events) {
			event.setBounds(new Rectangle(0, 0, 0, 0));
		}
		for (Row row : _rows) {
			int top = y0 + row._y;
			if (top > area.height || top + rowHeight < headerHeight) {
				continue;
			}
			if (_settings.drawHorizontalLines()) {
				gc.setForeground(lines);
				gc.drawLine(0, top + rowHeight - 1, area.width, top + rowHeight - 1);
			}
			for (GanttEvent event : row._events) {
				drawEvent(gc, event, x0, top + _settings.getEventsTopSpacer(), scale, body);
			}
		}

		// section names and dividers
		if (_labelWidth > 0) {
			gc.setClipping((Rectangle) null);
			gc.setBackground(headerBackground);
			gc.fillRectangle(0, headerHeight, _labelWidth, area.height - headerHeight);
			gc.setForeground(getDisplay().getSystemColor(SWT.COLOR_WIDGET_FOREGROUND));
			for (Block block : _blocks) {
				int top = y0 + block._y;
				int textHeight = gc.getFontMetrics().getHeight();
				gc.drawText(block._name, PADDING, top + (block._height - textHeight) / 2, true);
				gc.setBackground(shadow);
				gc.fillRectangle(0, top + block._height, area.width, _settings.getSectionBarDividerHeight());
			}
			gc.setForeground(shadow);
			gc.drawLine(_labelWidth - 1, headerHeight, _labelWidth - 1, area.height);
		}

		// time scale, kept on top
		gc.setClipping((Rectangle) null);
		gc.setBackground(headerBackground);
		gc.fillRectangle(0, 0, area.width, headerHeight);
		gc.setForeground(getDisplay().getSystemColor(SWT.COLOR_WIDGET_FOREGROUND));
		for (int t = firstTime; x0 + t * scale < area.width; t += step) {
			int x = x0 + (int) Math.round(t * scale);
			if (x >= _labelWidth) {
				gc.drawLine(x, headerHeight - PADDING / 2, x, headerHeight);
				gc.drawText(Integer.toString(t), x + 2, PADDING / 4, true);
			}
		}
		gc.setForeground(shadow);
		gc.drawLine(0, headerHeight - 1, area.width, headerHeight - 1);
	}

	private void drawEvent(GC gc, GanttEvent event, int x0, int y, double scale, Rectangle body) {
		int x = x0 + (int) Math.round(event.getStart() * scale);
		int width = Math.max(1, x0 + (int) Math.round(event.getEnd() * scale) - x);
		int height = _settings.getEventHeight();
		Rectangle bounds = new Rectangle(x, y, width, height);
		event.setBounds(bounds);
		if (!bounds.intersects(body)) {
			return;
		}
		gc.setClipping(body);
		Color color = event.getStatusColor() != null ? event.getStatusColor() : _settings.getDefaultEventColor();
		gc.setBackground(color);
		if (_settings.showGradientEventBars()) {
			gc.setForeground(_settings.getDefaultGradientEventColor());
			gc.fillGradientRectangle(x, y, width, height, true);
		} else {
			gc.fillRectangle(bounds);
		}
		gc.setForeground(getDisplay().getSystemColor(SWT.COLOR_DARK_GRAY));
		gc.drawRectangle(x, y, width - 1, height - 1);
		_paintManager.drawEventString(this, _settings, _colorManager, event, gc,
				format(_settings.getTextDisplayFormat(), event), _settings.showBarsIn3D(), x, y, width, body);
	}

	private void showToolTip(int x, int y) {
		String text = null;
		for (GanttEvent event : _events) {
			if (event.getBounds().contains(x, y)) {
				text = format(_settings.getDefaultAdvancedTooltipText(), event).replace("\\ce", ""); //$NON-NLS-1$ //$NON-NLS-2$
				break;
			}
		}
		if (text == null ? getToolTipText() != null : !text.equals(getToolTipText())) {
			setToolTipText(text);
		}
	}

	private void scrollByKey(Event e) {
		if (!_settings.allowArrowKeysToScrollChart()) {
			return;
		}
		ScrollBar bar = (e.keyCode == SWT.ARROW_LEFT || e.keyCode == SWT.ARROW_RIGHT) ? getHorizontalBar()
				: getVerticalBar();
		int delta = e.keyCode == SWT.ARROW_LEFT || e.keyCode == SWT.ARROW_UP ? -bar.getIncrement()
				: bar.getIncrement();
		if (e.keyCode == SWT.ARROW_LEFT || e.keyCode == SWT.ARROW_RIGHT || e.keyCode == SWT.ARROW_UP
				|| e.keyCode == SWT.ARROW_DOWN) {
			bar.setSelection(bar.getSelection() + delta);
			redraw();
		}
	}

	/**
	 * Scrolls so that the earliest event is at the left.
	 */
	public void jumpToEarliestEvent() {
		checkWidget();
		relayout();
		if (!_events.isEmpty()) {
			getHorizontalBar().setSelection((int) Math.round((_earliest - _timeMin) * scale()) - PADDING);
			redraw();
		}
	}

	/**
	 * Zooms in one level (up to {@link #ZOOM_IN_LIMIT}) and tells the listeners.
	 */
	public void zoomIn() {
		checkWidget();
		if (_zoom > ZOOM_IN_LIMIT) {
			zoom(_zoom - 1);
			for (GanttEventListenerAdapter listener : _chart.getListeners()) {
				listener.zoomedIn(_zoom);
			}
		}
	}

	/**
	 * Zooms out one level (up to {@link #ZOOM_OUT_LIMIT}) and tells the listeners.
	 */
	public void zoomOut() {
		checkWidget();
		if (_zoom < ZOOM_OUT_LIMIT) {
			zoom(_zoom + 1);
			for (GanttEventListenerAdapter listener : _chart.getListeners()) {
				listener.zoomedOut(_zoom);
			}
		}
	}

	/** Changes the zoom level, keeping the time at the left edge. */
	private void zoom(int level) {
		relayout();
		double leftTime = getHorizontalBar().getSelection() / scale();
		_zoom = level;
		_dirty = true;
		relayout();
		getHorizontalBar().setSelection((int) Math.round(leftTime * scale()));
		redraw();
	}

	/**
	 * Draws the whole chart (at most {@value #MAX_IMAGE_WIDTH} x {@value #MAX_IMAGE_HEIGHT} pixels)
	 * into a new image; the caller disposes of it.
	 * 
	 * @return the image
	 */
	public Image getFullImage() {
		checkWidget();
		relayout();
		int width = Math.min(MAX_IMAGE_WIDTH, _labelWidth + timeWidth());
		int height = Math.min(MAX_IMAGE_HEIGHT, headerHeight() + _bodyHeight + 1);
		Image image = new Image(getDisplay(), width, height);
		GC gc = new GC(image);
		gc.setFont(getFont());
		paint(gc, 0, 0, new Rectangle(0, 0, width, height));
		gc.dispose();
		redraw();
		return image;
	}

	/**
	 * Removes all the events, groups and sections.
	 */
	public void clearChart() {
		checkWidget();
		_events.clear();
		_items.clear();
		_sections.clear();
		getHorizontalBar().setSelection(0);
		getVerticalBar().setSelection(0);
		changed();
	}
}
