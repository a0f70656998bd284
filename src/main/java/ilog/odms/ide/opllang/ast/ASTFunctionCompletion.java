package ilog.odms.ide.opllang.ast;

import ilog.odms.ide.core.parsers.IloKeywordsHelper;
import ilog.odms.ide.opllang.ast.node.ExecuteBlock;
import ilog.odms.ide.opllang.ast.node.MainBlock;
import ilog.odms.ide.opllang.ast.node.OplNode;

import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

/**
 * Proposes functions: those of the modeling language and its engines, or the predefined words of
 * scripts with the functions the model's script blocks define; {@link IloKeywordsHelper} lists both.
 * The proposal inserts the parentheses and leaves the cursor between them. Nothing is proposed after
 * a separator.
 */
public class ASTFunctionCompletion extends ASTCompletion {

	private static final String[] MODEL_FUNCTIONS = Stream.of(IloKeywordsHelper.getFunctionsModel(),
			IloKeywordsHelper.getFunctionsModelCP(), IloKeywordsHelper.getFunctionsModelCplex())
			.flatMap(Arrays::stream).toArray(String[]::new);

	private static final String[] SCRIPT_FUNCTIONS = IloKeywordsHelper.getWordsScript();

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
