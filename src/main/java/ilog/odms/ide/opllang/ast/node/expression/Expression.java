package ilog.odms.ide.opllang.ast.node.expression;

import ilog.odms.ide.opllang.ast.node.ASTVisitor;
import ilog.odms.ide.opllang.ast.node.OplNode;

/**
 * A span of text kept as written (an expression, qualifiers, or an item the parser does not
 * break down); its children are the names it uses.
 */
public class Expression extends OplNode {

	private final String _text;

	/**
	 * Creates the node.
	 * @param text the text of the span
	 */
	public Expression(String text) {
		_text = text;
	}

	@Override
	protected String describe() {
		return _text.length() > 200 ? _text.substring(0, 200) + "..." : _text; //$NON-NLS-1$
	}

	@Override
	protected boolean dispatch(ASTVisitor visitor) {
		return visitor.visit(this);
	}
}
