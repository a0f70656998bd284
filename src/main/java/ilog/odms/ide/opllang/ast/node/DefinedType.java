package ilog.odms.ide.opllang.ast.node;

import ilog.odms.ide.opllang.ast.node.expression.SimpleName;

/**
 * The use of a named (tuple) type where a type is expected.
 */
public class DefinedType extends OplNode {

	private final SimpleName _name;

	/**
	 * Creates a type use; the name becomes a child.
	 * @param name the type name
	 */
	public DefinedType(SimpleName name) {
		_name = name;
		addChild(name);
	}

	/**
	 * @return the type name
	 */
	public SimpleName getName() {
		return _name;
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
