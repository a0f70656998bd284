package ilog.odms.ide.opllang.ast;

import ilog.odms.ide.opllang.ast.node.ASTVisitor;
import ilog.odms.ide.opllang.ast.node.OplNode;
import ilog.odms.ide.opllang.ast.node.TupleDefinition;
import ilog.odms.ide.opllang.ast.node.TupleField;
import ilog.odms.ide.opllang.ast.node.VariableDeclaration;
import ilog.odms.ide.opllang.ast.node.expression.Expression;
import ilog.odms.ide.opllang.ast.node.expression.SimpleName;

import java.util.List;

/**
 * Proposes the members after a separator: the fields of the tuple type of the name before it (an
 * element, an array item <code>a[i].</code>, an index or a field), or the model's elements after
 * the model object of scripts.
 */
public class ASTDotCompletion extends ASTCompletion {

	/**
	 * Creates the engine.
	 * @param separator the member separator
	 * @param parser the parser holding the model's AST
	 */
	public ASTDotCompletion(Character separator, ASTParser parser) {
		super(separator, parser);
	}

	@Override
	void collect(Request request, char separator) {
		if (request._ast == null || !request.afterSeparator(separator)) {
			return;
		}
		String text = request._text;
		int end = request._start - 1;
		// skip the subscripts of an array item
		while (end > 0 && text.charAt(end - 1) == ']') {
			int depth = 0;
			int i = end - 1;
			for (; i >= 0; i--) {
				char c = text.charAt(i);
				if (c == ']') {
					depth++;
				} else if (c == '[' && --depth == 0) {
					break;
				}
			}
			if (i < 0) {
				return;
			}
			end = i;
		}
		int begin = end;
		while (begin > 0 && Character.isJavaIdentifierPart(text.charAt(begin - 1))) {
			begin--;
		}
		if (begin == end) {
			return;
		}
		String name = text.substring(begin, end);
		if (ModelParser.MODEL_OBJECT.equals(name)) {
			for (SimpleName decl : globals(request._ast)) {
				request.propose(decl.getName(), kindOf(decl), RELEVANCE_ELEMENT);
			}
			return;
		}
		SimpleName decl = declarationOf(request._ast, name, begin);
		TupleDefinition tuple = decl == null ? null : tuple(request._ast, typeOf(decl));
		if (tuple != null) {
			for (TupleField field : tuple.getFields()) {
				request.propose(field.getIdentifier().getName(), field.getTypeName(), RELEVANCE_ELEMENT);
			}
		}
	}

	/** The declaration of the name at an offset, or of a name spelt the same. */
	private static SimpleName declarationOf(OplNode ast, final String name, int offset) {
		OplNode node = ASTUtils.findNode(ast, offset);
		if (node instanceof SimpleName && ((SimpleName) node).getName().equals(name)
				&& ((SimpleName) node).getDeclaration() != null) {
			return (SimpleName) ((SimpleName) node).getDeclaration();
		}
		for (SimpleName decl : globals(ast)) {
			if (decl.getName().equals(name)) {
				return decl;
			}
		}
		final SimpleName[] found = new SimpleName[1];
		ast.accept(new ASTVisitor() {
			@Override
			public boolean visit(SimpleName n) {
				if (found[0] == null && n.isDeclaration() && n.getName().equals(name)) {
					found[0] = n;
				}
				return false;
			}
		});
		return found[0];
	}

	/** The (item) type name of a declaring name. */
	private static String typeOf(SimpleName decl) {
		OplNode parent = decl.getParent();
		if (parent instanceof VariableDeclaration) {
			return ((VariableDeclaration) parent).getTypeName();
		}
		if (parent instanceof TupleField) {
			return ((TupleField) parent).getTypeName();
		}
		if (parent instanceof Expression) {
			// an index: the type of the items of the collection named after it
			List<OplNode> siblings = parent.getChildren();
			int at = siblings.indexOf(decl);
			for (int i = at + 1; i < siblings.size(); i++) {
				SimpleName next = (SimpleName) siblings.get(i);
				if (!next.isDeclaration()) {
					OplNode d = next.getDeclaration();
					return d == null || d == decl ? null : typeOf((SimpleName) d);
				}
			}
		}
		return null;
	}

	private static TupleDefinition tuple(OplNode ast, String name) {
		if (name == null) {
			return null;
		}
		for (OplNode child : ast.getChildren()) {
			if (child instanceof TupleDefinition && ((TupleDefinition) child).getName().getName().equals(name)) {
				return (TupleDefinition) child;
			}
		}
		return null;
	}
}
