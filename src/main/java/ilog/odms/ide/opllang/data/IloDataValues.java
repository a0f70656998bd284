package ilog.odms.ide.opllang.data;

import java.util.List;

/**
 * Values of data elements and their text in the simple data format. A value is a {@link Long}
 * (integer or boolean), a {@link Double}, a {@link String}, an <code>Object[]</code> (tuple), a
 * {@link List} (set) or a <code>long[2]</code> (range <code>low..high</code>).
 */
public final class IloDataValues {

	private IloDataValues() {
		// static helpers only
	}

	/**
	 * Reads an integer literal.
	 *
	 * @param text
	 *            the number as written
	 * @return its value, or null when it is not a whole number that fits an int
	 */
	public static Integer parseInt(String text) {
		if (text.isEmpty() || text.indexOf('.') >= 0 || text.indexOf('e') >= 0 || text.indexOf('E') >= 0) {
			return null;
		}
		if ("maxint".equals(text)) { //$NON-NLS-1$
			return Integer.valueOf(Integer.MAX_VALUE);
		}
		try {
			return Integer.valueOf(Integer.parseInt(text.startsWith("+") ? text.substring(1) : text)); //$NON-NLS-1$
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/**
	 * Reads a number literal.
	 *
	 * @param text
	 *            the number as written, <code>Infinity</code> and <code>maxint</code> included
	 * @return its value, NaN when it is no number
	 */
	public static double parseNum(String text) {
		String body = text.startsWith("-") || text.startsWith("+") ? text.substring(1) : text; //$NON-NLS-1$ //$NON-NLS-2$
		double sign = text.startsWith("-") ? -1 : 1; //$NON-NLS-1$
		if ("Infinity".equals(body)) { //$NON-NLS-1$
			return sign * Double.POSITIVE_INFINITY;
		}
		if ("maxint".equals(body)) { //$NON-NLS-1$
			return sign * Integer.MAX_VALUE;
		}
		try {
			return Double.parseDouble(text);
		} catch (NumberFormatException e) {
			return Double.NaN;
		}
	}

	/**
	 * Quotes a string, escaping backslashes, quotes and control characters.
	 *
	 * @param value
	 *            the string
	 * @return the string literal
	 */
	public static String quote(String value) {
		StringBuilder sb = new StringBuilder(value.length() + 2);
		sb.append('"');
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
			case '"':
				sb.append("\\\""); //$NON-NLS-1$
				break;
			case '\\':
				sb.append("\\\\"); //$NON-NLS-1$
				break;
			case '\n':
				sb.append("\\n"); //$NON-NLS-1$
				break;
			case '\t':
				sb.append("\\t"); //$NON-NLS-1$
				break;
			case '\r':
				sb.append("\\r"); //$NON-NLS-1$
				break;
			default:
				sb.append(c);
			}
		}
		sb.append('"');
		return sb.toString();
	}

	/**
	 * Writes a number as the data files do: whole numbers without decimals.
	 */
	private static String numText(double value) {
		if (Double.isInfinite(value)) {
			return value > 0 ? "Infinity" : "-Infinity"; //$NON-NLS-1$ //$NON-NLS-2$
		}
		if (value == Math.rint(value) && Math.abs(value) < 1e15) {
			return Long.toString((long) value);
		}
		return Double.toString(value);
	}

	/**
	 * Writes a value in the simple data format.
	 *
	 * @param value
	 *            the value
	 * @return its text
	 */
	public static String toText(Object value) {
		StringBuilder sb = new StringBuilder();
		append(sb, value);
		return sb.toString();
	}

	private static void append(StringBuilder sb, Object value) {
		if (value instanceof String) {
			sb.append(quote((String) value));
		} else if (value instanceof Double) {
			sb.append(numText(((Double) value).doubleValue()));
		} else if (value instanceof Object[]) {
			appendItems(sb, '<', (Object[]) value, '>');
		} else if (value instanceof List) {
			appendItems(sb, '{', ((List<?>) value).toArray(), '}');
		} else if (value instanceof long[]) {
			long[] range = (long[]) value;
			sb.append(range[0]).append("..").append(range[1]); //$NON-NLS-1$
		} else {
			sb.append(value);
		}
	}

	/**
	 * Writes items between brackets, separated by a space.
	 */
	private static void appendItems(StringBuilder sb, char open, Object[] items, char close) {
		sb.append(open);
		for (int i = 0; i < items.length; i++) {
			if (i > 0) {
				sb.append(' ');
			}
			append(sb, items[i]);
		}
		sb.append(close);
	}

	/**
	 * Orders two values: numbers by value, strings alphabetically, others by their text; a
	 * missing value (null) comes first.
	 *
	 * @param a
	 *            a value or null
	 * @param b
	 *            a value or null
	 * @return negative, zero or positive as a is before, with or after b
	 */
	public static int compare(Object a, Object b) {
		if (a == null || b == null) {
			return a == b ? 0 : (a == null ? -1 : 1);
		}
		if (a instanceof Number && b instanceof Number) {
			return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
		}
		if (a instanceof String && b instanceof String) {
			return ((String) a).compareTo((String) b);
		}
		return toText(a).compareTo(toText(b));
	}
}
