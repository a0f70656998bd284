package ilog.odms.ide.opllang.ast.node;

import ilog.odms.ide.opllang.ast.node.expression.SimpleName;

/**
 * Base class of the declarations of model elements (data and decision elements). Its children are
 * the type, the declaring name and the names used in the dimensions and initialiser.
 */
public abstract class VariableDeclaration extends OplNode {

	private final SimpleName _identifier;
	private final String _typeName;

	/**
	 * Creates a declaration; the caller adds the children.
	 * @param identifier the declaring name
	 * @param typeName the base type written (for example <code>int</code> or a tuple type name)
	 */
	protected VariableDeclaration(SimpleName identifier, String typeName) {
		_identifier = identifier;
		_typeName = typeName;
	}

	/**
	 * @return the declaring name
	 */
	public SimpleName getIdentifier() {
		return _identifier;
	}

	/**
	 * @return the base type written in the declaration: for a set or an array, the type of its items
	 */
	public String getTypeName() {
		return _typeName;
	}

	@Override
	protected String describe() {
		return _typeName + " " + _identifier.getName(); //$NON-NLS-1$
	}
}
