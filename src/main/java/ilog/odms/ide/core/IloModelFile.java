package ilog.odms.ide.core;

import ilog.odms.ide.opllang.ast.ASTParser;

/**
 * A model file ({@code .mod}).
 */
public interface IloModelFile extends IloOplFile {

	/**
	 * @return the parser holding the syntax tree of the model, parsed from the file on first use
	 * @throws IloProjectModelException if the file cannot be read
	 */
	ASTParser getASTParser() throws IloProjectModelException;

	/**
	 * Parses the given content (e.g. an editor's) into the syntax tree of the model.
	 *
	 * @param content the model text
	 * @throws IloProjectModelException if the content cannot be parsed
	 */
	void updateAST(char[] content) throws IloProjectModelException;
}
