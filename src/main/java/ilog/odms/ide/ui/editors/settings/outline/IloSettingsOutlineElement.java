/*
 * Tree node for the settings outline. It holds a setting's name, display text, value text and type
 * code, plus links to its parent and children. Roots are made with the one-argument constructor:
 * they have type ROOT and no name or value. Leaves carry a setting type code. addChild is the only
 * place that sets the parent link. The static getImage turns a type code into the icon that the
 * label provider shows.
 */
package ilog.odms.ide.ui.editors.settings.outline;

import ilog.odms.ide.ui.IloUIPlugin;
import ilog.odms.ide.ui.IloUIPluginImages;
import ilog.odms.ide.ui.editors.settings.IloSetting;

import java.util.ArrayList;

import org.eclipse.swt.graphics.Image;

// TODO separate model and ui
public class IloSettingsOutlineElement {

	private String _name;
	private String _displayName;
	private String _valueString;
	/**
	 * Type code for folder nodes, which getImage maps to the folder icon. It must differ from the
	 * IloSetting type constants in that switch, because a duplicate case label does not compile.
	 */
	public final static int ROOT = 10;
	private int _type;
	private ArrayList<IloSettingsOutlineElement> _children = new ArrayList<IloSettingsOutlineElement>();
	/**
	 * Stays null for roots and for any element that has not been passed to addChild.
	 */
	private IloSettingsOutlineElement _parent = null;

	public IloSettingsOutlineElement(String displayName) {
		_name = null;
		_displayName = displayName;
		_valueString = null;
		_type = ROOT;
	}

	public IloSettingsOutlineElement(
			String name,
			String displayName,
			String valueString,
			int type) {
		_name = name;
		_displayName = displayName;
		_valueString = valueString;
		_type = type;
	}

	public String getName() {
		return _name;
	}

	public String getDisplayName() {
		return _displayName;
	}

	public String getValueString() {
		return _valueString;
	}

	public int getType() {
		return _type;
	}

	public IloSettingsOutlineElement getParent() {
		return _parent;
	}

	/**
	 * Returns the live list, not a copy. A caller that adds to it directly skips the parent link
	 * that addChild sets.
	 */
	public ArrayList<IloSettingsOutlineElement> getChildren() {
		return _children;
	}

	/**
	 * Ignores null and any child already present. Since equals is not overridden, "already
	 * present" means the same object. Returns this so calls can be chained.
	 */
	public IloSettingsOutlineElement addChild(IloSettingsOutlineElement child) {
		if (null != child && !_children.contains(child)) {
			_children.add(child);
			child._parent = this;
		}
		return this;
	}

	// maps a setting type code to its outline icon
	public static Image getImage(int type) {
		// INT, BOOL and LONG share one icon, and CHOICE and SYMBCHOICE share another. Any other
		// code, including an unknown one, gets the unknown icon.
		switch (type) {
		case IloSetting.INT:
		case IloSetting.BOOL:
		case IloSetting.LONG:
			return IloUIPlugin.getImage(IloUIPluginImages.DESC_OUTLINE_INT);
		case IloSetting.FLOAT:
			return IloUIPlugin.getImage(IloUIPluginImages.DESC_OUTLINE_FLOAT);
		case IloSetting.CHOICE:
		case IloSetting.SYMBCHOICE:
			return IloUIPlugin.getImage(IloUIPluginImages.DESC_OUTLINE_CHOICE);
		case IloSetting.STRING:
			return IloUIPlugin.getImage(IloUIPluginImages.DESC_OUTLINE_STRING);
		case ROOT:
			return IloUIPlugin.getImage(IloUIPluginImages.DESC_OUTLINE_FOLDERO);
		default:
			return IloUIPlugin.getImage(IloUIPluginImages.DESC_OUTLINE_UNKNOWN);
		}

	}

	public String getText() {
		return getDisplayName();
	}
}
