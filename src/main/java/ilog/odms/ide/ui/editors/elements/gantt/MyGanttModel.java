/*
 * Exposes a fixed activity tree to the Gantt chart, with no resources, constraints or
 * reservations. The tree is rooted at one ClusteredActivity built from the info getter and map
 * bridge. Every hierarchy query casts the activity it receives to IloActivity and delegates to it,
 * so any activity passed in must implement that interface. All mutating methods do nothing, so
 * adds, moves, removes and root changes are silently ignored rather than rejected. Constraint and
 * reservation iterators are always empty.
 */
package ilog.odms.ide.ui.editors.elements.gantt;

import ilog.odms.ide.opllang.interfaces.IMapBridge;
import ilog.odms.ide.ui.editors.elements.IloElementInfoGetter;
import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvConstraint;
import ilog.views.gantt.IlvHierarchyNode;
import ilog.views.gantt.IlvReservation;
import ilog.views.gantt.IlvResource;
import ilog.views.gantt.IlvTimeInterval;
import ilog.views.gantt.model.IlvAbstractGanttModel;

import java.util.Iterator;

/**
 * Read-only Gantt model built on a map bridge
 */
public class MyGanttModel extends IlvAbstractGanttModel {

	private static final long serialVersionUID = 3077755621543730446L;

	/**
	 * An iterator with no elements. next returns null instead of throwing, so callers must test
	 * hasNext first.
	 */
	class EmptyIterator<E> implements Iterator<E> {
		@Override
		public boolean hasNext() {
			return false;
		}
		@Override
		public E next() {
			return null;
		}
		@Override
		public void remove() {
		}
	}

	// root holding the clustered activities
	ClusteredActivity _rootActivity;
	IMapBridge _mapBridge;

	public MyGanttModel(IloElementInfoGetter getter, IMapBridge mapBridge) {
		_mapBridge = mapBridge;
		// The root is built once here. The model keeps no other activity state, because children
		// are obtained from the root on demand.
		_rootActivity = new ClusteredActivity(getter, mapBridge);
	}


	/**
	 * Ignored, so getRootActivity keeps returning the root built in the constructor.
	 */
	@Override
	public void setRootActivity(IlvActivity arg0) {
	}

	@Override
	public void setRootResource(IlvResource arg0) {
	}

	/**
	 * Adding does nothing: the tree is defined entirely by the activities themselves, not by this
	 * model.
	 */
	@Override
	public void addActivity(IlvActivity arg0, IlvActivity arg1, int arg2) {
	}

	@Override
	public void addConstraint(IlvConstraint newConstraint) {
	}

	@Override
	public void addReservation(IlvReservation newReservation) {
	}

	@Override
	public void addResource(IlvResource arg0, IlvResource arg1, int arg2) {

	}

	@Override
	public Iterator<IlvConstraint> constraintIteratorFromActivity(IlvActivity fromActivity) {
		return new EmptyIterator<IlvConstraint>();
	}

	@Override
	public Iterator<IlvConstraint> constraintIteratorToActivity(IlvActivity toActivity) {
		return new EmptyIterator<IlvConstraint>();
	}

	@Override
	public IlvActivity getChildActivity(IlvActivity parent, int index) {
		return ((IloActivity) parent).getActivity(index);
	}

	@Override
	public int getChildActivityCount(IlvActivity parent) {
		return ((IloActivity) parent).getNbChild();
	}

	@Override
	public int getChildActivityIndex(IlvActivity parent, IlvActivity child) {
		// The parent argument is not consulted. The child's own stored index is returned, which is
		// only correct if the child really belongs to that parent.
		return ((IloActivity) child).getIndex();
	}

	@Override
	public Iterator<IlvActivity> childActivityIterator(IlvActivity parent) {
		return ((IloActivity) parent).getChildIterator();
	}

	@Override
	public IlvResource getChildResource(IlvResource arg0, int arg1) {
		// No resources exist: there is no root resource, child counts are zero and index queries
		// answer 0.
		return null;
	}

	@Override
	public int getChildResourceCount(IlvResource resource) {
		return 0;
	}

	@Override
	public int getChildResourceIndex(IlvResource parent, IlvResource child) {
		return 0;
	}

	@Override
	public void moveActivity(IlvActivity activity, IlvActivity newParent, int newIndex) {
	}

	@Override
	public void moveResource(IlvResource resource, IlvResource newParent, int newIndex) {
	}

	@Override
	public void removeActivity(IlvActivity activity) {		
	}

	@Override
	public void removeActivity(IlvActivity parent, int index) {
		
	}

	@Override
	public void removeConstraint(IlvConstraint constraint) {
		
	}

	@Override
	public void removeReservation(IlvReservation reservation) {
		
	}

	@Override
	public void removeResource(IlvResource resource) {
		
	}

	@Override
	public void removeResource(IlvResource parent, int index) {
	}

	@Override
	public IlvActivity getRootActivity() {
		return _rootActivity;
	}

	@Override
	public IlvResource getRootResource() {
		return null;
	}

	@Override
	public boolean contains(IlvHierarchyNode node) {
		// Answers true for any node, including one from another tree, because the model keeps no
		// membership set to check.
		return true;
	}

	@Override
	public boolean contains(IlvConstraint constraint) {
		return false;
	}

	@Override
	public boolean contains(IlvReservation reservation) {
		return false;
	}

	@Override
	public Iterator<IlvReservation> reservationIterator(IlvActivity activity) {
		return new EmptyIterator<IlvReservation>();
	}

	@Override
	public Iterator<IlvReservation> reservationIterator(IlvResource resource) {
		return new EmptyIterator<IlvReservation>();
	}

	@Override
	public Iterator<IlvReservation> reservationIterator(IlvResource resource, IlvTimeInterval interval) {
		return new EmptyIterator<IlvReservation>();
	}

	@Override
	public Iterator reservationIterator() {
		return new EmptyIterator<IlvReservation>();
	}

	@Override
	public Iterator constraintIterator() {
		return new EmptyIterator<IlvConstraint>();
	}

	@Override
	public IlvActivity getParentActivity(IlvActivity activity) {
		// Parent and index both come from the activity itself, so they must match what the
		// parent's getActivity returns for the tree to stay consistent.
		return ((IloActivity) activity).getParent();
	}

	@Override
	public int getParentActivityIndex(IlvActivity activity) {
		return ((IloActivity) activity).getIndex();
	}

	@Override
	public IlvResource getParentResource(IlvResource arg0) {
		return null;
	}

	@Override
	public int getParentResourceIndex(IlvResource arg0) {
		return 0;
	}

}
