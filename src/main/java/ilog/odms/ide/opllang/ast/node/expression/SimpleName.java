package ilog.odms.ide.opllang.ast.node.expression;

import ilog.odms.ide.opllang.ast.node.ASTVisitor;
import ilog.odms.ide.opllang.ast.node.OplNode;

/**
 * An identifier, where it is declared or where it is used.
 */
public class SimpleName extends OplNode {

	private final String _name;
	private SimpleName _declaration;
	private int _nodeId;

	/**
	 * Creates an unresolved name.
	 * @param name the identifier
	 */
	public SimpleName(String name) {
		_name = name;
	}

	/**
	 * @return the identifier
	 */
	public String getName() {
		return _name;
	}

	/**
	 * @return the declaring name this name refers to (itself for a declaring name), or null when
	 *         unresolved; the declaring name's parent is the declaration
	 */
	public OplNode getDeclaration() {
		return _declaration;
	}

	/**
	 * Resolves this name.
	 * @param declaration the declaring name (this for a declaration)
	 */
	public void setDeclaration(SimpleName declaration) {
		_declaration = declaration;
		_nodeId = declaration == null ? 0 : declaration._nodeId;
	}

	/**
	 * Makes this name a declaration with the given id.
	 * @param nodeId a positive id, unique among the declarations of one AST
	 */
	public void declare(int nodeId) {
		_nodeId = nodeId;
		_declaration = this;
	}

	/**
	 * @return the id of the declaration this name resolves to, 0 when unresolved
	 */
	public int getNodeId() {
		return _nodeId;
	}

	/**
	 * @return true when this name is the declaring one
	 */
	public boolean isDeclaration() {
		return _declaration == this;
	}

	@Override
	protected String describe() {
		String s = _name + " id=" + _nodeId; //$NON-NLS-1$
		if (_declaration != null && _declaration != this) {
			s += " declared at " + _declaration.getStartLocation(); //$NON-NLS-1$
		} else if (_declaration == this) {
			s += " (declaration)"; //$NON-NLS-1$
		}
		return s;
	}

	@Override
	protected boolean dispatch(ASTVisitor visitor) {
		return visitor.visit(this);
	}
}
