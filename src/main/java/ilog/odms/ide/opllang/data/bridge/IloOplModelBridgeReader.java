package ilog.odms.ide.opllang.data.bridge;

import ilog.concert.IloTupleSchema;
import ilog.odms.ide.opllang.data.IloDataValues;
import ilog.odms.ide.opllang.interfaces.IModelElementBridge.Type;
import ilog.opl.IloOplElement;
import ilog.opl.IloOplElementDefinition;
import ilog.opl.IloOplLocation;
import ilog.opl.IloOplModel;
import ilog.opl.IloOplModelDefinition;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Builds the model bridge of a run from the generated model of the engine: one element per
 * element of the model, with its kind, flags and declaration place from its definition, and its
 * value and index sets as the engine writes them.
 */
public final class IloOplModelBridgeReader {

	private IloOplModelBridgeReader() {
	}

	/**
	 * @param model
	 *            the generated model
	 * @param ok
	 *            whether the model and its data were read without error
	 * @return the model bridge
	 */
	public static IloDataModelBridge read(IloOplModel model, boolean ok) {
		IloOplModelDefinition definition = model.getModelDefinition();
		List<IloElementData> elements = new ArrayList<IloElementData>();
		boolean mip = false;
		for (Iterator<IloOplElement> it = model.getElementIterator(); it.hasNext();) {
			IloOplElement element = it.next();
			IloOplElementDefinition def = definition.getElementDefinition(element.getName());
			if (def == null) {
				continue;
			}
			IloElementData data = read(element, def);
			Type leaf = data.getValueType().getLeafKind();
			mip |= data.is(IloElementData.DVAR) && (leaf == Type.INTEGER || leaf == Type.BOOLEAN);
			elements.add(data);
		}
		int flags = (ok ? IloDataModelBridge.OK : 0) | (definition.hasMain() ? IloDataModelBridge.MAIN : 0);
		if (definition.isUsingCplex()) {
			flags |= IloDataModelBridge.CPLEX | (mip ? IloDataModelBridge.MIP : 0);
		}
		return new IloDataModelBridge(elements, flags);
	}

	@SuppressWarnings("unchecked")
	private static IloElementData read(IloOplElement element, IloOplElementDefinition def) {
		int flags = (def.isDecisionVariable() ? IloElementData.DVAR : 0)
				| (def.isDecisionExpression() ? IloElementData.DEXPR : 0)
				| (def.isInternalData() ? IloElementData.INTERNAL : 0)
				| (def.isExternalData() ? IloElementData.EXTERNAL : 0)
				| (element.isPostProcessing() ? IloElementData.POST : 0);
		Object value = null;
		String text = element.getValueText();
		if (text != null) {
			try {
				value = IloDataTextReader.read(text);
			} catch (IllegalArgumentException e) {
				value = null;
			}
		}
		Type kind = kindOf(def);
		Type leafKind = kindOf(def.getLeaf());
		if ((leafKind == Type.CUMUL_FUNCTION || leafKind == Type.STATE_FUNCTION) && flags == 0) {
			// written in the model: listed with the other functions of the model
			flags = IloElementData.INTERNAL;
		}
		IloElementData data;
		if (kind == Type.ARRAY) {
			IloDataType cellType = typeOf(leafKind, element, firstCell(value));
			List<IloElementData.Index> dims = new ArrayList<IloElementData.Index>();
			List<String> titles = indexTitles(def);
			for (String indexText : element.getIndexSetTexts()) {
				List<Object> indexes = Collections.emptyList();
				if (indexText != null) {
					Object index = IloDataTextReader.read(indexText);
					indexes = index instanceof List ? (List<Object>) index : Collections.emptyList();
				}
				dims.add(new IloElementData.Index(dims.size() < titles.size() ? titles.get(dims.size()) : "", //$NON-NLS-1$
						typeOf(indexes), indexes));
			}
			data = new IloElementData(def.getName(), cellType, dims, value == null ? null : cells(value, dims, 0), flags);
		} else {
			data = new IloElementData(def.getName(), typeOf(kind, element, value), value, flags);
		}
		IloOplLocation location = def.getLocation();
		if (location != null && !location.isUnknown()) {
			data.setLocation(location.getSource(), location.getLine(), location.getColumn(), location.getEndLine(),
					location.getEndColumn());
		}
		return data;
	}

	/**
	 * @param def
	 *            the definition of an array
	 * @return the index set expressions written between brackets after its name in its declaration
	 */
	private static List<String> indexTitles(IloOplElementDefinition def) {
		List<String> titles = new ArrayList<String>();
		String display = def.toStringDisplay();
		java.util.regex.Matcher matcher = java.util.regex.Pattern
				.compile("\\b" + java.util.regex.Pattern.quote(def.getName()) + "\\s*\\[") //$NON-NLS-1$ //$NON-NLS-2$
				.matcher(display == null ? "" : display); //$NON-NLS-1$
		if (!matcher.find()) {
			return titles;
		}
		int pos = matcher.end() - 1;
		while (true) {
			while (pos < display.length() && Character.isWhitespace(display.charAt(pos))) {
				pos++;
			}
			if (pos >= display.length() || display.charAt(pos) != '[') {
				return titles;
			}
			int depth = 0;
			int start = pos + 1;
			for (; pos < display.length(); pos++) {
				char c = display.charAt(pos);
				depth += c == '[' ? 1 : c == ']' ? -1 : 0;
				if (depth == 0) {
					break;
				}
			}
			if (pos >= display.length()) {
				return titles;
			}
			titles.add(display.substring(start, pos).trim());
			pos++;
		}
	}

	private static Type kindOf(IloOplElementDefinition def) {
		return Type.valueOf(def.getElementDefinitionType().name());
	}

	private static Object firstCell(Object value) {
		while (value instanceof IloDataTextReader.Array || value instanceof IloDataTextReader.Keyed) {
			List<Object> items = value instanceof IloDataTextReader.Array ? ((IloDataTextReader.Array) value)._items
					: ((IloDataTextReader.Keyed) value)._items;
			if (items.isEmpty()) {
				return null;
			}
			value = items.get(0);
		}
		return value;
	}

	/**
	 * @param value
	 *            an array value as read
	 * @param dims
	 *            the dimensions
	 * @param dim
	 *            the first dimension of the value
	 * @return its cells in row-major order, null where no value is given
	 */
	private static List<Object> cells(Object value, List<IloElementData.Index> dims, int dim) {
		List<Object> cells = new ArrayList<Object>();
		if (dim == dims.size()) {
			cells.add(value);
			return cells;
		}
		List<Object> indexes = dims.get(dim)._values;
		int stride = 1;
		for (int later = dim + 1; later < dims.size(); later++) {
			stride *= dims.get(later)._values.size();
		}
		// the item of each key text; a repeated key keeps its last item
		Map<String, Object> byKey = new HashMap<String, Object>();
		if (value instanceof IloDataTextReader.Keyed) {
			IloDataTextReader.Keyed keyed = (IloDataTextReader.Keyed) value;
			for (int k = 0; k < keyed._keys.size(); k++) {
				byKey.put(IloDataValues.toText(keyed._keys.get(k)), keyed._items.get(k));
			}
		}
		for (int i = 0; i < indexes.size(); i++) {
			Object item = null;
			if (value instanceof IloDataTextReader.Array) {
				List<Object> items = ((IloDataTextReader.Array) value)._items;
				item = i < items.size() ? items.get(i) : null;
			} else if (value instanceof IloDataTextReader.Keyed) {
				item = byKey.get(IloDataValues.toText(indexes.get(i)));
			}
			if (item == null) {
				cells.addAll(Collections.nCopies(stride, null));
			} else {
				cells.addAll(cells(item, dims, dim + 1));
			}
		}
		return cells;
	}

	/**
	 * @param kind
	 *            the declared kind
	 * @param element
	 *            the element, for its tuple type
	 * @param sample
	 *            a value of that kind, or null
	 * @return the type of the values
	 */
	private static IloDataType typeOf(Type kind, IloOplElement element, Object sample) {
		switch (kind) {
		case TUPLE:
			return tupleType(element.getTupleSchema());
		case SET:
			if (element.getTupleSchema() != null) {
				return IloDataType.set(tupleType(element.getTupleSchema()));
			}
			switch (element.getElementType()) {
			case SET_NUM:
				return IloDataType.set(IloDataType.scalar(Type.FLOAT));
			case SET_SYMBOL:
				return IloDataType.set(IloDataType.scalar(Type.STRING));
			case SET_INT:
				return IloDataType.set(IloDataType.scalar(Type.INTEGER));
			default:
				return IloDataType.set(typeOf(sample instanceof List ? (List<?>) sample : Collections.emptyList()));
			}
		default:
			return IloDataType.scalar(kind);
		}
	}

	/**
	 * @param items
	 *            values of one kind
	 * @return their type, from the first one (INTEGER when there is none)
	 */
	private static IloDataType typeOf(List<?> items) {
		Object first = items.isEmpty() ? null : items.get(0);
		if (first instanceof Double) {
			return IloDataType.scalar(Type.FLOAT);
		}
		if (first instanceof String) {
			return IloDataType.scalar(Type.STRING);
		}
		if (first instanceof Object[]) {
			int count = ((Object[]) first).length;
			String[] names = new String[count];
			IloDataType[] types = new IloDataType[count];
			for (int i = 0; i < count; i++) {
				names[i] = Integer.toString(i + 1);
				types[i] = typeOf(Collections.singletonList(((Object[]) first)[i]));
			}
			return IloDataType.tuple(names, types);
		}
		return IloDataType.scalar(first instanceof List ? Type.SET : Type.INTEGER);
	}

	private static IloDataType tupleType(IloTupleSchema schema) {
		if (schema == null) {
			return IloDataType.tuple(new String[0], new IloDataType[0]);
		}
		int count = schema.getSize();
		String[] names = new String[count];
		IloDataType[] types = new IloDataType[count];
		for (int i = 0; i < count; i++) {
			names[i] = schema.getColumnName(i);
			Type kind = schema.isInt(i) ? Type.INTEGER : schema.isNum(i) ? Type.FLOAT : schema.isSymbol(i) ? Type.STRING
					: schema.isTuple(i) ? Type.TUPLE : schema.isIntCollection(i) || schema.isNumCollection(i) ? Type.SET
							: Type.UNKNOWN;
			types[i] = IloDataType.scalar(kind);
		}
		return IloDataType.tuple(names, types);
	}
}
