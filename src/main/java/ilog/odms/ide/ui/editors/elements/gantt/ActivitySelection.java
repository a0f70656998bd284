/*
 * Selection decoration that outlines the bounds the activity renderer reports for the selected
 * graphic. The rectangle is drawn twice, a plain white stroke under a dashed black one, so the
 * gaps between the dashes show white.
 */
package ilog.odms.ide.ui.editors.elements.gantt;

import ilog.odms.ide.ui.util.IloSwingUtil;
import ilog.views.IlvGraphic;
import ilog.views.IlvRect;
import ilog.views.IlvSelection;
import ilog.views.IlvTransformer;
import ilog.views.gantt.graphic.IlvActivityGraphic;
import ilog.views.gantt.graphic.renderer.IlvActivityRenderer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;

public class ActivitySelection extends IlvSelection {
	private static final long serialVersionUID = 1L;
	private IlvActivityGraphic		aGraphic;
	private IlvActivityRenderer		renderer;
	
	public ActivitySelection(IlvGraphic g) {
		super(g);
		// The cast requires the selected graphic to be an IlvActivityGraphic.
		aGraphic = (IlvActivityGraphic)getObject();
		renderer = aGraphic.getActivityRenderer();
	}
	
	public void draw(Graphics dst, IlvTransformer t) {
		Graphics2D dst2D = (Graphics2D)dst;
		IlvRect bbox = boundingBox(t);
		
		Color color = dst2D.getColor();
		Stroke s = dst2D.getStroke();
		
		dst2D.setStroke(IloSwingUtil.STROKE_PLAIN);
		dst2D.setColor(Color.WHITE);
		dst2D.drawRect((int)bbox.x, (int)bbox.y, (int)bbox.width, (int)bbox.height);

		dst2D.setStroke(IloSwingUtil.STROKE_DASH);
		dst2D.setColor(Color.BLACK);
		dst2D.drawRect((int)bbox.x, (int)bbox.y, (int)bbox.width, (int)bbox.height);
		
		// Restores the caller's color and stroke so later drawing on the same Graphics is not
		// affected.
		dst2D.setColor(color);
		dst2D.setStroke(s);
	}
	
	public IlvRect boundingBox(IlvTransformer t) { 
		// Fetched again on each call, so a renderer that is replaced on the graphic after
		// construction is still used.
		renderer = aGraphic.getActivityRenderer();
		IlvRect bbbox = renderer.getBounds(aGraphic, t);
		return bbbox;
	}
}
