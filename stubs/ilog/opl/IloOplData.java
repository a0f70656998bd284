/*
 * Stand-in of the engine API for this build (the engine itself is not available): only the members
 * the plug-in calls. See ilog.concert.IloException#NOT_AVAILABLE.
 */
package ilog.opl;

import ilog.concert.IloException;
import ilog.concert.IloTuple;
import ilog.concert.IloTupleSchema;
import ilog.concert.IloTupleSet;
import ilog.opl.IloOplElementDefinitionType.Type;
import ilog.opl.IloOplScanner.Tok;
import ilog.opl.IloOplScanner.TypeRef;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

/**
 * Values of a generated model (the stand-in's own reader, no engine): reads the "name = value;"
 * entries of data files and the literal initialisers of the model (numbers, strings, ranges, sets,
 * arrays, tuples, + - * / and names of data read before), and checks them against the declared
 * types. Values: Long (int, boolean), Double, String, {@link Range}, {@link SetValue},
 * {@link MapValue}, {@link TupleValue}.
 */
final class IloOplData {

	private IloOplData() {
		// static only
	}

	/** Marks an expression this reader does not compute. */
	static final Object UNKNOWN = new Object();

	/** A value of a data file entry and its place. */
	static final class Entry {
		final Object raw;
		final IloOplLocation location;

		Entry(Object raw, IloOplLocation location) {
			this.raw = raw;
			this.location = location;
		}
	}

	/** A literal collection before conversion: '[', '{', '<' lists, '#[' and '#<' named lists. */
	static final class Raw {
		final String open;
		final List<Object> keys;
		final List<Object> items;

		Raw(String open, List<Object> keys, List<Object> items) {
			this.open = open;
			this.keys = keys;
			this.items = items;
		}
	}

	/** An integer range. */
	static final class Range {
		final long lo;
		final long hi;

		Range(long lo, long hi) {
			this.lo = lo;
			this.hi = hi;
		}

		List<Object> items() {
			List<Object> r = new ArrayList<Object>();
			for (long i = lo; i <= hi; i++) {
				r.add(Long.valueOf(i));
			}
			return r;
		}

		@Override
		public String toString() {
			return lo + ".." + hi; //$NON-NLS-1$
		}
	}

	/** A set (ordered, no duplicates); a set of tuples is an {@link IloTupleSet}. */
	static final class SetValue implements IloTupleSet {
		final List<Object> items;
		final TupleSchema schema;

		SetValue(List<Object> items, TupleSchema schema) {
			this.items = new ArrayList<Object>(new LinkedHashSet<Object>(items));
			this.schema = schema;
		}

		@Override
		public IloTupleSchema getSchema() {
			return schema;
		}

		@Override
		@SuppressWarnings("unchecked")
		public Iterator<IloTuple> iterator() {
			return (Iterator<IloTuple>) (Iterator<?>) items.iterator();
		}

		@Override
		public String toString() {
			return list("{", items, "}"); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	/** An array: its index values (null when they are not known) and its items. */
	static final class MapValue {
		final List<Object> keys;
		final List<Object> values;

		MapValue(List<Object> keys, List<Object> values) {
			this.keys = keys;
			this.values = values;
		}

		@Override
		public String toString() {
			if (keys == null) {
				return list("[", values, "]"); //$NON-NLS-1$ //$NON-NLS-2$
			}
			StringBuilder b = new StringBuilder("#["); //$NON-NLS-1$
			for (int i = 0; i < values.size(); i++) {
				b.append(i == 0 ? "" : ", ").append(format(keys.get(i))).append(": ").append(format(values.get(i))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			}
			return b.append("]#").toString(); //$NON-NLS-1$
		}
	}

	/** The columns of a tuple type. */
	static final class TupleSchema implements IloTupleSchema {
		final List<String> names;
		final List<TypeRef> types;

		TupleSchema(List<String> names, List<TypeRef> types) {
			this.names = names;
			this.types = types;
		}

		private Type kind(int i) {
			return types.get(i).kind;
		}

		private Type itemKind(int i) {
			return kind(i) == Type.SET ? types.get(i).item.kind : null;
		}

		@Override
		public int getSize() {
			return names.size();
		}

		@Override
		public String getColumnName(int index) {
			return names.get(index);
		}

		@Override
		public boolean isInt(int index) {
			return kind(index) == Type.INTEGER || kind(index) == Type.BOOLEAN;
		}

		@Override
		public boolean isNum(int index) {
			return kind(index) == Type.FLOAT;
		}

		@Override
		public boolean isSymbol(int index) {
			return kind(index) == Type.STRING;
		}

		@Override
		public boolean isIntCollection(int index) {
			return itemKind(index) == Type.INTEGER;
		}

		@Override
		public boolean isNumCollection(int index) {
			return itemKind(index) == Type.FLOAT;
		}

		@Override
		public boolean isTuple(int index) {
			return kind(index) == Type.TUPLE;
		}
	}

	/** One tuple. */
	static final class TupleValue implements IloTuple {
		final TupleSchema schema;
		final List<Object> values;

		TupleValue(TupleSchema schema, List<Object> values) {
			this.schema = schema;
			this.values = values;
		}

		@Override
		public IloTupleSchema getSchema() {
			return schema;
		}

		@Override
		public int getIntValue(int index) {
			return ((Number) values.get(index)).intValue();
		}

		@Override
		public double getNumValue(int index) {
			return ((Number) values.get(index)).doubleValue();
		}

		@Override
		public String getStringValue(int index) {
			return (String) values.get(index);
		}

		@Override
		public boolean equals(Object o) {
			return o instanceof TupleValue && ((TupleValue) o).values.equals(values);
		}

		@Override
		public int hashCode() {
			return values.hashCode();
		}

		@Override
		public String toString() {
			return list("<", values, ">"); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	/** @return a value written as in a data file */
	static String format(Object v) {
		if (v instanceof String) {
			return '"' + ((String) v).replace("\\", "\\\\").replace("\"", "\\\"") + '"'; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		}
		return String.valueOf(v);
	}

	static String list(String open, List<Object> items, String close) {
		StringBuilder b = new StringBuilder(open);
		for (int i = 0; i < items.size(); i++) {
			b.append(i == 0 ? "" : ", ").append(format(items.get(i))); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return b.append(close).toString();
	}

	/** A value that does not fit its declared type. */
	private static final class Mismatch extends Exception {
		private static final long serialVersionUID = 1L;

		Mismatch(String message) {
			super(message);
		}
	}

	// ---------------------------------------------------------------- expressions

	/**
	 * Reads one expression.
	 * @param sc the tokens
	 * @param env values of the names read before (null: names are not known)
	 * @return the value, or UNKNOWN
	 */
	static Object expr(IloOplScanner sc, Map<String, Object> env) {
		Object a = additive(sc, env);
		if (sc.accept("..")) { //$NON-NLS-1$
			Object b = additive(sc, env);
			if (a instanceof Long && b instanceof Long) {
				return new Range((Long) a, (Long) b);
			}
			return UNKNOWN;
		}
		return a;
	}

	private static Object additive(IloOplScanner sc, Map<String, Object> env) {
		Object a = term(sc, env);
		while (sc.peek().is("+") || sc.peek().is("-")) { //$NON-NLS-1$ //$NON-NLS-2$
			String op = sc.next().text;
			a = arith(op, a, term(sc, env));
		}
		return a;
	}

	private static Object term(IloOplScanner sc, Map<String, Object> env) {
		Object a = unary(sc, env);
		while (sc.peek().is("*") || sc.peek().is("/") || sc.peek().is("div") || sc.peek().is("mod")) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			String op = sc.next().text;
			a = arith(op, a, unary(sc, env));
		}
		return a;
	}

	private static Object unary(IloOplScanner sc, Map<String, Object> env) {
		if (sc.accept("-")) { //$NON-NLS-1$
			return arith("-", Long.valueOf(0), unary(sc, env)); //$NON-NLS-1$
		}
		if (sc.accept("+")) { //$NON-NLS-1$
			return unary(sc, env);
		}
		return primary(sc, env);
	}

	private static Object arith(String op, Object a, Object b) {
		if (op.equals("+") && a instanceof String && b instanceof String) { //$NON-NLS-1$
			return (String) a + b;
		}
		if (!(a instanceof Number) || !(b instanceof Number)) {
			return UNKNOWN;
		}
		if (a instanceof Long && b instanceof Long && !op.equals("/")) { //$NON-NLS-1$
			long x = (Long) a;
			long y = (Long) b;
			switch (op) {
			case "+": return x + y; //$NON-NLS-1$
			case "-": return x - y; //$NON-NLS-1$
			case "*": return x * y; //$NON-NLS-1$
			default: return y == 0 ? UNKNOWN : op.equals("div") ? x / y : x % y; //$NON-NLS-1$
			}
		}
		double x = ((Number) a).doubleValue();
		double y = ((Number) b).doubleValue();
		switch (op) {
		case "+": return x + y; //$NON-NLS-1$
		case "-": return x - y; //$NON-NLS-1$
		case "*": return x * y; //$NON-NLS-1$
		case "/": return x / y; //$NON-NLS-1$
		default: return UNKNOWN;
		}
	}

	private static Object primary(IloOplScanner sc, Map<String, Object> env) {
		Tok t = sc.next();
		if (t.kind == IloOplScanner.NUM) {
			String s = t.text;
			try {
				return s.contains(".") || s.contains("e") || s.contains("E") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
						? (Object) Double.valueOf(s) : (Object) Long.valueOf(s);
			} catch (NumberFormatException e) {
				return UNKNOWN;
			}
		}
		if (t.kind == IloOplScanner.STR) {
			return IloOplScanner.unquote(t.text);
		}
		if (t.kind == IloOplScanner.ID) {
			if (sc.peek().is("(") || sc.peek().is("[") || sc.peek().is(".")) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				// calls, items, fields: computed by the engine only
				skipRest(sc);
				return UNKNOWN;
			}
			switch (t.text) {
			case "true": return Long.valueOf(1); //$NON-NLS-1$
			case "false": return Long.valueOf(0); //$NON-NLS-1$
			case "maxint": return Long.valueOf(Integer.MAX_VALUE); //$NON-NLS-1$
			case "infinity": return Double.valueOf(Double.POSITIVE_INFINITY); //$NON-NLS-1$
			default:
				Object v = env == null ? null : env.get(t.text);
				return v == null ? UNKNOWN : v;
			}
		}
		if (t.is("(")) { //$NON-NLS-1$
			Object v = expr(sc, env);
			return sc.accept(")") ? v : UNKNOWN; //$NON-NLS-1$
		}
		if (t.is("[") || t.is("{") || t.is("<")) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			String close = t.is("[") ? "]" : t.is("{") ? "}" : ">"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
			List<Object> items = new ArrayList<Object>();
			while (!sc.peek().is(close) && sc.peek().kind != IloOplScanner.EOF) {
				int before = sc._p;
				items.add(expr(sc, env));
				sc.accept(","); //$NON-NLS-1$
				if (sc._p == before) {
					return UNKNOWN;
				}
			}
			return sc.accept(close) ? new Raw(t.text, null, items) : UNKNOWN;
		}
		if (t.is("#[") || t.is("#<")) { //$NON-NLS-1$ //$NON-NLS-2$
			String close = t.is("#[") ? "]#" : ">#"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			List<Object> keys = new ArrayList<Object>();
			List<Object> items = new ArrayList<Object>();
			while (!sc.peek().is(close) && sc.peek().kind != IloOplScanner.EOF) {
				int before = sc._p;
				keys.add(t.is("#<") ? sc.next().text : expr(sc, env)); //$NON-NLS-1$
				if (!sc.accept(":")) { //$NON-NLS-1$
					return UNKNOWN;
				}
				items.add(expr(sc, env));
				sc.accept(","); //$NON-NLS-1$
				if (sc._p == before) {
					return UNKNOWN;
				}
			}
			return sc.accept(close) ? new Raw(t.text, keys, items) : UNKNOWN;
		}
		return UNKNOWN;
	}

	private static void skipRest(IloOplScanner sc) {
		while (sc.peek().kind != IloOplScanner.EOF) {
			sc.next();
		}
	}

	// ---------------------------------------------------------------- data files

	/**
	 * Reads the "name = value;" entries of a data file.
	 * @param text the file contents
	 * @param source the file path
	 * @param handler receives the problems
	 * @param into receives the entries by name
	 */
	static void readData(String text, String source, IloOplErrorHandler handler, Map<String, Entry> into) {
		IloOplScanner sc = new IloOplScanner(text, source, handler);
		while (sc.peek().kind != IloOplScanner.EOF && !sc.stopped()) {
			Tok name = sc.peek();
			if (name.is(";")) { //$NON-NLS-1$
				sc.next();
			} else if (name.kind == IloOplScanner.ID && sc.peek(1).is("=")) { //$NON-NLS-1$
				sc.next();
				sc.next();
				List<Tok> value = sc.untilSemicolon();
				IloOplScanner vs = new IloOplScanner(sc, value);
				Object raw = expr(vs, null);
				if (unknown(raw) || vs.peek().kind != IloOplScanner.EOF || value.isEmpty()) {
					sc.error("cannot read the value of \"" + name.text + "\"", unknown(raw) || value.isEmpty() ? name : vs.peek()); //$NON-NLS-1$ //$NON-NLS-2$
				} else if (into.containsKey(name.text)) {
					sc.error("\"" + name.text + "\" is already given a value", name); //$NON-NLS-1$ //$NON-NLS-2$
				} else {
					into.put(name.text, new Entry(raw, sc.loc(name, sc.prev())));
				}
			} else {
				// connections to spreadsheets and databases, prepare blocks, from/to statements
				Tok first = sc.peek();
				if (sc.peek(1).is("{")) { //$NON-NLS-1$
					sc.next();
					sc.group("{", "}"); //$NON-NLS-1$ //$NON-NLS-2$
				} else {
					sc.skipStatement();
				}
				sc.error("\"" + first.text + "\": " + IloException.NOT_AVAILABLE, first); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
	}

	// ---------------------------------------------------------------- generation

	/**
	 * Computes the elements of a model: declarations in order, values of data elements from the
	 * data entries (external) or from the model's literal initialisers (internal).
	 * @param def the model read
	 * @param data entries of the data files
	 * @param handler receives the problems
	 * @return the elements
	 */
	static List<IloOplElement> generate(IloOplModelDefinition def, Map<String, Entry> data, IloOplErrorHandler handler) {
		IloOplScanner model = def._scanner;
		Map<String, Object> env = new LinkedHashMap<String, Object>();
		Map<String, TupleSchema> schemas = new LinkedHashMap<String, TupleSchema>();
		List<IloOplElement> elements = new ArrayList<IloOplElement>();
		for (IloOplElementDefinition d : def._defs.values()) {
			if (model.stopped()) {
				break;
			}
			if (d._role == IloOplElementDefinition.SCHEMA) {
				schemas.put(d.getName(), new TupleSchema(d._fields, d._fieldTypes));
				continue;
			}
			List<List<Object>> indices = new ArrayList<List<Object>>();
			for (List<Tok> dim : d._dims) {
				indices.add(indexItems(expr(new IloOplScanner(model, dim), env)));
			}
			Object value = null;
			if (d._role == IloOplElementDefinition.DATA && d._type != null) {
				Object raw = null;
				IloOplLocation where = d.getLocation();
				Entry entry = data.remove(d.getName());
				if (d._external) {
					if (entry == null) {
						report(handler, model, "data element \"" + d.getName() + "\" has no value in the data files", where); //$NON-NLS-1$ //$NON-NLS-2$
					} else {
						raw = entry.raw;
						where = entry.location;
					}
				} else {
					if (entry != null) {
						report(handler, model, "\"" + d.getName() + "\" is not external data (\"= ...\")", entry.location); //$NON-NLS-1$ //$NON-NLS-2$
					}
					if (d._init != null) {
						IloOplScanner is = new IloOplScanner(model, d._init);
						raw = expr(is, env);
						if (unknown(raw) || is.peek().kind != IloOplScanner.EOF) {
							raw = null;
						}
					}
				}
				if (raw != null) {
					try {
						value = convertArray(d._type, raw, indices, 0, schemas);
						env.put(d.getName(), value);
					} catch (Mismatch m) {
						report(handler, model, "\"" + d.getName() + "\": " + m.getMessage(), where); //$NON-NLS-1$ //$NON-NLS-2$
					}
				}
			}
			TupleSchema schema = d._type != null && d._type.kind == Type.TUPLE ? schemas.get(d._type.tuple)
					: d._type != null && d._type.kind == Type.SET && d._type.item.kind == Type.TUPLE ? schemas.get(d._type.item.tuple)
							: null;
			long size = d.getElementDefinitionType() == Type.ARRAY && indices.isEmpty() ? -1 : size(indices, value);
			elements.add(new IloOplElement(d, kind(d), value, size, schema, indices));
		}
		for (Map.Entry<String, Entry> unused : data.entrySet()) {
			report(handler, model, "\"" + unused.getKey() + "\" is not declared as external data in the model", //$NON-NLS-1$ //$NON-NLS-2$
					unused.getValue().location);
		}
		return elements;
	}

	/** @return whether a value, or an item of it, is not computed here */
	private static boolean unknown(Object raw) {
		if (raw instanceof Raw) {
			for (Object item : ((Raw) raw).items) {
				if (unknown(item)) {
					return true;
				}
			}
		}
		return raw == UNKNOWN;
	}

	private static void report(IloOplErrorHandler handler, IloOplScanner model, String message, IloOplLocation where) {
		if (handler != null && !handler.report(IloOplErrorHandler.ERROR, message, where)) {
			model._stop = true;
		}
	}

	/** @return the items of an index set value, or null when not known */
	private static List<Object> indexItems(Object v) {
		if (v instanceof Range) {
			return ((Range) v).items();
		}
		if (v instanceof SetValue) {
			return ((SetValue) v).items;
		}
		if (v instanceof Raw && ((Raw) v).open.equals("{") && !((Raw) v).items.contains(UNKNOWN)) { //$NON-NLS-1$
			return new ArrayList<Object>(new LinkedHashSet<Object>(((Raw) v).items));
		}
		return null;
	}

	/** @return the number of scalar items (product of the index set sizes), or -1 */
	private static long size(List<List<Object>> indices, Object value) {
		long n = 1;
		for (List<Object> index : indices) {
			if (index == null) {
				return value instanceof MapValue ? count((MapValue) value) : -1;
			}
			n *= index.size();
		}
		if (indices.isEmpty() && value instanceof SetValue) {
			return ((SetValue) value).items.size();
		}
		if (indices.isEmpty() && value instanceof Range) {
			return Math.max(0, ((Range) value).hi - ((Range) value).lo + 1);
		}
		return indices.isEmpty() && value == null ? -1 : n;
	}

	private static long count(MapValue map) {
		long n = 0;
		for (Object v : map.values) {
			n += v instanceof MapValue ? count((MapValue) v) : 1;
		}
		return n;
	}

	private static IloOplElementType.Type kind(IloOplElementDefinition d) {
		Type leaf = d.getLeaf().getElementDefinitionType();
		switch (leaf) {
		case INTERVAL: return IloOplElementType.Type.INTERVAL;
		case SEQUENCE: return IloOplElementType.Type.SEQUENCE;
		case CUMUL_FUNCTION: case STATE_FUNCTION: case FUNCTION: return IloOplElementType.Type.FUNCTION;
		default: break;
		}
		switch (d._role) {
		case IloOplElementDefinition.DVAR: return IloOplElementType.Type.DVAR;
		case IloOplElementDefinition.DEXPR: return IloOplElementType.Type.DEXPR;
		case IloOplElementDefinition.CONSTRAINT: return IloOplElementType.Type.CONSTRAINT;
		default: break;
		}
		if (d.getElementDefinitionType() == Type.ARRAY) {
			return IloOplElementType.Type.MAP;
		}
		switch (leaf) {
		case INTEGER: case BOOLEAN: return IloOplElementType.Type.INT;
		case FLOAT: return IloOplElementType.Type.NUM;
		case STRING: return IloOplElementType.Type.STRING;
		case RANGE: return IloOplElementType.Type.RANGE;
		case TUPLE: return IloOplElementType.Type.TUPLE;
		default:
			Type item = d._type.item.kind;
			return item == Type.TUPLE ? IloOplElementType.Type.SET_TUPLE : item == Type.FLOAT ? IloOplElementType.Type.SET_NUM
					: item == Type.STRING ? IloOplElementType.Type.SET_SYMBOL : IloOplElementType.Type.SET_INT;
		}
	}

	// ---------------------------------------------------------------- conversion

	private static Object convertArray(TypeRef type, Object raw, List<List<Object>> indices, int dim,
			Map<String, TupleSchema> schemas) throws Mismatch {
		if (dim == indices.size()) {
			return convert(type, raw, schemas);
		}
		if (raw instanceof MapValue) {
			return raw;
		}
		if (!(raw instanceof Raw) || ((Raw) raw).open.equals("{") || ((Raw) raw).open.equals("<") //$NON-NLS-1$ //$NON-NLS-2$
				|| ((Raw) raw).open.equals("#<")) { //$NON-NLS-1$
			throw new Mismatch("an array value [...] is expected"); //$NON-NLS-1$
		}
		Raw r = (Raw) raw;
		List<Object> keys = r.keys != null ? r.keys : indices.get(dim);
		if (r.keys == null && keys != null && keys.size() != r.items.size()) {
			throw new Mismatch(r.items.size() + " values for " + keys.size() + " indices"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		if (r.keys != null && indices.get(dim) != null && !indices.get(dim).containsAll(r.keys)) {
			throw new Mismatch("an index is not in the index set"); //$NON-NLS-1$
		}
		List<Object> values = new ArrayList<Object>();
		for (Object item : r.items) {
			values.add(convertArray(type, item, indices, dim + 1, schemas));
		}
		return new MapValue(keys, values);
	}

	private static Object convert(TypeRef type, Object raw, Map<String, TupleSchema> schemas) throws Mismatch {
		switch (type.kind) {
		case INTEGER:
		case BOOLEAN:
			if (raw instanceof Long) {
				return raw;
			}
			if (raw instanceof Double && ((Double) raw) == Math.rint((Double) raw)) {
				return Long.valueOf(((Double) raw).longValue());
			}
			throw new Mismatch("an integer is expected, not " + describe(raw)); //$NON-NLS-1$
		case FLOAT:
			if (raw instanceof Number) {
				return Double.valueOf(((Number) raw).doubleValue());
			}
			throw new Mismatch("a number is expected, not " + describe(raw)); //$NON-NLS-1$
		case STRING:
			if (raw instanceof String) {
				return raw;
			}
			throw new Mismatch("a string is expected, not " + describe(raw)); //$NON-NLS-1$
		case RANGE:
			if (raw instanceof Range) {
				return raw;
			}
			throw new Mismatch("a range a..b is expected, not " + describe(raw)); //$NON-NLS-1$
		case SET:
			TupleSchema schema = type.item.kind == Type.TUPLE ? schemas.get(type.item.tuple) : null;
			if (raw instanceof SetValue) {
				return raw;
			}
			if (raw instanceof Range && type.item.kind == Type.INTEGER) {
				return new SetValue(((Range) raw).items(), null);
			}
			if (raw instanceof Raw && (((Raw) raw).open.equals("{") || ((Raw) raw).open.equals("["))) { //$NON-NLS-1$ //$NON-NLS-2$
				List<Object> items = new ArrayList<Object>();
				for (Object item : ((Raw) raw).items) {
					items.add(convert(type.item, item, schemas));
				}
				return new SetValue(items, schema);
			}
			throw new Mismatch("a set {...} is expected, not " + describe(raw)); //$NON-NLS-1$
		case TUPLE:
			TupleSchema ts = schemas.get(type.tuple);
			if (raw instanceof TupleValue) {
				return raw;
			}
			if (ts != null && raw instanceof Raw && (((Raw) raw).open.equals("<") || ((Raw) raw).open.equals("#<"))) { //$NON-NLS-1$ //$NON-NLS-2$
				Raw r = (Raw) raw;
				if (r.items.size() != ts.getSize()) {
					throw new Mismatch("a tuple of " + ts.getSize() + " fields is expected, not " + r.items.size()); //$NON-NLS-1$ //$NON-NLS-2$
				}
				List<Object> values = new ArrayList<Object>();
				for (int i = 0; i < ts.getSize(); i++) {
					int at = r.keys == null ? i : r.keys.indexOf(ts.names.get(i));
					if (at < 0) {
						throw new Mismatch("field \"" + ts.names.get(i) + "\" has no value"); //$NON-NLS-1$ //$NON-NLS-2$
					}
					values.add(convert(ts.types.get(i), r.items.get(at), schemas));
				}
				return new TupleValue(ts, Collections.unmodifiableList(values));
			}
			throw new Mismatch("a tuple <...> is expected, not " + describe(raw)); //$NON-NLS-1$
		default:
			// functions, intervals...: computed by the engine only
			return null;
		}
	}

	private static String describe(Object raw) {
		return raw instanceof Raw ? ((Raw) raw).open + "...": format(raw); //$NON-NLS-1$
	}
}
