package ilog.odms.ide.opllang.ast.node;

import ilog.odms.ide.opllang.ast.node.constraint.ConstraintAssignment;
import ilog.odms.ide.opllang.ast.node.constraint.ConstraintList;
import ilog.odms.ide.opllang.ast.node.constraint.ConstraintWithLabel;
import ilog.odms.ide.opllang.ast.node.constraint.ForAllConstraint;
import ilog.odms.ide.opllang.ast.node.constraint.IfThenElseConstraint;
import ilog.odms.ide.opllang.ast.node.constraint.SimpleConstraint;
import ilog.odms.ide.opllang.ast.node.expression.Expression;
import ilog.odms.ide.opllang.ast.node.expression.SimpleName;

/**
 * Visitor of a model AST. {@link OplNode#accept(ASTVisitor)} calls the <code>visit</code> method of
 * the node's type; when it returns true the children are visited. Every method returns true here.
 */
public class ASTVisitor {

	/**
	 * Visits a {@link CompilationUnit}.
	 * @param node the node
	 * @return true to visit its children
	 */
	public boolean visit(CompilationUnit node) {
		return true;
	}

	/**
	 * Visits a {@link UsingDeclaration}.
	 * @param node the node
	 * @return true to visit its children
	 */
	public boolean visit(UsingDeclaration node) {
		return true;
	}

	/**
	 * Visits a {@link TupleDefinition}.
	 * @param node the node
	 * @return true to visit its children
	 */
	public boolean visit(TupleDefinition node) {
		return true;
	}

	/**
	 * Visits a {@link TupleField}.
	 * @param node the node
	 * @return true to visit its children
	 */
	public boolean visit(TupleField node) {
		return true;
	}

	/**
	 * Visits a {@link DefinedType}.
	 * @param node the node
	 * @return true to visit its children
	 */
	public boolean visit(DefinedType node) {
		return true;
	}

	/**
	 * Visits a {@link SimpleVariableDeclaration}.
	 * @param node the node
	 * @return true to visit its children
	 */
	public boolean visit(SimpleVariableDeclaration node) {
		return true;
	}

	/**
	 * Visits a {@link ArrayVariableDeclaration}.
	 * @param node the node
	 * @return true to visit its children
	 */
	public boolean visit(ArrayVariableDeclaration node) {
		return true;
	}

	/**
	 * Visits a {@link SetVariableDeclaration}.
	 * @param node the node
	 * @return true to visit its children
	 */
	public boolean visit(SetVariableDeclaration node) {
		return true;
	}

	/**
	 * Visits a {@link DecisionVariableDeclaration}.
	 * @param node the node
	 * @return true to visit its children
	 */
	public boolean visit(DecisionVariableDeclaration node) {
		return true;
	}

	/**
	 * Visits a {@link Objective}.
	 * @param node the node
	 * @return true to visit its children
	 */
	public boolean visit(Objective node) {
		return true;
	}

	/**
	 * Visits a {@link ConstraintsBlock}.
	 * @param node the node
	 * @return true to visit its children
	 */
	public boolean visit(ConstraintsBlock node) {
		return true;
	}

	/**
	 * Visits a {@link ExecuteBlock}.
	 * @param node the node
	 * @return true to visit its children
	 */
	public boolean visit(ExecuteBlock node) {
		return true;
	}

	/**
	 * Visits a {@link MainBlock}.
	 * @param node the node
	 * @return true to visit its children
	 */
	public boolean visit(MainBlock node) {
		return true;
	}

	/**
	 * Visits a {@link Assert}.
	 * @param node the node
	 * @return true to visit its children
	 */
	public boolean visit(Assert node) {
		return true;
	}

	/**
	 * Visits a {@link ConstraintList}.
	 * @param node the node
	 * @return true to visit its children
	 */
	public boolean visit(ConstraintList node) {
		return true;
	}

	/**
	 * Visits a {@link ConstraintWithLabel}.
	 * @param node the node
	 * @return true to visit its children
	 */
	public boolean visit(ConstraintWithLabel node) {
		return true;
	}

	/**
	 * Visits a {@link ForAllConstraint}.
	 * @param node the node
	 * @return true to visit its children
	 */
	public boolean visit(ForAllConstraint node) {
		return true;
	}

	/**
	 * Visits a {@link IfThenElseConstraint}.
	 * @param node the node
	 * @return true to visit its children
	 */
	public boolean visit(IfThenElseConstraint node) {
		return true;
	}

	/**
	 * Visits a {@link SimpleConstraint}.
	 * @param node the node
	 * @return true to visit its children
	 */
	public boolean visit(SimpleConstraint node) {
		return true;
	}

	/**
	 * Visits a {@link ConstraintAssignment}.
	 * @param node the node
	 * @return true to visit its children
	 */
	public boolean visit(ConstraintAssignment node) {
		return true;
	}

	/**
	 * Visits a {@link SimpleName}.
	 * @param node the node
	 * @return true to visit its children
	 */
	public boolean visit(SimpleName node) {
		return true;
	}

	/**
	 * Visits a {@link Expression}.
	 * @param node the node
	 * @return true to visit its children
	 */
	public boolean visit(Expression node) {
		return true;
	}
}
