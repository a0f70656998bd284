/*
 * Chooses a renderer for each activity. An activity whose start equals its end gets the shared
 * milestone renderer, MyActivity rows get a green CustomRenderer, and ClusteredActivity groups get
 * a yellow one. Anything else gets the default factory's choice.
 */
package ilog.odms.ide.ui.editors.elements.gantt;

import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvHierarchyChart;
import ilog.views.gantt.graphic.IlvDefaultActivityRendererFactory;
import ilog.views.gantt.graphic.renderer.IlvActivityRenderer;

import java.awt.Color;

/**
 * This class specializes the default ActivityRendererFactory so as to use
 * custom renderers for milestones, activities and clustered activities.
 */
public class MyActivityRendererFactory extends IlvDefaultActivityRendererFactory {
	private Color _normal = new Color(0xa0, 0xd2, 0xb5); // green
	private Color _cluster = new Color(0xb9, 0x9b, 0x64); // yellow

	public MyActivityRendererFactory(IlvHierarchyChart gantt) {
		super(gantt);
		setMilestoneRenderer(new MilestoneRenderer());
	}

	@Override
	public IlvActivityRenderer createActivityRenderer(IlvActivity activity) {
		// The milestone test comes first, so a zero-length MyActivity or cluster is drawn as a
		// milestone. That one renderer instance is shared, while each bar gets a new
		// CustomRenderer.
		if (activity.getStartTime().equals(activity.getEndTime())) {
			return getMilestoneRenderer();
		}
		if (activity instanceof MyActivity) {
			return new CustomRenderer(_normal);
		} else if (activity instanceof ClusteredActivity) {
			return new CustomRenderer(_cluster);
		}
		return super.createActivityRenderer(activity);
	}
}
