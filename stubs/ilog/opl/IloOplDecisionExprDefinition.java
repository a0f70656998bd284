/*
 * Stand-in of the engine API for this build (the engine itself is not available): only the members
 * the plug-in calls. See ilog.concert.IloException#NOT_AVAILABLE.
 */
package ilog.opl;

/**
 * The decision expression view of a definition.
 */
public class IloOplDecisionExprDefinition {

	private final IloOplElementDefinition _def;

	IloOplDecisionExprDefinition(IloOplElementDefinition def) {
		_def = def;
	}

	/** @return whether the objective names this expression */
	public boolean isUsedInObjective() {
		return _def._usedInObjective;
	}
}
