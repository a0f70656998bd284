package ilog.odms.ide.opllang.ast.node;

import ilog.odms.ide.opllang.ast.node.expression.SimpleName;

/**
 * Base class of the declarations of data elements (scalars, sets and arrays), whose value may be
 * read from a data source.
 */
public abstract class DataVariableDeclaration extends VariableDeclaration {

	private final boolean _externalData;

	/**
	 * Creates the declaration.
	 * @param identifier the declaring name
	 * @param typeName the base type
	 * @param externalData true when the initialiser is <code>...</code> (value read from data)
	 */
	protected DataVariableDeclaration(SimpleName identifier, String typeName, boolean externalData) {
		super(identifier, typeName);
		_externalData = externalData;
	}

	/**
	 * @return true when the value comes from a data source (<code>= ...</code>)
	 */
	public boolean isExternalData() {
		return _externalData;
	}
}
