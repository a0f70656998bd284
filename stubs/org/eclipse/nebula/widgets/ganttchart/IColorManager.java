/*
 * Stand-in of the Eclipse Nebula Gantt chart (not available for this build): a plain chart that keeps
 * the sections, groups and events it is given and draws a bar per event with its name. Only the
 * members the plug-in calls.
 */
package org.eclipse.nebula.widgets.ganttchart;

/**
 * Colours of a chart, handed to the paint manager. This chart takes its colours from
 * {@link ISettings} and has no members here.
 */
public interface IColorManager {
}
