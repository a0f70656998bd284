package ilog.odms.ide.opllang.ast.node.constraint;

import ilog.odms.ide.opllang.ast.node.ASTVisitor;
import ilog.odms.ide.opllang.ast.node.OplNode;
import ilog.odms.ide.opllang.ast.node.expression.SimpleName;

/**
 * A labelled constraint <code>label[index]: constraint</code>.
 */
public class ConstraintWithLabel extends Constraint {

	private final SimpleName _name;
	private final OplNode _constraint;

	/**
	 * Creates the labelled constraint; the label, the names in its index and the constraint are
	 * added as children by the caller.
	 * @param name the label
	 * @param constraint the labelled constraint
	 */
	public ConstraintWithLabel(SimpleName name, OplNode constraint) {
		_name = name;
		_constraint = constraint;
	}

	/**
	 * @return the label
	 */
	public SimpleName getSimpleName() {
		return _name;
	}

	/**
	 * @return the labelled constraint
	 */
	public OplNode getConstraint() {
		return _constraint;
	}

	@Override
	protected String describe() {
		return _name.getName();
	}

	@Override
	protected boolean dispatch(ASTVisitor visitor) {
		return visitor.visit(this);
	}
}
