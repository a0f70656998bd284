package ilog.odms.ide.opllang.ast.node.constraint;

import ilog.odms.ide.opllang.ast.node.ASTVisitor;

/**
 * An <code>if (condition) c [else c]</code> constraint; its children are the condition and the branches.
 */
public class IfThenElseConstraint extends Constraint {

	@Override
	protected boolean dispatch(ASTVisitor visitor) {
		return visitor.visit(this);
	}
}
