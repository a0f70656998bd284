package ilog.odms.ide.opllang.data.bridge;

import ilog.odms.ide.opllang.interfaces.IModelElementBridge.Type;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

/**
 * What a run knows of one model element: its kind, flags, declaration place and value. An array
 * has one index set per dimension and its cells in row-major order (last dimension varying
 * fastest). Values follow {@link ilog.odms.ide.opllang.data.IloDataValues}; null stands for "no
 * value" (decision items without a solution).
 */
public final class IloElementData implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * One dimension of an array: the name of its index set (may be empty), the type and the
	 * values of its indexes.
	 */
	public static final class Index implements Serializable {
		private static final long serialVersionUID = 1L;
		final String _title;
		final IloDataType _type;
		final List<Object> _values;

		/**
		 * @param title
		 *            the name of the index set, or ""
		 * @param type
		 *            the type of the indexes
		 * @param values
		 *            the indexes in order
		 */
		public Index(String title, IloDataType type, List<Object> values) {
			_title = title;
			_type = type;
			_values = values;
		}
	}

	/** Element is a decision variable. */
	public static final int DVAR = 1;
	/** Element is a decision expression. */
	public static final int DEXPR = 2;
	/** Element is data initialized in the model. */
	public static final int INTERNAL = 4;
	/** Element is data read from a data source. */
	public static final int EXTERNAL = 8;
	/** Element is declared after the model (post-processing). */
	public static final int POST = 16;

	final String _name;
	final Type _type;
	final IloDataType _valueType;
	final List<Index> _dims;
	final Object _value;
	final int _flags;
	String _source;
	int[] _location;

	/**
	 * Describes a scalar, set, tuple, constraint or function element.
	 *
	 * @param name
	 *            the name
	 * @param valueType
	 *            the type of its value
	 * @param value
	 *            its value, or null
	 * @param flags
	 *            an or of {@link #DVAR}, {@link #DEXPR}, {@link #INTERNAL}, {@link #EXTERNAL},
	 *            {@link #POST}
	 */
	public IloElementData(String name, IloDataType valueType, Object value, int flags) {
		this(name, valueType.getKind(), valueType, Collections.<Index> emptyList(), value, flags);
	}

	/**
	 * Describes an array.
	 *
	 * @param name
	 *            the name
	 * @param cellType
	 *            the type of its cells
	 * @param dims
	 *            its dimensions
	 * @param cells
	 *            its cells in row-major order (null items: no value), or null for no value at all
	 * @param flags
	 *            as for the other constructor
	 */
	public IloElementData(String name, IloDataType cellType, List<Index> dims, List<Object> cells, int flags) {
		this(name, Type.ARRAY, cellType, dims, cells, flags);
	}

	private IloElementData(String name, Type type, IloDataType valueType, List<Index> dims, Object value, int flags) {
		_name = name;
		_type = type;
		_valueType = valueType;
		_dims = dims;
		_value = value;
		_flags = flags;
	}

	/**
	 * Sets the place of the declaration.
	 *
	 * @param source
	 *            the file-system path of the model file
	 * @param line
	 *            first line (1-based)
	 * @param column
	 *            first column (1-based)
	 * @param endLine
	 *            last line
	 * @param endColumn
	 *            end column
	 * @return this
	 */
	public IloElementData setLocation(String source, int line, int column, int endLine, int endColumn) {
		_source = source;
		_location = new int[] { line, column, endLine, endColumn };
		return this;
	}

	/**
	 * @return the outer type
	 */
	public Type getType() {
		return _type;
	}

	/**
	 * @param flag
	 *            one of the flag constants
	 * @return true if the element has it
	 */
	public boolean is(int flag) {
		return (_flags & flag) != 0;
	}

	/**
	 * @return the type of the value (of the cells, for an array)
	 */
	public IloDataType getValueType() {
		return _valueType;
	}

	/**
	 * @return the value (the cells, for an array), or null
	 */
	public Object getValue() {
		return _value;
	}

	/**
	 * @return the number of dimensions of an array, else 0
	 */
	public int getDimensionCount() {
		return _dims.size();
	}

	/**
	 * @param dim
	 *            a dimension of an array
	 * @return its index values
	 */
	public List<Object> getIndexValues(int dim) {
		return _dims.get(dim)._values;
	}

	/**
	 * @param dim
	 *            a dimension of an array
	 * @return the number of cells a step of its index spans (product of the later sizes)
	 */
	public int getStride(int dim) {
		int stride = 1;
		for (int later = dim + 1; later < _dims.size(); later++) {
			stride *= _dims.get(later)._values.size();
		}
		return stride;
	}

	/**
	 * @return the number of cells of an array, from the sizes of its index sets
	 */
	int getCellCount() {
		if (_dims.isEmpty()) {
			return 0;
		}
		int count = 1;
		for (Index index : _dims) {
			count *= index._values.size();
		}
		return count;
	}

	/**
	 * @param row
	 *            a cell of an array
	 * @return its value, or null
	 */
	public Object getCell(int row) {
		if (!(_value instanceof List)) {
			return null;
		}
		List<?> cells = (List<?>) _value;
		return row < cells.size() ? cells.get(row) : null;
	}
}
