package ilog.odms.ide.opllang.ast.node;

/**
 * An <code>assert [label:] expression;</code> statement.
 */
public class Assert extends OplNode {

	@Override
	protected boolean dispatch(ASTVisitor visitor) {
		return visitor.visit(this);
	}
}
