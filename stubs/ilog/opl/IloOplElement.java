/*
 * Stand-in of the engine API for this build (the engine itself is not available): only the members
 * the plug-in calls. See ilog.concert.IloException#NOT_AVAILABLE.
 */
package ilog.opl;

import ilog.concert.IloTuple;
import ilog.concert.IloTupleSchema;
import ilog.concert.IloTupleSet;
import ilog.opl.IloOplElementType.Type;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One element of a generated model: a declaration with its kind, size and (for data) value.
 */
public class IloOplElement {

	private final IloOplElementDefinition _def;
	private final Type _type;
	final Object _value;
	final long _size;
	private final IloOplData.TupleSchema _schema;
	private final List<List<Object>> _indices;

	IloOplElement(IloOplElementDefinition def, Type type, Object value, long size, IloOplData.TupleSchema schema,
			List<List<Object>> indices) {
		_def = def;
		_indices = indices;
		_type = type;
		_value = value;
		_size = size;
		_schema = schema;
	}

	/** @return the declared name */
	public String getName() {
		return _def.getName();
	}

	/** @return the kind of the element */
	public Type getElementType() {
		return _type;
	}

	/** @return whether its value comes from the data files */
	public boolean isExternalData() {
		return _def.isExternalData();
	}

	/** @return whether it is declared after the constraints (post-processing) */
	public boolean isPostProcessing() {
		return _def._post;
	}

	/** @return the tuple value (kind TUPLE), or null when the data gave none */
	public IloTuple asTuple() {
		return (IloTuple) _value;
	}

	/** @return the tuple set value (kind SET_TUPLE); empty when the data gave none */
	public IloTupleSet asTupleSet() {
		return _value != null ? (IloTupleSet) _value
				: new IloOplData.SetValue(Collections.emptyList(), _schema);
	}

	/**
	 * @return the value written as in a data file (numbers, "strings", a..b, {sets}, &lt;tuples&gt;,
	 *         [arrays] or #[index: value]# arrays), or null when the element has no value
	 */
	public String getValueText() {
		return _value == null ? null : IloOplData.format(_value);
	}

	/**
	 * @return for each dimension of an array, its index set written as a set {...}, or null when
	 *         the index set is not known; empty for other elements
	 */
	public List<String> getIndexSetTexts() {
		List<String> texts = new ArrayList<String>();
		for (List<Object> index : _indices) {
			texts.add(index == null ? null : IloOplData.list("{", index, "}")); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return texts;
	}

	/** @return the tuple type of a tuple, a set of tuples or an array of them; else null */
	public IloTupleSchema getTupleSchema() {
		return _schema;
	}

	IloOplElementDefinition getDefinition() {
		return _def;
	}
}
