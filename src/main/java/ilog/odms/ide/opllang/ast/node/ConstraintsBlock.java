package ilog.odms.ide.opllang.ast.node;

/**
 * A <code>subject to { ... }</code> or <code>constraints { ... }</code> block; it holds one ConstraintList.
 */
public class ConstraintsBlock extends OplNode {

	@Override
	protected boolean dispatch(ASTVisitor visitor) {
		return visitor.visit(this);
	}
}
