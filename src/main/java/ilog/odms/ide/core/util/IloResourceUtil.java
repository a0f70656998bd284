package ilog.odms.ide.core.util;

import ilog.odms.ide.core.IloMessages;
import ilog.odms.ide.core.IloOplCorePlugin;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.eclipse.core.filesystem.EFS;
import org.eclipse.core.filesystem.IFileStore;
import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.osgi.util.NLS;

/**
 * Helpers on resources and files.
 */
public final class IloResourceUtil {

	private IloResourceUtil() {
	}

	/**
	 * Checks a project or resource name.
	 *
	 * @param label the label of the field, used in messages
	 * @param name the name
	 * @return the result of the check
	 */
	public static IStatus validateName(String label, String name) {
		if (name == null || name.length() == 0) {
			return error(NLS.bind(IloMessages.check_nameEmpty, label));
		}
		IStatus status = ResourcesPlugin.getWorkspace().validateName(name, IResource.PROJECT);
		if (!status.isOK()) {
			return error(NLS.bind(IloMessages.check_nameInvalid, label, status.getMessage()));
		}
		return Status.OK_STATUS;
	}

	/**
	 * Checks that a path is absolute.
	 *
	 * @param label the label of the field, used in messages
	 * @param path the path
	 * @return the result of the check
	 */
	public static IStatus validateAbsolutePath(String label, IPath path) {
		if (path == null || path.isEmpty()) {
			return error(NLS.bind(IloMessages.check_pathEmpty, label));
		}
		if (!path.isAbsolute()) {
			return error(NLS.bind(IloMessages.check_pathNotAbsolute, label));
		}
		return Status.OK_STATUS;
	}

	/**
	 * Writes a stream into a file store, and closes the stream.
	 *
	 * @param store the file store
	 * @param contents the contents
	 * @param monitor a progress monitor, or null
	 * @throws CoreException if the file cannot be written
	 */
	public static void setFileStoreContents(IFileStore store, InputStream contents, IProgressMonitor monitor)
			throws CoreException {
		try (InputStream in = contents; OutputStream out = store.openOutputStream(EFS.NONE, monitor)) {
			in.transferTo(out);
		} catch (IOException e) {
			throw new CoreException(new Status(IStatus.ERROR, IloOplCorePlugin.PLUGIN_ID, e.getMessage(), e));
		}
	}

	/**
	 * @param base a container
	 * @param fullPath a workspace full path
	 * @return the path relative to the container (with ".." segments when it is outside)
	 */
	public static IPath getRelativePath(IContainer base, IPath fullPath) {
		return fullPath.makeRelativeTo(base.getFullPath());
	}

	private static IStatus error(String message) {
		return new Status(IStatus.ERROR, IloOplCorePlugin.PLUGIN_ID, message);
	}
}
