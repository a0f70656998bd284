package ilog.odms.ide.ui.views.problembrowser.investigation;

import ilog.odms.ide.opllang.interfaces.IModelBridge;

import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.IEditorInput;

/**
 * An element declared under a root element through the problem browser elements extension point.
 * The registry creates it from the class attribute, then calls the setters with the declared
 * attributes and the root's id before listing it. An absent attribute is passed as null.
 */
public interface IProblemBrowserContribution {
	
	/**
	 * Sets the name
	 * @param name
	 */
	public void setName(String name);
	
	/**
	 * Sets the image path
	 * @param imagePath
	 */
	public void setImagePath(String imagePath);
	
	/**
	 * Sets the value
	 * @param value
	 */
	public void setValue(String value);
	
	/**
	 * Sets the editor id
	 * @param editorId
	 */
	public void setEditorId(String editorId);
	
	/**
	 * Sets the parent id
	 * @param parentId
	 */
	public void setParentId(String parentId);
	
	/**
	 * Sets the contributor
	 * @param contributor
	 */
	public void setContributor(String contributor);
	
	/**
	 * gets the name 
	 * @return the name
	 */
	public String getName();

	/**
	 * gets the value
	 * @param model
	 * @return the value
	 */
	public String getValue(IModelBridge model);

	/**
	 * Create the image for this element
	 * @return the image of this element
	 */
	public Image getImage();

	/**
	 * Gets the editor id of this element.
	 * @return the editor id of this element.
	 */
	public String getEditorId();

	/**
	 * Creates the editor input for this element
	 * @param model 
	 * @return the editor input for this element
	 */
	public IEditorInput getEditorInput(IModelBridge model);

	/**
	 * tests whether this element has a custom view or not
	 * @return true if this element has a custom view
	 */
	public boolean hasCustomView();

	/**
	 * Tests whether this element accepts the given editor input.
	 * @param input the editor input.
	 * @return true if it accepts or false if not 
	 */
	public boolean accept(IEditorInput input);

	/**
	 * Gets the parent ID contribution. 
	 * @return the parent id of this element. 
	 */
	public String getParentID();

}
