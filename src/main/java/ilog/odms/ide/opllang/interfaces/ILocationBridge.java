package ilog.odms.ide.opllang.interfaces;

/**
 * A place in a source file: 1-based lines and columns, end column exclusive.
 */
public interface ILocationBridge {

	/**
	 * @return the file-system path of the source
	 */
	public String getSource();

	/**
	 * @return the first line
	 */
	public int getLine();

	/**
	 * @return the last line
	 */
	public int getEndLine();

	/**
	 * @return the first column
	 */
	public int getColumn();

	/**
	 * @return the end column
	 */
	public int getEndColumn();
}
