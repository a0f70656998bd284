/*
 * Draws each Gantt activity with one shared CustomRendererGraphic in a given colour and builds the
 * HTML tooltip shown over an activity. The graphic's label is set to the activity's name whenever
 * bounds are computed. Selecting an activity yields an ActivitySelection.
 */
package ilog.odms.ide.ui.editors.elements.gantt;

import ilog.odms.ide.ui.IloMessages;
import ilog.views.IlvPoint;
import ilog.views.IlvRect;
import ilog.views.IlvSelection;
import ilog.views.IlvTransformer;
import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.graphic.IlvActivityGraphic;
import ilog.views.gantt.graphic.renderer.composite.IlvActivityCompositeGraphicRenderer;
import ilog.views.gantt.model.IlvPropertyHolderActivity;

import java.awt.Color;
import java.util.Date;

class CustomRenderer extends IlvActivityCompositeGraphicRenderer {

	public CustomRenderer(Color color) {
		super();
		setGraphic(new CustomRendererGraphic(color));
	}

	public IlvRect computeBaseBounds(IlvActivityGraphic ag, IlvTransformer t) {
		CustomRendererGraphic graphic = (CustomRendererGraphic) getGraphic(); 
		IlvRect rect = super.computeBaseBounds(ag, t);
		// The single graphic is reused for every activity, so its label is set here for the
		// activity being laid out.
		graphic.setLabel(((IlvActivityGraphic) ag).getActivity().getName());
		return rect;
	}
	
	/**
	 * Years are shown as offsets from 2000, as computed by GanttPart.getValue. End and size appear
	 * only when the start and end years differ, so an activity within one year shows just its
	 * start. Typed activities add their type, and property holders add their "declared" position
	 * when it is set.
	 */
	public static String getTooltipText(IlvActivity activity) {
		StringBuilder builder = new StringBuilder("<html>");
		builder.append("<b>"+ IloMessages.dataviews_name +"</b>: " +activity.getName()+"<br>");	
		
		Date startDate = activity.getStartTime(); 
		Date endDate = activity.getEndTime(); 
			
		String start = Integer.toString(GanttPart.getValue(startDate));
		builder.append("<b>"+ IloMessages.dataviews_start +"</b>: "+start+"<br>");
		
		int sizeDate = GanttPart.getDiff(startDate, endDate);
		if( sizeDate > 0 ) {
			String end = Integer.toString(GanttPart.getValue(endDate));
			String size = Integer.toString(sizeDate);
			builder.append("<b>"+ IloMessages.dataviews_end +"</b>: "+end+"<br>");
			builder.append("<b>"+ IloMessages.dataviews_size +"</b>: "+size+"<br>");
		}
		if( activity instanceof TypedActivity ) {
			TypedActivity tact = (TypedActivity) activity;
			String type = Integer.toString(tact.getType());
			builder.append("<b>"+tact.getTypeText()+"</b>: "+type+"<br>");
		}
		
		if( activity instanceof IlvPropertyHolderActivity ) {
			IlvPropertyHolderActivity pact = (IlvPropertyHolderActivity ) activity;
			
			// The key matches GanttPart.DECLAREDPOS_PROPERTY, and the stored value must be a
			// String or the cast fails.
			String declaredPos = (String)pact.getProperty("declared");
			if( declaredPos != null )
				builder.append("<b>"+IloMessages.dataviews_declaredPos+"</b>: "+declaredPos);
		}
		builder.append("</html>");
		return builder.toString();
	}
	
	public String getToolTipText(IlvActivityGraphic ag, IlvPoint p, IlvTransformer t) {
		IlvActivity activity = ag.getActivity();
		return getTooltipText(activity);
	}

	public IlvSelection makeSelection(IlvActivityGraphic aGraphic) {
		return new ActivitySelection(aGraphic);
	}
}
