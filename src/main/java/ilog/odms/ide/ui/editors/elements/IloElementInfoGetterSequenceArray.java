/*
 * Shows an array of tuple sets and always offers a Gantt tab from NebulaGanttSequencePart, in
 * place of the superclass's schema-dependent tab decision.
 */
package ilog.odms.ide.ui.editors.elements;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class IloElementInfoGetterSequenceArray extends
		IloElementInfoGetterTupleSetArray {
	@Override
	public boolean hasTabs() {
		return true;
	}

	@Override
	public String getOtherTitle() {
		return _ganttPart.getTitle();
	}

	@Override
	public Control createSubPanel(Composite parent) {
		return _ganttPart.createPart(parent);
	}

	private final GraphicalPart _ganttPart;

	public IloElementInfoGetterSequenceArray() {
		super();
		_ganttPart = new NebulaGanttSequencePart(this);
	}

}
