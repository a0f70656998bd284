/*
 * Composite graphic made of a gradient-filled shape and a text label, used as the drawing for each
 * activity bar. The shape is child 0, pinned to the top-left corner, and the label is child 1,
 * pinned to the left-centre. On every resize the label is either wrapped to the bar's width or
 * hidden when the bar is too narrow. The label text is supplied from outside through setLabel.
 */
package ilog.odms.ide.ui.editors.elements.gantt;

import ilog.views.IlvPoint;
import ilog.views.IlvRect;
import ilog.views.graphic.IlvGeneralPath;
import ilog.views.graphic.IlvText;
import ilog.views.graphic.composite.IlvCompositeGraphic;
import ilog.views.graphic.composite.layout.IlvAttachmentConstraint;
import ilog.views.graphic.composite.layout.IlvAttachmentLocation;
import ilog.views.util.java2d.IlvLinearGradientPaint;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Paint;
import java.awt.geom.Point2D;

/**
 * This is a typical implementation of a Gantt activity renderer. It manages a
 * rectangle and a label.
 */
public class CustomRendererGraphic extends IlvCompositeGraphic {

	private static final long serialVersionUID = -4617494339038313433L;
	
	/**
	 * The gradient runs from the given colour to its darker shade and varies along y only, since
	 * both end points have x = 0.
	 */
	static Paint getGradient(Color color) {
		// primary gradient
		Color[] colors = new Color[] { color, color.darker() };
		float[] stops = new float[] { 0.0f, 1.0f };
		Point2D start = new Point2D.Float(0f, 0f);
		Point2D end = new Point2D.Float(0f, 1f);
		return new IlvLinearGradientPaint(start, end, stops, colors, true);
	}
	
	static final Color FOREGROUND_COLOR = new Color(0, 0, 0);
	static final Font font = new Font("Arial", Font.PLAIN, 11);

	private IlvText text;

	public CustomRendererGraphic(Color color) {
		super();
		IlvGeneralPath base = new IlvGeneralPath();
		base.setFillOn(true);
		base.setStroke(new BasicStroke(1.0f));
		base.setFillPaint(getGradient(color));
		base.setForeground(FOREGROUND_COLOR);
		base.setSelectable(false);
		this.text = new IlvText(new IlvPoint(), "");
		this.text.setAntialiasing(true);
		this.text.setForeground(FOREGROUND_COLOR);
		this.text.setWrappingMode((short) 2);
		this.text.setFont(font);
		addChild(base);
		// Constraint indexes follow the order of addChild: 0 is the shape and 1 the label.
		setConstraints(0, new IlvAttachmentConstraint(IlvAttachmentLocation.TopLeft, IlvAttachmentLocation.TopLeft));
		addChild(this.text);
		setConstraints(1, new IlvAttachmentConstraint(IlvAttachmentLocation.LeftCenter, IlvAttachmentLocation.LeftCenter,
								                0.0f, 0.0f));
		this.text.setSelectable(false);
	}

	public void setLabel(String label) {
		this.text.setLabel(label);
	}

	public void moveResize(IlvRect size) {
		// A bar 3 units wide or less hides the label. A wider bar wraps it to its width minus 2
		// and offsets it 2 units from the left edge, so a width of 50 gives a wrapping width of
		// 48.
		if (size.width > 3.0f) {
			int width = (int) (size.width - 2.0f);
			this.text.setWrappingWidth(width);
			this.text.setVisible(true);
			setConstraints(1, new IlvAttachmentConstraint(IlvAttachmentLocation.LeftCenter,
					                                IlvAttachmentLocation.LeftCenter, 2.0f, 0.0f));
		} else
			this.text.setVisible(false);
		// Called after the label's wrapping width and constraint are updated, so the new bounds
		// apply to them.
		super.moveResize(size);
	}

}
