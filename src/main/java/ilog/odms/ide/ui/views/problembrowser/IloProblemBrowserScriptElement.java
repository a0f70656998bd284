/*
 * Tree element whose children are fetched by a script call. Its access path is the parent's path
 * with this element's own fragment appended. The expand request wraps that path, as in
 * IloOdmsIde.expand(path). It returns itself as the expand parent, so its children chain their
 * paths onto this one.
 */
package ilog.odms.ide.ui.views.problembrowser;

import ilog.odms.ide.core.run.model.IScriptAccessible;

public class IloProblemBrowserScriptElement extends IloProblemBrowserElement implements IScriptAccessible {

	private final IScriptAccessible _parent;
	
	private final String _access;

	public IloProblemBrowserScriptElement(String name, 
		String value, 
		IScriptAccessible parent,
		String access) {
		super(name, value);
		_parent = parent;
		_access = access;
	}
	
	public boolean canHaveDynamicChildren() {
		return true;
	}

	protected String getExpandRequest() {
		String access = getScriptAccess();
		String method = getChildrenScriptMethod();
		return new StringBuilder("IloOdmsIde.").append(method).append("(").append(access).append(")").toString(); 
	}

	protected IScriptAccessible getExpandParent() {
		return this;
	}

	public String getChildrenScriptMethod() {
		return "expand";
	}

	public String getScriptAccess() {
		String parentAccess = _parent.getScriptAccess();
		// Example: parent path "a" and fragment ".b" give "a.b". A null fragment gives null, but
		// the parent is still asked first, so a null parent throws. A null parent path becomes the
		// text "null".
		return _access != null ? new StringBuilder(String.valueOf(parentAccess)).append(_access).toString() : null;
	}
	
}
