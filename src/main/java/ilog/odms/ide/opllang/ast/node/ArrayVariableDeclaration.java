package ilog.odms.ide.opllang.ast.node;

import ilog.odms.ide.opllang.ast.node.expression.SimpleName;

/**
 * Declaration of an array data element <code>type name[dims] [= init];</code>.
 */
public class ArrayVariableDeclaration extends DataVariableDeclaration {

	/**
	 * Creates the declaration.
	 * @param identifier the declaring name
	 * @param typeName the base type
	 * @param externalData true when the initialiser is <code>...</code> (value read from data)
	 */
	public ArrayVariableDeclaration(SimpleName identifier, String typeName, boolean externalData) {
		super(identifier, typeName, externalData);
	}

	@Override
	protected boolean dispatch(ASTVisitor visitor) {
		return visitor.visit(this);
	}
}
