package ilog.odms.ide.opllang.ast.node;

import ilog.odms.ide.opllang.ast.node.expression.SimpleName;

/**
 * Declaration of a scalar data element <code>type name [= init];</code>.
 */
public class SimpleVariableDeclaration extends DataVariableDeclaration {

	/**
	 * Creates the declaration.
	 * @param identifier the declaring name
	 * @param typeName the base type
	 * @param externalData true when the initialiser is <code>...</code> (value read from data)
	 */
	public SimpleVariableDeclaration(SimpleName identifier, String typeName, boolean externalData) {
		super(identifier, typeName, externalData);
	}

	@Override
	protected boolean dispatch(ASTVisitor visitor) {
		return visitor.visit(this);
	}
}
