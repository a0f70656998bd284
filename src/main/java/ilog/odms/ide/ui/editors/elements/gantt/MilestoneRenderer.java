/*
 * Draws zero-length activities as a symbol, with top and bottom margins of 0.35 each narrowing it
 * to the middle of the row, and takes its tooltip text from CustomRenderer.
 */
package ilog.odms.ide.ui.editors.elements.gantt;

import ilog.views.IlvPoint;
import ilog.views.IlvTransformer;
import ilog.views.gantt.graphic.IlvActivityGraphic;
import ilog.views.gantt.graphic.renderer.IlvActivitySymbol;

/**
 * Renderer to draw Milestone
 */
class MilestoneRenderer extends IlvActivitySymbol {
	MilestoneRenderer() {
		super();
		setBottomMargin(0.35f);
		setTopMargin(0.35f);
		setShape(2);
	}

	@Override
	public String getToolTipText(IlvActivityGraphic ag, IlvPoint p, IlvTransformer t) {
		return CustomRenderer.getTooltipText(ag.getActivity());
	}
}
