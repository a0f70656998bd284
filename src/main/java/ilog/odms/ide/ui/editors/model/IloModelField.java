package ilog.odms.ide.ui.editors.model;

import org.eclipse.swt.graphics.Image;

/**
 * A field of a model element offered by the completion after a dot: its name, a description and
 * an image.
 */
public class IloModelField {

	private final String _name;

	private final String _description;

	private final Image _image;

	/**
	 * @param name the name of the field
	 * @param description its description
	 * @param image its image, may be null
	 */
	public IloModelField(String name, String description, Image image) {
		_name = name;
		_description = description;
		_image = image;
	}

	/**
	 * @return the name of the field
	 */
	public String getName() {
		return _name;
	}

	/**
	 * @return the description of the field
	 */
	public String getDescription() {
		return _description;
	}

	/**
	 * @return the image of the field, may be null
	 */
	public Image getImage() {
		return _image;
	}
}
