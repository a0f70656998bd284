package ilog.odms.ide.opllang.ast.node;

/**
 * The root of a model or data AST: its children are the top-level items in source order.
 */
public class CompilationUnit extends OplNode {

	@Override
	protected boolean dispatch(ASTVisitor visitor) {
		return visitor.visit(this);
	}
}
