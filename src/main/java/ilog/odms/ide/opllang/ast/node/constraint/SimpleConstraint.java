package ilog.odms.ide.opllang.ast.node.constraint;

import ilog.odms.ide.opllang.ast.node.ASTVisitor;

/**
 * A constraint expression up to its <code>;</code>; its children are the names it uses.
 */
public class SimpleConstraint extends Constraint {

	@Override
	protected boolean dispatch(ASTVisitor visitor) {
		return visitor.visit(this);
	}
}
