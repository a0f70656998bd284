/*
 * Stand-in of the Eclipse Nebula Gantt chart (not available for this build): a plain chart that keeps
 * the sections, groups and events it is given and draws a bar per event with its name. Only the
 * members the plug-in calls.
 */
package org.eclipse.nebula.widgets.ganttchart;

/**
 * Base of the chart settings; subclasses answer every {@link ISettings} question.
 */
public abstract class AbstractSettings implements ISettings {
}
