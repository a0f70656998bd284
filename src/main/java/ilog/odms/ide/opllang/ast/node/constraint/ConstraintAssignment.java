package ilog.odms.ide.opllang.ast.node.constraint;

import ilog.odms.ide.opllang.ast.node.ASTVisitor;

/**
 * An assignment of a constraint to a declared constraint element.
 */
public class ConstraintAssignment extends Constraint {

	@Override
	protected boolean dispatch(ASTVisitor visitor) {
		return visitor.visit(this);
	}
}
