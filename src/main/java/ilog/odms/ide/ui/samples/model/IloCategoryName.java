package ilog.odms.ide.ui.samples.model;

import org.eclipse.core.runtime.Assert;

/**
 * A category name contains categories values. A sample can have multiple values for a category name.
 */
public class IloCategoryName extends IloParent.IloAbstractParent
{
	/**
	 * The name doubles as the id, so the container finds this category by attribute name, ignoring
	 * case.
	 */
	public IloCategoryName(String name)
	{
		super(name);
	}
	
	public void addSample(String attributeValue, IloSample sample)
	{
		/*
		 * Fetch the category value for the given attributeValue.
		 */
		IloItem item = getChildById(attributeValue);
		// Values are created on first use, so a category name only holds values that some sample
		// carries.
		if (item == null)
		{
			item = new IloCategoryValue(attributeValue);
			addChild(item);
		}
		Assert.isTrue(item instanceof IloCategoryValue);
		IloCategoryValue categoryValue = (IloCategoryValue) item;
		// A sample whose id matches an existing child ignoring case replaces it.
		categoryValue.addChild(sample);
	}
}
