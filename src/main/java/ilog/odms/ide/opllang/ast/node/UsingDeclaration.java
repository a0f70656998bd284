package ilog.odms.ide.opllang.ast.node;

/**
 * A <code>using</code> declaration naming the engine the model is solved with.
 */
public class UsingDeclaration extends OplNode {

	/**
	 * The engines a model can name.
	 */
	public enum Algorithm {
		/** the mathematical programming engine */
		cplex,
		/** the constraint programming engine */
		cp
	}

	private final Algorithm _algorithm;

	/**
	 * Creates a using declaration.
	 * @param algorithm the engine named
	 */
	public UsingDeclaration(Algorithm algorithm) {
		_algorithm = algorithm;
	}

	/**
	 * @return the engine named
	 */
	public Algorithm getAlgorithm() {
		return _algorithm;
	}

	@Override
	protected String describe() {
		return _algorithm.name();
	}

	@Override
	protected boolean dispatch(ASTVisitor visitor) {
		return visitor.visit(this);
	}
}
