/*
 * Base root contribution holding the id, name, image path and contributor name set by the
 * registry. The image is built from the contributor plugin and the image path.
 */
package ilog.odms.ide.ui.views.problembrowser.investigation;

import ilog.odms.ide.ui.util.IloWorkbenchUtil;

import org.eclipse.swt.graphics.Image;

public abstract class ProblemBrowserRootElementAdapter implements
		IProblemBrowserRootContribution {
	
	private String _id;
	
	private String _name;
	
	private String _imagePath;
	
	private String _contributor;

	public void setId(String id) {
		_id = id;
	}

	public void setName(String name) {
		_name = name;
	}

	public void setImagePath(String image) {
		_imagePath = image;
	}

	public String getId() {
		return _id;
	}
	
	public String getName() {
		return _name;
	}

	public Image getImage() {
		// Asked for anew on each call; nothing is cached here.
		return IloWorkbenchUtil.createImage(_contributor, _imagePath);
	}
	
	public void setContributor(String contributor) {
		_contributor = contributor;
	}
}
