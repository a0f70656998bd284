/*
 * Stand-in of the engine API for this build (the engine itself is not available): only the members
 * the plug-in calls. See ilog.concert.IloException#NOT_AVAILABLE.
 */
package ilog.opl;

import ilog.opl.IloOplElementDefinitionType.Type;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Reads the declarations of a model text (the stand-in's own reader, no engine): tokens, then
 * top-level statements (using, tuple, data, dvar, dexpr, objective, constraint blocks with labels,
 * execute/main/assert). Syntax problems go to the error handler with 1-based locations; the
 * statement is skipped and reading goes on.
 */
final class IloOplScanner {

	static final int ID = 0;
	static final int NUM = 1;
	static final int STR = 2;
	static final int SYM = 3;
	static final int EOF = 4;

	/** One token with its place: 1-based line and column, end column after the last character. */
	static final class Tok {
		final int kind;
		final String text;
		final int start;
		final int end;
		final int line;
		final int col;
		final int endLine;
		final int endCol;

		Tok(int kind, String text, int start, int end, int line, int col, int endLine, int endCol) {
			this.kind = kind;
			this.text = text;
			this.start = start;
			this.end = end;
			this.line = line;
			this.col = col;
			this.endLine = endLine;
			this.endCol = endCol;
		}

		boolean is(String s) {
			return kind != STR && text.equals(s);
		}
	}

	/** A declared type: kind, tuple type name, item type of a set. */
	static final class TypeRef {
		final Type kind;
		final String tuple;
		final TypeRef item;

		TypeRef(Type kind, String tuple, TypeRef item) {
			this.kind = kind;
			this.tuple = tuple;
			this.item = item;
		}
	}

	private static final String[] SYMBOLS = { "...", "..", "<=", ">=", "==", "!=", "&&", "||", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$
			"#[", "]#", "#<", ">#" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$

	final String _text;
	final String _source;
	private final IloOplErrorHandler _handler;
	final List<Tok> _toks = new ArrayList<Tok>();
	int _p;
	boolean _stop;

	IloOplScanner(String text, String source, IloOplErrorHandler handler) {
		_text = text;
		_source = source;
		_handler = handler;
		tokenize();
	}

	/** A scanner over some tokens of another one (an initialiser, an index set). */
	IloOplScanner(IloOplScanner of, List<Tok> toks) {
		_text = of._text;
		_source = of._source;
		_handler = of._handler;
		_toks.addAll(toks);
		Tok last = toks.isEmpty() ? of._toks.get(of._toks.size() - 1) : toks.get(toks.size() - 1);
		_toks.add(new Tok(EOF, "", last.end, last.end, last.endLine, last.endCol, last.endLine, last.endCol)); //$NON-NLS-1$
	}

	// ---------------------------------------------------------------- tokens

	private void tokenize() {
		String s = _text;
		int n = s.length();
		int i = 0;
		int line = 1;
		int lineStart = 0;
		while (i < n && !_stop) {
			char c = s.charAt(i);
			if (c == '\n') {
				line++;
				lineStart = ++i;
				continue;
			}
			if (Character.isWhitespace(c)) {
				i++;
				continue;
			}
			int start = i;
			int sl = line;
			int sc = i - lineStart + 1;
			char d = i + 1 < n ? s.charAt(i + 1) : 0;
			if (c == '/' && d == '/') {
				while (i < n && s.charAt(i) != '\n') {
					i++;
				}
				continue;
			}
			if (c == '/' && d == '*') {
				int close = s.indexOf("*/", i + 2); //$NON-NLS-1$
				int stop = close < 0 ? n : close + 2;
				for (; i < stop; i++) {
					if (s.charAt(i) == '\n') {
						line++;
						lineStart = i + 1;
					}
				}
				if (close < 0) {
					error("unterminated comment", new Tok(SYM, "/*", start, start + 2, sl, sc, sl, sc + 2)); //$NON-NLS-1$ //$NON-NLS-2$
				}
				continue;
			}
			int kind;
			if (Character.isLetter(c) || c == '_') {
				while (i < n && (Character.isLetterOrDigit(s.charAt(i)) || s.charAt(i) == '_')) {
					i++;
				}
				kind = ID;
			} else if (Character.isDigit(c)) {
				while (i < n && Character.isDigit(s.charAt(i))) {
					i++;
				}
				if (i + 1 < n && s.charAt(i) == '.' && Character.isDigit(s.charAt(i + 1))) {
					i++;
					while (i < n && Character.isDigit(s.charAt(i))) {
						i++;
					}
				} else if (i + 1 < n && s.charAt(i) == '.' && s.charAt(i + 1) != '.') {
					i++;
				}
				if (i < n && (s.charAt(i) == 'e' || s.charAt(i) == 'E')) {
					int j = i + 1;
					if (j < n && (s.charAt(j) == '+' || s.charAt(j) == '-')) {
						j++;
					}
					if (j < n && Character.isDigit(s.charAt(j))) {
						i = j;
						while (i < n && Character.isDigit(s.charAt(i))) {
							i++;
						}
					}
				}
				kind = NUM;
			} else if (c == '"' || c == '\'') {
				i++;
				while (i < n && s.charAt(i) != c && s.charAt(i) != '\n') {
					i += s.charAt(i) == '\\' && i + 1 < n && s.charAt(i + 1) != '\n' ? 2 : 1;
				}
				if (i < n && s.charAt(i) == c) {
					i++;
				} else {
					error("unterminated string", new Tok(STR, "", start, i, sl, sc, sl, i - lineStart + 1)); //$NON-NLS-1$ //$NON-NLS-2$
				}
				kind = STR;
			} else {
				i++;
				for (String sym : SYMBOLS) {
					if (s.startsWith(sym, start)) {
						i = start + sym.length();
						break;
					}
				}
				kind = SYM;
			}
			_toks.add(new Tok(kind, s.substring(start, i), start, i, sl, sc, line, i - lineStart + 1));
		}
		int endCol = n - lineStart + 1;
		_toks.add(new Tok(EOF, "", n, n, line, endCol, line, endCol)); //$NON-NLS-1$
	}

	/** @return the string value of a string token (quotes removed, escapes applied) */
	static String unquote(String raw) {
		StringBuilder b = new StringBuilder();
		int last = raw.length() > 1 && raw.charAt(raw.length() - 1) == raw.charAt(0) ? raw.length() - 1 : raw.length();
		for (int i = 1; i < last; i++) {
			char c = raw.charAt(i);
			if (c == '\\' && i + 1 < last) {
				c = raw.charAt(++i);
				c = c == 'n' ? '\n' : c == 't' ? '\t' : c == 'r' ? '\r' : c;
			}
			b.append(c);
		}
		return b.toString();
	}

	// ---------------------------------------------------------------- helpers

	Tok peek() {
		return _toks.get(_p);
	}

	Tok peek(int ahead) {
		return _toks.get(Math.min(_p + ahead, _toks.size() - 1));
	}

	Tok next() {
		Tok t = _toks.get(_p);
		if (t.kind != EOF) {
			_p++;
		}
		return t;
	}

	Tok prev() {
		return _toks.get(Math.max(_p - 1, 0));
	}

	boolean accept(String s) {
		if (peek().is(s)) {
			_p++;
			return true;
		}
		return false;
	}

	IloOplLocation loc(Tok from, Tok to) {
		return new IloOplLocation(_source, from.line, from.col, to.endLine, to.endCol);
	}

	String text(Tok from, Tok to) {
		return _text.substring(from.start, Math.max(from.start, to.end));
	}

	/** Reports an error at a token; false when reading must stop. */
	boolean error(String message, Tok at) {
		if (_handler != null && !_handler.report(IloOplErrorHandler.ERROR, message, loc(at, at))) {
			_stop = true;
		}
		return !_stop;
	}

	void warning(String message, Tok from, Tok to, boolean withWarnings) {
		if (_handler != null && withWarnings && !_handler.report(IloOplErrorHandler.WARNING, message, loc(from, to))) {
			_stop = true;
		}
	}

	boolean stopped() {
		return _stop || (_handler != null && _handler.isAborted());
	}

	/** Reports "unexpected" at the current token, then skips past the next ';' of this level. */
	void syntaxError() {
		Tok t = peek();
		error(t.kind == EOF ? "syntax error, unexpected end of file" //$NON-NLS-1$
				: "syntax error, unexpected \"" + t.text + "\"", t); //$NON-NLS-1$ //$NON-NLS-2$
		skipStatement();
	}

	/** Skips to just after the next ';' outside brackets (or before an unmatched '}'). */
	void skipStatement() {
		int depth = 0;
		while (peek().kind != EOF) {
			Tok t = peek();
			if (depth == 0 && t.is("}")) { //$NON-NLS-1$
				return;
			}
			next();
			if (t.is("(") || t.is("[") || t.is("{") || t.is("#[") || t.is("#<")) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
				depth++;
			} else if (t.is(")") || t.is("]") || t.is("}") || t.is("]#") || t.is(">#")) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
				depth = Math.max(0, depth - 1);
			} else if (depth == 0 && t.is(";")) { //$NON-NLS-1$
				return;
			}
		}
	}

	/** Expects a token; reports an error otherwise. */
	boolean expect(String s) {
		if (accept(s)) {
			return true;
		}
		Tok t = peek();
		error("syntax error, \"" + s + "\" expected before \"" + t.text + "\"", t); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		return false;
	}

	/**
	 * Skips a balanced group starting at the current opening token; reports an unbalanced one.
	 * @return the tokens inside (without the brackets)
	 */
	List<Tok> group(String open, String close) {
		Tok first = next();
		int depth = 1;
		int from = _p;
		while (peek().kind != EOF) {
			Tok t = next();
			if (t.is(open)) {
				depth++;
			} else if (t.is(close) && --depth == 0) {
				return new ArrayList<Tok>(_toks.subList(from, _p - 1));
			}
		}
		error("\"" + open + "\" is not closed", first); //$NON-NLS-1$ //$NON-NLS-2$
		return new ArrayList<Tok>(_toks.subList(from, _p));
	}

	/** Words that start a statement: met outside brackets, a ';' is missing before them. */
	private static final Set<String> STATEMENT_WORDS = new java.util.HashSet<String>(java.util.Arrays.asList(
			"using", "include", "tuple", "dvar", "dexpr", "execute", "main", "subject", "constraints", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$
			"minimize", "maximize", "assert", "forall", "int", "float", "string", "boolean", "range")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$

	/** Collects the tokens up to the ';' of this level (not included, consumed). */
	List<Tok> untilSemicolon() {
		int depth = 0;
		int from = _p;
		while (peek().kind != EOF) {
			Tok t = peek();
			if (depth == 0 && (t.is(";") || t.is("}") //$NON-NLS-1$ //$NON-NLS-2$
					|| (_p > from && t.kind == ID && STATEMENT_WORDS.contains(t.text)))) {
				break;
			}
			next();
			if (t.is("(") || t.is("[") || t.is("{") || t.is("#[") || t.is("#<")) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
				depth++;
			} else if (t.is(")") || t.is("]") || t.is("}") || t.is("]#") || t.is(">#")) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
				if (depth == 0) {
					error("syntax error, unexpected \"" + t.text + "\"", t); //$NON-NLS-1$ //$NON-NLS-2$
				} else {
					depth--;
				}
			}
		}
		List<Tok> r = new ArrayList<Tok>(_toks.subList(from, _p));
		expect(";"); //$NON-NLS-1$
		return r;
	}

	// ---------------------------------------------------------------- model

	private IloOplModelDefinition _def;
	private boolean _withWarnings;
	private final Set<String> _tupleTypes = new LinkedHashSet<String>();
	private boolean _post;
	private boolean _constraintsSeen;

	/**
	 * Reads the statements of a model into its definition.
	 * @param def receives the declarations and the notifications
	 * @param withWarnings whether warnings are reported
	 */
	void readModel(IloOplModelDefinition def, boolean withWarnings) {
		_def = def;
		_withWarnings = withWarnings;
		while (peek().kind != EOF && !stopped()) {
			Tok t = peek();
			int before = _p;
			if (t.is(";")) { //$NON-NLS-1$
				next();
			} else if (t.is("using")) { //$NON-NLS-1$
				next();
				Tok engine = next();
				def._usingCP = engine.text.equalsIgnoreCase("CP"); //$NON-NLS-1$
				expect(";"); //$NON-NLS-1$
			} else if (t.is("include")) { //$NON-NLS-1$
				next();
				Tok file = next();
				expect(";"); //$NON-NLS-1$
				warning("included file " + file.text + " is not read: " //$NON-NLS-1$ //$NON-NLS-2$
						+ ilog.concert.IloException.NOT_AVAILABLE, t, file, _withWarnings);
			} else if (t.is("tuple")) { //$NON-NLS-1$
				readTuple();
			} else if (t.is("execute") || t.is("main")) { //$NON-NLS-1$ //$NON-NLS-2$
				next();
				String name = t.is("main") ? "main" : peek().kind == ID ? next().text : null; //$NON-NLS-1$ //$NON-NLS-2$
				if (peek().is("{")) { //$NON-NLS-1$
					group("{", "}"); //$NON-NLS-1$ //$NON-NLS-2$
					def.notifyExecute(name, loc(t, prev()));
				} else {
					syntaxError();
				}
			} else if (t.is("assert")) { //$NON-NLS-1$
				next();
				String name = null;
				if (peek().kind == ID && peek(1).is(":")) { //$NON-NLS-1$
					name = next().text;
					next();
				}
				untilSemicolon();
				def.notifyAssert(name, loc(t, prev()));
			} else if (t.is("minimize") || t.is("maximize")) { //$NON-NLS-1$ //$NON-NLS-2$
				next();
				List<Tok> expr = untilSemicolon();
				Set<String> names = new LinkedHashSet<String>();
				for (Tok e : expr) {
					if (e.kind == ID) {
						names.add(e.text);
					}
				}
				def.notifyObjective(expr.size() == 1 && expr.get(0).kind == ID, t.is("minimize"), loc(t, prev()), names); //$NON-NLS-1$
			} else if (t.is("subject") || t.is("constraints")) { //$NON-NLS-1$ //$NON-NLS-2$
				next();
				if (t.is("subject")) { //$NON-NLS-1$
					expect("to"); //$NON-NLS-1$
				}
				if (peek().is("{")) { //$NON-NLS-1$
					readConstraintBlock(false);
					accept(";"); //$NON-NLS-1$
					if (!_constraintsSeen) {
						_constraintsSeen = true;
						_post = true;
						def.notifyClosePreProcessing();
					}
				} else {
					syntaxError();
				}
			} else if (t.is("dvar") || t.is("dexpr")) { //$NON-NLS-1$ //$NON-NLS-2$
				next();
				readDeclaration(t, t.is("dvar") ? IloOplElementDefinition.DVAR : IloOplElementDefinition.DEXPR); //$NON-NLS-1$
			} else if (isTypeStart(t)) {
				readDeclaration(t, IloOplElementDefinition.DATA);
			} else {
				syntaxError();
			}
			if (_p == before) {
				// an unmatched '}', reported by syntaxError
				next();
			}
		}
	}

	private boolean isTypeStart(Tok t) {
		if (t.is("{")) { //$NON-NLS-1$
			return true;
		}
		if (t.kind != ID) {
			return false;
		}
		switch (t.text) {
		case "int": case "float": case "num": case "string": case "boolean": case "range": //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
		case "setof": case "sorted": case "ordered": case "reversed": case "constraint": //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
		case "cumulFunction": case "stateFunction": case "stepFunction": case "pwlFunction": //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		case "interval": case "sequence": //$NON-NLS-1$ //$NON-NLS-2$
			return true;
		default:
			return _tupleTypes.contains(t.text);
		}
	}

	/** @return the type read, or null after a reported error */
	TypeRef readType() {
		while (peek().is("sorted") || peek().is("ordered") || peek().is("reversed")) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			next();
		}
		Tok t = next();
		if (t.is("{") || t.is("setof")) { //$NON-NLS-1$ //$NON-NLS-2$
			String close = t.is("{") ? "}" : ")"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			if (t.is("setof") && !expect("(")) { //$NON-NLS-1$ //$NON-NLS-2$
				return null;
			}
			TypeRef item = readType();
			return item != null && expect(close) ? new TypeRef(Type.SET, null, item) : null;
		}
		Type kind = null;
		switch (t.kind == ID ? t.text : "") { //$NON-NLS-1$
		case "int": kind = Type.INTEGER; break; //$NON-NLS-1$
		case "float": case "num": kind = Type.FLOAT; break; //$NON-NLS-1$ //$NON-NLS-2$
		case "string": kind = Type.STRING; break; //$NON-NLS-1$
		case "boolean": kind = Type.BOOLEAN; break; //$NON-NLS-1$
		case "range": kind = Type.RANGE; accept("float"); break; //$NON-NLS-1$ //$NON-NLS-2$
		case "constraint": kind = Type.CONSTRAINT; break; //$NON-NLS-1$
		case "interval": kind = Type.INTERVAL; break; //$NON-NLS-1$
		case "sequence": kind = Type.SEQUENCE; break; //$NON-NLS-1$
		case "cumulFunction": kind = Type.CUMUL_FUNCTION; break; //$NON-NLS-1$
		case "stateFunction": kind = Type.STATE_FUNCTION; break; //$NON-NLS-1$
		case "stepFunction": case "pwlFunction": kind = Type.FUNCTION; break; //$NON-NLS-1$ //$NON-NLS-2$
		default:
			if (_tupleTypes.contains(t.text)) {
				return new TypeRef(Type.TUPLE, t.text, null);
			}
			_p--;
			syntaxError();
			return null;
		}
		if (kind == Type.INTEGER || kind == Type.FLOAT) {
			accept("+"); //$NON-NLS-1$
		}
		return new TypeRef(kind, null, null);
	}

	private void readTuple() {
		Tok first = next();
		Tok name = next();
		if (name.kind != ID || !peek().is("{")) { //$NON-NLS-1$
			_p--;
			syntaxError();
			return;
		}
		_tupleTypes.add(name.text);
		next();
		List<String> fields = new ArrayList<String>();
		List<TypeRef> types = new ArrayList<TypeRef>();
		while (!peek().is("}") && peek().kind != EOF && !stopped()) { //$NON-NLS-1$
			accept("key"); //$NON-NLS-1$
			TypeRef type = readType();
			if (type == null) {
				continue;
			}
			Tok field = next();
			if (field.kind != ID) {
				_p--;
				syntaxError();
				continue;
			}
			fields.add(field.text);
			types.add(type);
			untilSemicolon();
		}
		expect("}"); //$NON-NLS-1$
		accept(";"); //$NON-NLS-1$
		IloOplElementDefinition def = new IloOplElementDefinition(name.text, Type.TUPLE_SCHEMA, null,
				IloOplElementDefinition.SCHEMA, loc(first, prev()), text(first, prev()), _post);
		def._fields = fields;
		def._fieldTypes = types;
		_def.define(def);
	}

	/** Reads "type name [dims] [= init | ...] ;" (the dvar/dexpr keyword already read). */
	private void readDeclaration(Tok first, int role) {
		TypeRef type = readType();
		if (type == null) {
			return;
		}
		Tok name = next();
		if (name.kind != ID) {
			_p--;
			syntaxError();
			return;
		}
		List<List<Tok>> dims = new ArrayList<List<Tok>>();
		while (peek().is("[")) { //$NON-NLS-1$
			List<Tok> dim = group("[", "]"); //$NON-NLS-1$ //$NON-NLS-2$
			if (dim.size() > 2 && dim.get(0).kind == ID && dim.get(1).is("in")) { //$NON-NLS-1$
				dim = dim.subList(2, dim.size());
			}
			dims.add(dim);
		}
		if (accept("with")) { //$NON-NLS-1$
			// "with field in set" checks of a set of tuples: checked by the engine only
			while (!peek().is("=") && !peek().is(";") && peek().kind != EOF) { //$NON-NLS-1$ //$NON-NLS-2$
				next();
			}
		}
		List<Tok> init = null;
		boolean external = false;
		if (role == IloOplElementDefinition.DVAR) {
			untilSemicolon();
		} else if (accept("=")) { //$NON-NLS-1$
			external = peek().is("...") && peek(1).is(";"); //$NON-NLS-1$ //$NON-NLS-2$
			init = untilSemicolon();
			if (init.isEmpty()) {
				error("syntax error, a value is expected after \"=\"", prev()); //$NON-NLS-1$
			}
		} else if (peek().is(";")) { //$NON-NLS-1$
			next();
		} else {
			syntaxError();
			return;
		}
		if (type.kind == Type.CONSTRAINT) {
			role = IloOplElementDefinition.CONSTRAINT;
		}
		IloOplElementDefinition def = new IloOplElementDefinition(name.text, dims.isEmpty() ? type.kind : Type.ARRAY,
				type.kind, role, loc(first, prev()), text(first, prev()), _post);
		def._type = type;
		def._dims = dims;
		def._init = external ? null : init;
		def._external = external;
		_def.define(def);
	}

	/** Reads "{ constraint statements }". */
	private void readConstraintBlock(boolean inForall) {
		Tok open = next();
		while (!peek().is("}") && peek().kind != EOF && !stopped()) { //$NON-NLS-1$
			int before = _p;
			readConstraint(inForall);
			if (_p == before) {
				syntaxError();
				if (_p == before) {
					next();
				}
			}
		}
		if (!accept("}")) { //$NON-NLS-1$
			error("\"{\" is not closed", open); //$NON-NLS-1$
		}
	}

	/** Reads one constraint statement: [label:] (forall(...) stmt | if(...) stmt | { ... } | expr;). */
	private void readConstraint(boolean inForall) {
		Tok first = peek();
		if (first.is(";")) { //$NON-NLS-1$
			next();
			return;
		}
		String label = null;
		if ((first.kind == ID || first.kind == STR) && peek(1).is(":")) { //$NON-NLS-1$
			label = first.kind == STR ? unquote(first.text) : first.text;
			_p += 2;
		}
		int end = statementEnd(_p);
		boolean array = inForall || peek().is("forall"); //$NON-NLS-1$
		if (label != null) {
			IloOplLocation where = loc(first, _toks.get(end));
			_def.notifyPushConstraint(label, where);
			if (!_def.hasDefinition(label)) {
				_def.define(new IloOplElementDefinition(label, array ? Type.ARRAY : Type.CONSTRAINT, Type.CONSTRAINT,
						IloOplElementDefinition.CONSTRAINT, where, text(first, _toks.get(end)), _post));
			}
		}
		Tok t = peek();
		if ((t.is("forall") || t.is("if")) && peek(1).is("(")) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			next();
			group("(", ")"); //$NON-NLS-1$ //$NON-NLS-2$
			readConstraint(inForall || t.is("forall")); //$NON-NLS-1$
			if (t.is("if") && accept("else")) { //$NON-NLS-1$ //$NON-NLS-2$
				readConstraint(inForall);
			}
		} else if (t.is("{")) { //$NON-NLS-1$
			readConstraintBlock(inForall);
		} else if (!t.is("}") && t.kind != EOF) { //$NON-NLS-1$
			untilSemicolon();
		}
		if (label != null) {
			_def.notifyPopConstraint();
		}
	}

	/** @return the index of the last token of the constraint statement starting at p */
	private int statementEnd(int p) {
		int depth = 0;
		boolean header = false;
		for (int i = p; i < _toks.size() - 1; i++) {
			Tok t = _toks.get(i);
			if (depth == 0 && (t.is("forall") || t.is("if"))) { //$NON-NLS-1$ //$NON-NLS-2$
				header = true;
			}
			if (t.is("(") || t.is("[") || t.is("{") || t.is("#[") || t.is("#<")) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
				if (depth == 0 && t.is("{") && (i == p //$NON-NLS-1$
						|| (header && (_toks.get(i - 1).is(")") || _toks.get(i - 1).is("else"))))) { //$NON-NLS-1$ //$NON-NLS-2$
					int close = matching(i);
					if (!_toks.get(close + 1).is("else")) { //$NON-NLS-1$
						return close;
					}
					i = close;
					continue;
				}
				depth++;
			} else if (t.is(")") || t.is("]") || t.is("}") || t.is("]#") || t.is(">#")) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
				if (--depth < 0) {
					return Math.max(p, i - 1);
				}
			} else if (depth == 0 && t.is(";")) { //$NON-NLS-1$
				return i;
			} else if (depth == 0 && i > p && t.kind == ID && !t.is("forall") && STATEMENT_WORDS.contains(t.text)) { //$NON-NLS-1$
				return i - 1;
			}
		}
		return _toks.size() - 1;
	}

	private int matching(int open) {
		int depth = 0;
		for (int i = open; i < _toks.size() - 1; i++) {
			if (_toks.get(i).is("{")) { //$NON-NLS-1$
				depth++;
			} else if (_toks.get(i).is("}") && --depth == 0) { //$NON-NLS-1$
				return i;
			}
		}
		return _toks.size() - 2;
	}
}
