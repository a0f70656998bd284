/*
 * Rendering hint that highlights a data point by applying an intensity change of 1 to its default
 * style.
 */
package ilog.odms.ide.ui.editors.elements.chart;

import ilog.views.chart.IlvDisplayPoint;
import ilog.views.chart.IlvStyle;
import ilog.views.chart.graphic.IlvDataRenderingHint;

public class HighlightHint implements IlvDataRenderingHint {
	
	IlvStyle.Change change = new IlvStyle.IntensityChange(1);

	public IlvStyle getStyle(IlvDisplayPoint dp, IlvStyle defaultStyle) {
		return change.change(defaultStyle);
	}
	
}
