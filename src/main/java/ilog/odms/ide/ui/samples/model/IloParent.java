package ilog.odms.ide.ui.samples.model;

import java.util.Comparator;
import java.util.Map;
import java.util.TreeMap;

/**
 * Default interface implemented by sample model parent elements. 
 */
public interface IloParent
{
	/**
	 * Get children of this element.
	 * @return the array of children of this element.
	 */
	public IloItem[] getChildren();
	
	/**
	 * Check whether this element has children.
	 * @return true if this element has at least one child.
	 */
	public boolean hasChildren();
	
	/**
	 * Add a child to this element.
	 * @param item item to add.
	 */
	public void addChild(IloItem item);
	
	/**
	 * Get the child of this element with a given id.
	 * @param id id to match to find the item.
	 * @return the item whose id is the given id, null if no match.
	 */
	public IloItem getChildById(String id);
	

	public abstract class IloAbstractParent extends IloItem.IloAbstractItem implements IloParent
	{
		/**
		 * Ids compare ignoring case: "Demo" and "demo" are one key, and a later addChild replaces
		 * the earlier child. A null id cannot be compared here.
		 */
		private Comparator<String> _comparator = new Comparator<String>() {
			public int compare(String o1, String o2) {
				return o1.compareToIgnoreCase(o2);
			}};

		private Map<String, IloItem> _childrenByIdMap = new TreeMap<String, IloItem>(_comparator);
		
		public IloAbstractParent(String name)
		{
			// No explicit id, so getId returns this name.
			super(name, null);
		}
		
		public IloAbstractParent(String name, String id)
		{
			super(name, id);
		}
		
		public IloItem[] getChildren()
		{
			// Children come back sorted by id, ignoring case, not in the order they were added.
			return _childrenByIdMap.values().toArray(new IloItem[0]);
		}
		
		public boolean hasChildren()
		{
			if (_childrenByIdMap.values().size() > 0)
				return true;
			return false;
		}	
		
		public IloItem getChildById(String id)
		{
			return _childrenByIdMap.get(id);
		}
		
		public void addChild(IloItem item)
		{
			// Null items are ignored without error.
			if (item != null)
				_childrenByIdMap.put(item.getId(), item);
		}
	}
}
