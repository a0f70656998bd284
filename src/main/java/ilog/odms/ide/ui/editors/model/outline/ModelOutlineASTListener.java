/*
 * Builds the outline tree of an OPL model from parser callbacks: each callback creates or updates
 * an IloModelOutlineElement and places it under one of the model's fixed root elements.
 * Declarations, tuple types, scripts and asserts go under the PRE roots until the first
 * newConstraintBlock call clears _preProcessing, and under the POST roots after that, so the order
 * of callbacks decides where they appear. Constraint blocks are walked by the inner
 * ConstraintVisitor, which nests labeled and forall constraints under their parent element.
 * Unnamed scripts, asserts and constraints take numbered names from three separate counters that
 * last as long as the listener.
 */
package ilog.odms.ide.ui.editors.model.outline;

import ilog.odms.ide.opllang.ast.node.ASTBuilderListenerAdapter;
import ilog.odms.ide.opllang.ast.node.ASTVisitor;
import ilog.odms.ide.opllang.ast.node.ArrayVariableDeclaration;
import ilog.odms.ide.opllang.ast.node.Assert;
import ilog.odms.ide.opllang.ast.node.DecisionVariableDeclaration;
import ilog.odms.ide.opllang.ast.node.ExecuteBlock;
import ilog.odms.ide.opllang.ast.node.MainBlock;
import ilog.odms.ide.opllang.ast.node.Objective;
import ilog.odms.ide.opllang.ast.node.OplNode;
import ilog.odms.ide.opllang.ast.node.SetVariableDeclaration;
import ilog.odms.ide.opllang.ast.node.SimpleVariableDeclaration;
import ilog.odms.ide.opllang.ast.node.TupleDefinition;
import ilog.odms.ide.opllang.ast.node.TupleField;
import ilog.odms.ide.opllang.ast.node.UsingDeclaration;
import ilog.odms.ide.opllang.ast.node.constraint.Constraint;
import ilog.odms.ide.opllang.ast.node.constraint.ConstraintAssignment;
import ilog.odms.ide.opllang.ast.node.constraint.ConstraintList;
import ilog.odms.ide.opllang.ast.node.constraint.ConstraintWithLabel;
import ilog.odms.ide.opllang.ast.node.constraint.ForAllConstraint;
import ilog.odms.ide.opllang.ast.node.constraint.IfThenElseConstraint;
import ilog.odms.ide.opllang.ast.node.constraint.SimpleConstraint;
import ilog.odms.ide.ui.IloMessages;
import ilog.opl.IloOplElementDefinitionType;

import org.eclipse.jface.text.Position;
import org.eclipse.osgi.util.NLS;

class ModelOutlineASTListener extends ASTBuilderListenerAdapter {

	/**
	 * Next number for an unnamed execute block; it starts at 1 and is post-incremented, so the
	 * first two unnamed blocks get 1 and 2.
	 */
	private int _anonymousExec;
	/**
	 * Counts asserts apart from execute blocks, so an assert that follows two unnamed execute
	 * blocks still gets 1.
	 */
	private int _anonymousAssert;
	/**
	 * Shared by every ConstraintVisitor this listener creates, so numbering continues across
	 * constraints and constraint blocks.
	 */
	private int _anonymousConstraint;
	/**
	 * True until the first constraint block and never set back, so it splits the model into a part
	 * before the constraints and a part after them.
	 */
	private boolean _preProcessing;

	private final IloModelOutlineModel _model;

	/**
	 * Only the model is kept; all counters start at 1 and the listener begins in pre-processing
	 * mode.
	 */
	public ModelOutlineASTListener(IloModelOutlineModel model,
			String modelName, boolean detailed) {
		_model = model;
		_anonymousExec = 1;
		_anonymousAssert = 1;
		_anonymousConstraint = 1;
		_preProcessing = true;
	}

	private boolean isPreProcessing() {
		return _preProcessing;
	}

	/**
	 * Reflects the most recent using declaration; false if none has been reported.
	 */
	public boolean isUsingCP() {
		return _isUsingCp;
	}

	@Override
	public void newUsingDeclaration(UsingDeclaration node) {
		IloModelOutlineElement using = _model
				.getRoot(IloModelOutlineElement.USING);
		boolean isCplex = node.getAlgorithm() == UsingDeclaration.Algorithm.cplex;
		using.setUsingCplex(isCplex);
		// Any algorithm other than cplex counts as CP.
		_isUsingCp = !isCplex ;
		setPosition(using, node);
	}
	
	private boolean _isUsingCp = false;

	@Override
	public void newTupleType(TupleDefinition tupleFields) {
		IloModelOutlineElement element = new IloModelOutlineElement(_model,
				IloModelOutlineElement.OTHER,
				tupleFields.getName().getName());
		element.setOplType(IloOplElementDefinitionType.Type.TUPLE_SCHEMA);
		setPosition(element, tupleFields);

		// Builds a summary such as "tuple <!a:type,b:type>" for a key field a and a plain field b;
		// a key field gets a "!" prefix and each field is followed by the literal ":type".
		StringBuilder descBuilder = new StringBuilder();
		descBuilder.append("tuple <");
		TupleField[] fields = tupleFields.getFields();
		// at least one field
		if (fields.length > 0) {
			int idx ;
			// Every field but the last gets a trailing comma, and the loop leaves idx on the last
			// index so that field is added without one; with no fields the text is just "tuple
			// <>".
			for (idx = 0; idx < fields.length - 1; idx++) {
				if (fields[idx].isKey()) {
					descBuilder.append("!");
				}
				descBuilder.append(fields[idx].getIdentifier().getName());
				descBuilder.append(":type");
				descBuilder.append(",");
			}
			if (fields[idx].isKey()) {
				descBuilder.append("!");
			}
			descBuilder.append(fields[idx].getIdentifier().getName())
					.append(":type");
		}

		descBuilder.append(">");
		element.setDescription(descBuilder.toString());

		// Tuple types seen before the constraint block go under PRETYPESROOT, and later ones under
		// POSTTYPESROOT.
		_model.addElement(element, _model.getRoot(isPreProcessing() ? IloModelOutlineElement.PRETYPESROOT
				: IloModelOutlineElement.POSTTYPESROOT));
	}

	/**
	 * Sets the element's editor range from the node's offsets and treats the end offset as
	 * inclusive: start 10 and end 14 give Position(10, 5). A null node leaves the element without
	 * a position.
	 */
	private void setPosition(IloModelOutlineElement element,
			OplNode node) {
		if(node == null) return ;
		int start = node.getStartLocation().getOffset();
		int end = node.getEndLocation().getOffset();
		String filename = node.getFileName();
		// The source is recorded only for a real file name; a null name or "inMemory" leaves the
		// element's source unset.
		if(filename != null && filename.compareTo("inMemory") != 0){
			element.setSource(filename);
		}
		element.setPosition(new Position(start, end - start + 1));
	}

	/**
	 * A named block keeps its name; otherwise the anonymous message is filled with the next
	 * execute number, which uses that number up.
	 */
	private String getExecuteName(ExecuteBlock node) {
		if (node.hasName())
			return node.getName();
		return NLS.bind(IloMessages.outline_anonymousexec, Integer.valueOf(_anonymousExec++));
	}

	/**
	 * Every assert gets a numbered name, because the node's own name is not read.
	 */
	private String getAssertName(Assert node) {
		return NLS.bind(IloMessages.outline_anonymousexec, Integer.valueOf(_anonymousAssert++));
	}	
	
	/**
	 * Labeled constraints use their label and leave the counter unchanged; any other constraint
	 * uses up the next number.
	 */
	private String getConstraintName(Constraint constraint) {
		if (constraint instanceof ConstraintWithLabel)
			return ((ConstraintWithLabel) constraint).getSimpleName().getName();
		else
			return NLS.bind(IloMessages.outline_anonymousexec, Integer.valueOf(_anonymousConstraint++));
	}

	
	 @Override
	 public void newExecuteBlock(ExecuteBlock node) {
		 // Scripts share the script roots with asserts, split by whether they come before or after
		 // the constraint block.
		 String displayName = getExecuteName(node);
		 IloModelOutlineElement element = new IloModelOutlineElement(_model,
		 IloModelOutlineElement.SCRIPT, displayName);
		 setPosition(element, node);
		 element.setDescription(IloMessages.outline_script);
		 _model.addElement(element, _model.getRoot(isPreProcessing()
		 ? IloModelOutlineElement.PRESCRIPTSROOT
		 : IloModelOutlineElement.POSTSCRIPTSROOT));
	 }
	
	 @Override
	 public void newMainBlock(MainBlock node) {
		 // The flow-control root is changed in place instead of getting a child, so a later main
		 // block replaces the position of an earlier one.
		 IloModelOutlineElement mainRoot = _model
		 .getRoot(IloModelOutlineElement.FLOWCONTROLROOT);
		 mainRoot.setHasMain(true);
		 setPosition(mainRoot, node);
	 }
	
	 @Override
	 public void newObjective(Objective node) {
		 // As with the main block, the single objective root is flagged and repositioned, and
		 // nothing is added to the tree.
		 IloModelOutlineElement objective = _model.getRoot(IloModelOutlineElement.OBJECTIVE);
		 objective.setisMinimize(node.isMinimize());
		 objective.setHasObjective(true);
		 setPosition(objective, node);
	 }

	@Override
	public void newSimpleVarDeclaration(SimpleVariableDeclaration node) {
		String name = node.getIdentifier().getName();
		IloModelOutlineElement element = new IloModelOutlineElement(_model,
				IloModelOutlineElement.OTHER, name);

		// External data is kept apart only before the constraint block; after it, every
		// declaration goes under POSTDATAROOT.
		boolean isExternal = node.isExternalData() ;

		IloModelOutlineElement parent;
		if (this.isPreProcessing()) 
			parent = _model.getRoot(isExternal ? IloModelOutlineElement.PREDATAEXTROOT
					: IloModelOutlineElement.PREDATAINTROOT);
		else
			parent = _model.getRoot(IloModelOutlineElement.POSTDATAROOT);

		setPosition(element, node);

		_model.addElement(element, parent);

	}

	@Override
	public void newArrayVariableDeclaration(ArrayVariableDeclaration node) {
		String name = node.getIdentifier().getName();
		IloModelOutlineElement element = new IloModelOutlineElement(_model,
				IloModelOutlineElement.OTHER, name);
		boolean isExternal = node.isExternalData() ;

		IloModelOutlineElement parent;
		if (this.isPreProcessing())
			parent = _model.getRoot(isExternal ? IloModelOutlineElement.PREDATAEXTROOT
				: IloModelOutlineElement.PREDATAINTROOT);
		else
			parent = _model
					.getRoot(IloModelOutlineElement.POSTDATAROOT);

		setPosition(element, node);
		// Arrays and sets get an OPL type tag, but simple declarations get none.
		element.setOplType(IloOplElementDefinitionType.Type.ARRAY);
		_model.addElement(element, parent);
	}

	@Override
	public void newDecisionVariableDeclaration(
			DecisionVariableDeclaration node) {
		// Decision variables and expressions are not split by position; isDecisionExpression alone
		// picks between the two roots.
		boolean isDexpr = node.isDecisionExpression();
		String name = node.getIdentifier().getName();
		IloModelOutlineElement element = new IloModelOutlineElement(_model,
				IloModelOutlineElement.OTHER, name);
        IloModelOutlineElement parent = _model
        .getRoot(isDexpr ? IloModelOutlineElement.DEXPRROOT : IloModelOutlineElement.DVARROOT);
		setPosition(element, node);
		_model.addElement(element, parent);
	}

	@Override
	public void newSetVariableDeclaration(SetVariableDeclaration node) {
		String name = node.getIdentifier().getName();
		IloModelOutlineElement element = new IloModelOutlineElement(_model,
				IloModelOutlineElement.OTHER, name);

		boolean isExternal = node.isExternalData() ;

		IloModelOutlineElement parent;
		if (this.isPreProcessing()) 
			parent = _model.getRoot(isExternal ? IloModelOutlineElement.PREDATAEXTROOT
					: IloModelOutlineElement.PREDATAINTROOT);
		else
			parent = _model.getRoot(IloModelOutlineElement.POSTDATAROOT);

		setPosition(element, node);
		element.setOplType(IloOplElementDefinitionType.Type.SET);
		_model.addElement(element, parent);
	}
	
	 @Override
	public void newAssert(Assert node) {
	 String displayName = getAssertName(node);
	 IloModelOutlineElement element = new IloModelOutlineElement(_model,
	 IloModelOutlineElement.ASSERT, displayName);
	  setPosition(element, node);
	 element.setDescription(IloMessages.outline_assert);	  
	 _model.addElement(element, _model.getRoot(isPreProcessing()
	 ? IloModelOutlineElement.PRESCRIPTSROOT
	 : IloModelOutlineElement.POSTSCRIPTSROOT));
    }
	
	@Override
	public void newConstraintBlock(ConstraintList list)
	{
		// Cleared before the empty check, so even an empty constraint block moves all later
		// declarations to the POST roots.
		_preProcessing = false ;
		
		if(list.getChildren().size() > 0){
			IloModelOutlineElement constraints = _model.getRoot(IloModelOutlineElement.CONSTRAINTROOT);
			// The constraint root takes the block's range; only a non-empty block sets it.
			setPosition(constraints, list);
			for(OplNode node : list.getChildren())
			{
				// A new visitor for each top-level constraint, so each one builds its own tree
				// whose root is the first element it creates.
				ConstraintVisitor visitor = new ConstraintVisitor() ;
				node.accept(visitor);  
				_model.addElement(visitor.getOutlineElement(), constraints);
			}
		} else {  // if there is no constraint  	  	  		
			return ;
		}
	}
	
	/**
	 * Turns one constraint node into an outline subtree. _parentElement is the current point where
	 * new elements attach: the first element becomes the root, and later ones become children of
	 * whichever labeled or forall constraint is being visited.
	 */
	class ConstraintVisitor extends ASTVisitor
	{
		private IloModelOutlineElement _parentElement ;
		
		public IloModelOutlineElement getOutlineElement()
		{
			return _parentElement ; 
		}
		
		/**
		 * Assignments produce no outline element.
		 */
		public boolean visit(ConstraintAssignment constraint)
		{
			return false ;
		}
		
		public boolean visit(ConstraintWithLabel constraint)
		{
			String name = getConstraintName(constraint);
			IloModelOutlineElement elt = new IloModelOutlineElement(_model,
					IloModelOutlineElement.CONSTRAINT, name);
			setPosition(elt, constraint);
			addChild(elt);
			// Saves and restores the parent around the nested visit, so anything that follows
			// attaches at the same level. Example: a labeled forall over a simple constraint gives
			// the label as root, the forall as its child and the simple constraint as the forall's
			// child.
			IloModelOutlineElement parent = _parentElement ;
			_parentElement = elt ;
			constraint.getConstraint().accept(this);
			_parentElement = parent ;
			return false ;
		}
		
		public boolean visit(ForAllConstraint constraint)
		{
			String name = getConstraintName(constraint);
			IloModelOutlineElement elt = new IloModelOutlineElement(_model,
					IloModelOutlineElement.CONSTRAINT, name);
			// The forall's range covers only its qualifiers, not its body.
			setPosition(elt, constraint.getQualifiers());
			addChild(elt);
			IloModelOutlineElement parent = _parentElement ;
			_parentElement = elt ;
			constraint.getConstraint().accept(this);
			_parentElement = parent; 
			return false ;
		}
		
		/**
		 * An if-then-else constraint produces no element, and its branches are not visited.
		 */
		public boolean visit(IfThenElseConstraint ifThenElseConstraint){
			return false ;
		}
		
		public boolean visit(SimpleConstraint constraint)
		{
			String name = getConstraintName(constraint);
			IloModelOutlineElement elt = new IloModelOutlineElement(_model,
					IloModelOutlineElement.CONSTRAINT, name);
			setPosition(elt, constraint);
			addChild(elt);
			return false ;
		}
		
		private void addChild(IloModelOutlineElement child)
		{
			// With no parent yet, the child becomes the root instead of being attached.
			if(_parentElement != null) _parentElement.addChild(child);
			else _parentElement = child ;
		}
	}
}
