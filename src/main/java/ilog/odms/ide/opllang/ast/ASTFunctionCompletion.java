package ilog.odms.ide.opllang.ast;

import ilog.odms.ide.opllang.ast.node.ExecuteBlock;
import ilog.odms.ide.opllang.ast.node.MainBlock;
import ilog.odms.ide.opllang.ast.node.OplNode;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Proposes functions: those of the modeling language, or the global functions of scripts with the
 * functions the model's script blocks define. The proposal inserts the parentheses and leaves the
 * cursor between them. Nothing is proposed after a separator.
 */
public class ASTFunctionCompletion extends ASTCompletion {

	private static final String[] MODEL_FUNCTIONS = { "abs", "ceil", "floor", "round", "trunc", "frac", "sqrt", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$
			"exp", "ln", "log", "lg", "pow", "sgn", "minl", "maxl", "card", "first", "last", "next", "prev", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$ //$NON-NLS-10$ //$NON-NLS-11$ //$NON-NLS-12$ //$NON-NLS-13$
			"nextc", "prevc", "ord", "item", "asSet", "ftoi", "piecewise", "count", "allDifferent", "allowedAssignments", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$ //$NON-NLS-10$
			"forbiddenAssignments", "pack", "inverse", "lex", "startOf", "endOf", "sizeOf", "lengthOf", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$
			"presenceOf", "noOverlap", "alternative", "span", "synchronize", "pulse", "stepAt", "stepAtStart", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$
			"stepAtEnd", "endBeforeStart", "startBeforeStart", "endAtStart", "alwaysIn", "alwaysEqual", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
			"staticLex" }; //$NON-NLS-1$

	private static final String[] SCRIPT_FUNCTIONS = { "writeln", "write", "parseInt", "parseFloat", "eval", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
			"stop", "loadFile", "IloOplGetEnv", "IloOplImportJava", "IloOplCallJava" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$

	private static final Pattern FUNCTION = Pattern.compile("\\bfunction\\s+([A-Za-z_$][A-Za-z0-9_$]*)"); //$NON-NLS-1$

	private final boolean _global;

	/**
	 * Creates the engine.
	 * @param separator the member separator
	 * @param parser the parser holding the model's AST
	 * @param global true for the global functions of scripts, false for the model functions
	 */
	public ASTFunctionCompletion(Character separator, ASTParser parser, boolean global) {
		super(separator, parser);
		_global = global;
	}

	@Override
	void collect(Request request, char separator) {
		if (request.afterSeparator(separator)) {
			return;
		}
		String kind = "function"; //$NON-NLS-1$
		for (String f : _global ? SCRIPT_FUNCTIONS : MODEL_FUNCTIONS) {
			request.propose(f + "()", kind, RELEVANCE_FUNCTION, f.length() + 1); //$NON-NLS-1$
		}
		if (_global && request._ast != null) {
			for (OplNode block : request._ast.getChildren()) {
				if (block instanceof ExecuteBlock || block instanceof MainBlock) {
					int from = block.getStartLocation().getOffset();
					int to = Math.min(request._text.length(), block.getEndLocation().getOffset() + 1);
					if (from >= to) {
						continue;
					}
					Matcher m = FUNCTION.matcher(request._text.substring(from, to));
					while (m.find()) {
						request.propose(m.group(1) + "()", kind, RELEVANCE_ELEMENT, m.group(1).length() + 1); //$NON-NLS-1$
					}
				}
			}
		}
	}
}
