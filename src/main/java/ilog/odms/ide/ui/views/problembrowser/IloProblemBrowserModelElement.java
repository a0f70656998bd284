/*
 * Wraps one model element and its owning model as a browser tree node and answers the view's
 * questions about it: icon, displayed value, custom view, property list and detail info getter.
 * Many answers depend on whether the model has a solution. Values, custom views and type-specific
 * properties of solution-dependent elements are withheld until isSolutionAvailable is true.
 * Constraint properties come from a script request whose text result a nested handler parses into
 * the shared property list. select opens the element's source span in an editor.
 */
package ilog.odms.ide.ui.views.problembrowser;

import ilog.odms.ide.core.run.IRunController;
import ilog.odms.ide.opllang.data.IScriptResultHandler;
import ilog.odms.ide.opllang.data.ScriptResultHandlerAdapter;
import ilog.odms.ide.opllang.interfaces.IIndexerBridge;
import ilog.odms.ide.opllang.interfaces.ILocationBridge;
import ilog.odms.ide.opllang.interfaces.IMapBridge;
import ilog.odms.ide.opllang.interfaces.IModelBridge;
import ilog.odms.ide.opllang.interfaces.IModelElementBridge;
import ilog.odms.ide.ui.IloMessages;
import ilog.odms.ide.ui.IloUIDebugOptions;
import ilog.odms.ide.ui.editors.IloTextDocumentUtil;
import ilog.odms.ide.ui.editors.elements.IloElementInfoGetter;
import ilog.odms.ide.ui.editors.elements.IloElementInfoGetterArray;
import ilog.odms.ide.ui.editors.elements.IloElementInfoGetterConstraintArray;
import ilog.odms.ide.ui.editors.elements.IloElementInfoGetterCumul;
import ilog.odms.ide.ui.editors.elements.IloElementInfoGetterCumulArray;
import ilog.odms.ide.ui.editors.elements.IloElementInfoGetterIntervalArray;
import ilog.odms.ide.ui.editors.elements.IloElementInfoGetterNumVarArray;
import ilog.odms.ide.ui.editors.elements.IloElementInfoGetterSequence;
import ilog.odms.ide.ui.editors.elements.IloElementInfoGetterSequenceArray;
import ilog.odms.ide.ui.editors.elements.IloElementInfoGetterSet;
import ilog.odms.ide.ui.editors.elements.IloElementInfoGetterState;
import ilog.odms.ide.ui.editors.elements.IloElementInfoGetterStateArray;
import ilog.odms.ide.ui.editors.elements.IloElementInfoGetterTupleSet;
import ilog.odms.ide.ui.editors.elements.IloElementInfoGetterTupleSetArray;
import ilog.odms.ide.ui.editors.model.outline.IloModelOutlineElement;

import java.util.ArrayList;

import org.eclipse.swt.graphics.Image;

/**
 * This attaches an IModelElementBridge to a tree node.
 *
 */
public class IloProblemBrowserModelElement extends IloProblemBrowserElement {

    private final IModelBridge _imodel; 
    private final IModelElementBridge _element;

    public IloProblemBrowserModelElement(IModelBridge model,
	    IModelElementBridge element) {
	// getName is called on element here, so the constructor needs a non-null element even though
	// later methods still check _element for null.
	super(element.getName(), null);
	_imodel = model;
	_element = element;
    }

    public IModelBridge getModel() {
	return _imodel;
    }

    public IModelElementBridge getModelElement() {
	return _element;
    }

    @Override
    public boolean canHaveDynamicChildren() {
	if (_element != null) {
	    // Only expandable elements report dynamic children, which are then fetched through the
	    // request built by getExpandRequest.
	    return _element.isExpandable();
	} else {
	    return false;
	}
    }

    @Override
    protected String getExpandRequest() {
	// For an element named x this builds the script call IloOdmsIde.expand(x), with the name
	// inserted unquoted.
	return "IloOdmsIde.expand(" + getName() + ")";
    }

    @Override
    public Image getImage() {
	if (_element != null) {
	    return IloModelOutlineElement.getImage(_element.getType());
	} else {
	    return null;
	}
    }

    @Override
    public boolean hasCustomView() {
	if (_element != null) {
	    // Sets always have a custom view. Sequences and cumul or state functions have one only
	    // once a solution exists. Arrays of decision variables, expressions, cumul or state
	    // functions likewise need a solution, while other arrays always have one. All remaining
	    // cases, including a null model, fall through to false.
	    IModelElementBridge.Type type = _element.getType();
	    if (type == IModelElementBridge.Type.SET) {
		return true;
	    } else if (type == IModelElementBridge.Type.SEQUENCE
		    || type == IModelElementBridge.Type.CUMUL_FUNCTION
		    || type == IModelElementBridge.Type.STATE_FUNCTION) {
		if (_imodel != null) {
		    return _imodel.isSolutionAvailable();
		}
	    } else if (type == IModelElementBridge.Type.ARRAY) {
		IModelElementBridge.Type leafType = _element.getLeafType();
		if (_element.isDecisionExpression()
			|| _element.isDecisionVariable()
			|| leafType == IModelElementBridge.Type.CUMUL_FUNCTION
			|| leafType == IModelElementBridge.Type.STATE_FUNCTION) {
		    if (_imodel != null) {
			return _imodel.isSolutionAvailable();
		    }
		} else {
		    return true;
		}
	    }
	}
	return false; // default value
    } // end of hasCustomView

    @Override
    public String getValueContents() {
	if (_element != null && _imodel != null) {
	    // With the NODATAPB debug option set, data elements show an empty value instead of their
	    // contents.
	    if (IloUIDebugOptions.NODATAPB) {
		if (_element.isExternalData() || _element.isInternalData()) {
		    return "";
		}
	    }
	    IModelElementBridge.Type ltype = _element.getLeafType();
	    // Solution-dependent elements show the no-value message until the model reports a
	    // solution, since their value is only meaningful after solving.
	    if (_element.isDecisionExpression() || _element.isDecisionVariable()
		    || ltype == IModelElementBridge.Type.SEQUENCE
		    || ltype == IModelElementBridge.Type.CUMUL_FUNCTION
		    || ltype == IModelElementBridge.Type.STATE_FUNCTION) {
		if (_imodel.isSolutionAvailable()) {
		    return _element.getValue();
		} else {
		    return IloMessages.problembrowser_novalue;
		}
	    } else {
		return _element.getValue();
	    }
	} else {
	    // A missing element or model gives an empty value rather than null.
	    return "";
	}
    }

    @Override
    public String getDecoratingText() {
	return "";
    }

    @Override
    public Object[] getProperties() {
	ArrayList<IProperty> properties = new ArrayList<IProperty>();
	if (_element != null) {
	    // Name and internal/external flags are always listed first, whether or not a solution
	    // exists.
	    buildMiscProperties(properties);
	    IModelElementBridge.Type leafType = _element.getLeafType();

	    boolean dependsOnSolution = (_element.isDecisionVariable()
		    || _element.isDecisionExpression()
		    || leafType == IModelElementBridge.Type.CUMUL_FUNCTION
		    || leafType == IModelElementBridge.Type.STATE_FUNCTION
		    || leafType == IModelElementBridge.Type.CONSTRAINT);
	    // Effectively: add type-specific properties when the element does not depend on a
	    // solution, or when a model exists and has one. For example, an unsolved decision variable
	    // array lists only its name.
	    if (dependsOnSolution == false
		    || (getModel() != null && getModel().isSolutionAvailable() && dependsOnSolution == true)) {

		IModelElementBridge.Type type = _element.getType();
		if (type == IModelElementBridge.Type.ARRAY) {
		    buildMapProperties(properties);
		} else if (type == IModelElementBridge.Type.SET) {
		    buildSetProperties(properties);
		} else if (type == IModelElementBridge.Type.CONSTRAINT) {
		    buildConstraintProperties(properties);
		}
	    } // end if (dependsOnSolution)
	}
	return properties.toArray(new IProperty[properties.size()]);

    }

    public void buildSetProperties(ArrayList<IProperty> properties) {
	// -1 marks "no set available", so no size property is added when asSet returns null.
	int size = -1;
	if (_element != null) {
	    if (_element.asSet() != null) {
		size = _element.asSet().getSize();
	    }
	}
	if (size != -1) {
	    properties
		    .add(new DefaultProperty(IloMessages.problembrowser_size, Integer
		            .toString(size)));
	}
    }

    public void buildMiscProperties(ArrayList<IProperty> properties) {
	if (_element != null) {
	    properties.add(new DefaultProperty(IloMessages.problembrowser_name,
		    _element.getName()));
	    if (_element.isInternalData()) {
		properties.add(new DefaultProperty(
		        IloMessages.problembrowser_internal, IloMessages.problembrowser_true));
	    }
	    if (_element.isExternalData()) {
		properties
		        .add(new DefaultProperty(IloMessages.problembrowser_external,
		                IloMessages.problembrowser_true));
	    }
	}
    }

    public void buildConstraintProperties(ArrayList<IProperty> properties) {
	String name = null;
	if (_element != null) {
	    name = _element.getName();
	}
	if (name != null) {
	    // The handler appends into the same list getProperties returns, so the constraint details
	    // appear there only if the script result reaches the handler.
	    IRunController controller = getRunController();
	    IScriptResultHandler handler = new ScalarScriptResultHandler(
		    properties);
	    // For a constraint named c the request is IloOdmsIde.getScalarConstraintInfo(c).
	    String expression = "IloOdmsIde.getScalarConstraintInfo(" + name
		    + ")";
	    controller.syncRequestScript(expression, handler);
	}
    }

    /**
     * Forwards each script result to a new IloScalarConstraintInfoHandler that writes into the
     * captured list, and returns that handler's process result.
     */
    static class ScalarScriptResultHandler extends ScriptResultHandlerAdapter {

	private final ArrayList<IProperty> _properties;

	ScalarScriptResultHandler(ArrayList<IProperty> properties) {
	    _properties = properties;
	}

	@Override
	public boolean handleScriptResult(String result) {
	    return new IloScalarConstraintInfoHandler(_properties)
		    .process(result);
	}
    }

    public void buildMapProperties(ArrayList<IProperty> properties) {
	if (_element != null) {
	    IMapBridge map = _element.asMap();
	    if (map != null) {
		int dims = map.getDimensions();
		properties
		        .add(new DefaultProperty(
		                IloMessages.problembrowser_dimensions, Integer
		                        .toString(dims)));

		// The total-size text gets per-dimension sizes appended only for multi-dimensional maps.
		// For example, a total of 12 with indexers of size 3 and 4 gives "12 ([3][4])", while a
		// one-dimensional map gives just "12". A null indexer leaves its brackets empty.
		StringBuilder builder = new StringBuilder(Integer.toString(map
		        .getTotalSize()));
		if (dims > 1) {
		    builder.append(" ([");
		    for (int dim = 0; dim < dims; dim++) {
			IIndexerBridge indexer = map.getIndexer(dim);
			if (indexer != null) {
			    int dimrows = indexer.getSize();
			    builder.append(dimrows);
			}
			if (dim < dims - 1) {
			    builder.append("][");
			}
		    }
		    builder.append("])");
		}
		properties.add(new DefaultProperty(
		        IloMessages.problembrowser_totalsize, builder.toString()));
	    }
	}
    }

    public IloElementInfoGetter getInfoGetter() {
	IloElementInfoGetter result = null;
	// The getter is chosen by the decision-variable flag first, then the element type, then the
	// leaf type. Unmatched combinations leave result null.
	if (_element != null) {
	    IModelElementBridge.Type type = _element.getType();
	    IModelElementBridge.Type leafType = _element.getLeafType();

	    // Decision variables
	    if (_element.isDecisionVariable()) {
		switch (type) {
		case ARRAY:
		    switch (leafType) {
		    case FLOAT:
			result = new IloElementInfoGetterNumVarArray();
			break;
		    case INTERVAL:
			result = new IloElementInfoGetterIntervalArray();
			break;
		    case BOOLEAN:
		    case INTEGER:
			result = new IloElementInfoGetterArray();
			break;
		    case SEQUENCE:
			result = new IloElementInfoGetterSequenceArray();
			break;
		    default:
			break;
		    }
		    // array leaftype
		    break;
		case SEQUENCE:
		    result = new IloElementInfoGetterSequence();
		    break;
		default:
		    break;
		}

	    } // end if (isDecisionVariable())

	    else {
		switch (type) {
		case ARRAY:
		    IMapBridge map = _element.asMap();
		    // This relies on asMap returning a map for every non-decision ARRAY element. Arrays of
		    // sets are split from plain arrays here.
		    if (map.isSet()) {
			switch (leafType) {
			case TUPLE:
			    result = new IloElementInfoGetterTupleSetArray();
			    break;
			default:
			    result = new IloElementInfoGetterArray();
			    break;
			}
		    } else {
			switch (leafType) {
			case TUPLE:
			    result = new IloElementInfoGetterIntervalArray();
			    break;
			case BOOLEAN:
			case FLOAT:
			case INTEGER:
			case STRING:
			case FUNCTION:
			    result = new IloElementInfoGetterArray();
			    break;
			case CUMUL_FUNCTION:
			    result = new IloElementInfoGetterCumulArray();
			    break;
			case STATE_FUNCTION:
			    result = new IloElementInfoGetterStateArray();
			    break;
			case CONSTRAINT:
			    result = new IloElementInfoGetterConstraintArray();
			    break;
			default:
			    break;
			} // end switch leaftype
		    } // end if set
		    break;
		case SET:
		    switch (leafType) {
		    case TUPLE:
			result = new IloElementInfoGetterTupleSet();
			break;
		    case FLOAT:
		    case INTEGER:
		    case STRING:
			result = new IloElementInfoGetterSet();
			break;
		    default:
			break;
		    }
		    break; // end case SET
		case STATE_FUNCTION:
		    result = new IloElementInfoGetterState();
		    break;
		case CUMUL_FUNCTION:
		    result = new IloElementInfoGetterCumul();
		    break;
		default:
		    break;
		}
	    } // end else !isDecisionVariable()
	} // end if (_element != null)
	if (result != null) {
	    // The chosen getter is bound to this model and element before being returned. Without a
	    // model, no getter is returned at all.
	    if (_element != null && _imodel != null) {
		result.setContents(_imodel, _element);
	    } else {
		result = null;
	    }
	}
	return result;
    } // end of getInfoGetter

    @Override
    public void select() {
	if (_element != null) {
	    // Elements without a source location do nothing on selection.
	    ILocationBridge location = _element.getLocation();
	    if (location != null) {
		boolean askUserToImportProjectIfAny = false;
		// Opens the location's source and highlights from its start line and column to its end
		// line and column, with both flags off.
		IloTextDocumentUtil.openAndHighlight(location.getSource(),
			location.getLine(), location.getEndLine(), location
			        .getColumn(), location.getEndColumn(), false,
		        askUserToImportProjectIfAny);
	    }
	}
    }
}
