/*
 * Picks a renderer per activity. An activity whose start equals its end gets the milestone
 * renderer. A TypedActivity gets a CustomRenderer coloured from ColorMap, by its type when the
 * "pref_dataview_oldgantt" preference is set and otherwise by its colour flag. Other activities
 * get the default renderer.
 */
package ilog.odms.ide.ui.editors.elements.gantt;

import ilog.odms.ide.ui.IloUIPlugin;
import ilog.odms.ide.ui.editors.elements.util.ColorMap;
import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvHierarchyChart;
import ilog.views.gantt.graphic.IlvDefaultActivityRendererFactory;
import ilog.views.gantt.graphic.renderer.IlvActivityRenderer;

import java.awt.Color;

import org.eclipse.jface.preference.IPreferenceStore;

public class TypedActivityRendererFactory extends IlvDefaultActivityRendererFactory {

	private boolean _oldMode = false;

	public TypedActivityRendererFactory(IlvHierarchyChart gantt) {
		super(gantt);
		setMilestoneRenderer(new MilestoneRenderer());
		IPreferenceStore store = IloUIPlugin.getPlugin().getPreferenceStore();
		// Read once at construction, so a later preference change only takes effect in a new
		// factory.
		_oldMode = store.getBoolean("pref_dataview_oldgantt");
	}

	@Override
	public IlvActivityRenderer createActivityRenderer(IlvActivity activity) {
		if (activity.getStartTime().equals(activity.getEndTime())) {
			return getMilestoneRenderer();
		} else if (activity instanceof TypedActivity) {
			TypedActivity tactivity = (TypedActivity) activity;
			org.eclipse.swt.graphics.Color color;
			if(_oldMode) 
				color = ColorMap.GetColor(tactivity.getType());
			else 
				color = ColorMap.GetColorAlternate(tactivity.getColor());

			// The SWT colour is copied into an AWT Color component by component.
			return new CustomRenderer(new Color(color.getRed(), color.getGreen(), color.getBlue()));
		}
		return super.createActivityRenderer(activity);
	}

}
