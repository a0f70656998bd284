/*
 * Builds arrays of chart styles whose colors are taken in order from ColorMap, starting at palette
 * index 0, with each SWT color converted to an AWT color. The public overloads choose between
 * filled styles and line styles of a given width.
 */
package ilog.odms.ide.ui.editors.elements.util;

import ilog.views.chart.IlvStyle;

import java.awt.Color;

public class ChartUtil {

  private ChartUtil() {
    // should not be instantiated
  }

  public static IlvStyle[] getColors(final int numberOfStyle) {
    return getColors(numberOfStyle, 0f, true);
  }

  public static IlvStyle[] getColors(final int numberOfStyle,
      final float lineWidth) {
    return getColors(numberOfStyle, lineWidth, false);
  }

  private static IlvStyle[] getColors(final int numberOfStyle,
      final float lineWidth, final boolean filled) {
    // A zero or negative count returns an empty array instead of failing when the array is
    // created.
    if (numberOfStyle <= 0) {
      return new IlvStyle[0];
    }
    final IlvStyle[] styles = new IlvStyle[numberOfStyle];
    for (int i = 0; i < numberOfStyle; i++) {
      final org.eclipse.swt.graphics.Color paletteColor = ColorMap.GetColor(i);
      final Color color = new Color(paletteColor.getRed(), paletteColor.getGreen(), paletteColor.getBlue());
      IlvStyle style = null;
      if (filled) {
        // Filled styles pair a darker shade of the palette color with the palette color itself.
        style = new IlvStyle(color.darker(), color);
      } else {
        style = new IlvStyle(lineWidth, color);
      }
      styles[i] = style;
    }
    return styles;
  }

}
