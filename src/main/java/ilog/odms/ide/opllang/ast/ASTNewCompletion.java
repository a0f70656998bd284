package ilog.odms.ide.opllang.ast;

/**
 * Proposes the class names of scripts after <code>new</code>; nothing elsewhere.
 */
public class ASTNewCompletion extends ASTCompletion {

	private static final String[] CLASSES = { "Array", "Boolean", "Date", "Number", "Object", "String", "IloCP", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$
			"IloCPSolution", "IloCplex", "IloCplexBasis", "IloOplCplexBasis", "IloOplCplexVectors", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
			"IloOplDataElements", "IloOplDataSource", "IloOplFile", "IloOplInputFile", "IloOplModel", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
			"IloOplModelDefinition", "IloOplModelSource", "IloOplOutputFile", "IloOplOutputString", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			"IloOplProject", "IloOplRunConfiguration" }; //$NON-NLS-1$ //$NON-NLS-2$

	/**
	 * Creates the engine.
	 * @param separator the member separator
	 * @param parser the parser holding the model's AST
	 */
	public ASTNewCompletion(Character separator, ASTParser parser) {
		super(separator, parser);
	}

	@Override
	void collect(Request request, char separator) {
		int i = request._start;
		if (i == 0 || !Character.isWhitespace(request._text.charAt(i - 1))) {
			return;
		}
		while (i > 0 && Character.isWhitespace(request._text.charAt(i - 1))) {
			i--;
		}
		if (i < 3 || !request._text.startsWith("new", i - 3) //$NON-NLS-1$
				|| (i > 3 && Character.isJavaIdentifierPart(request._text.charAt(i - 4)))) {
			return;
		}
		for (String c : CLASSES) {
			request.propose(c, "class", RELEVANCE_FUNCTION); //$NON-NLS-1$
		}
	}
}
