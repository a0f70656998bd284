package ilog.odms.ide.opllang.ast.node;

import ilog.odms.ide.opllang.ast.node.expression.SimpleName;

/**
 * A field of a tuple type: <code>[key] type name;</code>.
 */
public class TupleField extends OplNode {

	private final boolean _key;
	private final SimpleName _identifier;
	private final String _typeName;

	/**
	 * Creates a field. The type (if any) and the name must be added as children by the caller.
	 * @param key true for a key field
	 * @param identifier the declaring name of the field
	 * @param typeName the (item) type written
	 */
	public TupleField(boolean key, SimpleName identifier, String typeName) {
		super(TUPLE_FIELD);
		_key = key;
		_identifier = identifier;
		_typeName = typeName;
	}

	/**
	 * @return the type written for the field (for a set, the type of its items)
	 */
	public String getTypeName() {
		return _typeName;
	}

	/**
	 * @return true for a key field
	 */
	public boolean isKey() {
		return _key;
	}

	/**
	 * @return the declaring name of the field
	 */
	public SimpleName getIdentifier() {
		return _identifier;
	}

	@Override
	protected String describe() {
		return (_key ? "key " : "") + _identifier.getName(); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Override
	protected boolean dispatch(ASTVisitor visitor) {
		return visitor.visit(this);
	}
}
