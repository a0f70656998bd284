package ilog.odms.ide.internal.core.run;

import ilog.odms.ide.core.IloLaunchableContainer;
import ilog.odms.ide.core.IloMessages;
import ilog.odms.ide.core.IloOplCorePlugin;
import ilog.odms.ide.core.IloProject;
import ilog.odms.ide.core.IloProjectElement;
import ilog.odms.ide.core.run.IRunHandler;
import ilog.odms.ide.core.run.IloRunSingleton;
import ilog.odms.ide.core.run.model.IloDebugTarget;
import ilog.odms.ide.core.run.model.IloRunTarget;
import ilog.odms.ide.core.util.IloProjectElementUtil;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.debug.core.model.ILaunchConfigurationDelegate;
import org.eclipse.osgi.util.NLS;

/**
 * The delegate of the launch configuration type {@code opl.launchType}: runs the project element
 * (a run configuration) the configuration names, in mode run, debug, or browse (the model is
 * prepared for browsing, not solved).
 */
public class IloLaunchConfigurationDelegate implements ILaunchConfigurationDelegate {

	/** Attribute: the name of the project. */
	private static final String ATTR_PROJECT = "opl.debugModel.ATTR_PROJECT"; //$NON-NLS-1$
	/** Attribute: the name of the run configuration. */
	private static final String ATTR_RUN_CONFIG = "opl.debugModel.ATTR_RUN_CONFIG"; //$NON-NLS-1$
	/** Attribute: the memento of the element to run. */
	private static final String ATTR_ELEMENT_ID = "opl.debugModel.ATTR_ELEMENT_ID"; //$NON-NLS-1$
	/** Attribute: whether a debug run suspends before its first step. */
	private static final String ATTR_BREAK_AT_FIRST = "opl.debugModel.ATTR_BREAK_AT_FIRST"; //$NON-NLS-1$
	/** Attribute: the arguments of the Java machine of the engine. */
	private static final String ATTR_JVM_ARGUMENTS = "opl.debugModel.ATTR_JVM_ARGUMENTS"; //$NON-NLS-1$
	/** The launch mode that prepares the model for browsing without solving it. */
	private static final String BROWSE_MODE = "browse"; //$NON-NLS-1$

	/**
	 * Starts the run and returns; the run goes on a thread of its own.
	 */
	public void launch(ILaunchConfiguration configuration, String mode, ILaunch launch, IProgressMonitor monitor)
			throws CoreException {
		IloProjectElement element = findElement(configuration);
		IRunHandler handler = element.getAdapter(IRunHandler.class);
		if (handler == null) {
			throw error(NLS.bind(IloMessages.run_notRunnable, element.getFullElementName()));
		}
		boolean debug = ILaunchManager.DEBUG_MODE.equals(mode);
		IloRunController controller = new IloRunController(element, debug, !BROWSE_MODE.equals(mode),
				configuration.getAttribute(ATTR_JVM_ARGUMENTS, "")); //$NON-NLS-1$
		controller.setRunHandler(handler);
		handler.setRunController(controller);
		if (debug) {
			new IloDebugTarget(launch, controller);
			if (configuration.getAttribute(ATTR_BREAK_AT_FIRST, false)) {
				controller.requestSuspend();
			}
		} else {
			new IloRunTarget(launch, controller);
		}
		IloRunSingleton.getInstance().setRunController(controller);
		controller.start(configuration.getName());
	}

	/**
	 * @param configuration a launch configuration
	 * @return the element it names: by its memento, else by project and run configuration names
	 * @throws CoreException when there is no such element
	 */
	private static IloProjectElement findElement(ILaunchConfiguration configuration) throws CoreException {
		IloProjectElement element = IloProjectElementUtil
				.createFromMemento(configuration.getAttribute(ATTR_ELEMENT_ID, "")); //$NON-NLS-1$
		if (element != null && element.exists()) {
			return element;
		}
		String projectName = configuration.getAttribute(ATTR_PROJECT, ""); //$NON-NLS-1$
		String name = configuration.getAttribute(ATTR_RUN_CONFIG, ""); //$NON-NLS-1$
		IloProject project = IloOplCorePlugin.create(ResourcesPlugin.getWorkspace().getRoot()).getProject(projectName);
		if (project == null || !project.exists()) {
			throw error(NLS.bind(IloMessages.status_doesNotExist, projectName));
		}
		element = project instanceof IloLaunchableContainer
				? ((IloLaunchableContainer) project).getLaunchableElement(name)
				: null;
		if (element == null) {
			throw error(NLS.bind(IloMessages.status_doesNotExist, projectName + '/' + name));
		}
		return element;
	}

	private static CoreException error(String message) {
		return new CoreException(new Status(IStatus.ERROR, IloOplCorePlugin.PLUGIN_ID, message));
	}
}
