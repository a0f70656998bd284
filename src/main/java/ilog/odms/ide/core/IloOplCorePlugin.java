package ilog.odms.ide.core;

import ilog.odms.ide.core.util.IloLogStatusHandler;
import ilog.odms.ide.core.util.IloStatusHandler;
import ilog.odms.ide.internal.core.IloProjectModelManager;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.runtime.Platform;

/**
 * Entry point of the project model. A plain singleton living in the UI bundle: it has no
 * activator of its own.
 */
public final class IloOplCorePlugin {

	/** The identifier used in the statuses of the project model. */
	public static final String PLUGIN_ID = "ilog.odms.ide.core"; //$NON-NLS-1$

	private static final IloOplCorePlugin INSTANCE = new IloOplCorePlugin();

	private IloStatusHandler _logStatusHandler;

	private IloOplCorePlugin() {
	}

	/**
	 * @return the single instance
	 */
	public static IloOplCorePlugin getPlugin() {
		return INSTANCE;
	}

	/**
	 * @return the status handler that writes to the platform log
	 */
	public synchronized IloStatusHandler getLogStatusHandler() {
		if (_logStatusHandler == null) {
			_logStatusHandler = new IloLogStatusHandler(Platform.getLog(IloOplCorePlugin.class), PLUGIN_ID);
		}
		return _logStatusHandler;
	}

	/**
	 * @param root the workspace root
	 * @return the project model of the workspace
	 */
	public static IloProjectModel create(IWorkspaceRoot root) {
		return IloProjectModelManager.getProjectModelManager().getProjectModel();
	}

	/**
	 * @param project a workspace project
	 * @return its project element, or null if it is not a project of the model
	 */
	public static IloProject create(IProject project) {
		return (IloProject) IloProjectModelManager.getProjectModelManager().create(project);
	}

	/**
	 * @param container a workspace container
	 * @return its element, or null if it is not part of the model
	 */
	public static IloProjectElement create(IContainer container) {
		return IloProjectModelManager.getProjectModelManager().create(container);
	}

	/**
	 * @param resource a workspace resource
	 * @return its element, or null if it is not part of the model
	 */
	public static IloProjectElement create(IResource resource) {
		return IloProjectModelManager.getProjectModelManager().create(resource);
	}

	/**
	 * Registers a listener told of every workspace change.
	 *
	 * @param listener the listener
	 */
	public static void addElementChangedListener(IloElementChangedListener listener) {
		IloProjectModelManager.getProjectModelManager().addElementChangedListener(listener);
	}

	/**
	 * @param listener a listener registered before
	 */
	public static void removeElementChangedListener(IloElementChangedListener listener) {
		IloProjectModelManager.getProjectModelManager().removeElementChangedListener(listener);
	}

	/**
	 * Whether run configurations of other categories than "opl" are shown and run. This build has
	 * no support for them.
	 *
	 * @return false
	 */
	public static boolean isODMEnabled() {
		return false;
	}
}
