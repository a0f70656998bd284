package ilog.odms.ide.ui.editors.elements.gantt;

import ilog.views.gantt.IlvActivity;

import java.util.Iterator;

/**
 * MyGanttModel casts every activity it is given to this interface, so every node in its tree must
 * implement it.
 */
public interface IloActivity {
	/**
	 * @return The parent object
	 */
	IlvActivity getParent();

	/**
	 * @return The number of child in cluster
	 */
	int getNbChild();

	/**
	 * @param index The activity index
	 * @return The activity object
	 */
	IlvActivity getActivity(int index);

	/**
	 * @return The iterator for children
	 */
	Iterator<IlvActivity> getChildIterator();

	/**
	 * @return The activity index
	 */
	int getIndex();
}
