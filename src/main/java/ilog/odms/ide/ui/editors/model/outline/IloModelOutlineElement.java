/*
 * One node of the model outline tree. It holds a kind code, a display name, a source position, an
 * optional description and import source, and flags about data, objective and engine, plus links
 * to its parent and children. Kind codes up to 14 count as roots and 100 and above are leaves;
 * this split drives isRoot, the decorating text and the icon choice. setParent, addChild and
 * removeChild call one another so that parent and child links stay consistent in both directions.
 */
package ilog.odms.ide.ui.editors.model.outline;

import ilog.odms.ide.opllang.interfaces.IModelElementBridge;
import ilog.odms.ide.ui.IloMessages;
import ilog.odms.ide.ui.IloUIPlugin;
import ilog.odms.ide.ui.IloUIPluginImages;
import ilog.opl.IloOplElementDefinitionType.Type;

import java.util.ArrayList;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.text.Position;
import org.eclipse.swt.graphics.Image;

public class IloModelOutlineElement {

	/**
	 * isRoot treats every code at or below USING as a root, so root kinds must stay at or below 14
	 * and leaf kinds above it.
	 */
	public static final int PREDATAROOT = 0;
	public static final int PREDATAINTROOT = 1;
	public static final int PREDATAEXTROOT = 2;
	public static final int DVARROOT = 3;
	public static final int DEXPRROOT = 4;
	public static final int PRETYPESROOT = 5;
	public static final int PRESCRIPTSROOT = 6;
	public static final int CONSTRAINTROOT = 7;
	public static final int POSTPROCESSROOT = 8;
	public static final int POSTDATAROOT = 9;
	public static final int POSTTYPESROOT = 10;
	public static final int POSTSCRIPTSROOT = 11;
	public static final int FLOWCONTROLROOT = 12;
	public static final int OBJECTIVE = 13;
	public static final int USING = 14;
	/**
	 * Leaf kinds: only OTHER reports decorating, and only OTHER takes its icon from the OPL type.
	 */
	public static final int OTHER = 100;
	public static final int CONSTRAINT = 101;
	public static final int SCRIPT = 102;
	public static final int FAKE = 103;
	public static final int ASSERT = 104;

	private final int _type;
	/**
	 * The OPL type is consulted only for OTHER elements when an icon is picked; it stays null
	 * until setOplType is called.
	 */
	private Type _oplType;
	/**
	 * Non-null only after setSource, and that alone makes isImported true.
	 */
	private String _source;
	private String _name;
	private Position _position;
	private String _description;
	private boolean _isInternalData;
	private boolean _isExternalData;
	private boolean _isUsedInObjective;
	private boolean _isUsingCplex;
	private boolean _hasMain;
	private boolean _hasObjective;
	/**
	 * Neither constructor sets this, so it starts false and objective nodes show the maximize icon
	 * until setisMinimize(true) is called.
	 */
	private boolean _isMinimize;

	/**
	 * Fixed at construction and used by setSource to resolve paths.
	 */
	private final IloModelOutlineModel _outlineModel;
	/**
	 * _children and _parent are the two ends of each tree link; addChild, removeChild and
	 * setParent update both ends together.
	 */
	private final ArrayList<IloModelOutlineElement> _children;
	private IloModelOutlineElement _parent;

	public IloModelOutlineElement(IloModelOutlineModel outlineModel, int type, String name, Position position) {
		_source = null;
		_children = new ArrayList<IloModelOutlineElement>();
		_outlineModel = outlineModel;
		_type = type;
		_name = name;
		_position = position;
		_isInternalData = false;
		_isExternalData = false;
		_isUsedInObjective = false;
		// Defaults to true, so a positioned element reports CPLEX use unless setUsingCplex changes
		// it.
		_isUsingCplex = true;
		_hasMain = false;
		_hasObjective = false;
	}
	
	/**
	 * Unlike the positioned constructor, this one leaves the flags at Java defaults, so
	 * isUsingCplex is false here rather than true; the position stays null until setPosition is
	 * called.
	 */
	public IloModelOutlineElement(IloModelOutlineModel outlineModel, int type, String name) {
		_source = null;
		_children = new ArrayList<IloModelOutlineElement>();
		_outlineModel = outlineModel;
		_type = type;
		_name = name;
		_position = null;
	}

	public IloModelOutlineModel getOutlineModel() {
		return _outlineModel;
	}

	public void setOplType(Type type) {
		_oplType = type;
	}
	
	public boolean isImported() {
		if(_source != null)
			return true;
		return false;
	}
	
	public void setSource(String source) {
		// Stores the path as resolved by the owning outline model, so getSource returns the
		// resolved form rather than the argument.
		_source = getOutlineModel().resolvePath(source);
	}
	
	public String getSource() {
		return _source;
	}

	public void setDescription(String description) {
		_description = description;
	}

	public void setIsInternalData(boolean value) {
		_isInternalData = value;
	}
	
	public void setIsExternalData(boolean value) {
		_isExternalData = value;
	}

	public void setIsUsedInObjective(boolean value) {
		_isUsedInObjective = value;
	}	

	public void setUsingCplex(boolean value) {
		_isUsingCplex = value;
	}

	public boolean isUsingCplex() {
		return _isUsingCplex;
	}

	public void setHasMain(boolean value) {
		_hasMain = value;
	}

	public void setHasObjective(boolean value) {
		_hasObjective = value;
	}

	public void setisMinimize(boolean value) {
		_isMinimize = value;
	}

	public void setPosition(Position position) {
		_position = position;
	}

	public boolean hasMain() {
		return _hasMain;
	}

	public boolean hasObjective() {
		return _hasObjective;
	}

	public boolean isMinimize() {
		return _isMinimize;
	}

	public boolean isInternalData() {
		return _isInternalData;
	}

	public boolean isExternalData() {
		return _isExternalData;
	}

	public boolean isUsedInObjective() {
		return _isUsedInObjective;
	}

	public int getType() {
		return _type;
	}
	
	public String getName() {
		return _name;
	}

	public String getDescription() {
		return _description;
	}

	public Position getPosition() {
		return _position;
	}
	
	public void setName(String name) {
		_name = name;
	}
	
	public boolean hasChildren () {
		return !_children.isEmpty();
	}

	public IloModelOutlineElement getParent() {
		return _parent;
	}

	/**
	 * Returns the live list, not a copy; editing it directly bypasses the parent links that
	 * addChild and removeChild maintain.
	 */
	public ArrayList<IloModelOutlineElement> getChildren() {
		return _children;
	}

	/**
	 * Detaches from a different previous parent first, then links both ways. When called from addChild the
	 * child is already listed, so the contains check keeps the call from going back into addChild.
	 */
	public void setParent(IloModelOutlineElement parent) {
		if(_parent != null && _parent != parent)
			_parent.removeChild(this);
		_parent = parent;
		if(_parent != null && !_parent._children.contains(this))
			_parent.addChild(this);
	}

	/**
	 * Clears the child's parent link only if it points here, assigning the field directly rather
	 * than calling setParent, and then drops the child from the list; null or absent children are
	 * ignored.
	 */
	public void removeChild (IloModelOutlineElement child) {
		if(child != null && _children.contains(child)) {
			if(child._parent == this)
				child._parent = null;
			_children.remove(child);
		}
	}
	
	/**
	 * Adds only non-null children not yet listed, then calls setParent, which detaches the child
	 * from its old parent. Because the child is already listed, setParent does not call back here.
	 * For example, C.addChild(B) with B under A lists B in C, removes B from A, and sets B's
	 * parent to C.
	 */
	public void addChild (IloModelOutlineElement child) {
		if(child != null && !_children.contains(child)) {
			_children.add(child);
			child.setParent(this);
		}
	}

	/**
	 * USING nodes show the error icon when their text equals the outline errors message and the
	 * engine icon otherwise. OBJECTIVE shows the minimize or maximize icon according to
	 * isMinimize. Every other kind goes through the static kind-code mapping, which returns null
	 * for USING.
	 */
	public ImageDescriptor getImage() {
		if(_type == USING) {
			if(IloMessages.outline_errors.equals(getText()))
				return IloUIPluginImages.DESC_OUTLINE_ERROR;
			else
				return IloUIPluginImages.DESC_OUTLINE_ENGINE;		
		} else if(_type == OBJECTIVE)
			return isMinimize() ? IloUIPluginImages.DESC_OUTLINE_MINIMIZE : IloUIPluginImages.DESC_OUTLINE_MAXIMIZE;
		return getImage(_type, _oplType);
	}

	public boolean isDecorating() {
		if(getType() == OTHER)
			return true;
		return false;
	}

	/**
	 * A root shows its child count, so three children give " (3)", and a root with no children
	 * gets null. A non-root shows " : " followed by its description, or null when it has none.
	 */
	public String getDecoratingText() {
		if(isRoot()) { 
			int size = getChildren().size();
			if(size > 0) { 
				StringBuilder builder = new StringBuilder(" (");
				builder.append(size);
				builder.append(")");
				return builder.toString();
			}
		} else {
			if(_description != null)
				return new StringBuilder(" : ").append(_description).toString();
		}
		return null;
	}

	/**
	 * Maps a bridge element type to an image obtained through IloUIPlugin.getImage. BOOLEAN reuses
	 * the integer icon, and any unlisted type, null included, gets the unknown icon.
	 */
	public static Image getImage(IModelElementBridge.Type type) {
		ImageDescriptor descriptor = null;
		if(type == IModelElementBridge.Type.ARRAY)
			descriptor = IloUIPluginImages.DESC_OUTLINE_ARRAY;
		else if(type == IModelElementBridge.Type.RANGE) 
			descriptor = IloUIPluginImages.DESC_OUTLINE_RANGE;
		else if(type == IModelElementBridge.Type.FLOAT)
			descriptor = IloUIPluginImages.DESC_OUTLINE_FLOAT;
		else if(type == IModelElementBridge.Type.INTEGER)
			descriptor = IloUIPluginImages.DESC_OUTLINE_INT;
		else if(type == IModelElementBridge.Type.BOOLEAN)
			descriptor = IloUIPluginImages.DESC_OUTLINE_INT;
		else if(type == IModelElementBridge.Type.STRING)
			descriptor = IloUIPluginImages.DESC_OUTLINE_STRING;
		else if(type == IModelElementBridge.Type.TUPLE)
			descriptor = IloUIPluginImages.DESC_OUTLINE_TUPLE;
		else if(type == IModelElementBridge.Type.SET)
			descriptor = IloUIPluginImages.DESC_OUTLINE_SET;
		else if(type == IModelElementBridge.Type.FUNCTION)
			descriptor = IloUIPluginImages.DESC_OUTLINE_FUNCTION;
		else if(type == IModelElementBridge.Type.CUMUL_FUNCTION)
			descriptor = IloUIPluginImages.DESC_OUTLINE_CUMULFUNCTION;
		else if(type == IModelElementBridge.Type.STATE_FUNCTION)
			descriptor = IloUIPluginImages.DESC_OUTLINE_STATEFUNCTION;
		else if(type == IModelElementBridge.Type.CONSTRAINT)
			descriptor = IloUIPluginImages.DESC_OUTLINE_CONSTRAINT;
		else if(type == IModelElementBridge.Type.TUPLE_SCHEMA)
			descriptor = IloUIPluginImages.DESC_OUTLINE_TYPE;
		else if(type == IModelElementBridge.Type.INTERVAL)
			descriptor = IloUIPluginImages.DESC_OUTLINE_INTERVAL;
		else if(type == IModelElementBridge.Type.SEQUENCE)
			descriptor = IloUIPluginImages.DESC_OUTLINE_SEQUENCE;
		else if(type == IModelElementBridge.Type.TEMPLATE)
			descriptor = IloUIPluginImages.DESC_OUTLINE_TEMPLATE;
		else 
			descriptor = IloUIPluginImages.DESC_OUTLINE_UNKNOWN;
		if(descriptor != null) 
			return IloUIPlugin.getImage(descriptor);
		return null;
	}

	/**
	 * Maps a kind code to an icon descriptor. The pre and post variants of types, of scripts and
	 * of data each share one icon, USING returns null, and OTHER picks an icon by its OPL type,
	 * with BOOLEAN reusing the integer icon.
	 */
	public static ImageDescriptor getImage(int type, Type oplType) {
		switch(type) {
			case PREDATAROOT :
				return IloUIPluginImages.DESC_OUTLINE_DATA;
			case PREDATAINTROOT :
				return IloUIPluginImages.DESC_OUTLINE_DATAINT;
			case PREDATAEXTROOT :
				return IloUIPluginImages.DESC_OUTLINE_DATAEXT;
			case DVARROOT :
				return IloUIPluginImages.DESC_OUTLINE_DVARS;
			case DEXPRROOT :
				return IloUIPluginImages.DESC_OUTLINE_DEXPRS;
			case PRETYPESROOT :
			case POSTTYPESROOT :
				return IloUIPluginImages.DESC_OUTLINE_TYPES;
			case PRESCRIPTSROOT :
			case POSTSCRIPTSROOT :
				return IloUIPluginImages.DESC_OUTLINE_SCRIPTS;
			case CONSTRAINTROOT :
				return IloUIPluginImages.DESC_OUTLINE_CONSTRAINTS;
			case POSTPROCESSROOT :
				return IloUIPluginImages.DESC_OUTLINE_POSTPROCESS;
			case POSTDATAROOT :
				return IloUIPluginImages.DESC_OUTLINE_DATA;
			case FLOWCONTROLROOT :
				return IloUIPluginImages.DESC_OUTLINE_FLOWCONTROL;
			case OBJECTIVE :
				return IloUIPluginImages.DESC_OUTLINE_OBJECTIVE;
			case USING :
				return null;
			case CONSTRAINT :
				return IloUIPluginImages.DESC_OUTLINE_CONSTRAINT;
			case SCRIPT :
				return  IloUIPluginImages.DESC_OUTLINE_SCRIPT;
			case ASSERT :
				return IloUIPluginImages.DESC_OUTLINE_ASSERT;
			// An OTHER whose OPL type is null or unlisted leaves the switch and gets the unknown
			// icon, as do FAKE and any unrecognised code.
			case OTHER :
				if(oplType == Type.RANGE)
					return IloUIPluginImages.DESC_OUTLINE_RANGE;
				else if(oplType == Type.FLOAT)
					return IloUIPluginImages.DESC_OUTLINE_FLOAT;
				else if(oplType == Type.INTEGER)
					return IloUIPluginImages.DESC_OUTLINE_INT;
				else if(oplType == Type.STRING)
					return IloUIPluginImages.DESC_OUTLINE_STRING;
				else if(oplType == Type.BOOLEAN)
					return IloUIPluginImages.DESC_OUTLINE_INT;
				else if(oplType == Type.TUPLE)
					return IloUIPluginImages.DESC_OUTLINE_TUPLE;
				else if(oplType == Type.SET)
					return IloUIPluginImages.DESC_OUTLINE_SET;
				else if(oplType == Type.FUNCTION)
					return IloUIPluginImages.DESC_OUTLINE_FUNCTION;
				else if(oplType == Type.CUMUL_FUNCTION)
					return IloUIPluginImages.DESC_OUTLINE_CUMULFUNCTION;
				else if(oplType == Type.STATE_FUNCTION)
					return IloUIPluginImages.DESC_OUTLINE_STATEFUNCTION;
				else if(oplType == Type.CONSTRAINT)
					return IloUIPluginImages.DESC_OUTLINE_CONSTRAINT;
				else if(oplType == Type.TUPLE_SCHEMA)
					return IloUIPluginImages.DESC_OUTLINE_TYPE;
				else if(oplType == Type.ARRAY)
					return IloUIPluginImages.DESC_OUTLINE_ARRAY;
				else if(oplType == Type.INTERVAL)
					return IloUIPluginImages.DESC_OUTLINE_INTERVAL;
				else if(oplType == Type.SEQUENCE)
					return IloUIPluginImages.DESC_OUTLINE_SEQUENCE;
				else if(oplType == Type.TEMPLATE)
					return IloUIPluginImages.DESC_OUTLINE_TEMPLATE;
		}
		return IloUIPluginImages.DESC_OUTLINE_UNKNOWN;
	}

	/**
	 * True for kind codes 0 to 14, OBJECTIVE and USING included, and also for any negative code.
	 */
	public boolean isRoot() {
		if(_type <= USING)
			return true;
		return false;
	}

	/**
	 * Display text is the current name, which setName can change; getImage compares it with the
	 * errors message for USING nodes.
	 */
	public String getText() {
		return _name;
	}
}
