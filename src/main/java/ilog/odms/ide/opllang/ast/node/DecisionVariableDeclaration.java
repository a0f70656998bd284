package ilog.odms.ide.opllang.ast.node;

import ilog.odms.ide.opllang.ast.node.expression.SimpleName;

/**
 * Declaration of a decision variable (<code>dvar</code>, or a CP decision type) or of a decision
 * expression (<code>dexpr</code>).
 */
public class DecisionVariableDeclaration extends VariableDeclaration {

	private final boolean _expression;

	/**
	 * Creates the declaration.
	 * @param identifier the declaring name
	 * @param typeName the base type
	 * @param expression true for a <code>dexpr</code>
	 */
	public DecisionVariableDeclaration(SimpleName identifier, String typeName, boolean expression) {
		super(identifier, typeName);
		_expression = expression;
	}

	/**
	 * @return true for a decision expression (<code>dexpr</code>)
	 */
	public boolean isDecisionExpression() {
		return _expression;
	}

	@Override
	protected boolean dispatch(ASTVisitor visitor) {
		return visitor.visit(this);
	}
}
