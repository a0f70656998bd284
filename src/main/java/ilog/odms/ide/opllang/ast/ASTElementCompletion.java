package ilog.odms.ide.opllang.ast;

import ilog.odms.ide.opllang.ast.node.ASTVisitor;
import ilog.odms.ide.opllang.ast.node.OplNode;
import ilog.odms.ide.opllang.ast.node.expression.Expression;
import ilog.odms.ide.opllang.ast.node.expression.SimpleName;

/**
 * Proposes the model's elements, tuple types and constraint labels, and the index names whose
 * scope holds the offset. Nothing is proposed after a separator.
 */
public class ASTElementCompletion extends ASTCompletion {

	/**
	 * Creates the engine.
	 * @param separator the member separator
	 * @param parser the parser holding the model's AST
	 */
	public ASTElementCompletion(Character separator, ASTParser parser) {
		super(separator, parser);
	}

	@Override
	void collect(final Request request, char separator) {
		if (request._ast == null || request.afterSeparator(separator)) {
			return;
		}
		request._ast.accept(new ASTVisitor() {
			@Override
			public boolean visit(SimpleName node) {
				if (node.isDeclaration() && node.getParent() instanceof Expression) {
					OplNode scope = node.getParent().getParent();
					if (scope != null && scope.getStartLocation().getOffset() <= request._offset
							&& request._offset <= scope.getEndLocation().getOffset() + 1) {
						request.propose(node.getName(), kindOf(node), RELEVANCE_LOCAL);
					}
				}
				return false;
			}
		});
		for (SimpleName decl : globals(request._ast)) {
			request.propose(decl.getName(), kindOf(decl), RELEVANCE_ELEMENT);
		}
	}
}
