package ilog.odms.ide.opllang.ast.node;

import ilog.odms.ide.opllang.ast.node.constraint.ConstraintList;

/**
 * Receives the top-level items of a model while it is parsed, in source order. Every callback does
 * nothing here.
 */
public class ASTBuilderListenerAdapter {

	/**
	 * Called for a using declaration.
	 * @param node the parsed node
	 */
	public void newUsingDeclaration(UsingDeclaration node) {
		// nothing by default
	}

	/**
	 * Called for a tuple type.
	 * @param node the parsed node
	 */
	public void newTupleType(TupleDefinition node) {
		// nothing by default
	}

	/**
	 * Called for a scalar data element.
	 * @param node the parsed node
	 */
	public void newSimpleVarDeclaration(SimpleVariableDeclaration node) {
		// nothing by default
	}

	/**
	 * Called for an array data element.
	 * @param node the parsed node
	 */
	public void newArrayVariableDeclaration(ArrayVariableDeclaration node) {
		// nothing by default
	}

	/**
	 * Called for a set data element.
	 * @param node the parsed node
	 */
	public void newSetVariableDeclaration(SetVariableDeclaration node) {
		// nothing by default
	}

	/**
	 * Called for a decision variable or expression.
	 * @param node the parsed node
	 */
	public void newDecisionVariableDeclaration(DecisionVariableDeclaration node) {
		// nothing by default
	}

	/**
	 * Called for the objective.
	 * @param node the parsed node
	 */
	public void newObjective(Objective node) {
		// nothing by default
	}

	/**
	 * Called for an execute block.
	 * @param node the parsed node
	 */
	public void newExecuteBlock(ExecuteBlock node) {
		// nothing by default
	}

	/**
	 * Called for the main block.
	 * @param node the parsed node
	 */
	public void newMainBlock(MainBlock node) {
		// nothing by default
	}

	/**
	 * Called for an assert.
	 * @param node the parsed node
	 */
	public void newAssert(Assert node) {
		// nothing by default
	}

	/**
	 * Called for the content of a constraints block.
	 * @param node the parsed node
	 */
	public void newConstraintBlock(ConstraintList node) {
		// nothing by default
	}
}
