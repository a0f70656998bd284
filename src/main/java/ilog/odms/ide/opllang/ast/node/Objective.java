package ilog.odms.ide.opllang.ast.node;

/**
 * A <code>minimize</code> or <code>maximize</code> objective.
 */
public class Objective extends OplNode {

	private final boolean _minimize;

	/**
	 * Creates an objective.
	 * @param minimize true for <code>minimize</code>
	 */
	public Objective(boolean minimize) {
		_minimize = minimize;
	}

	/**
	 * @return true for <code>minimize</code>, false for <code>maximize</code>
	 */
	public boolean isMinimize() {
		return _minimize;
	}

	@Override
	protected String describe() {
		return _minimize ? "minimize" : "maximize"; //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Override
	protected boolean dispatch(ASTVisitor visitor) {
		return visitor.visit(this);
	}
}
