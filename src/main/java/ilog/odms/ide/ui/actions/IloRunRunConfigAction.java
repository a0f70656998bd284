/*
 * Runs an OPL run configuration picked from a workbench selection by launching its matching
 * Eclipse launch configuration. run asks getTarget, which subclasses override, for the
 * configuration. It then checks the configuration's name and its project's name against the launch
 * manager, refreshes the project when it is out of sync with the file system, and launches in run
 * mode. In default mode, getTarget and selectionChanged both use the enclosing project's default
 * run configuration instead of the selected element.
 */
package ilog.odms.ide.ui.actions;

import ilog.odms.ide.core.IloProject;
import ilog.odms.ide.core.IloProjectElement;
import ilog.odms.ide.core.IloProjectModelException;
import ilog.odms.ide.core.IloRunConfig;
import ilog.odms.ide.core.IloRunConfigContainer;
import ilog.odms.ide.ui.IloMessages;
import ilog.odms.ide.ui.IloUIPlugin;
import ilog.odms.ide.ui.IloUIPluginImages;
import ilog.odms.ide.ui.instrumentation.SegmentClient;
import ilog.odms.ide.ui.run.IloRunConfigurationLaunchShortcut;
import ilog.odms.ide.ui.util.IloSelectionUtil;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationType;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.debug.ui.DebugUITools;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IWorkbenchSite;

/**
 * This class defines the action to run a RunConfig.
 *  
 */
public class IloRunRunConfigAction extends IloSelectionDispatchAction {

	/**
	 * False unless set by the three-argument constructor; read through
	 * isDefaultRunConfigurationMode.
	 */
	private boolean _defaultRunConfigMode;

	/**
	 * Constructor for RunRunConfigAction.
	 */
	protected IloRunRunConfigAction(IWorkbenchSite site, String text) {
		super(site);
		setText(text);
		setImageDescriptor(IloUIPluginImages.DESC_OBJS_RUNRUNCONFIG);
	}

	/**
	 * Constructor for RunRunConfigAction.
	 */
	protected IloRunRunConfigAction(IWorkbenchSite site, String text,
			boolean defaultRunConfigurationMode) {
		this(site, text);
		_defaultRunConfigMode = defaultRunConfigurationMode;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see ilog.odms.ide.ui.actions.IloSelectionDispatchAction#run(org.eclipse.jface.viewers.IStructuredSelection)
	 */
	@Override
	public void run(IStructuredSelection selection) {
		// These calls come before any check, so they happen even when the run is rejected or
		// fails.
		SegmentClient.getClient().runModel();
		SegmentClient.getClient().identifyAnonymousAndUser();	
		
		try {
			IloRunConfig runConfig = this.getTarget(selection);
			assert runConfig != null;
			// Reject names that are not valid launch configuration names
		    String name = runConfig.getElementName();
			ILaunchManager manager = DebugPlugin.getDefault().getLaunchManager();
			try {
				// Only the exception matters here: an invalid name throws
				// IllegalArgumentException, whose message is shown before returning without a
				// launch. The configuration name and the project name are both checked.
				manager.isValidLaunchConfigurationName(name);
				String projectName = runConfig.getProjectElement().getElementName();
				manager.isValidLaunchConfigurationName(projectName);
			} catch(IllegalArgumentException e) {
				IloUIPlugin.getPlugin().getErrorDialogStatusHandler()
				.handleError(e.getMessage());
				return;
			}			

			// Refreshing first lets the launch see files changed outside the workbench; a
			// CoreException from the refresh is logged and reported like a launch failure.
			if (!runConfig.getProjectElement().getResource()
					.isSynchronized(IResource.DEPTH_INFINITE)) {

				runConfig.getProjectElement().getResource()
						.refreshLocal(IResource.DEPTH_INFINITE,
								new NullProgressMonitor());

			}
			runAsLaunchConfiguration(runConfig);
		} catch (CoreException e) {
			IloUIPlugin.getPlugin().getLogStatusHandler().handle(e);
			IloUIPlugin.getPlugin().getErrorDialogStatusHandler()
					.handleError(IloMessages.IloRunRunConfigAction_runConfiguration);
		}
	}

	/**
	 * Launches only an existing launch configuration of type opl.launchType that the shortcut
	 * matches to rc; when none matches, nothing happens and no message appears.
	 */
	void runAsLaunchConfiguration(IloRunConfig rc) {
		ILaunchManager lm = DebugPlugin.getDefault().getLaunchManager();
		ILaunchConfigurationType type = lm
				.getLaunchConfigurationType("opl.launchType"); //$NON-NLS-1$
		assert type != null;
		ILaunchConfiguration config = IloRunConfigurationLaunchShortcut
				.findLaunchConfiguration(rc, type);
		if (config != null) {
			DebugUITools.launch(config, ILaunchManager.RUN_MODE);
		}
	}

	protected boolean isDefaultRunConfigurationMode() {
		return _defaultRunConfigMode;
	}

	/**
	 * Uses the first selected element only. In default mode the result is the project default and
	 * may be null; otherwise the element is cast directly, so the selection must hold an
	 * IloRunConfig.
	 */
	protected IloRunConfig getTarget(IStructuredSelection selection)
			throws IloProjectModelException {
		assert !selection.isEmpty();
		IloRunConfig target = null;
		if (isDefaultRunConfigurationMode()) {
			IloProjectElement element = (IloProjectElement) selection
					.getFirstElement();
			target = getDefaultRunConfiguration(element.getProjectElement());
		} else {
			target = (IloRunConfig) selection.getFirstElement();
		}
		return target;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see ilog.odms.ide.ui.actions.IloSelectionDispatchAction#selectionChanged(org.eclipse.jface.viewers.IStructuredSelection)
	 */
	@Override
	public void selectionChanged(IStructuredSelection selection) {
		boolean enabled = false;
		if (isDefaultRunConfigurationMode()) {
			IloProject project = IloSelectionUtil
					.getEnclosingProject(selection);
			enabled = getDefaultRunConfiguration(project) != null;
		} else {
			// 9 is the run configuration element type
			enabled = IloSelectionUtil.containsOneElement(selection, IloProjectElement.RUN_CONFIGURATION);
		}
		setEnabled(enabled);
	}

	/**
	 * Returns null for a null or non-container project, or when reading the default fails, in
	 * which case the error is logged rather than shown.
	 */
	private static IloRunConfig getDefaultRunConfiguration(IloProject project) {
		IloRunConfig rc = null;
		if (project instanceof IloRunConfigContainer) {
			try {
				rc = ((IloRunConfigContainer) project).getDefaultRunConfig();
			} catch (IloProjectModelException e) {
				IloUIPlugin.getPlugin().getLogStatusHandler().handle(e);
			}
		}
		return rc;
	}
}
