/*
 * Stand-in of the engine API for this build (the engine itself is not available): only the members
 * the plug-in calls. See ilog.concert.IloException#NOT_AVAILABLE.
 */
package ilog.opl;

import ilog.concert.IloTuple;
import ilog.concert.IloTupleSet;
import ilog.opl.IloOplElementType.Type;

import java.util.Collections;

/**
 * One element of a generated model: a declaration with its kind, size and (for data) value.
 */
public class IloOplElement {

	private final IloOplElementDefinition _def;
	private final Type _type;
	final Object _value;
	final long _size;
	private final IloOplData.TupleSchema _schema;

	IloOplElement(IloOplElementDefinition def, Type type, Object value, long size, IloOplData.TupleSchema schema) {
		_def = def;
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

	IloOplElementDefinition getDefinition() {
		return _def;
	}
}
