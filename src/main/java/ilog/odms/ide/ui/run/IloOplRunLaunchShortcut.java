package ilog.odms.ide.ui.run;

import ilog.odms.ide.ui.IloMessages;
import ilog.odms.ide.ui.IloUIPlugin;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.variables.VariablesPlugin;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationType;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.debug.ui.CommonTab;
import org.eclipse.debug.ui.DebugUITools;
import org.eclipse.debug.ui.ILaunchShortcut;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.externaltools.internal.launchConfigurations.ExternalToolsUtil;

/**
 * Shortcut handling OPL Run external launches.
 *
 */

public class IloOplRunLaunchShortcut implements ILaunchShortcut {

	public static final String OPLRUN_LAUNCH_CONFIGURATION_LOCATION               = "system_path";
	public static final String OPLRUN_LAUNCH_CONFIGURATION_LOCATION_ARGUMENT      = "oplrun";
	public static final String OPLRUN_LAUNCH_CONFIGURATION_WORKING_DIRECTORY      = "opl_project_loc";
	/**
	 * The result is -p "${opl_project_loc}" "${opl_run_configuration_name}". Both quoted variables
	 * are left unresolved in the stored configuration.
	 */
	public static final String OPLRUN_LAUNCH_CONFIGURATION_ARGUMENTS              =
		"-p " +
		"\"${" + OPLRUN_LAUNCH_CONFIGURATION_WORKING_DIRECTORY + "}\" " +
		"\"${opl_run_configuration_name}\"";
	/**
	 * Newly created configurations are named "oplrun".
	 */
	public static final String OPLRUN_LAUNCH_CONFIGURATION_NAME                   = OPLRUN_LAUNCH_CONFIGURATION_LOCATION_ARGUMENT;

	public IloOplRunLaunchShortcut() {}

	/*
	 * @see ILaunchShortcut#launch( ISelection, String )
	 */
	public void launch(ISelection selection, String mode) {
		// The configuration is found or created before editors are saved. If the save is
		// cancelled, nothing launches, but a newly created configuration is kept.
		ILaunchConfiguration configuration = getLaunchConfiguration();
		if (configuration == null) {
			return;
		}
		//Save modified resources
		if (!PlatformUI.getWorkbench().saveAllEditors(true)) {
			return;
		}
		DebugUITools.launch(configuration, mode);
	}
	/*
	 * @see ILaunchShortcut#launch( IEditorPart, String )
	 */
	public void launch(IEditorPart editor, String mode) {
	}

	/**
	 * Report the given exception to the user.
	 * @param message the message
	 * @param throwable the exception
	 */
	protected static void reportError(String message, Throwable throwable) {
		// A CoreException shows its own status, and the message argument is then unused.
		IStatus status = null;
		if (throwable instanceof CoreException) {
			status = ((CoreException)throwable).getStatus();
		} else {
			status = new Status(IStatus.ERROR, "ilog.odms.ide.ui", 0, message, throwable);
		}
		ErrorDialog.openError(IloUIPlugin.getActiveWorkbenchWindow().getShell(),
				IloMessages.launchOplRunLaunchShortcut_errorTitle,
				IloMessages.launchOplRunLaunchShortcut_errorMessage, status);
	}

	/**
	 * Tries to find an existing program launch configuration whose location
	 * is the opl run location.
	 * @see #getLocation()
	 * @return the default opl run launch configuration or null if none was found.
	 * @see #createDefaultLaunchConfiguration()
	 * @see #getLaunchConfiguration()
	 */
	public static ILaunchConfiguration findExistingLaunchConfiguration() {
		// Get the manager and type
		ILaunchManager manager = DebugPlugin.getDefault().getLaunchManager();
		// Only program launch configurations of the external tools type are searched.
		ILaunchConfigurationType type = manager.getLaunchConfigurationType("org.eclipse.ui.externaltools.ProgramLaunchConfigurationType");
		// Get the matching configurations
		ILaunchConfiguration[] configs  = null;
		try {
			configs = manager.getLaunchConfigurations(type);
		} catch (CoreException e) {
			reportError(IloMessages.launchOplRunLaunchShortcut_exception1, e);
		}
		// A listing failure is reported and then treated as "no configuration".
		if (configs == null || configs.length <= 0) {
			return null;
		}
		// Search among the existing configurations
		for (int i = 0; i < configs.length; i++) {
			ILaunchConfiguration configuration = configs[i];
			try {
				// The first configuration whose location equals getLocation() is returned.
				// Configurations whose location cannot be read are skipped.
				IPath location = ExternalToolsUtil.getLocation(configuration);
				if(!getLocation().equals(location.toPortableString()))
					continue;
			} catch (CoreException e) {
				continue;
			}
			return configuration;
		}
		// No matching configuration
		return null;
	}

	/**
	 * @return the default executable location which is '${system_path:oplrun}'
	 */
	public static String getLocation() {
		// The same expression is written on creation and compared on lookup, so both must keep
		// using this method.
		return VariablesPlugin.getDefault().getStringVariableManager().generateVariableExpression(OPLRUN_LAUNCH_CONFIGURATION_LOCATION,OPLRUN_LAUNCH_CONFIGURATION_LOCATION_ARGUMENT);
	}

	/**
	 * @return the default working directory which is the one taken into account if none is specified.
	 * @see #OPLRUN_LAUNCH_CONFIGURATION_WORKING_DIRECTORY
	 */
	public static String getWorkingDirectory() {
		return VariablesPlugin.getDefault().getStringVariableManager().generateVariableExpression(
				OPLRUN_LAUNCH_CONFIGURATION_WORKING_DIRECTORY,
				"");
	}

	/**
	 * @return the default arguments in case none where specified
	 * @see #OPLRUN_LAUNCH_CONFIGURATION_ARGUMENTS
	 */
	public static String getArguments() {
		return OPLRUN_LAUNCH_CONFIGURATION_ARGUMENTS;
	}

	/**
	 * @return a newly created default launch configuration using the one
	 * needed by the opl run launcher.
	 */
	public static ILaunchConfiguration createDefaultLaunchConfiguration() {
		// Get the manager and type
		ILaunchManager manager = DebugPlugin.getDefault().getLaunchManager();
		ILaunchConfigurationType type = manager.getLaunchConfigurationType("org.eclipse.ui.externaltools.ProgramLaunchConfigurationType");
		// newInstance(null, ...) creates a configuration that is not stored inside a container.
		try {
			// Create a new one
			ILaunchConfigurationWorkingCopy workingCopy = type.newInstance(null, OPLRUN_LAUNCH_CONFIGURATION_NAME);
			workingCopy.setAttribute("org.eclipse.ui.externaltools.ATTR_LOCATION", getLocation());
			workingCopy.setAttribute("org.eclipse.ui.externaltools.ATTR_WORKING_DIRECTORY", getWorkingDirectory());
			workingCopy.setAttribute("org.eclipse.ui.externaltools.ATTR_TOOL_ARGUMENTS", getArguments());
			// The tab is created only to apply the common defaults, then disposed right away.
			CommonTab tab = new CommonTab();
			tab.setDefaults(workingCopy);
			tab.dispose();
			// Saving turns the working copy into a stored configuration.
			return workingCopy.doSave();
		} catch (CoreException e) {
			reportError(IloMessages.launchOplRunLaunchShortcut_exception2, e);
		}
		// Reached only after creation failed and the error was reported.
		return null;
	}

	/**
	 * @return the existing opl run launch configuration or a newly created one
	 * @see #findExistingLaunchConfiguration()
	 * @see #createDefaultLaunchConfiguration()
	 */
	public static ILaunchConfiguration getLaunchConfiguration() {
		// May still be null when creating the default configuration fails.
		ILaunchConfiguration configuration = findExistingLaunchConfiguration();
		if(configuration == null)
			configuration = createDefaultLaunchConfiguration();
		return configuration;
	}

}
