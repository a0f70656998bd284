package ilog.odms.ide.ui.decorators;

import ilog.odms.ide.core.IloModelFile;

import org.eclipse.core.resources.IFile;

/**
 * Interface definition for a navigator parser.
 *
 */
interface INavigatorParser {
	
	/**
	 * Parses the given model file and keeps its main parsing information.
	 * @param file
	 * @param model
	 * @return true if the model has been successfully parsed
	 */
	boolean parse(IFile file, IloModelFile model);
	
	/**
	 * Whether the model is using cplex or cp.
	 * @return true if the model is using cplex, false if it is using cp
	 */
	boolean isUsingCplex();
	
	/** 
	 * Whether the model specifies any <code>main</code> block.
	 * @return true if there is any main block
	 */
	boolean hasMain();

}
