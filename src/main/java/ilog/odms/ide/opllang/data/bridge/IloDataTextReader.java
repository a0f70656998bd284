package ilog.odms.ide.opllang.data.bridge;

import ilog.odms.ide.opllang.data.IloDataValues;
import ilog.odms.ide.opllang.data.parser.SimpleDataParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads one value written as in a data file into the values of
 * {@link ilog.odms.ide.opllang.data.IloDataValues}: numbers, quoted strings, <code>a..b</code>
 * ranges, <code>&lt;...&gt;</code> tuples, <code>{...}</code> sets; arrays <code>[...]</code> become
 * an {@link Array} and keyed arrays <code>#[key: value, ...]#</code> a {@link Keyed}. Commas are
 * optional.
 */
final class IloDataTextReader {

	/** The items of an array written positionally. */
	static final class Array {
		final List<Object> _items = new ArrayList<Object>();
	}

	/** The items of an array written with their keys. */
	static final class Keyed {
		final List<Object> _keys = new ArrayList<Object>();
		final List<Object> _items = new ArrayList<Object>();
	}

	private final String _text;
	private int _pos;

	private IloDataTextReader(String text) {
		_text = text;
	}

	/**
	 * @param text
	 *            a value as written in a data file
	 * @return the value
	 * @throws IllegalArgumentException
	 *             when the text is not a value
	 */
	static Object read(String text) {
		IloDataTextReader reader = new IloDataTextReader(text);
		Object value = reader.value();
		reader.blanks();
		if (reader._pos != text.length()) {
			throw reader.error();
		}
		return value;
	}

	private IllegalArgumentException error() {
		return new IllegalArgumentException("bad value at " + _pos + ": " + _text); //$NON-NLS-1$ //$NON-NLS-2$
	}

	private void blanks() {
		while (_pos < _text.length() && (Character.isWhitespace(_text.charAt(_pos)) || _text.charAt(_pos) == ',')) {
			_pos++;
		}
	}

	private boolean at(String token) {
		blanks();
		if (_text.startsWith(token, _pos)) {
			_pos += token.length();
			return true;
		}
		return false;
	}

	private Object value() {
		blanks();
		if (at("#[")) { //$NON-NLS-1$
			Keyed keyed = new Keyed();
			while (!at("]#")) { //$NON-NLS-1$
				keyed._keys.add(value());
				if (!at(":")) { //$NON-NLS-1$
					throw error();
				}
				keyed._items.add(value());
			}
			return keyed;
		}
		if (at("[")) { //$NON-NLS-1$
			Array array = new Array();
			while (!at("]")) { //$NON-NLS-1$
				array._items.add(value());
			}
			return array;
		}
		if (at("{")) { //$NON-NLS-1$
			List<Object> set = new ArrayList<Object>();
			while (!at("}")) { //$NON-NLS-1$
				set.add(value());
			}
			return set;
		}
		if (at("<")) { //$NON-NLS-1$
			List<Object> fields = new ArrayList<Object>();
			while (!at(">")) { //$NON-NLS-1$
				fields.add(value());
			}
			return fields.toArray();
		}
		if (_pos < _text.length() && _text.charAt(_pos) == '"') {
			int start = ++_pos;
			while (_pos < _text.length() && _text.charAt(_pos) != '"') {
				_pos += _text.charAt(_pos) == '\\' ? 2 : 1;
			}
			if (_pos >= _text.length()) {
				throw error();
			}
			return SimpleDataParser.processEscape(_text.substring(start, _pos++));
		}
		Object number = number();
		if (number instanceof Long && at("..")) { //$NON-NLS-1$
			Object high = number();
			if (!(high instanceof Long)) {
				throw error();
			}
			return new long[] { ((Long) number).longValue(), ((Long) high).longValue() };
		}
		return number;
	}

	private Object number() {
		blanks();
		int start = _pos;
		while (_pos < _text.length() && (Character.isLetterOrDigit(_text.charAt(_pos)) || "+-._".indexOf(_text.charAt(_pos)) >= 0) //$NON-NLS-1$
				&& !_text.startsWith("..", _pos)) { //$NON-NLS-1$
			_pos++;
		}
		String word = _text.substring(start, _pos);
		Integer asInt = IloDataValues.parseInt(word);
		if (asInt != null) {
			return Long.valueOf(asInt.longValue());
		}
		try {
			if (word.indexOf('.') < 0 && word.indexOf('e') < 0 && word.indexOf('E') < 0 && !word.endsWith("Infinity") //$NON-NLS-1$
					&& !word.endsWith("maxint")) { //$NON-NLS-1$
				return Long.valueOf(Long.parseLong(word));
			}
		} catch (NumberFormatException e) {
			throw error();
		}
		double value = IloDataValues.parseNum(word);
		if (Double.isNaN(value)) {
			throw error();
		}
		return word.endsWith("maxint") ? Long.valueOf((long) value) : Double.valueOf(value); //$NON-NLS-1$
	}
}
