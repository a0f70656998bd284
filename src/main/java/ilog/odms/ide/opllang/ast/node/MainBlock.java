package ilog.odms.ide.opllang.ast.node;

/**
 * A <code>main { ... }</code> flow-control script block; its children are the names used in the script.
 */
public class MainBlock extends OplNode {

	@Override
	protected boolean dispatch(ASTVisitor visitor) {
		return visitor.visit(this);
	}
}
