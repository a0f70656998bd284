package ilog.odms.ide.opllang.ast;

import ilog.odms.ide.opllang.ast.node.ASTVisitor;
import ilog.odms.ide.opllang.ast.node.ArrayVariableDeclaration;
import ilog.odms.ide.opllang.ast.node.DecisionVariableDeclaration;
import ilog.odms.ide.opllang.ast.node.OplNode;
import ilog.odms.ide.opllang.ast.node.SetVariableDeclaration;
import ilog.odms.ide.opllang.ast.node.TupleDefinition;
import ilog.odms.ide.opllang.ast.node.VariableDeclaration;
import ilog.odms.ide.opllang.ast.node.constraint.ConstraintWithLabel;
import ilog.odms.ide.opllang.ast.node.expression.SimpleName;

import java.util.ArrayList;
import java.util.List;

/**
 * A completion engine: from the text of a document and an offset, proposes words that complete
 * the word before the offset. Subclasses choose the words, from the model's AST or from fixed
 * lists.
 */
public abstract class ASTCompletion {

	/** Relevance of local names (indexes). */
	static final int RELEVANCE_LOCAL = 40;
	/** Relevance of model elements, types and fields. */
	static final int RELEVANCE_ELEMENT = 30;
	/** Relevance of predefined objects. */
	static final int RELEVANCE_PREDEFINED = 20;
	/** Relevance of functions and classes. */
	static final int RELEVANCE_FUNCTION = 10;

	/**
	 * One proposal: the text replacing the typed prefix.
	 */
	public static final class Proposal {
		private final String _name;
		private final int _position;
		private final int _replacementLength;
		private final int _length;
		private final String _desc;
		private final int _relevance;

		Proposal(String name, int position, int replacementLength, int length, String desc, int relevance) {
			_name = name;
			_position = position;
			_replacementLength = replacementLength;
			_length = length;
			_desc = desc;
			_relevance = relevance;
		}

		/**
		 * @return the replacement text
		 */
		public String get_name() {
			return _name;
		}

		/**
		 * @return the offset of the replaced text
		 */
		public int get_position() {
			return _position;
		}

		/**
		 * @return the length of the replaced text
		 */
		public int get_replacementLength() {
			return _replacementLength;
		}

		/**
		 * @return the cursor position after insertion, relative to {@link #get_position()}
		 */
		public int get_length() {
			return _length;
		}

		/**
		 * @return the kind of the proposal
		 */
		public String get_desc() {
			return _desc;
		}

		/**
		 * @return the relevance (higher first)
		 */
		public int get_relevance() {
			return _relevance;
		}

		/**
		 * @return additional information: none is known for model names, so null
		 */
		public String get_javaDoc() {
			return null;
		}
	}

	/** The text, the offset and the typed prefix of one request. */
	static final class Request {
		final String _text;
		final int _offset;
		/** start of the typed prefix */
		final int _start;
		final String _prefix;
		final OplNode _ast;
		final List<Proposal> _proposals = new ArrayList<>();

		Request(String text, int offset, int start, OplNode ast) {
			_text = text;
			_offset = offset;
			_start = start;
			_prefix = text.substring(start, offset);
			_ast = ast;
		}

		void propose(String name, String desc, int relevance, int cursor) {
			if (name.regionMatches(true, 0, _prefix, 0, _prefix.length())) {
				for (Proposal p : _proposals) {
					if (p.get_name().equals(name)) {
						return;
					}
				}
				_proposals.add(new Proposal(name, _start, _prefix.length(), cursor, desc, relevance));
			}
		}

		void propose(String name, String desc, int relevance) {
			propose(name, desc, relevance, name.length());
		}

		/** @return true when the prefix follows the separator */
		boolean afterSeparator(char separator) {
			return _start > 0 && _text.charAt(_start - 1) == separator;
		}
	}

	private final char _separator;
	private final ASTParser _parser;

	/**
	 * Creates the engine.
	 * @param separator the member separator (a dot)
	 * @param parser the parser holding the model's AST
	 */
	protected ASTCompletion(Character separator, ASTParser parser) {
		_separator = separator == null ? '.' : separator.charValue();
		_parser = parser;
	}

	/**
	 * Computes the proposals completing the word before an offset.
	 * @param wholeDocumentText the text of the document
	 * @param offset the offset
	 * @return the proposals (empty when none)
	 */
	public List<Proposal> computeProposals(String wholeDocumentText, int offset) {
		if (wholeDocumentText == null || offset < 0 || offset > wholeDocumentText.length()) {
			return new ArrayList<>();
		}
		int start = offset;
		while (start > 0 && Character.isJavaIdentifierPart(wholeDocumentText.charAt(start - 1))) {
			start--;
		}
		Request request = new Request(wholeDocumentText, offset, start, _parser == null ? null : _parser.getAST());
		collect(request, _separator);
		return request._proposals;
	}

	/**
	 * Adds the proposals of this engine to the request.
	 */
	abstract void collect(Request request, char separator);

	/**
	 * @return the global declaring names of an AST: elements, tuple types and constraint labels
	 */
	static List<SimpleName> globals(OplNode ast) {
		final List<SimpleName> result = new ArrayList<>();
		if (ast == null) {
			return result;
		}
		ast.accept(new ASTVisitor() {
			@Override
			public boolean visit(SimpleName node) {
				if (node.isDeclaration() && ASTUtils.declaresGlobal(node.getParent())) {
					result.add(node);
				}
				return false;
			}
		});
		return result;
	}

	/**
	 * @return a short description of what a declaring name declares
	 */
	static String kindOf(SimpleName decl) {
		OplNode parent = decl.getParent();
		if (parent instanceof TupleDefinition) {
			return "tuple"; //$NON-NLS-1$
		}
		if (parent instanceof ConstraintWithLabel) {
			return "constraint"; //$NON-NLS-1$
		}
		if (parent instanceof VariableDeclaration) {
			String type = ((VariableDeclaration) parent).getTypeName();
			if (parent instanceof DecisionVariableDeclaration) {
				return (((DecisionVariableDeclaration) parent).isDecisionExpression() ? "dexpr " : "dvar ") + type; //$NON-NLS-1$ //$NON-NLS-2$
			}
			if (parent instanceof SetVariableDeclaration) {
				return "{" + type + "}"; //$NON-NLS-1$ //$NON-NLS-2$
			}
			if (parent instanceof ArrayVariableDeclaration) {
				return type + "[]"; //$NON-NLS-1$
			}
			return type;
		}
		return "index"; //$NON-NLS-1$
	}
}
