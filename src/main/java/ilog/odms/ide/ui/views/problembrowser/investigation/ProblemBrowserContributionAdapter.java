/*
 * Base contribution that stores the name, value, image path, editor id, parent id and contributor
 * name passed in by the registry. Its behaviour is derived from these fields. It is also a problem
 * browser element, built with placeholder name and value unless real ones are given.
 */
package ilog.odms.ide.ui.views.problembrowser.investigation;

import ilog.odms.ide.opllang.interfaces.IModelBridge;
import ilog.odms.ide.ui.util.IloWorkbenchUtil;
import ilog.odms.ide.ui.views.problembrowser.IloProblemBrowserElement;

import org.eclipse.swt.graphics.Image;

public abstract class ProblemBrowserContributionAdapter extends IloProblemBrowserElement implements
		IProblemBrowserContribution {

	private String _name;
	
	private String _value;
	
	private String _imagePath;
	
	private String _parentId;
	
	private String _editorId;
	
	private String _contributor;
	
	public ProblemBrowserContributionAdapter() {
		// These placeholders go only to the superclass; getName below returns the name set later
		// through setName.
		super("name", "value");
	}
	
	public ProblemBrowserContributionAdapter(String name, String value) {
		super(name, value);
	}
	
	public void setName(String name) {
		_name = name;
	}

	public void setImagePath(String imagePath) {
		_imagePath = imagePath;
	}

	public void setValue(String value) {
		_value = value;
	}

	public void setEditorId(String editorId) {
		_editorId = editorId;
	}

	public void setParentId(String parentId) {
		_parentId = parentId;
	}
	
	public void setContributor(String contributor) {
		_contributor = contributor;
	}
	
	public String getName() {
		return _name;
	}

	/**
	 * The stored value is not used here; the result is the model's solver kind.
	 */
	public String getValue(IModelBridge model) {
		return model.isCplex() ? "Cplex" : "CP";
	}

	public Image getImage() {
		// Looks up the image from the contributor plugin name and image path on each call.
		return IloWorkbenchUtil.createImage(_contributor, _imagePath);
	}

	public String getEditorId() {
		return _editorId;
	}
	
	/**
	 * A custom view exists exactly when an editor id was set, so the editorId attribute decides
	 * whether the element opens an editor.
	 */
	public boolean hasCustomView() {
		if (_editorId != null) 
			return true;
		return false;
	}

	public String getParentID() {
		return _parentId;
	}
	
}
