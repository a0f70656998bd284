package ilog.odms.ide.opllang.ast.node.constraint;

import ilog.odms.ide.opllang.ast.node.ASTVisitor;

/**
 * A list of constraints: the content of a constraints block or a braced body.
 */
public class ConstraintList extends Constraint {

	@Override
	protected boolean dispatch(ASTVisitor visitor) {
		return visitor.visit(this);
	}
}
