/*
 * Shows a tuple set with a second tab, always offered, holding a Gantt view from
 * NebulaGanttScalarSequencePart; the part is created in the constructor, before any tab can ask
 * for its title or control.
 */
package ilog.odms.ide.ui.editors.elements;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class IloElementInfoGetterSequence extends IloElementInfoGetterTupleSet {

	@Override
	public String getOtherTitle() {
		return _ganttPart.getTitle();
	}

	@Override
	public boolean hasTabs() {
		return true;
	}

	@Override
	public Control createSubPanel(Composite parent) {
		return _ganttPart.createPart(parent);
	}

	private GraphicalPart _ganttPart;

	public IloElementInfoGetterSequence() {
		super();
		_ganttPart = new NebulaGanttScalarSequencePart(this);
	}
}
