/*
 * Base node of the problem-browser tree, which also serves as its own deferred workbench adapter
 * and properties-view source. setParent and addChild each register the other side of the link.
 * When a subclass returns a request from getExpandRequest, children are fetched lazily:
 * fetchDeferredChildren runs the script through the run controller, an IloDeferredExpandHandler
 * turns the result into elements, and those replace the child list. Property values come from
 * getProperties and are matched to a fixed descriptor table by display name.
 */
package ilog.odms.ide.ui.views.problembrowser;

import ilog.odms.ide.core.run.IRunController;
import ilog.odms.ide.core.run.IloRunSingleton;
import ilog.odms.ide.core.run.model.IScriptAccessible;
import ilog.odms.ide.opllang.data.IScriptResultHandler;
import ilog.odms.ide.opllang.data.ScriptResultHandlerAdapter;
import ilog.odms.ide.ui.IloMessages;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.jobs.ISchedulingRule;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.progress.IDeferredWorkbenchAdapter;
import org.eclipse.ui.progress.IElementCollector;
import org.eclipse.ui.views.properties.IPropertyDescriptor;
import org.eclipse.ui.views.properties.IPropertySource;
import org.eclipse.ui.views.properties.PropertyDescriptor;

/**
 * This is an element in the problem browser.  It is used to implement both the tree and table views.
 */
public class IloProblemBrowserElement implements IDeferredWorkbenchAdapter, IPropertySource {

	private ArrayList<IloProblemBrowserElement> _children = new ArrayList<IloProblemBrowserElement>();
	private IloProblemBrowserElement _parent = null;
	private final String _name;
	private final String _value;

	private boolean _fetched;

	public IloProblemBrowserElement(String name, String value) {
		_name = name;
		_value = value;
	}

	public String getName() {
		return _name;
	}
	public String getValue() {
		return _value;
	}
	public int getCategory() {
		return 2;
	}
	public boolean canHaveDynamicChildren() {
		return false;
	}
	/**
	 * True when children are already present; otherwise canHaveDynamicChildren decides, so the
	 * base class reports false for a node without children.
	 */
	public boolean hasChildren() {
		if(!_children.isEmpty()){
			return true;
		}
		return canHaveDynamicChildren();
	}

	public IloProblemBrowserElement getParent() {
		return _parent;
	}

	/**
	 * Three children give " (3)"; no children give an empty string.
	 */
	public String getDecoratingText() {
		int size = getChildren().size();
		if (size > 0)
			return " (" + size + ")";
		return "";
	}
	public ArrayList<IloProblemBrowserElement> getChildren() {
		return _children;
	}
	/**
	 * setParent and addChild call each other, and the contains checks end the recursion:
	 * a.addChild(b) adds b, then b.setParent(a) finds b already in a's list and stops. Null and
	 * duplicate children are ignored.
	 */
	public void setParent(IloProblemBrowserElement parent) {
		_parent = parent;
		if (_parent != null) {
			if (!_parent._children.contains(this)) {
				_parent.addChild(this);
			}
		}
	}

	public void addChild(IloProblemBrowserElement child) {
		if (child != null && !_children.contains(child)) {
			_children.add(child);
			child.setParent(this);
		}
	}

	public Image getImage() {
		return null;
	}

	public String getText() {
		return _name;
	}

	public boolean hasCustomView() {
		return false;
	}

	/* Return the value as the value contents */
	public String getValueContents() {
		return _value;
	}

	public Object[] getProperties() {
		return IProperty.NO_PROPERTIES;
	}

	public void select() {
		// nothing to do here
	}

	/**
	 * This returns the command used to expand this string.
	 * 
	 * @return - null if this element is handled differently. If null is returned then the deferred element is not created.
	 */
	protected String getExpandRequest() {
		return null;
	}

	/**
	 * This returns the parent accessor that is associated with this string.
	 * This is used to resolve queries from within the parent accessor symbol 
	 * table.
	 */
	protected IScriptAccessible getExpandParent() {
		// Queries made while expanding resolve against an accessor whose access string is this
		// node's name and which has no children method.
		return new IScriptAccessible() {
			public String getChildrenScriptMethod() {
				return null;
			}
			public String getScriptAccess() {
				return IloProblemBrowserElement.this.getName();
			}
			
		};
	}

	protected IRunController getRunController() {
		IloRunSingleton rs = IloRunSingleton.getInstance();
		return rs.getRunController();
	}
	public boolean hasFetched() {
		return _fetched;
	}

	/**
	 * Does nothing unless getExpandRequest gives a request. The script runs synchronously on the
	 * calling job's thread, and each result string goes to the handler's process method; progress
	 * is reported with an unknown amount of work.
	 */
	public void fetchDeferredChildren(Object object, IElementCollector collector, IProgressMonitor monitor) {
		final String request = getExpandRequest();
		if (request != null) {
			IloDeferredExpandHandler deferredHandler = new IloDeferredExpandHandler( getExpandParent(), collector, monitor);
			IScriptResultHandler handler = new ScriptResultHandlerAdapter() {
				public boolean handleScriptResult(String result) {
					return deferredHandler.process(result);
				}
			};

			String progressString = NLS.bind(IloMessages.problembrowser_expanding, getName());
			monitor.beginTask(progressString, -1);
	
			getRunController().syncRequestScript(request, handler);
			monitor.done();
			// On cancellation the collector gets one placeholder element carrying the cancel
			// message, and the node stays unfetched. Otherwise the node is marked fetched and its
			// child list is replaced as a whole by the handler's list.
			if (monitor.isCanceled()) {
				collector.add(new IloProblemBrowserElement("", IloMessages.problembrowser_canceled), null);
			} else {
				_fetched = true;
				_children = deferredHandler.getChildren();
			}
		}
	}

	public ISchedulingRule getRule(Object object) {
		return null;
	}

	public boolean isContainer() {
		return hasChildren();
	}

	public Object[] getChildren(Object o) {
		return getChildren().toArray();
	}

	public ImageDescriptor getImageDescriptor(Object object) {
		return null;
	}

	public String getLabel(Object o) {
		return getName();
	}
	public Object getParent(Object o) {
		return getParent();
	}

	public String toString() {
		return getText() + "|" + getValue() + "|";
	}

	/*
	 * property names for the properties view, note that these are specific to the problem browser.
	 */

	static String PROPERTY_NAME = "element.property.name";
	static String PROPERTY_DIMENSION = "element.property.dims";
	static String PROPERTY_TOTALSIZE = "element.property.totalsize";
	static String PROPERTY_INTERNAL = "element.property.internal";
	static String PROPERTY_EXTERNAL = "element.property.external";
	static String PROPERTY_DUAL = "element.property.dual";
	static String PROPERTY_SLACK = "element.property.slack";
	static String PROPERTY_LB = "element.property.lb";
	static String PROPERTY_UB = "element.property.ub";
	static String PROPERTY_SIZE = "element.property.size";

	/**
	 * The id of each descriptor is a key constant and its display name is the localized label; an
	 * element's properties are matched against the display names, not the ids.
	 */
	protected static IPropertyDescriptor[] _propertyDescriptors = { 
		new PropertyDescriptor(PROPERTY_NAME, IloMessages.problembrowser_name),
		new PropertyDescriptor(PROPERTY_DIMENSION, IloMessages.problembrowser_dimensions),
		new PropertyDescriptor(PROPERTY_TOTALSIZE, IloMessages.problembrowser_totalsize),
		new PropertyDescriptor(PROPERTY_INTERNAL, IloMessages.problembrowser_internal),
		new PropertyDescriptor(PROPERTY_EXTERNAL, IloMessages.problembrowser_external),
		new PropertyDescriptor(PROPERTY_SLACK, IloMessages.dataviews_slack),
		new PropertyDescriptor(PROPERTY_DUAL, IloMessages.dataviews_dual),
		new PropertyDescriptor(PROPERTY_LB, IloMessages.dataviews_lb),
		new PropertyDescriptor(PROPERTY_UB, IloMessages.dataviews_ub),
		new PropertyDescriptor(PROPERTY_SIZE, IloMessages.problembrowser_size),
	};

	public Object getEditableValue() {
		return null;
	}

	private IPropertyDescriptor findPropertyDescriptor(String oldName) {
		// An element property's name must equal a descriptor's display name exactly; a name with
		// no descriptor gives null.
		for (IPropertyDescriptor desc : _propertyDescriptors) {
			if (desc.getDisplayName().equals(oldName))
				return desc;
		}
		return null;
	}

	/**
	 * Return the descriptors of the properties this element has.
	 */
	public IPropertyDescriptor[] getPropertyDescriptors() {
		List<IPropertyDescriptor> descriptors = new ArrayList<IPropertyDescriptor>();
		// The cast requires getProperties to return an array whose runtime type is IProperty[], as
		// NO_PROPERTIES is. Properties without a matching descriptor are dropped, so the view
		// lists only known ones, in the element's order.
		IProperty[] properties = (IProperty[]) getProperties();
		for (IProperty prop : properties) {
			IPropertyDescriptor desc = findPropertyDescriptor(prop.getProperty());
			if (desc != null) {
				descriptors.add(desc);
			}
		}
		return descriptors.toArray(new IPropertyDescriptor[descriptors.size()]);
	}

	/**
	 * Return the value of the property with the given name, ignoring case.
	 */
	private String getProperty(IProperty[] properties, String name) {
		// The first property whose name equals the given name, ignoring case, wins; a null name
		// matches nothing and gives null.
		for (IProperty property : properties) {
			if (property.getProperty().equalsIgnoreCase(name))
				return property.getValue();
		}
		return null;
	}

	private String findOldPropertyName(String property) {
		for (IPropertyDescriptor desc : _propertyDescriptors) {
			if (((String) desc.getId()).equals(property))
				return desc.getDisplayName();
		}
		return null;
	}

	/**
	 * Look up the value by the display name of the descriptor with the given id.
	 */
	public Object getPropertyValue(Object name) {
		IProperty[] properties = (IProperty[]) getProperties();
		// Translates the view's id into its display name, then looks up the element's property by
		// that name; for example, the id PROPERTY_LB resolves through the dataviews_lb label, and
		// an unknown id ends in null.
		return getProperty(properties, findOldPropertyName((String) name));
	}

	/**
	 * Properties are read-only: none is reported as set, and reset and set do nothing.
	 */
	public boolean isPropertySet(Object id) {
		return false;
	}

	public void resetPropertyValue(Object id) {
		// nothing to do here
	}

	public void setPropertyValue(Object id, Object value) {
		// nothing to do here
	}
}
