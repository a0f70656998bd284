package ilog.odms.ide.core;

/**
 * A file of a project.
 */
public interface IloFile extends IloProjectElement {

	/**
	 * @return whether the file may be edited (false for read-only files)
	 */
	boolean isEditable();
}
