/*
 * Model items expose an id and a name; the abstract base stores both and returns the name as id
 * when no id is given.
 */
package ilog.odms.ide.ui.samples.model;

/**
 * Default interface implemented by sample model items. 
 */
public interface IloItem
{
	public String getId();
	public String getName();
	
	public abstract class IloAbstractItem implements IloItem
	{
		private String _id, _name;
		
		public IloAbstractItem(String name, String id)
		{
			_name = name; _id = id; 
		}
		public String getId()
		{
			return (_id != null) ? _id : getName();
		}

		public String getName()
		{
			return _name;
		}
	}	
}
