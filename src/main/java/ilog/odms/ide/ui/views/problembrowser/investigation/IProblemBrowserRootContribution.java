package ilog.odms.ide.ui.views.problembrowser.investigation;

import org.eclipse.swt.graphics.Image;

/**
 * A root element declared through the extension point. Its id becomes the parent id of every
 * element nested under it, and the contributor is the name of the declaring plug-in.
 */
public interface IProblemBrowserRootContribution {

	/**
	 * Sets the ID
	 * @param id
	 */
	public void setId(String id);
	
	/**
	 * Sets the name of the root contribution
	 * @param name
	 */
	public void setName(String name);
	
	/**
	 * Sets the image path
	 * @param image
	 */
	public void setImagePath(String image);

	/**
	 * Sets the contributor plugin name
	 * @param contributor
	 */
	public void setContributor(String contributor);
	
	/**
	 * Gets the id of the root element
	 * @return the id of the root element
	 */
	public String getId();

	/**
	 * Gets the name of the root element
	 * @return the name of the root element 
	 */
	public String getName();

	/**
	 * Creates the image of the root element.
	 * @return the image of the root element.
	 */
	public Image getImage();

}
