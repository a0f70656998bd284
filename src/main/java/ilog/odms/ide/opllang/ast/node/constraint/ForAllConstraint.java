package ilog.odms.ide.opllang.ast.node.constraint;

import ilog.odms.ide.opllang.ast.node.ASTVisitor;
import ilog.odms.ide.opllang.ast.node.OplNode;

/**
 * A <code>forall(qualifiers) constraint</code>.
 */
public class ForAllConstraint extends Constraint {

	private final OplNode _qualifiers;
	private final OplNode _constraint;

	/**
	 * Creates the forall; both parts become children.
	 * @param qualifiers the parenthesised qualifiers
	 * @param constraint the body
	 */
	public ForAllConstraint(OplNode qualifiers, OplNode constraint) {
		_qualifiers = qualifiers;
		_constraint = constraint;
		addChild(qualifiers);
		addChild(constraint);
	}

	/**
	 * @return the parenthesised qualifiers
	 */
	public OplNode getQualifiers() {
		return _qualifiers;
	}

	/**
	 * @return the body
	 */
	public OplNode getConstraint() {
		return _constraint;
	}

	@Override
	protected boolean dispatch(ASTVisitor visitor) {
		return visitor.visit(this);
	}
}
