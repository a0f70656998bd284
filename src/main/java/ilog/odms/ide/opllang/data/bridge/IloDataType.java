package ilog.odms.ide.opllang.data.bridge;

import ilog.odms.ide.opllang.interfaces.IModelElementBridge.Type;

import java.io.Serializable;

/**
 * The type of a value of a model element: a scalar kind, a tuple type with its fields, or a set
 * of items.
 */
public final class IloDataType implements Serializable {

	private static final long serialVersionUID = 1L;

	private final Type _kind;
	private final String[] _fieldNames;
	private final IloDataType[] _fieldTypes;
	private final IloDataType _item;

	private IloDataType(Type kind, String[] fieldNames, IloDataType[] fieldTypes, IloDataType item) {
		_kind = kind;
		_fieldNames = fieldNames;
		_fieldTypes = fieldTypes;
		_item = item;
	}

	/**
	 * @param kind
	 *            a kind without parts (INTEGER, FLOAT, BOOLEAN, STRING, RANGE, INTERVAL, ...)
	 * @return the type
	 */
	public static IloDataType scalar(Type kind) {
		return new IloDataType(kind, null, null, null);
	}

	/**
	 * @param fieldNames
	 *            the names of its fields
	 * @param fieldTypes
	 *            the types of its fields
	 * @return the tuple type
	 */
	public static IloDataType tuple(String[] fieldNames, IloDataType[] fieldTypes) {
		return new IloDataType(Type.TUPLE, fieldNames, fieldTypes, null);
	}

	/**
	 * @param item
	 *            the type of the items
	 * @return the set type
	 */
	public static IloDataType set(IloDataType item) {
		return new IloDataType(Type.SET, null, null, item);
	}

	/**
	 * @return the kind
	 */
	public Type getKind() {
		return _kind;
	}

	/**
	 * @return the number of fields of a tuple type, else 0
	 */
	public int getFieldCount() {
		return _fieldNames == null ? 0 : _fieldNames.length;
	}

	/**
	 * @param field
	 *            a field of a tuple type
	 * @return its name
	 */
	public String getFieldName(int field) {
		return _fieldNames[field];
	}

	/**
	 * @param field
	 *            a field of a tuple type
	 * @return its type
	 */
	public IloDataType getFieldType(int field) {
		return _fieldTypes[field];
	}

	/**
	 * @return the item type of a set type, else null
	 */
	public IloDataType getItem() {
		return _item;
	}

	/**
	 * @return the kind of the items for a set, else the kind
	 */
	public Type getLeafKind() {
		return _item != null ? _item.getKind() : _kind;
	}

	/**
	 * @return true for kinds whose values can be ordered (numbers and strings)
	 */
	public boolean isSortable() {
		return _kind == Type.INTEGER || _kind == Type.FLOAT || _kind == Type.BOOLEAN || _kind == Type.STRING;
	}
}
