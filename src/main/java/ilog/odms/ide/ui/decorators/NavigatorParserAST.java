package ilog.odms.ide.ui.decorators;

import ilog.odms.ide.core.IloModelFile;
import ilog.odms.ide.core.IloProjectModelException;
import ilog.odms.ide.opllang.ast.ASTParser;
import ilog.odms.ide.opllang.ast.node.ASTVisitor;
import ilog.odms.ide.opllang.ast.node.MainBlock;
import ilog.odms.ide.opllang.ast.node.OplNode;
import ilog.odms.ide.opllang.ast.node.UsingDeclaration;

import org.eclipse.core.resources.IFile;

/**
 * A navigator parser based on {@link ASTVisitor}
 */
public class NavigatorParserAST extends AbstractNavigatorParser {

	private ASTParser _parser;

	/**
	 * Creates a new instance of <code>NavigatorParserAST</code>
	 */
	public NavigatorParserAST() {
		super();
	}
	
	/* (non-Javadoc)
	 * @see ilog.odms.ide.ui.decorators.INavigatorParser#parse(org.eclipse.core.resources.IFile, ilog.odms.ide.core.IloModelFile)
	 */
	public boolean parse(IFile file, IloModelFile model) {
		OplNode ast = null;
		// Defaults are reset before every parse. A model with no using declaration counts as
		// CPLEX, and one with no main block as having none.
		setIsUsingCplex(true);
		setHasMain(false);
		try {
			ASTParser parser = getASTParser(model);
			if (parser == null)
				return false;
			ast = parser.getAST();
			if(ast != null) {
				ast.accept(new ASTVisitor() {
					@Override
					public boolean visit(UsingDeclaration using) {
						// Any algorithm other than cplex counts as CP.
						setIsUsingCplex(UsingDeclaration.Algorithm.cplex == using.getAlgorithm());
						// no need to visit the children of the using declaration
						return false;
					};
					
					@Override
					public boolean visit(MainBlock block) {
						//Check is any main in your elements ast
						setHasMain(true);
						// Returning true keeps visiting the nodes inside the main block.
						return true;
					};
				});
			}
		} catch (Exception e) {
			// nothing to do
			ast = null;
		}
		// The parse succeeds only when an AST was obtained and fully visited. A null AST or any
		// exception returns false, even though the flags may already have been changed.
		if (ast != null)
			return true;
		return false;
	}
	
	/**
	 * Gets the ASTParser of the given <code>IloModelFile</code>
	 * @param model
	 * @return the ASTParser associated to the model
	 */
	private ASTParser getASTParser(IloModelFile model) {
		_parser = null;
		try {
			_parser = model.getASTParser();
		} catch (IloProjectModelException e ) {
			// nothing to do
		}
		return _parser;
	}
}
