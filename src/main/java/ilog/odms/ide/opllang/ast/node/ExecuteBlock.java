package ilog.odms.ide.opllang.ast.node;

/**
 * An <code>execute [Name] { ... }</code> script block; its children are the names used in the script.
 */
public class ExecuteBlock extends OplNode {

	private final String _name;

	/**
	 * Creates an execute block.
	 * @param name the block name, or null
	 */
	public ExecuteBlock(String name) {
		_name = name;
	}

	/**
	 * @return true when the block is named
	 */
	public boolean hasName() {
		return _name != null;
	}

	/**
	 * @return the block name, or null
	 */
	public String getName() {
		return _name;
	}

	@Override
	protected String describe() {
		return hasName() ? _name : ""; //$NON-NLS-1$
	}

	@Override
	protected boolean dispatch(ASTVisitor visitor) {
		return visitor.visit(this);
	}
}
