package ilog.odms.ide.opllang.data;

import ilog.concert.IloException;
import ilog.odms.ide.opllang.data.bridge.IloDataElementBridge;
import ilog.odms.ide.opllang.data.bridge.IloDataModelBridge;
import ilog.odms.ide.opllang.data.bridge.IloDataType;
import ilog.odms.ide.opllang.data.bridge.IloElementData;
import ilog.odms.ide.opllang.interfaces.IMapBridge;
import ilog.odms.ide.opllang.interfaces.IModelElementBridge;
import ilog.odms.ide.opllang.interfaces.IModelElementBridge.Type;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Answers the script requests the IDE sends about the model of a run
 * (<code>IloOdmsIde.expand(...)</code>, <code>getScalarConstraintInfo</code>,
 * <code>getConstraintArrayInfo</code>, <code>expandArray</code>, <code>absoluteArrayItem</code>,
 * <code>location("getModelFiles")</code>, <code>writeInternalData</code>,
 * <code>writeExternalData</code>) in the simple data format, over the elements of the run. Any
 * other script is not available in this build.
 * <p>
 * Access paths of <code>expand</code> are an element name followed by <code>[index]</code> (an
 * array index as written in a data file, or the position of a set item) and <code>.field</code>
 * (a tuple field) suffixes, or <code>IloOdmsIde.absoluteArrayItem(name,row)</code> followed by
 * suffixes.
 */
public class IloScriptRequestAnswerer {

	private static final String PREFIX = "IloOdmsIde."; //$NON-NLS-1$
	private static final String UNDEFINED = "undefined"; //$NON-NLS-1$

	private final IloDataModelBridge _model;
	private final List<String> _modelFiles;

	/**
	 * @param model
	 *            the model of the run
	 * @param modelFiles
	 *            the file-system paths of its model files
	 */
	public IloScriptRequestAnswerer(IloDataModelBridge model, List<String> modelFiles) {
		_model = model;
		_modelFiles = modelFiles;
	}

	/**
	 * Answers a request.
	 *
	 * @param request
	 *            the script text
	 * @return the answer in the simple data format
	 * @throws IloException
	 *             for a request about an unknown item, or a script that is not one of the requests
	 *             of the IDE (not available in this build)
	 */
	public String answer(String request) throws IloException {
		String text = request.trim();
		if (text.endsWith(";")) { //$NON-NLS-1$
			text = text.substring(0, text.length() - 1).trim();
		}
		int open = text.indexOf('(');
		if (!text.startsWith(PREFIX) || open < 0 || closing(text, open) != text.length() - 1) {
			throw IloException.notAvailable("Scripting"); //$NON-NLS-1$
		}
		String method = text.substring(PREFIX.length(), open);
		String argText = text.substring(open + 1, text.length() - 1);
		List<String> args = splitArgs(argText);
		switch (method) {
		case "expand": //$NON-NLS-1$
			return expand(argText.trim());
		case "getScalarConstraintInfo": //$NON-NLS-1$
			constraint(args, 1);
			return "<undefined undefined undefined undefined>"; //$NON-NLS-1$
		case "getConstraintArrayInfo": //$NON-NLS-1$
			return constraintArrayInfo(args);
		case "expandArray": { //$NON-NLS-1$
			IloDataElementBridge element = constraint(args, 2);
			int row = row(element, args.get(1));
			String label = element.getName() + element.asMap().getIndexerValue(row);
			return tuple(label, "", ""); //$NON-NLS-1$ //$NON-NLS-2$
		}
		case "absoluteArrayItem": //$NON-NLS-1$
			return IloDataValues.quote(resolve(text.substring(PREFIX.length())).text());
		case "location": //$NON-NLS-1$
			if (args.size() == 1 && "\"getModelFiles\"".equals(args.get(0))) { //$NON-NLS-1$
				StringBuilder sb = new StringBuilder();
				for (String file : _modelFiles) {
					sb.append(IloDataValues.quote(file)).append('\n');
				}
				return sb.toString();
			}
			break;
		case "writeInternalData": //$NON-NLS-1$
			return writeData(args, IloElementData.INTERNAL);
		case "writeExternalData": //$NON-NLS-1$
			return writeData(args, IloElementData.EXTERNAL);
		default:
			break;
		}
		throw IloException.notAvailable("Scripting"); //$NON-NLS-1$
	}

	// ------------------------------------------------------------------ requests

	private String expand(String access) throws IloException {
		Node node = resolve(access);
		StringBuilder sb = new StringBuilder();
		sb.append(tuple(access, node.text(), "")).append('\n'); //$NON-NLS-1$
		for (Node child : node.children()) {
			sb.append(tuple(child._label, child.text(), child._suffix)).append('\n');
		}
		return sb.toString();
	}

	private String constraintArrayInfo(List<String> args) throws IloException {
		IloDataElementBridge element = constraint(args, 3);
		int row = row(element, args.get(1));
		int columns = Integer.parseInt(args.get(2).trim());
		StringBuilder sb = new StringBuilder("{"); //$NON-NLS-1$
		sb.append(IloDataValues.quote(element.getName() + element.asMap().getIndexerValue(row)));
		for (int col = 1; col < columns && col < 3; col++) {
			sb.append(' ').append(UNDEFINED);
		}
		return sb.append('}').toString();
	}

	private IloDataElementBridge constraint(List<String> args, int count) throws IloException {
		IloDataElementBridge element = args.size() == count ? _model.getElement(args.get(0).trim()) : null;
		if (element == null || element.getLeafType() != Type.CONSTRAINT) {
			throw new IloException("not a constraint: " + (args.isEmpty() ? "" : args.get(0))); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return element;
	}

	private static int row(IModelElementBridge element, String text) throws IloException {
		IMapBridge map = element.asMap();
		try {
			int row = Integer.parseInt(text.trim());
			if (map != null && row >= 0 && row < map.getTotalSize()) {
				return row;
			}
		} catch (NumberFormatException e) {
			// reported below
		}
		throw new IloException("no item " + text.trim() + " in " + element.getName()); //$NON-NLS-1$ //$NON-NLS-2$
	}

	private String writeData(List<String> args, int flag) throws IloException {
		if (args.size() != 1 || !args.get(0).trim().startsWith("\"")) { //$NON-NLS-1$
			throw IloException.notAvailable("Scripting"); //$NON-NLS-1$
		}
		String quoted = args.get(0).trim();
		File file = new File(ilog.odms.ide.opllang.data.parser.SimpleDataParser
				.processEscape(quoted.substring(1, quoted.length() - 1)));
		StringBuilder sb = new StringBuilder();
		for (IModelElementBridge element : _model.getElements()) {
			IloElementData data = ((IloDataElementBridge) element).getData();
			if (data.is(flag) && data.getType() != Type.TUPLE_SCHEMA) {
				sb.append(element.getName()).append(" = ").append(((IloDataElementBridge) element).getDataText()).append(";\n"); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
		try {
			Files.write(file.toPath(), sb.toString().getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new IloException(e.getMessage());
		}
		return "OK"; //$NON-NLS-1$
	}

	// ------------------------------------------------------------------ access paths

	/**
	 * An item reached by an access path: a part of an array (its first dimensions fixed) or a
	 * value with its type.
	 */
	private static final class Node {
		final IloElementData _array;
		final IloDataElementBridge _element;
		final int _dim;
		final int _base;
		final Object _value;
		final IloDataType _type;
		String _label = ""; //$NON-NLS-1$
		String _suffix = ""; //$NON-NLS-1$

		Node(IloDataElementBridge element, int dim, int base) {
			_element = element;
			_array = element.getData();
			_dim = dim;
			_base = base;
			_value = null;
			_type = null;
		}

		Node(Object value, IloDataType type) {
			_element = null;
			_array = null;
			_dim = 0;
			_base = 0;
			_value = value;
			_type = type;
		}

		boolean isArrayPart() {
			return _array != null;
		}

		String text() {
			return isArrayPart() ? _element.getPartText(_dim, _base) : IloDataElementBridge.textOf(_value);
		}

		/**
		 * @param i
		 *            an index position of the next dimension
		 * @return the part of the array, or the cell, at that index
		 */
		Node part(int i) {
			int base = _base + i * _array.getStride(_dim);
			if (_dim + 1 == _array.getDimensionCount()) {
				return new Node(_array.getCell(base), _array.getValueType());
			}
			return new Node(_element, _dim + 1, base);
		}

		List<Node> children() {
			List<Node> children = new ArrayList<Node>();
			if (isArrayPart()) {
				List<Object> indexes = _array.getIndexValues(_dim);
				for (int i = 0; i < indexes.size(); i++) {
					Node child = part(i);
					child._label = "[" + IloDataValues.toText(indexes.get(i)) + "]"; //$NON-NLS-1$ //$NON-NLS-2$
					child._suffix = child._label;
					children.add(child);
				}
			} else if (_value instanceof List && _type != null) {
				List<?> items = (List<?>) _value;
				for (int i = 0; i < items.size(); i++) {
					Node child = new Node(items.get(i), _type.getItem());
					child._label = Integer.toString(i + 1);
					child._suffix = "[" + i + "]"; //$NON-NLS-1$ //$NON-NLS-2$
					children.add(child);
				}
			} else if (_value instanceof Object[] && _type != null) {
				Object[] fields = (Object[]) _value;
				for (int i = 0; i < fields.length && i < _type.getFieldCount(); i++) {
					Node child = new Node(fields[i], _type.getFieldType(i));
					child._label = _type.getFieldName(i);
					child._suffix = "." + child._label; //$NON-NLS-1$
					children.add(child);
				}
			}
			return children;
		}
	}

	/**
	 * @param element
	 *            an element
	 * @return the whole element as an item
	 */
	private static Node root(IloDataElementBridge element) {
		if (element.getType() == Type.ARRAY) {
			if (element.getData().getDimensionCount() == 0) {
				return new Node(null, element.getData().getValueType());
			}
			return new Node(element, 0, 0);
		}
		return new Node(element.getData().getValue(), element.getData().getValueType());
	}

	/**
	 * @param access
	 *            an access path
	 * @return the item it reaches
	 * @throws IloException
	 *             when it reaches nothing
	 */
	private Node resolve(String access) throws IloException {
		int pos;
		Node node;
		if (access.startsWith("absoluteArrayItem(") || access.startsWith(PREFIX + "absoluteArrayItem(")) { //$NON-NLS-1$ //$NON-NLS-2$
			int open = access.indexOf('(');
			int close = closing(access, open);
			List<String> args = close < 0 ? new ArrayList<String>() : splitArgs(access.substring(open + 1, close));
			IloDataElementBridge element = args.size() == 2 ? _model.getElement(args.get(0).trim()) : null;
			if (element == null || element.getType() != Type.ARRAY) {
				throw new IloException("not an array: " + access); //$NON-NLS-1$
			}
			int row = row(element, args.get(1));
			node = new Node(element.getData().getCell(row), element.getData().getValueType());
			pos = close + 1;
		} else if (_model.getElement(access) != null) {
			// a whole name, which may hold any character (quoted constraint labels)
			node = root(_model.getElement(access));
			pos = access.length();
		} else {
			pos = 0;
			while (pos < access.length() && (Character.isLetterOrDigit(access.charAt(pos)) || access.charAt(pos) == '_')) {
				pos++;
			}
			IloDataElementBridge element = _model.getElement(access.substring(0, pos));
			if (element == null) {
				throw new IloException("unknown element: " + access); //$NON-NLS-1$
			}
			node = root(element);
		}
		while (pos < access.length()) {
			char c = access.charAt(pos);
			if (c == '[') {
				int close = closing(access, pos);
				if (close < 0) {
					throw new IloException("bad access: " + access); //$NON-NLS-1$
				}
				node = index(node, access.substring(pos + 1, close).trim(), access);
				pos = close + 1;
			} else if (c == '.') {
				int end = pos + 1;
				while (end < access.length() && (Character.isLetterOrDigit(access.charAt(end)) || access.charAt(end) == '_')) {
					end++;
				}
				node = field(node, access.substring(pos + 1, end), access);
				pos = end;
			} else if (Character.isWhitespace(c)) {
				pos++;
			} else {
				throw new IloException("bad access: " + access); //$NON-NLS-1$
			}
		}
		return node;
	}

	private static Node index(Node node, String key, String access) throws IloException {
		if (node.isArrayPart()) {
			List<Object> indexes = node._array.getIndexValues(node._dim);
			for (int i = 0; i < indexes.size(); i++) {
				if (IloDataValues.toText(indexes.get(i)).equals(key)) {
					return node.part(i);
				}
			}
		} else if (node._value instanceof List) {
			List<?> items = (List<?>) node._value;
			try {
				int i = Integer.parseInt(key);
				if (i >= 0 && i < items.size()) {
					return new Node(items.get(i), node._type.getItem());
				}
			} catch (NumberFormatException e) {
				// reported below
			}
		}
		throw new IloException("no item [" + key + "] in " + access); //$NON-NLS-1$ //$NON-NLS-2$
	}

	private static Node field(Node node, String name, String access) throws IloException {
		if (!node.isArrayPart() && node._value instanceof Object[] && node._type != null) {
			for (int i = 0; i < node._type.getFieldCount(); i++) {
				if (node._type.getFieldName(i).equals(name)) {
					return new Node(((Object[]) node._value)[i], node._type.getFieldType(i));
				}
			}
		}
		throw new IloException("no field " + name + " in " + access); //$NON-NLS-1$ //$NON-NLS-2$
	}

	// ------------------------------------------------------------------ text

	private static String tuple(String name, String value, String access) {
		return "<" + IloDataValues.quote(name) + " " + IloDataValues.quote(value) + " " //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				+ IloDataValues.quote(access) + ">"; //$NON-NLS-1$
	}

	/**
	 * @param text
	 *            a text
	 * @param open
	 *            the position of an opening bracket
	 * @return the position of the bracket closing it (quotes and nested brackets skipped), or -1
	 */
	private static int closing(String text, int open) {
		int depth = 0;
		for (int i = open; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == '"') {
				for (i++; i < text.length() && text.charAt(i) != '"'; i++) {
					if (text.charAt(i) == '\\') {
						i++;
					}
				}
			} else if (c == '(' || c == '[' || c == '{') {
				depth++;
			} else if (c == ')' || c == ']' || c == '}') {
				depth--;
				if (depth == 0) {
					return i;
				}
			}
		}
		return -1;
	}

	/**
	 * @param text
	 *            arguments of a call
	 * @return the arguments split at the commas outside brackets, tuples and quotes
	 */
	private static List<String> splitArgs(String text) {
		List<String> args = new ArrayList<String>();
		int depth = 0;
		int start = 0;
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == '"') {
				for (i++; i < text.length() && text.charAt(i) != '"'; i++) {
					if (text.charAt(i) == '\\') {
						i++;
					}
				}
			} else if (c == '(' || c == '[' || c == '{' || c == '<') {
				depth++;
			} else if (c == ')' || c == ']' || c == '}' || c == '>') {
				depth--;
			} else if (c == ',' && depth == 0) {
				args.add(text.substring(start, i).trim());
				start = i + 1;
			}
		}
		if (!text.trim().isEmpty()) {
			args.add(text.substring(start).trim());
		}
		return args;
	}
}
