package ilog.odms.ide.core;

import ilog.odms.ide.internal.core.IloProjectModelStatusImpl;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;

/**
 * Keeps the solution history of the run configurations. The history of a run configuration is
 * stored in its project, in the hidden folder <code>.solutionhistory/&lt;run configuration
 * name&gt;/</code>; each revision is a sub-folder named by its save time in milliseconds, holding
 * the files written by the save (one per view, named by the view id).
 */
public class IloSolutionHistoryManager {

	/**
	 * Name of the folder of a project holding the solution histories of its run configurations.
	 */
	public static final String HISTORY_FOLDER = ".solutionhistory"; //$NON-NLS-1$

	private static final IloSolutionHistoryManager INSTANCE = new IloSolutionHistoryManager();

	/**
	 * Histories handed out, by project name and run configuration name, so that the selected
	 * revision is remembered while the workbench runs.
	 */
	private final Map<String, IloSolutionHistory> _histories = new HashMap<String, IloSolutionHistory>();

	private IloSolutionHistoryManager() {
	}

	/**
	 * @return the manager
	 */
	public static IloSolutionHistoryManager getInstance() {
		return INSTANCE;
	}

	/**
	 * Returns the history of a run configuration (possibly empty).
	 * 
	 * @param runConfig the run configuration
	 * @return its history
	 * @throws CoreException if the project is not stored in the local file system
	 */
	public synchronized IloSolutionHistory getSolutionHistory(IloOplRunConfig runConfig) throws CoreException {
		getHistoryLocation(runConfig);
		String key = runConfig.getProjectElement().getElementName() + '/' + runConfig.getElementName();
		IloSolutionHistory history = _histories.get(key);
		if (history == null) {
			history = new IloSolutionHistory(runConfig);
			_histories.put(key, history);
		}
		return history;
	}

	/**
	 * Returns the file-system location of the folder of a revision.
	 * 
	 * @param runConfig the run configuration
	 * @param time the save time of the revision, in milliseconds
	 * @param create whether to create the folder (and the hidden history folder of the project)
	 * @return the absolute file-system path of the revision folder
	 * @throws CoreException if the project is not stored in the local file system or the folder
	 *             cannot be created
	 */
	public static IPath getRevisionLocation(IloOplRunConfig runConfig, long time, boolean create) throws CoreException {
		IPath location = getHistoryLocation(runConfig).append(Long.toString(time));
		if (create) {
			createHistoryFolder(runConfig.getProjectElement());
			File folder = location.toFile();
			if (!folder.isDirectory() && !folder.mkdirs()) {
				throw error(folder.getPath());
			}
		}
		return location;
	}

	/**
	 * Deletes one revision of a run configuration (nothing happens if it does not exist).
	 * 
	 * @param runConfig the run configuration
	 * @param time the save time of the revision, in milliseconds
	 * @throws CoreException if the revision cannot be deleted
	 */
	public static void deleteHistory(IloOplRunConfig runConfig, long time) throws CoreException {
		deleteFolder(runConfig.getProjectElement(), getRevisionLocation(runConfig, time, false));
	}

	/**
	 * Returns the file-system location of the history folder of a run configuration.
	 * 
	 * @param runConfig the run configuration
	 * @return the absolute file-system path of its history folder
	 * @throws CoreException if the project is not stored in the local file system
	 */
	public static IPath getHistoryLocation(IloOplRunConfig runConfig) throws CoreException {
		return getHistoryLocation(runConfig.getProjectElement(), runConfig.getElementName());
	}

	/**
	 * Returns the file-system location of the history folder of a run configuration.
	 * 
	 * @param project the project of the run configuration
	 * @param runConfigName the name of the run configuration
	 * @return the absolute file-system path of its history folder
	 * @throws CoreException if the project is not stored in the local file system
	 */
	public static IPath getHistoryLocation(IloProject project, String runConfigName) throws CoreException {
		IProject workspaceProject = project.getProject();
		IPath location = workspaceProject.getLocation();
		if (location == null) {
			throw doesNotExist(workspaceProject.getFullPath().toString());
		}
		return location.append(HISTORY_FOLDER).append(runConfigName);
	}

	/**
	 * Deletes a folder of the history from the disk and refreshes the workspace view of the
	 * history folder of the project.
	 * 
	 * @param project the project of the history
	 * @param location the file-system location of the folder
	 * @throws CoreException if the folder cannot be deleted
	 */
	static void deleteFolder(IloProject project, IPath location) throws CoreException {
		File folder = location.toFile();
		boolean deleted = deleteRecursively(folder);
		refreshHistoryFolder(project);
		if (!deleted) {
			throw error(folder.getPath());
		}
	}

	/**
	 * Refreshes the hidden history folder of a project so that the workspace matches the disk.
	 * 
	 * @param project the project
	 * @throws CoreException if the refresh fails
	 */
	public static void refreshHistoryFolder(IloProject project) throws CoreException {
		IProject workspaceProject = project.getProject();
		if (workspaceProject.isAccessible()) {
			IFolder folder = workspaceProject.getFolder(HISTORY_FOLDER);
			IContainer refreshed = folder.exists() ? folder : workspaceProject;
			refreshed.refreshLocal(refreshed == folder ? IResource.DEPTH_INFINITE : IResource.DEPTH_ONE, null);
		}
	}

	/**
	 * @param folder a child of a history folder
	 * @return the save time it stands for, or -1 if it is not a revision folder
	 */
	static long parseRevisionTime(File folder) {
		if (!folder.isDirectory()) {
			return -1;
		}
		try {
			return Long.parseLong(folder.getName());
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	/**
	 * @param path a path
	 * @return the exception telling that it does not exist
	 */
	static CoreException doesNotExist(String path) {
		return new IloProjectModelException(new IloProjectModelStatusImpl(IloProjectModelException.DOES_NOT_EXIST, path));
	}

	private static CoreException error(String path) {
		return new CoreException(new IloProjectModelStatusImpl(0, path));
	}

	/**
	 * Creates the history folder of the project in the workspace as a hidden folder, so that the
	 * saved copies of the models it holds stay out of the project's elements.
	 */
	private static void createHistoryFolder(IloProject project) throws CoreException {
		IProject workspaceProject = project.getProject();
		if (!workspaceProject.isAccessible()) {
			return;
		}
		IFolder folder = workspaceProject.getFolder(HISTORY_FOLDER);
		if (!folder.exists()) {
			folder.create(IResource.HIDDEN | IResource.FORCE, true, null);
		} else if (!folder.isHidden()) {
			folder.setHidden(true);
		}
	}

	private static boolean deleteRecursively(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteRecursively(child);
			}
		}
		return file.delete() || !file.exists();
	}
}
