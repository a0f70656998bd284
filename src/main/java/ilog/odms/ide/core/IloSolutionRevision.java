package ilog.odms.ide.core;

import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

import org.eclipse.core.runtime.CoreException;

/**
 * One saved revision of the results of a run configuration: a folder holding one file per saved
 * view, named by the view id, and the problem-browser data of the run.
 */
public interface IloSolutionRevision {

	/**
	 * Reads the text saved for a view.
	 * 
	 * @param viewId the id of the view, which is the name of its file in the revision
	 * @return the saved text, or the empty string when nothing was saved for that view
	 * @throws CoreException if the revision no longer exists
	 * @throws IOException if the file cannot be read
	 */
	String getContents(String viewId) throws CoreException, IOException;

	/**
	 * Opens the binary contents saved for a view.
	 * 
	 * @param viewId the id of the view, which is the name of its file in the revision
	 * @return a new stream on the file; the caller closes it
	 * @throws CoreException if the revision no longer exists
	 * @throws IOException if nothing was saved for that view or the file cannot be opened
	 */
	InputStream getInputStream(String viewId) throws CoreException, IOException;

	/**
	 * @return the name shown for the revision (its run configuration name)
	 */
	String getDisplayName();

	/**
	 * @return the last modification time of the revision folder, in milliseconds
	 */
	long getModificationDate();

	/**
	 * @return the time the revision was saved
	 */
	Date getRevisionTime();

	/**
	 * @return the file-system path of the revision folder
	 */
	String getRevisionLocation();
}
