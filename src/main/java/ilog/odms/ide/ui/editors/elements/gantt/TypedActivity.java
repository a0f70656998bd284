/*
 * Gantt activity carrying an integer type and a boolean colour flag, which
 * TypedActivityRendererFactory reads to choose a bar colour. getTypeText supplies a label that
 * subclasses such as StateGanttPart's activities override.
 */
package ilog.odms.ide.ui.editors.elements.gantt;

import ilog.odms.ide.ui.IloMessages;
import ilog.views.gantt.IlvTimeInterval;
import ilog.views.gantt.model.general.IlvGeneralActivity;

public class TypedActivity extends IlvGeneralActivity {

	private static final long serialVersionUID = 4452413403995310304L;

	private int _type;
	private boolean _color;

	public TypedActivity(String id, String name, IlvTimeInterval interval, int type, boolean color) {
		super(id, name, interval);
		_type = type;
		_color = color;
	}

	public int getType() {
		return _type;
	}

	public String getTypeText() {
		return IloMessages.dataviews_gantt_type;
	}

	public boolean getColor() {
		return _color;
	}
}
