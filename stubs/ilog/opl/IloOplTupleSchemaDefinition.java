/*
 * Stand-in of the engine API for this build (the engine itself is not available): only the members
 * the plug-in calls. See ilog.concert.IloException#NOT_AVAILABLE.
 */
package ilog.opl;

/**
 * The tuple type view of a definition.
 */
public class IloOplTupleSchemaDefinition {

	private final IloOplElementDefinition _def;

	IloOplTupleSchemaDefinition(IloOplElementDefinition def) {
		_def = def;
	}

	/** @return the tuple type as written */
	public String toStringDisplay() {
		return _def.toStringDisplay();
	}
}
