package ilog.odms.ide.opllang.ast;

import ilog.odms.ide.opllang.ast.node.ASTBuilderListenerAdapter;
import ilog.odms.ide.opllang.ast.node.CompilationUnit;
import ilog.odms.ide.opllang.ast.node.OplNode;

import java.util.ArrayList;
import java.util.List;

/**
 * Parses the text of a model (or of a data file) into an AST. The last AST built stays available
 * through {@link #getAST()} until the next parse replaces it.
 */
public class ASTParser {

	/** File name of an AST parsed from a bare source. */
	private static final String IN_MEMORY = "inMemory"; //$NON-NLS-1$

	private char[] _source = new char[0];
	private String _fileName = IN_MEMORY;
	private final List<ASTBuilderListenerAdapter> _listeners = new ArrayList<>();
	private volatile OplNode _ast;
	private volatile boolean _recovered;

	/**
	 * Creates a parser with an empty source.
	 */
	public ASTParser() {
		// nothing to do
	}

	/**
	 * Sets the text to parse; the AST's file name is <code>inMemory</code>.
	 * @param source the text
	 */
	public void setSource(char[] source) {
		setSource(source, IN_MEMORY);
	}

	/**
	 * Sets the text to parse and the file it comes from.
	 * @param source the text
	 * @param fileName the absolute path of the file
	 */
	public void setSource(char[] source, String fileName) {
		_source = source == null ? new char[0] : source;
		_fileName = fileName == null ? IN_MEMORY : fileName;
	}

	/**
	 * Adds a listener told of the top-level items of the next parses.
	 * @param listener the listener
	 */
	public void addASTListener(ASTBuilderListenerAdapter listener) {
		_listeners.add(listener);
	}

	/**
	 * Parses the source as a model and replaces the AST.
	 */
	public synchronized void parse() {
		ModelParser parser = new ModelParser(_source, _listeners);
		CompilationUnit unit = parser.parseModel();
		unit.setFileName(_fileName);
		_recovered = parser.isRecovered();
		_ast = unit;
	}

	/**
	 * Parses the source as a data file: the AST holds the names of the elements given values, and
	 * replaces the current one.
	 */
	public synchronized void parseData() {
		CompilationUnit unit = new ModelParser(_source, _listeners).parseData();
		unit.setFileName(_fileName);
		_recovered = false;
		_ast = unit;
	}

	/**
	 * @return the last AST built, or null before the first parse
	 */
	public OplNode getAST() {
		return _ast;
	}

	/**
	 * @return true when the last parse met a syntax error and skipped text to go on
	 */
	public boolean isRecovered() {
		return _recovered;
	}
}
