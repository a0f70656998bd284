/*
 * Stand-in of the engine API for this build (the engine itself is not available): only the members
 * the plug-in calls. See ilog.concert.IloException#NOT_AVAILABLE.
 */
package ilog.opl;

import ilog.opl.IloOplElementDefinitionType.Type;

import java.util.List;

/**
 * One declaration of a model (data, decision variable, decision expression, constraint, tuple
 * type), as read from the model text.
 */
public class IloOplElementDefinition {

	static final int DATA = 0;
	static final int DVAR = 1;
	static final int DEXPR = 2;
	static final int CONSTRAINT = 3;
	static final int SCHEMA = 4;
	/** cumul and state functions: no data, no variable, no expression */
	static final int OTHER = 5;

	private final String _name;
	private final Type _kind;
	private final Type _leafKind;
	final int _role;
	private final IloOplLocation _location;
	private final String _display;
	final boolean _post;
	private IloOplElementDefinition _leaf;

	/** declared type (null for tuple types and constraint labels) */
	IloOplScanner.TypeRef _type;
	/** index set expressions of the dimensions (empty for scalars) */
	List<List<IloOplScanner.Tok>> _dims = java.util.Collections.emptyList();
	/** tokens of the initialiser written in the model, or null */
	List<IloOplScanner.Tok> _init;
	boolean _external;
	/** field names and types of a tuple type */
	List<String> _fields;
	List<IloOplScanner.TypeRef> _fieldTypes;
	boolean _usedInObjective;

	IloOplElementDefinition(String name, Type kind, Type leafKind, int role, IloOplLocation location, String display,
			boolean post) {
		_name = name;
		_kind = kind;
		_leafKind = leafKind == null ? kind : leafKind;
		_role = role == DATA && (_leafKind == Type.CUMUL_FUNCTION || _leafKind == Type.STATE_FUNCTION) ? OTHER : role;
		_location = location;
		_display = display;
		_post = post;
	}

	/** @return the declared name */
	public String getName() {
		return _name;
	}

	/** @return the kind of the declaration (ARRAY for arrays) */
	public Type getElementDefinitionType() {
		return _kind;
	}

	/** @return the definition of the items of an array, or this definition */
	public IloOplElementDefinition getLeaf() {
		if (_kind != Type.ARRAY) {
			return this;
		}
		if (_leaf == null) {
			_leaf = new IloOplElementDefinition(_name, _leafKind, _leafKind, _role, _location, _display, _post);
			_leaf._type = _type;
			_leaf._external = _external;
		}
		return _leaf;
	}

	/** @return where the declaration is written */
	public IloOplLocation getLocation() {
		return _location;
	}

	/** @return whether it declares decision variables */
	public boolean isDecisionVariable() {
		return _role == DVAR;
	}

	/** @return whether it declares decision expressions */
	public boolean isDecisionExpression() {
		return _role == DEXPR;
	}

	/** @return whether it is data whose value comes from data files ("= ...") */
	public boolean isExternalData() {
		return _role == DATA && _external;
	}

	/** @return whether it is data whose value is written in the model */
	public boolean isInternalData() {
		return _role == DATA && !_external;
	}

	/** @return the declaration as written */
	public String toStringDisplay() {
		return _display;
	}

	/** @return the decision expression view of this definition */
	public IloOplDecisionExprDefinition asDecisionExpression() {
		return new IloOplDecisionExprDefinition(this);
	}

	/** @return the tuple type view of this definition */
	public IloOplTupleSchemaDefinition asTupleSchema() {
		return new IloOplTupleSchemaDefinition(this);
	}
}
