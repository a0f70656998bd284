/*
 * Draws an activity bar as a rectangular path filled with a linear gradient along the vertical
 * axis, from the given color to a shade two steps darker. The constructor builds the path, gives
 * it its fill through setBackground and removes its outline. setBackground can be called again
 * later to recolor the bar, and it reaches the path through getPath.
 */
package ilog.odms.ide.ui.editors.elements.gantt;

import ilog.views.IlvGraphic;
import ilog.views.IlvTransformer;
import ilog.views.gantt.graphic.IlvActivityGraphic;
import ilog.views.gantt.graphic.renderer.IlvActivityGraphicRenderer;
import ilog.views.graphic.IlvGeneralPath;
import ilog.views.java2d.IlvLinearGradientPaint;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Paint;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * Renderer to draw a gradient filled rectangle
 *
 */
public class GradientActivityBar extends IlvActivityGraphicRenderer {
	public GradientActivityBar(Color color) {
		super(new IlvGeneralPath(new Rectangle2D.Float(0, 0, 100, 100)));
		setBackground(color);
		getPath().setStroke(new BasicStroke(0)); // remove black stroke

	}

	@Override
	protected IlvGraphic prepareGraphic(IlvActivityGraphic ag, IlvTransformer t) {
		return super.prepareGraphic(ag, t);
	}

	public void setBackground(Color bg) {
		Color shadow = bg;
		// Two successive darker() calls produce the shadow, so the second color stop is clearly
		// deeper than bg.
		for (int i = 1; i <= 2; i++) {
			shadow = shadow.darker();
		}
		Color[] colors = { bg, shadow };
		float[] stops = { 0, 1 };
		Point2D start = new Point2D.Float(0, 0);
		Point2D end = new Point2D.Float(0, 1);
		Paint fillPaint = new IlvLinearGradientPaint(start, end, stops, colors, true);
		IlvGeneralPath graphic = getPath();
		// getPath returns null when the renderer's graphic is not a general path, and in that case
		// the new fill is skipped without error.
		if (graphic != null)
			graphic.setFillPaint(fillPaint);

	}

	/**
	 * Retrieves the graphic associated with this renderer.
	 * @return The graphic associated with this renderer.
	 */
	protected IlvGeneralPath getPath() {
		IlvGraphic graphic = getGraphic();
		if (graphic instanceof IlvGeneralPath)
			return (IlvGeneralPath) graphic;
		else
			return null;
	}

}
