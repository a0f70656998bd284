package ilog.odms.ide.opllang.ast;

import ilog.odms.ide.opllang.ast.node.ASTBuilderListenerAdapter;
import ilog.odms.ide.opllang.ast.node.ArrayVariableDeclaration;
import ilog.odms.ide.opllang.ast.node.Assert;
import ilog.odms.ide.opllang.ast.node.CompilationUnit;
import ilog.odms.ide.opllang.ast.node.ConstraintsBlock;
import ilog.odms.ide.opllang.ast.node.DecisionVariableDeclaration;
import ilog.odms.ide.opllang.ast.node.DefinedType;
import ilog.odms.ide.opllang.ast.node.ExecuteBlock;
import ilog.odms.ide.opllang.ast.node.MainBlock;
import ilog.odms.ide.opllang.ast.node.Objective;
import ilog.odms.ide.opllang.ast.node.OplNode;
import ilog.odms.ide.opllang.ast.node.SetVariableDeclaration;
import ilog.odms.ide.opllang.ast.node.SimpleVariableDeclaration;
import ilog.odms.ide.opllang.ast.node.SourceLocation;
import ilog.odms.ide.opllang.ast.node.TupleDefinition;
import ilog.odms.ide.opllang.ast.node.TupleField;
import ilog.odms.ide.opllang.ast.node.UsingDeclaration;
import ilog.odms.ide.opllang.ast.node.VariableDeclaration;
import ilog.odms.ide.opllang.ast.node.constraint.ConstraintList;
import ilog.odms.ide.opllang.ast.node.constraint.ConstraintWithLabel;
import ilog.odms.ide.opllang.ast.node.constraint.ForAllConstraint;
import ilog.odms.ide.opllang.ast.node.constraint.IfThenElseConstraint;
import ilog.odms.ide.opllang.ast.node.constraint.SimpleConstraint;
import ilog.odms.ide.opllang.ast.node.expression.Expression;
import ilog.odms.ide.opllang.ast.node.expression.SimpleName;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Recursive-descent parser of the modeling language (and of the element names of data files).
 * Declarations, tuples, objectives, constraint structure and script blocks become typed nodes;
 * expressions and script bodies are kept as spans scanned for names. Names are resolved to their
 * declarations while parsing (global elements, tuple types and fields, indexes). A syntax error
 * skips to the next <code>;</code> or <code>}</code> and marks the result as recovered.
 */
final class ModelParser {

	/** Reserved words of the modeling language: never names. */
	static final Set<String> MODEL_KEYWORDS = new HashSet<>(Arrays.asList("using", "tuple", "key", "int", "float", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
			"boolean", "string", "range", "setof", "dvar", "dexpr", "minimize", "maximize", "subject", "to", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$ //$NON-NLS-10$
			"constraints", "constraint", "forall", "if", "else", "execute", "main", "assert", "include", "in", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$ //$NON-NLS-10$
			"not", "with", "ordered", "sorted", "reversed", "sum", "prod", "min", "max", "and", "or", "all", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$ //$NON-NLS-10$ //$NON-NLS-11$ //$NON-NLS-12$
			"union", "inter", "diff", "symdiff", "div", "mod", "infinity", "maxint", "true", "false", "interval", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$ //$NON-NLS-10$ //$NON-NLS-11$
			"sequence", "cumulFunction", "stateFunction", "pwlFunction", "stepFunction", "optional", "size", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$
			"types"));  //$NON-NLS-1$

	/** Reserved words of the script language: never names. */
	static final Set<String> SCRIPT_KEYWORDS = new HashSet<>(Arrays.asList("var", "function", "for", "in", "if", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
			"else", "while", "do", "return", "new", "this", "true", "false", "null", "break", "continue", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$ //$NON-NLS-10$ //$NON-NLS-11$
			"typeof", "delete", "switch", "case", "default", "with", "instanceof", "Infinity", "NaN", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$
			"undefined")); //$NON-NLS-1$

	/** Types built into the language (any other type name is a tuple type). */
	private static final Set<String> BUILTIN_TYPES = new HashSet<>(Arrays.asList("int", "float", "boolean", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			"string", "range", "constraint", "interval", "sequence", "cumulFunction", "stateFunction", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$
			"pwlFunction", "stepFunction")); //$NON-NLS-1$ //$NON-NLS-2$

	/** Words whose parenthesis holds qualifiers (index declarations). */
	private static final Set<String> AGGREGATES = new HashSet<>(Arrays.asList("forall", "sum", "prod", "min", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			"max", "and", "or", "all", "union", "inter", "minl", "maxl", "count")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$

	/** The script object standing for the model: its members are the model's elements. */
	static final String MODEL_OBJECT = "thisOplModel"; //$NON-NLS-1$

	private static final List<Integer> NO_INDEXES = new ArrayList<>();

	/** Thrown on a syntax error; caught where the parse can go on. */
	private static final class ParseError extends RuntimeException {
		private static final long serialVersionUID = 1L;

		ParseError() {
			super(null, null, false, false);
		}
	}

	private final List<ASTToken> _tokens;
	private final List<ASTBuilderListenerAdapter> _listeners;
	private int _pos;
	private boolean _recovered;
	private int _nextId;
	private final Map<String, SimpleName> _globals = new HashMap<>();
	private final Deque<Map<String, SimpleName>> _scopes = new ArrayDeque<>();
	private final Map<String, TupleDefinition> _tuples = new HashMap<>();
	/** declaring name -> name of its (item) type */
	private final Map<SimpleName, String> _typeOf = new HashMap<>();
	/** field name -> declaring names of the fields of that name */
	private final Map<String, List<SimpleName>> _fields = new HashMap<>();

	/**
	 * Creates a parser of a text.
	 * @param source the text
	 * @param listeners the listeners told of the top-level items
	 */
	ModelParser(char[] source, List<ASTBuilderListenerAdapter> listeners) {
		_tokens = ASTTokenizer.tokenize(source);
		_listeners = listeners;
	}

	/**
	 * @return true when a syntax error was met
	 */
	boolean isRecovered() {
		return _recovered;
	}

	// ------------------------------------------------------------------ tokens

	private ASTToken peek() {
		return _tokens.get(_pos);
	}

	private ASTToken peek(int k) {
		return _tokens.get(Math.min(_pos + k, _tokens.size() - 1));
	}

	private boolean atEnd() {
		return peek()._kind == ASTToken.EOF;
	}

	private boolean at(String text) {
		return peek().is(text);
	}

	private ASTToken next() {
		ASTToken t = peek();
		if (t._kind != ASTToken.EOF) {
			_pos++;
		}
		return t;
	}

	private ASTToken expect(String text) {
		if (!at(text)) {
			throw new ParseError();
		}
		return next();
	}

	private ASTToken expectName() {
		ASTToken t = peek();
		if (!t.isIdent() || MODEL_KEYWORDS.contains(t._text)) {
			throw new ParseError();
		}
		return next();
	}

	private ASTToken last() {
		return _tokens.get(Math.max(0, _pos - 1));
	}

	private static SourceLocation start(ASTToken t) {
		return new SourceLocation(t._start, t._line);
	}

	private static SourceLocation end(ASTToken t) {
		return new SourceLocation(t._end, t._endLine);
	}

	private static <T extends OplNode> T extent(T node, ASTToken first, ASTToken lastToken) {
		node.setExtent(start(first), end(lastToken));
		return node;
	}

	/** Index of the token that closes the group opened at index open, or -1. */
	private int matching(int open) {
		int depth = 0;
		for (int i = open; i < _tokens.size(); i++) {
			ASTToken t = _tokens.get(i);
			if (isOpen(t)) {
				depth++;
			} else if (isClose(t)) {
				depth--;
				if (depth == 0) {
					return i;
				}
			}
		}
		return -1;
	}

	/** Index of the token that closes the group opened at index open; a syntax error when none. */
	private int requiredMatching(int open) {
		int close = matching(open);
		if (close < 0) {
			throw new ParseError();
		}
		return close;
	}

	private static boolean isOpen(ASTToken t) {
		return t._kind == ASTToken.PUNCT && (t._text.equals("(") || t._text.equals("[") || t._text.equals("{")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	private static boolean isClose(ASTToken t) {
		return t._kind == ASTToken.PUNCT && (t._text.equals(")") || t._text.equals("]") || t._text.equals("}")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	/**
	 * Moves past the balanced tokens up to a <code>;</code> at depth 0 (consumed) or a <code>}</code>
	 * at depth 0 (consumed when consumeBrace is true).
	 */
	private void skipStatement(boolean consumeBrace) {
		int depth = 0;
		while (!atEnd()) {
			ASTToken t = peek();
			if (isOpen(t)) {
				depth++;
			} else if (isClose(t)) {
				if (depth == 0) {
					if (t.is("}") && consumeBrace) { //$NON-NLS-1$
						next();
					}
					if (t.is("}")) { //$NON-NLS-1$
						return;
					}
				} else {
					depth--;
				}
			} else if (depth == 0 && t.is(";")) { //$NON-NLS-1$
				next();
				return;
			}
			next();
		}
	}

	/**
	 * Skips a statement as {@link #skipStatement(boolean)} does, and moves one token on when the
	 * parse has not moved since before.
	 */
	private void skipStatement(int before, boolean consumeBrace) {
		skipStatement(consumeBrace);
		if (_pos == before) {
			next();
		}
	}

	/** Consumes the tokens of an expression up to (not including) a ; or } at depth 0. */
	private int endOfExpression() {
		int depth = 0;
		int i = _pos;
		for (; _tokens.get(i)._kind != ASTToken.EOF; i++) {
			ASTToken t = _tokens.get(i);
			if (isOpen(t)) {
				depth++;
			} else if (isClose(t)) {
				if (depth == 0) {
					break;
				}
				depth--;
			} else if (depth == 0 && t.is(";")) { //$NON-NLS-1$
				break;
			}
		}
		return i;
	}

	// ------------------------------------------------------------------ model

	/**
	 * Parses the whole text as a model.
	 * @return the root
	 */
	CompilationUnit parseModel() {
		CompilationUnit unit = new CompilationUnit();
		while (!atEnd()) {
			int before = _pos;
			try {
				unit.addChild(parseTopLevel());
			} catch (ParseError e) {
				_recovered = true;
				_scopes.clear();
				skipStatement(before, true);
			}
		}
		return endUnit(unit);
	}

	/** Gives the root the extent of the whole text. */
	private CompilationUnit endUnit(CompilationUnit unit) {
		ASTToken eof = _tokens.get(_tokens.size() - 1);
		unit.setExtent(new SourceLocation(0, 1), new SourceLocation(Math.max(0, eof._start - 1), eof._line));
		return unit;
	}

	private OplNode parseTopLevel() {
		ASTToken t = peek();
		if (t.is(";")) { //$NON-NLS-1$
			next();
			return null;
		}
		if (t.is("{")) { //$NON-NLS-1$
			return parseDeclaration(t, false, false);
		}
		if (!t.isIdent()) {
			throw new ParseError();
		}
		switch (t._text) {
		case "using": //$NON-NLS-1$
			return parseUsing();
		case "tuple": //$NON-NLS-1$
			return parseTuple();
		case "dvar": //$NON-NLS-1$
			next();
			return parseDeclaration(t, true, false);
		case "dexpr": //$NON-NLS-1$
			next();
			return parseDeclaration(t, true, true);
		case "cumulFunction": //$NON-NLS-1$
		case "stateFunction": //$NON-NLS-1$
			return parseDeclaration(t, true, false);
		case "minimize": //$NON-NLS-1$
		case "maximize": //$NON-NLS-1$
			return parseObjective();
		case "execute": //$NON-NLS-1$
			return parseExecute();
		case "assert": //$NON-NLS-1$
			return parseAssert();
		case "include": //$NON-NLS-1$
			return parseOpaqueStatement();
		default:
			break;
		}
		if ((t.is("subject") && peek(1).is("to")) || (t.is("constraints") && peek(1).is("{"))) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			return parseConstraints();
		}
		if (t.is("main") && peek(1).is("{")) { //$NON-NLS-1$ //$NON-NLS-2$
			return parseMain();
		}
		return parseDeclaration(t, false, false);
	}

	private UsingDeclaration parseUsing() {
		ASTToken first = next();
		ASTToken engine = peek();
		if (!engine.isIdent()) {
			throw new ParseError();
		}
		next();
		expect(";"); //$NON-NLS-1$
		UsingDeclaration node = new UsingDeclaration("CP".equalsIgnoreCase(engine._text) //$NON-NLS-1$
				? UsingDeclaration.Algorithm.cp : UsingDeclaration.Algorithm.cplex);
		extent(node, first, last());
		for (ASTBuilderListenerAdapter l : _listeners) {
			l.newUsingDeclaration(node);
		}
		return node;
	}

	private OplNode parseOpaqueStatement() {
		ASTToken first = peek();
		Expression e = expressionToEnd();
		expect(";"); //$NON-NLS-1$
		return extent(e, first, last());
	}

	private TupleDefinition parseTuple() {
		ASTToken first = next();
		SimpleName name = declare(expectName());
		TupleDefinition tuple = new TupleDefinition(name);
		_tuples.put(name.getName(), tuple);
		_globals.put(name.getName(), name);
		expect("{"); //$NON-NLS-1$
		while (!at("}")) { //$NON-NLS-1$
			if (atEnd()) {
				throw new ParseError();
			}
			if (at(";")) { //$NON-NLS-1$
				next();
				continue;
			}
			int before = _pos;
			try {
				tuple.addField(parseField());
			} catch (ParseError e) {
				_recovered = true;
				_pos = before;
				skipStatement(before, false);
			}
		}
		next();
		if (at(";")) { //$NON-NLS-1$
			next();
		}
		extent(tuple, first, last());
		for (ASTBuilderListenerAdapter l : _listeners) {
			l.newTupleType(tuple);
		}
		return tuple;
	}

	private TupleField parseField() {
		ASTToken first = peek();
		boolean key = false;
		if (at("key")) { //$NON-NLS-1$
			next();
			key = true;
		}
		Object[] type = parseType();
		// after the type, any word is the field name: words such as "to" are keywords only elsewhere
		if (!peek().isIdent()) {
			throw new ParseError();
		}
		SimpleName name = declare(next());
		TupleField field = new TupleField(key, name, (String) type[0]);
		field.addChild((OplNode) type[1]);
		field.addChild(name);
		_typeOf.put(name, (String) type[0]);
		_fields.computeIfAbsent(name.getName(), k -> new ArrayList<>()).add(name);
		if (at("[")) { //$NON-NLS-1$
			field.addChild(expressionToEnd());
		}
		expect(";"); //$NON-NLS-1$
		return extent(field, first, last());
	}

	/**
	 * Parses a type: <code>T</code>, <code>T+</code>, <code>{T}</code>, <code>setof(T)</code>, with
	 * the set modifiers.
	 * @return the item type name, the DefinedType node or null, and Boolean.TRUE for a set
	 */
	private Object[] parseType() {
		while (at("sorted") || at("ordered") || at("reversed")) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			next();
		}
		boolean set = false;
		String close = null;
		if (at("{")) { //$NON-NLS-1$
			next();
			set = true;
			close = "}"; //$NON-NLS-1$
		} else if (at("setof")) { //$NON-NLS-1$
			next();
			expect("("); //$NON-NLS-1$
			set = true;
			close = ")"; //$NON-NLS-1$
		}
		ASTToken t = peek();
		if (!t.isIdent()) {
			throw new ParseError();
		}
		next();
		DefinedType type = null;
		if (BUILTIN_TYPES.contains(t._text)) {
			if (at("+")) { //$NON-NLS-1$
				next();
			}
		} else if (MODEL_KEYWORDS.contains(t._text)) {
			throw new ParseError();
		} else {
			SimpleName n = reference(t);
			type = extent(new DefinedType(n), t, t);
		}
		if (close != null) {
			expect(close);
		}
		return new Object[] { t._text, type, Boolean.valueOf(set) };
	}

	private VariableDeclaration parseDeclaration(ASTToken first, boolean decision, boolean dexpr) {
		Object[] type = parseType();
		String typeName = (String) type[0];
		boolean set = ((Boolean) type[2]).booleanValue();
		SimpleName name = declare(expectName());
		_scopes.push(new HashMap<>());
		try {
			List<OplNode> parts = new ArrayList<>();
			boolean array = false;
			if (at("[")) { //$NON-NLS-1$
				array = true;
				int from = _pos;
				while (at("[")) { //$NON-NLS-1$
					_pos = requiredMatching(_pos) + 1;
				}
				parts.add(expression(from, _pos - 1, _scopes.peek(), false));
			}
			boolean external = false;
			int end = endOfExpression();
			if (end > _pos) {
				external = end == _pos + 2 && at("=") && peek(1).is("..."); //$NON-NLS-1$ //$NON-NLS-2$
				parts.add(expressionToEnd());
			}
			expect(";"); //$NON-NLS-1$
			VariableDeclaration decl;
			if (decision) {
				decl = new DecisionVariableDeclaration(name, typeName, dexpr);
			} else if (set) {
				decl = new SetVariableDeclaration(name, typeName, external);
			} else if (array) {
				decl = new ArrayVariableDeclaration(name, typeName, external);
			} else {
				decl = new SimpleVariableDeclaration(name, typeName, external);
			}
			decl.addChild((OplNode) type[1]);
			decl.addChild(name);
			for (OplNode part : parts) {
				decl.addChild(part);
			}
			extent(decl, first, last());
			_typeOf.put(name, typeName);
			_globals.put(name.getName(), name);
			for (ASTBuilderListenerAdapter l : _listeners) {
				if (decl instanceof DecisionVariableDeclaration) {
					l.newDecisionVariableDeclaration((DecisionVariableDeclaration) decl);
				} else if (decl instanceof SetVariableDeclaration) {
					l.newSetVariableDeclaration((SetVariableDeclaration) decl);
				} else if (decl instanceof ArrayVariableDeclaration) {
					l.newArrayVariableDeclaration((ArrayVariableDeclaration) decl);
				} else {
					l.newSimpleVarDeclaration((SimpleVariableDeclaration) decl);
				}
			}
			return decl;
		} finally {
			_scopes.pop();
		}
	}

	private Objective parseObjective() {
		ASTToken first = next();
		Objective objective = new Objective(first.is("minimize")); //$NON-NLS-1$
		objective.addChild(requiredExpression());
		expect(";"); //$NON-NLS-1$
		extent(objective, first, last());
		for (ASTBuilderListenerAdapter l : _listeners) {
			l.newObjective(objective);
		}
		return objective;
	}

	private Assert parseAssert() {
		ASTToken first = next();
		Assert node = new Assert();
		node.addChild(requiredExpression());
		expect(";"); //$NON-NLS-1$
		extent(node, first, last());
		for (ASTBuilderListenerAdapter l : _listeners) {
			l.newAssert(node);
		}
		return node;
	}

	private ExecuteBlock parseExecute() {
		ASTToken first = next();
		String name = null;
		if (peek().isIdent()) {
			name = next()._text;
		}
		ExecuteBlock block = new ExecuteBlock(name);
		parseScriptBody(block);
		extent(block, first, last());
		for (ASTBuilderListenerAdapter l : _listeners) {
			l.newExecuteBlock(block);
		}
		return block;
	}

	private MainBlock parseMain() {
		ASTToken first = next();
		MainBlock block = new MainBlock();
		parseScriptBody(block);
		extent(block, first, last());
		for (ASTBuilderListenerAdapter l : _listeners) {
			l.newMainBlock(block);
		}
		return block;
	}

	private void parseScriptBody(OplNode block) {
		if (!at("{")) { //$NON-NLS-1$
			throw new ParseError();
		}
		int close = matching(_pos);
		if (close < 0) {
			// unterminated: the block runs to the end of the text
			_recovered = true;
			close = _tokens.size() - 1;
			scanScript(block, _pos + 1, close - 1);
			_pos = close;
			return;
		}
		scanScript(block, _pos + 1, close - 1);
		_pos = close + 1;
		if (at(";")) { //$NON-NLS-1$
			next();
		}
	}

	private ConstraintsBlock parseConstraints() {
		ASTToken first = next();
		if (first.is("subject")) { //$NON-NLS-1$
			next();
		}
		ASTToken open = expect("{"); //$NON-NLS-1$
		ConstraintList list = parseConstraintListBody(open);
		ConstraintsBlock block = new ConstraintsBlock();
		block.addChild(list);
		if (at(";")) { //$NON-NLS-1$
			next();
		}
		extent(block, first, last());
		for (ASTBuilderListenerAdapter l : _listeners) {
			l.newConstraintBlock(list);
		}
		return block;
	}

	/** Parses constraints up to the closing brace (consumed); the opening brace is consumed. */
	private ConstraintList parseConstraintListBody(ASTToken open) {
		ConstraintList list = new ConstraintList();
		while (!at("}")) { //$NON-NLS-1$
			if (atEnd()) {
				_recovered = true;
				return extent(list, open, last());
			}
			int before = _pos;
			int scopes = _scopes.size();
			try {
				list.addChild(parseConstraint());
			} catch (ParseError e) {
				_recovered = true;
				while (_scopes.size() > scopes) {
					_scopes.pop();
				}
				skipStatement(before, false);
			}
		}
		next();
		return extent(list, open, last());
	}

	private OplNode parseConstraint() {
		ASTToken first = peek();
		if (first.is(";")) { //$NON-NLS-1$
			next();
			return null;
		}
		if (first.is("{")) { //$NON-NLS-1$
			next();
			return parseConstraintListBody(first);
		}
		if (first.is("forall") && peek(1).is("(")) { //$NON-NLS-1$ //$NON-NLS-2$
			next();
			int close = requiredMatching(_pos);
			Map<String, SimpleName> scope = new HashMap<>();
			_scopes.push(scope);
			try {
				Expression qualifiers = expression(_pos, close, scope, true);
				_pos = close + 1;
				OplNode body = requiredConstraint();
				return extent(new ForAllConstraint(qualifiers, body), first, last());
			} finally {
				_scopes.pop();
			}
		}
		if (first.is("if") && peek(1).is("(")) { //$NON-NLS-1$ //$NON-NLS-2$
			next();
			int close = requiredMatching(_pos);
			IfThenElseConstraint node = new IfThenElseConstraint();
			node.addChild(expression(_pos, close));
			_pos = close + 1;
			node.addChild(requiredConstraint());
			if (at("else")) { //$NON-NLS-1$
				next();
				node.addChild(parseConstraint());
			}
			return extent(node, first, last());
		}
		if (isLabelAhead()) {
			SimpleName label = labelName(next());
			List<OplNode> parts = new ArrayList<>();
			if (at("[")) { //$NON-NLS-1$
				int close = matching(_pos);
				parts.add(expression(_pos, close));
				_pos = close + 1;
			}
			expect(":"); //$NON-NLS-1$
			OplNode constraint = requiredConstraint();
			ConstraintWithLabel node = new ConstraintWithLabel(label, constraint);
			node.addChild(label);
			for (OplNode part : parts) {
				node.addChild(part);
			}
			node.addChild(constraint);
			return extent(node, first, last());
		}
		SimpleConstraint node = new SimpleConstraint();
		node.addChild(requiredExpression());
		if (at(";")) { //$NON-NLS-1$
			next();
		} else if (!at("}")) { //$NON-NLS-1$
			throw new ParseError();
		}
		return extent(node, first, last());
	}

	/** Parses a constraint that must be there (not an empty statement). */
	private OplNode requiredConstraint() {
		OplNode constraint = parseConstraint();
		if (constraint == null) {
			throw new ParseError();
		}
		return constraint;
	}

	private boolean isLabelAhead() {
		ASTToken t = peek();
		if (!t.isIdent() || MODEL_KEYWORDS.contains(t._text)) {
			return false;
		}
		int i = _pos + 1;
		if (_tokens.get(i).is("[")) { //$NON-NLS-1$
			int close = matching(i);
			if (close < 0) {
				return false;
			}
			i = close + 1;
		}
		return _tokens.get(i).is(":"); //$NON-NLS-1$
	}

	/** A label names a constraint element: declared by its first use, unless declared before. */
	private SimpleName labelName(ASTToken t) {
		SimpleName existing = _globals.get(t._text);
		SimpleName name = name(t);
		if (existing != null) {
			name.setDeclaration(existing);
		} else {
			name.declare(++_nextId);
			_globals.put(t._text, name);
		}
		return name;
	}

	// ------------------------------------------------------------------ names

	/** A name node of the token, neither declared nor resolved. */
	private static SimpleName name(ASTToken t) {
		return extent(new SimpleName(t._text), t, t);
	}

	private SimpleName declare(ASTToken t) {
		SimpleName name = name(t);
		name.declare(++_nextId);
		return name;
	}

	private SimpleName reference(ASTToken t) {
		SimpleName name = name(t);
		name.setDeclaration(lookup(t._text));
		return name;
	}

	private SimpleName lookup(String name) {
		for (Map<String, SimpleName> scope : _scopes) {
			SimpleName n = scope.get(name);
			if (n != null) {
				return n;
			}
		}
		return _globals.get(name);
	}

	/** Parses the expression up to (not including) a ; or } at depth 0; it may be empty. */
	private Expression expressionToEnd() {
		int end = endOfExpression();
		Expression e = expression(_pos, end - 1);
		_pos = end;
		return e;
	}

	/** Parses the expression up to (not including) a ; or } at depth 0, which must not be empty. */
	private Expression requiredExpression() {
		if (endOfExpression() == _pos) {
			throw new ParseError();
		}
		return expressionToEnd();
	}

	private Expression expression(int from, int to) {
		return expression(from, to, null, false);
	}

	/**
	 * Makes a node of the tokens from..to (inclusive) and scans them for names. Index names
	 * declared in qualifiers go to a scope covering the rest of their enclosing group; those at the
	 * top of the span go to outScope when given, so that the text parsed after the span sees them.
	 * @param qualifiers true when the span itself is a qualifier list (a forall's parenthesis)
	 */
	private Expression expression(int from, int to, Map<String, SimpleName> outScope, boolean qualifiers) {
		StringBuilder text = new StringBuilder();
		for (int i = from; i <= to; i++) {
			if (i > from) {
				text.append(' ');
			}
			text.append(_tokens.get(i)._text);
		}
		Expression e = new Expression(text.toString());
		if (to < from) {
			ASTToken t = _tokens.get(from);
			e.setExtent(start(t), start(t));
			return e;
		}
		extent(e, _tokens.get(from), _tokens.get(to));
		scanNames(e, from, to, outScope, qualifiers, false);
		return e;
	}

	/**
	 * Scans tokens for names and adds them as children of the node.
	 */
	private void scanNames(OplNode node, int from, int to, Map<String, SimpleName> outScope, boolean qualifiers,
			boolean script) {
		int n = to - from + 1;
		// groups: close index of each open token, and the group each token is in
		int[] close = new int[n];
		int[] group = new int[n];
		// first | directly inside each group (set comprehensions)
		int[] pipe = new int[n];
		Arrays.fill(close, -1);
		Arrays.fill(pipe, -1);
		Deque<Integer> stack = new ArrayDeque<>();
		for (int i = 0; i < n; i++) {
			ASTToken t = _tokens.get(from + i);
			group[i] = stack.isEmpty() ? -1 : stack.peek().intValue();
			if (t.is("|") && group[i] >= 0 && pipe[group[i]] < 0) { //$NON-NLS-1$
				pipe[group[i]] = i;
			}
			if (isOpen(t)) {
				stack.push(Integer.valueOf(i));
			} else if (isClose(t) && !stack.isEmpty()) {
				close[stack.pop().intValue()] = i;
			}
		}
		// index declarations: token -> [scope start, scope end] in relative indexes
		Map<Integer, int[]> indexScopes = new HashMap<>();
		Set<Integer> toOutScope = new HashSet<>();
		Set<String> scriptLocals = new HashSet<>();
		for (int i = 0; i < n; i++) {
			ASTToken t = _tokens.get(from + i);
			if (script) {
				if (t.isIdent() && i > 0 && (prevIs(from + i, "var") || prevIs(from + i, "function"))) { //$NON-NLS-1$ //$NON-NLS-2$
					scriptLocals.add(t._text);
				}
				continue;
			}
			if (!isQualifierStart(from, i, group, pipe, qualifiers)) {
				continue;
			}
			List<Integer> names = qualifierNames(from + i, from + to);
			if (names == null) {
				continue;
			}
			int g = group[i];
			int scopeStart;
			int scopeEnd;
			boolean open = false;
			if (_tokens.get(from + g).is("{")) { //$NON-NLS-1$
				scopeStart = g;
				scopeEnd = close[g] < 0 ? n - 1 : close[g];
			} else {
				int outer = group[g];
				scopeStart = i;
				scopeEnd = outer < 0 || close[outer] < 0 ? n - 1 : close[outer];
				open = outer < 0;
			}
			for (Integer idx : names) {
				int rel = idx.intValue() - from;
				indexScopes.put(Integer.valueOf(rel), new int[] { scopeStart, scopeEnd });
				if (open) {
					toOutScope.add(Integer.valueOf(rel));
				}
			}
		}
		SimpleName[] names = new SimpleName[n];
		// the indexes are declared first: a set comprehension uses them before the qualifiers
		Map<Integer, SimpleName> declared = new HashMap<>();
		Map<String, List<Integer>> byName = new HashMap<>();
		for (Integer i : indexScopes.keySet()) {
			ASTToken t = _tokens.get(from + i.intValue());
			SimpleName name = declare(t);
			declared.put(i, name);
			byName.computeIfAbsent(t._text, k -> new ArrayList<>()).add(i);
			_typeOf.put(name, itemTypeAfterIn(from, i.intValue(), n));
			if (outScope != null && toOutScope.contains(i)) {
				outScope.put(t._text, name);
			}
		}
		for (int i = 0; i < n; i++) {
			ASTToken t = _tokens.get(from + i);
			if (!t.isIdent() || ((script ? SCRIPT_KEYWORDS : MODEL_KEYWORDS).contains(t._text)
					&& !(i > 0 && _tokens.get(from + i - 1).is(".")))) { //$NON-NLS-1$
				continue;
			}
			SimpleName name = declared.get(Integer.valueOf(i));
			if (name == null) {
				name = name(t);
			}
			names[i] = name;
			if (name.isDeclaration()) {
				// declared above
			} else if (i > 1 && _tokens.get(from + i - 1).is(".")) { //$NON-NLS-1$
				if (script && _tokens.get(from + i - 2).is(MODEL_OBJECT)) {
					name.setDeclaration(_globals.get(t._text));
				} else {
					name.setDeclaration(resolveField(from, i, names, close));
				}
			} else {
				SimpleName decl = null;
				int best = -1;
				for (Integer at : byName.getOrDefault(t._text, NO_INDEXES)) {
					int[] scope = indexScopes.get(at);
					if (scope[0] <= i && i <= scope[1] && at.intValue() > best) {
						best = at.intValue();
						decl = declared.get(at);
					}
				}
				if (decl == null && !(script && scriptLocals.contains(t._text))) {
					decl = lookup(t._text);
				}
				name.setDeclaration(decl);
			}
			node.addChild(name);
		}
	}

	private boolean prevIs(int index, String text) {
		return index > 0 && _tokens.get(index - 1).is(text);
	}

	/** True when relative token i starts a qualifier: first in a qualifier group or after a comma there. */
	private boolean isQualifierStart(int from, int i, int[] group, int[] pipe, boolean qualifiers) {
		int g = group[i];
		if (g < 0) {
			return false;
		}
		ASTToken open = _tokens.get(from + g);
		ASTToken prev = _tokens.get(from + i - 1);
		boolean qualifierGroup;
		if (open.is("(")) { //$NON-NLS-1$
			qualifierGroup = (qualifiers && g == 0) || (g > 0 && AGGREGATES.contains(_tokens.get(from + g - 1)._text)
					&& _tokens.get(from + g - 1).isIdent());
		} else if (open.is("[")) { //$NON-NLS-1$
			qualifierGroup = true;
		} else {
			// after the | of a set comprehension
			if (prev.is("|") && group[i - 1] == g) { //$NON-NLS-1$
				return true;
			}
			qualifierGroup = pipe[g] >= 0 && pipe[g] < i;
		}
		if (!qualifierGroup) {
			return false;
		}
		if (prev == open) {
			return true;
		}
		// a comma at the group's own depth
		return prev.is(",") && group[i - 1] == g; //$NON-NLS-1$
	}

	/**
	 * Reads <code>i, j in</code> or <code>&lt;i, j&gt; in</code> at an absolute token index.
	 * @return the absolute indexes of the declared names, or null when there is no such pattern
	 */
	private List<Integer> qualifierNames(int i, int max) {
		List<Integer> result = new ArrayList<>();
		boolean tuple = _tokens.get(i).is("<"); //$NON-NLS-1$
		int k = tuple ? i + 1 : i;
		while (k <= max) {
			ASTToken t = _tokens.get(k);
			if (!t.isIdent() || MODEL_KEYWORDS.contains(t._text)) {
				return null;
			}
			result.add(Integer.valueOf(k));
			ASTToken sep = _tokens.get(k + 1);
			if (sep.is(",")) { //$NON-NLS-1$
				k += 2;
				continue;
			}
			if (tuple) {
				return sep.is(">") && _tokens.get(k + 2).is("in") ? result : null; //$NON-NLS-1$ //$NON-NLS-2$
			}
			return sep.is("in") ? result : null; //$NON-NLS-1$
		}
		return null;
	}

	/** The item type of the collection named right after the <code>in</code> that follows name i. */
	private String itemTypeAfterIn(int from, int i, int n) {
		int k = i + 1;
		while (k < n && !_tokens.get(from + k).is("in")) { //$NON-NLS-1$
			k++;
		}
		k++;
		if (k < n && _tokens.get(from + k).isIdent()) {
			SimpleName decl = lookup(_tokens.get(from + k)._text);
			return decl == null ? null : _typeOf.get(decl);
		}
		return null;
	}

	/** Resolves the name after a dot (relative index i) to a tuple field. */
	private SimpleName resolveField(int from, int i, SimpleName[] names, int[] close) {
		String field = _tokens.get(from + i)._text;
		String type = null;
		int prev = i - 2;
		if (prev >= 0 && _tokens.get(from + prev).is("]")) { //$NON-NLS-1$
			for (int k = prev - 1; k >= 0; k--) {
				if (close[k] == prev) {
					prev = k - 1;
					break;
				}
			}
		}
		if (prev >= 0 && names[prev] != null && names[prev].getDeclaration() != null) {
			type = _typeOf.get(names[prev].getDeclaration());
		}
		TupleDefinition tuple = type == null ? null : _tuples.get(type);
		if (tuple != null) {
			TupleField f = tuple.getField(field);
			return f == null ? null : f.getIdentifier();
		}
		List<SimpleName> candidates = _fields.get(field);
		return candidates != null && candidates.size() == 1 ? candidates.get(0) : null;
	}

	private void scanScript(OplNode block, int from, int to) {
		if (to >= from) {
			scanNames(block, from, to, null, false, true);
		}
	}

	// ------------------------------------------------------------------ data

	/**
	 * Parses the text as a data file: the names given values (<code>name = ...;</code>,
	 * <code>name from ...;</code>, <code>name to ...;</code>) become unresolved names.
	 * @return the root
	 */
	CompilationUnit parseData() {
		CompilationUnit unit = new CompilationUnit();
		while (!atEnd()) {
			ASTToken t = peek();
			if (t.is("prepare") && peek(1).is("{")) { //$NON-NLS-1$ //$NON-NLS-2$
				next();
				int close = matching(_pos);
				_pos = close < 0 ? _tokens.size() - 1 : close + 1;
				continue;
			}
			if (t.isIdent() && (peek(1).is("=") || peek(1).is("from") || peek(1).is("to"))) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				unit.addChild(name(t));
			}
			skipStatement(_pos, true);
		}
		return endUnit(unit);
	}
}
