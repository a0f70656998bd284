package ilog.odms.ide.opllang.data.bridge;

import ilog.odms.ide.opllang.bridge.IModelElementBridge;
import ilog.odms.ide.opllang.data.IloDataValues;
import ilog.odms.ide.opllang.interfaces.IFunctionBridge;
import ilog.odms.ide.opllang.interfaces.ILocationBridge;
import ilog.odms.ide.opllang.interfaces.IMapBridge;
import ilog.odms.ide.opllang.interfaces.ISetBridge;
import ilog.odms.ide.opllang.interfaces.ITupleSetBridge;

import java.util.List;

/**
 * An element of the model of a run, over what the run knows of it ({@link IloElementData}).
 */
public class IloDataElementBridge implements IModelElementBridge {

	private final IloElementData _data;
	private IMapBridge _map;

	/**
	 * @param data
	 *            the element
	 */
	public IloDataElementBridge(IloElementData data) {
		_data = data;
	}

	/**
	 * @return what the run knows of the element
	 */
	public IloElementData getData() {
		return _data;
	}

	@Override
	public String getName() {
		return _data._name;
	}

	@Override
	public Type getType() {
		return _data._type;
	}

	@Override
	public Type getLeafType() {
		return _data._valueType.getLeafKind();
	}

	/** Length after which {@link #getValue()} cuts the text. */
	private static final int VALUE_LIMIT = 1000;

	/**
	 * The value as text, as {@link #getDataText()} gives it, cut after 1000 characters (followed
	 * by "...").
	 */
	@Override
	public String getValue() {
		String text = _data._type == Type.ARRAY && _data._value != null ? getPartText(0, 0, VALUE_LIMIT)
				: getDataText();
		return text.length() > VALUE_LIMIT ? text.substring(0, VALUE_LIMIT) + "..." : text; //$NON-NLS-1$
	}

	/**
	 * @return the whole value as text: arrays nested per dimension (<code>[[1 2] [3 4]]</code>),
	 *         sets in braces, tuples in angle brackets, strings quoted; the "no value" text without
	 *         a value
	 */
	public String getDataText() {
		if (_data._type == Type.ARRAY) {
			if (_data._value == null) {
				return IloDataModelBridge.noValue();
			}
			return getPartText(0, 0);
		}
		return textOf(_data._value);
	}

	/**
	 * @param dim
	 *            the number of dimensions fixed
	 * @param base
	 *            the first cell of the part
	 * @return the text of the part of the array from that cell over the remaining dimensions
	 */
	public String getPartText(int dim, int base) {
		return getPartText(dim, base, Integer.MAX_VALUE);
	}

	private String getPartText(int dim, int base, int limit) {
		StringBuilder sb = new StringBuilder();
		appendArray(sb, dim, base, limit);
		return sb.toString();
	}

	/**
	 * @param value
	 *            a value or null
	 * @return its text, or the "no value" text for null
	 */
	public static String textOf(Object value) {
		return value == null ? IloDataModelBridge.noValue() : IloDataValues.toText(value);
	}

	private void appendArray(StringBuilder sb, int dim, int base, int limit) {
		List<IloElementData.Index> dims = _data._dims;
		if (dim == dims.size()) {
			sb.append(textOf(_data.getCell(base)));
			return;
		}
		int size = dims.get(dim)._values.size();
		int stride = _data.getStride(dim);
		sb.append('[');
		for (int i = 0; i < size && sb.length() <= limit; i++) {
			if (i > 0) {
				sb.append(' ');
			}
			appendArray(sb, dim + 1, base + i * stride, limit);
		}
		sb.append(']');
	}

	@Override
	public ILocationBridge getLocation() {
		return _data._location == null ? null : new IloDataLocation(_data._source, _data._location);
	}

	@Override
	public boolean isDecisionVariable() {
		return _data.is(IloElementData.DVAR);
	}

	@Override
	public boolean isDecisionExpression() {
		return _data.is(IloElementData.DEXPR);
	}

	@Override
	public boolean isInternalData() {
		return _data.is(IloElementData.INTERNAL);
	}

	@Override
	public boolean isExternalData() {
		return _data.is(IloElementData.EXTERNAL);
	}

	@Override
	public boolean isPostProcessing() {
		return _data.is(IloElementData.POST);
	}

	/**
	 * Arrays, and sets and tuples that have a value, have items to expand.
	 */
	@Override
	public boolean isExpandable() {
		switch (_data._type) {
		case ARRAY:
			return true;
		case SET:
		case TUPLE:
			return _data._value != null;
		default:
			return false;
		}
	}

	@Override
	public IMapBridge asMap() {
		if (_data._type != Type.ARRAY) {
			return null;
		}
		if (_map == null) {
			IloDataType cell = _data._valueType;
			if (cell.getKind() == Type.TUPLE) {
				_map = new IloDataTupleMapBridge(_data);
			} else if (cell.getKind() == Type.SET && cell.getLeafKind() == Type.TUPLE) {
				_map = new IloDataTupleSetMapBridge(_data);
			} else if (cell.getKind() == Type.CUMUL_FUNCTION || cell.getKind() == Type.STATE_FUNCTION) {
				_map = new IloDataFunctionMapBridge(_data);
			} else {
				_map = new IloDataMapBridge(_data);
			}
		}
		return _map;
	}

	@Override
	public ISetBridge asSet() {
		return _data._type == Type.SET && _data._value instanceof List ? new IloDataSetBridge((List<?>) _data._value,
				_data._valueType.getItem()) : null;
	}

	@Override
	public ITupleSetBridge asTupleSet() {
		return getLeafType() == Type.TUPLE && _data._type == Type.SET && _data._value instanceof List
				? new IloDataSetBridge((List<?>) _data._value, _data._valueType.getItem()) : null;
	}

	@Override
	public IFunctionBridge asFunction() {
		if (_data._type != Type.CUMUL_FUNCTION && _data._type != Type.STATE_FUNCTION) {
			return null;
		}
		return new IloDataFunctionBridge(_data._value instanceof double[][] ? (double[][]) _data._value : null);
	}
}
