package ilog.odms.ide.ui.editors.dataviews.investigation;

import ilog.odms.ide.opllang.interfaces.IModelElementBridge;

import org.eclipse.swt.graphics.Image;

/**
 * This interface represents the contribution added to the data view extension point.
 *
 */
public interface IDataviewContribution {

	/**
	 * Gets the id of the contribution.
	 * @return id of the contribution.
	 */
	public String getId();
	
	/**
	 * Gets the label of the contribution
	 * @return the label of the contribution
	 */
	public String getLabel();
	
	/**
	 * Gets the id of the contribution this contribution overrides.
	 * @return the id of the contribution this contribution overrides.
	 */
	public String getOverrideId();
	
	/**
	 * Gets the priority of the contribution.
	 * @return the priority of the contribution
	 */
	public int getPriority();
	
	/**
	 * Sets the id of this contribution
	 * @param id of this contribution.
	 */
	public void setId(String id);
	
	/**
	 * Sets the label of this contribution
	 * @param label the label
	 */
	public void setLabel(String label);
	
	/**
	 * Sets the id of the contribution this contribution overrides.
	 * @param id the id of the contribution this contribution overrides.
	 */
	public void setOverrideId(String id);
	
	/**
	 * Sets the priority of the contribution.
	 * @param priority of the contribution
	 */
	public void setPriority(int priority);
	
	/**
	 * Sets the path of the image for this contribution
	 * @param image the path of the image for this contribution
	 */
	public void setImagePath(String image);
	
	/**
	 * Sets the contributor of this contribution
	 * @param contributor the contributor of this contribution
	 */
	public void setContributor(String contributor);
	
	/**
	 * Creates the image for this contribution.
	 * @return the image
	 */
	public Image createImage();
	
	/**
	 * Determines whether this data view contribution accepts the model element or not.
	 * @param element the <code>IModelElementBridge</code>.
	 * @return <code>true</code> if the data view accepts it.
	 */
	public boolean accept(IModelElementBridge element);
	
	/**
	 * Creates the content contribution that is responsible for
	 * creating the content of the dataview.
	 * 
	 * An instance of an <code>IDataviewContentContribution</code> must be created
	 * every time the method is invoked.
	 * @return an instance of the
	 * <code>IDataviewContentContribution</code>.
	 */
	public IDataviewContentContribution createContentContribution();
}
