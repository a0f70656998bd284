/*
 * Combines a gradient bar with a text label drawn on the same activity. It also adds an HTML
 * tooltip for MyActivity rows and supplies an ActivitySelection when the activity is selected. The
 * label is constructed on the bar, so it is placed relative to that bar using the given alignment
 * and offsets.
 */
package ilog.odms.ide.ui.editors.elements.gantt;

import ilog.views.IlvPoint;
import ilog.views.IlvSelection;
import ilog.views.IlvTransformer;
import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.graphic.IlvActivityGraphic;
import ilog.views.gantt.graphic.renderer.IlvActivityCompositeRenderer;
import ilog.views.gantt.graphic.renderer.IlvActivityLabel;

import java.awt.Color;

class LabeledGradientBar extends IlvActivityCompositeRenderer {
	private GradientActivityBar _bar = null;

	LabeledGradientBar(Color color, int alignment, float xoffset, float yoffset) {
		_bar = new GradientActivityBar(color);
		addRenderer(_bar);

		IlvActivityLabel label = new IlvActivityLabel(_bar);
		label.setAntialiasing(true); // else rendering is bad because of
										// margins
		label.setHorizontalAlignment(alignment);
		label.setOffset(xoffset);
		label.setYOffset(yoffset);
		addRenderer(label);
	}

	@Override
	public String getToolTipText(IlvActivityGraphic ag, IlvPoint p, IlvTransformer t) {
		IlvActivity activity = ag.getActivity();
		// Only MyActivity exposes start, end and size strings; any other activity falls back to
		// the inherited tooltip.
		if (activity instanceof MyActivity) {
			MyActivity mact = (MyActivity) activity;
			// For an activity named A running from 3 to 8, the tooltip shows bold name, start, end
			// and size labels on separate lines.
			StringBuilder builder = new StringBuilder("<html>");
			builder.append("<b>name</b>: " + mact.getName() + "<br>");
			String start = mact.getStart();
			String end = mact.getEnd();
			String size = mact.getSize();
			builder.append("<b>start</b>: " + start + "<br>");
			builder.append("<b>end</b>: " + end + "<br>");
			builder.append("<b>size</b>: " + size);
			builder.append("</html>");
			return builder.toString();

		}
		return super.getToolTipText(ag, p, t);
	}

	@Override
	public IlvSelection makeSelection(IlvActivityGraphic aGraphic) {
		return new ActivitySelection(aGraphic);
	}
}
