package ilog.odms.ide.opllang.ast;

/**
 * Proposes the objects predefined in scripts. Nothing is proposed after a separator.
 */
public class ASTPredefinedCompletion extends ASTCompletion {

	private static final String[] OBJECTS = { ModelParser.MODEL_OBJECT, "cplex", "cp", "Opl", "Math", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			"Infinity", "NaN" }; //$NON-NLS-1$ //$NON-NLS-2$

	/**
	 * Creates the engine.
	 * @param separator the member separator
	 * @param parser the parser holding the model's AST
	 */
	public ASTPredefinedCompletion(Character separator, ASTParser parser) {
		super(separator, parser);
	}

	@Override
	void collect(Request request, char separator) {
		if (request.afterSeparator(separator)) {
			return;
		}
		for (String o : OBJECTS) {
			request.propose(o, "object", RELEVANCE_PREDEFINED); //$NON-NLS-1$
		}
	}
}
