package ilog.odms.ide.ui.views.problembrowser;

import ilog.odms.ide.ui.IloMessages;
import ilog.odms.ide.ui.IloUIPlugin;
import ilog.odms.ide.ui.editors.model.outline.IloModelOutlineElement;

import org.eclipse.swt.graphics.Image;

/**
 * Root entry in the problem browser tree model
 */
public class IloProblemBrowserRootElement extends IloProblemBrowserElement {
	// Root delimitor type
	private final int _type;

	/**
	 * Build a root element from the given category type.
	 */
	public IloProblemBrowserRootElement(int type) {
		// No name is stored; the label comes from getText, based on the type.
		super(null, null);
		_type = type;
	}

	/**
	 * Return the root element type
	 */
	public int getType() {
		return _type;
	}

	/**
	 * Root elements are of a special category
	 */
	@Override
	public int getCategory() {
		// Category 1 sets roots apart from the other tree elements.
		return 1;
	}

	/**
	 * Root elements have no dynamic children
	 */
	@Override
	public boolean canHaveDynamicChildren() {
		return false;
	}

	/**
	 * First level root does accept a count of children if there are children
	 */
	public boolean acceptCount() {
		return hasChildren();
	}

	/**
	 * Return the text associated with this type. This is only necessary for normal
	 * root elements.
	 */
	@Override
	public String getText() {
		String result = "";
		// These codes match the ones IloProblemBrowserModel uses for data, decision variables,
		// decision expressions, constraints and post-processing. Any other code gives an empty
		// label.
		switch (getType()) {
		case IloModelOutlineElement.PREDATAROOT:
			result = IloMessages.outline_data;
			break;
		case IloModelOutlineElement.DVARROOT:
			result = IloMessages.outline_decision_variables;
			break;
		case IloModelOutlineElement.DEXPRROOT:
			result = IloMessages.outline_decision_expressions;
			break;
		case IloModelOutlineElement.CONSTRAINTROOT:
			result = IloMessages.outline_constraints;
			break;
		case IloModelOutlineElement.POSTDATAROOT:
			result = IloMessages.outline_postprocessing_data;
			break;
		}
		return result;
	}

	/**
	 * Return the image for this root element.
	 */
	@Override
	public Image getImage() {
		return IloUIPlugin.getImage(IloModelOutlineElement.getImage(_type, null));
	}

	/**
	 * Root entry have no value
	 */
	@Override
	public String getValueContents() {
		// Null, not "", unlike model elements.
		return null;
	}

	/**
	 * Root elements appear in bold
	 */
	public boolean isDecorating() {
		return true;
	}
}
