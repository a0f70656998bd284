/*
 * Stand-in of the Eclipse Nebula Gantt chart (not available for this build): a plain chart that keeps
 * the sections, groups and events it is given and draws a bar per event with its name. Only the
 * members the plug-in calls.
 */
package org.eclipse.nebula.widgets.ganttchart;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * A Gantt chart: a {@link GanttComposite} that draws the events, sections and groups made on it.
 */
public class GanttChart extends Composite {

	private final GanttComposite _ganttComposite;
	private final List<GanttEventListenerAdapter> _listeners = new ArrayList<GanttEventListenerAdapter>();

	/**
	 * Creates a chart.
	 * 
	 * @param parent
	 *            the parent
	 * @param style
	 *            the style
	 * @param settings
	 *            the settings
	 */
	public GanttChart(Composite parent, int style, ISettings settings) {
		this(parent, style, settings, null, null, null, new Calendar[0]);
	}

	/**
	 * Creates a chart.
	 * 
	 * @param parent
	 *            the parent
	 * @param style
	 *            the style
	 * @param settings
	 *            the settings
	 * @param colorManager
	 *            handed to the paint manager (may be null)
	 * @param paintManager
	 *            draws the texts of the events (null for the default one)
	 * @param languageManager
	 *            not used (the chart has no menus; may be null)
	 * @param holidays
	 *            not used (times are whole units, without calendar)
	 */
	public GanttChart(Composite parent, int style, ISettings settings, IColorManager colorManager,
			IPaintManager paintManager, ILanguageManager languageManager, Calendar[] holidays) {
		super(parent, style);
		setLayout(new FillLayout());
		_ganttComposite = new GanttComposite(this, SWT.H_SCROLL | SWT.V_SCROLL | SWT.DOUBLE_BUFFERED, settings,
				colorManager, paintManager != null ? paintManager : new AbstractPaintManager() {
				});
	}

	/**
	 * Returns the area that draws the chart.
	 * 
	 * @return the chart area
	 */
	public GanttComposite getGanttComposite() {
		return _ganttComposite;
	}

	/**
	 * Adds a listener told of zooms.
	 * 
	 * @param listener
	 *            the listener
	 */
	public void addGanttEventListener(GanttEventListenerAdapter listener) {
		_listeners.add(listener);
	}

	/** The zoom listeners. */
	List<GanttEventListenerAdapter> getListeners() {
		return _listeners;
	}
}
