package ilog.odms.ide.ui.samples.model;

/**
 * A category value contains samples.
 */
public class IloCategoryValue extends IloParent.IloAbstractParent
{
	/**
	 * The value text serves as both name and id.
	 */
	public IloCategoryValue(String id)
	{
		super(id);
	}
}
