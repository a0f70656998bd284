/*
 * Builds a browser tree of a model's static elements. The constructor creates five typed root
 * nodes, fills them by sending each visible element through buildModel and addElement, then drops
 * roots left without children. getRoot(element) chooses a root type from the element's bridge
 * flags and leaf type, and getRoot(int) looks that type up in the current root list. After
 * removeEmptyRoots, an element whose root was dropped gets null, and addElement(element) then
 * ignores it.
 */
package ilog.odms.ide.ui.views.problembrowser;

import ilog.odms.ide.opllang.interfaces.IModelBridge;
import ilog.odms.ide.opllang.interfaces.IModelElementBridge;
import ilog.odms.ide.ui.IloUIPlugin;
import ilog.odms.ide.ui.editors.model.outline.IloModelOutlineElement;

import java.util.ArrayList;
import java.util.List;

/**
 * Tree model of the static content of a model (its data, variables,
 * expressions, constraints and post-processing elements).
 *
 * Each kind of element is grouped under its own root node: data, decision
 * variables, decision expressions (also cumul and state function data),
 * constraints and post-processing. Roots without children are removed.
 *
 */
public class IloProblemBrowserModel {

    // Fields:

    private List<IloProblemBrowserElement> _roots;

    // Constructors:

    /**
     * Construct a new tree model.
     *
     * @param model
     *            a model
     */

    public IloProblemBrowserModel(IModelBridge model) {
        // The order of these adds is the order getRoots returns the roots in.
        _roots = new ArrayList<IloProblemBrowserElement>();
        _roots.add(new IloProblemBrowserRootElement(IloModelOutlineElement.PREDATAROOT));
        _roots.add(new IloProblemBrowserRootElement(IloModelOutlineElement.DVARROOT));
        _roots.add(new IloProblemBrowserRootElement(IloModelOutlineElement.DEXPRROOT));
        _roots.add(new IloProblemBrowserRootElement(IloModelOutlineElement.CONSTRAINTROOT));
        _roots.add(new IloProblemBrowserRootElement(IloModelOutlineElement.POSTDATAROOT));
        // Filling must come before pruning; otherwise every root would still be empty and all
        // would be removed.
        buildModel(model);
        removeEmptyRoots();
    }

    // Methods:

    public void removeEmptyRoots() {
        // Builds a fresh list and swaps it in, so the kept roots stay in their original relative
        // order.
        ArrayList<IloProblemBrowserElement> newRoots = new ArrayList<IloProblemBrowserElement>();
        int len = _roots.size();
        for (int idx = 0; idx < len; idx++) {
            IloProblemBrowserElement root = _roots.get(idx);
            if (root.getChildren().size() != 0) {
                newRoots.add(root);
            }
        }
        _roots = newRoots;
    }

    public Object[] getRoots() {
        return _roots.toArray();
    }

    public IloProblemBrowserElement getRoot(int type) {
        for (int idx = 0; idx < _roots.size(); idx++) {
            // The cast holds because the constructor only adds IloProblemBrowserRootElement
            // instances; the method returns null when no remaining root has the requested type.
            IloProblemBrowserRootElement item = (IloProblemBrowserRootElement) _roots
                    .get(idx);
            if (item.getType() == type) {
                return item;
            }
        }
        return null;
    }

    /**
     * The order of checks matters: decision variables win over decision expressions,
     * post-processing and data. Data whose leaf type is a state or cumul function goes under the
     * expressions root. Constraints are matched last, by leaf type. Non-model nodes, a null bridge
     * or an unmatched element yield null.
     */
    public IloProblemBrowserElement getRoot(IloProblemBrowserElement element) {
        if (element instanceof IloProblemBrowserModelElement) {
            IloProblemBrowserModelElement modelElement = (IloProblemBrowserModelElement) element;
            IModelElementBridge elementBridge = modelElement.getModelElement();
            if (elementBridge != null) {
                IModelElementBridge.Type leafType = elementBridge.getLeafType();
                if (elementBridge.isDecisionVariable()) {
                    return getRoot(IloModelOutlineElement.DVARROOT);
                } else if (elementBridge.isDecisionExpression()) {
                    return getRoot(IloModelOutlineElement.DEXPRROOT);
                } else if (elementBridge.isPostProcessing()) {
                    return getRoot(IloModelOutlineElement.POSTDATAROOT);
                } else if (elementBridge.isExternalData()
                        || elementBridge.isInternalData()) {
                    if (leafType == IModelElementBridge.Type.STATE_FUNCTION
                            || leafType == IModelElementBridge.Type.CUMUL_FUNCTION) {
                        return getRoot(IloModelOutlineElement.DEXPRROOT);
                    } else {
                        return getRoot(IloModelOutlineElement.PREDATAROOT);
                    }
                } else if (leafType == IModelElementBridge.Type.CONSTRAINT) {
                    return getRoot(IloModelOutlineElement.CONSTRAINTROOT);
                }
            } // end if (elementBridge != null)
        } // end if (element instanceof IloProblemBrowserModelElement)
        return null;
    }

    /**
     * Elements with no matching root are silently skipped rather than added anywhere.
     */
    public void addElement(IloProblemBrowserElement element) {
        IloProblemBrowserElement root = getRoot(element);
        if (root != null) {
            root.addChild(element);
        }
    }

    /**
     * Skips the root lookup entirely; parent must be non-null.
     */
    public void addElement(IloProblemBrowserElement element,
            IloProblemBrowserElement parent) {
        parent.addChild(element);
    }

    /**
     * Templates and tuple schemas are always hidden. Arrays of decision expressions are shown only
     * when the "pb_dexpr" preference is true; every other element is visible.
     */
    public boolean isVisible(IModelElementBridge element) {
        IModelElementBridge.Type type = element.getType();
        if (type == IModelElementBridge.Type.TEMPLATE
                || type == IModelElementBridge.Type.TUPLE_SCHEMA) {
            return false;
        }
        if (type == IModelElementBridge.Type.ARRAY) {
            if (element.isDecisionExpression()) {
                if (!IloUIPlugin.getPlugin().getPreferenceStore()
                        .getBoolean("pb_dexpr")) {
                    return false;
                }
            }
        }
        return true;
    }

    public void buildModel(IModelBridge model) {
        // A null model leaves all roots empty, so the constructor then removes every root.
        if (model == null) {
            return;
        }
        IModelElementBridge[] elements = model.getElements();
        for (int idx = 0; idx < elements.length; idx++) {
            IModelElementBridge element = elements[idx];
            if (isVisible(element)) {
                IloProblemBrowserModelElement oelement = new IloProblemBrowserModelElement(
                        model, element);
                addElement(oelement);
            }
        }
    }

}
