/*
 * Stand-in of the Eclipse Nebula Gantt chart (not available for this build): a plain chart that keeps
 * the sections, groups and events it is given and draws a bar per event with its name. Only the
 * members the plug-in calls.
 */
package org.eclipse.nebula.widgets.ganttchart;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;

/**
 * Shared colours, one per RGB value.
 */
public final class ColorCache {

	private static final Map<RGB, Color> COLORS = new HashMap<RGB, Color>();

	private ColorCache() {
	}

	/**
	 * Returns the colour of an RGB value.
	 * 
	 * @param r
	 *            red, 0 to 255
	 * @param g
	 *            green, 0 to 255
	 * @param b
	 *            blue, 0 to 255
	 * @return the shared colour
	 */
	public static synchronized Color getColor(int r, int g, int b) {
		return COLORS.computeIfAbsent(new RGB(r, g, b), rgb -> new Color(rgb));
	}
}
