package ilog.odms.ide.ui.run;

import ilog.odms.ide.core.IloFile;
import ilog.odms.ide.core.IloProject;
import ilog.odms.ide.core.IloProjectElement;
import ilog.odms.ide.core.IloProjectModelException;
import ilog.odms.ide.core.IloRunConfigContainer;
import ilog.odms.ide.ui.IloMessages;
import ilog.odms.ide.ui.IloUIPlugin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationType;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.debug.ui.DebugUITools;
import org.eclipse.debug.ui.IDebugModelPresentation;
import org.eclipse.debug.ui.ILaunchShortcut;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.ElementListSelectionDialog;

/**
 * Launch shortcut to launch a model.
 * 
 */
public class IloRunConfigurationLaunchShortcut implements ILaunchShortcut {
	
	/* (non-Javadoc)
	 * @see org.eclipse.debug.ui.ILaunchShortcut#launch(org.eclipse.jface.viewers.ISelection, java.lang.String)
	 */
	public void launch(ISelection selection, String mode) {
		if (selection instanceof IStructuredSelection) {
			// Assumes the first element is an IloProjectElement.
			IloProjectElement element = (IloProjectElement)((IStructuredSelection) selection).getFirstElement();
			if (element != null) {
			    IloProject project = element.getProjectElement();
			    assert project != null;
			    IloProjectElement target = null;
			    if (element.getElementType() == IloProjectElement.RUN_CONFIGURATION) {
			    	target = element;
			    } else if (project instanceof IloRunConfigContainer) {
			    	try {
			    		target = (((IloRunConfigContainer)project).getDefaultRunConfig());
			    	} catch (IloProjectModelException e) {
			    		// The exception is logged and target stays null, so the error dialog below
			    		// follows.
			    		IloUIPlugin.getPlugin().getLogStatusHandler().handle(e);
			    	}
			    } else if(element instanceof IloFile) {
			    	target = element;
			    }
			    if (target != null) {
			    	launch(target, mode);
			    } else {
			    	// Shown when nothing launchable was found, for example a container with no
			    	// default run configuration.
			    	MessageDialog.openError(getShell(), 
			    			                IloMessages.launchRunConfigurationLaunchShortcut_noDefaultRC_title,
			    			                NLS.bind(IloMessages.launchRunConfigurationLaunchShortcut_noDefaultRC_message, 
			    			                project.getElementName()));
			    }
			}
		}
	}

	/* (non-Javadoc)
	 * @see org.eclipse.debug.ui.ILaunchShortcut#launch(org.eclipse.ui.IEditorPart, java.lang.String)
	 */
	public void launch(IEditorPart editor, String mode) {
		// not supported
	}
	
    /**
     * Convenience method
     */
    protected static ILaunchManager getLaunchManager() {
            return DebugPlugin.getDefault().getLaunchManager();
    }

	/**
     * Convenience method
     */
    protected static ILaunchConfigurationType getConfigurationType() {
            return getLaunchManager().getLaunchConfigurationType("opl.launchType");
    }
    
    protected void launch(IloProjectElement elt, String mode) {
        // A null configuration, from a cancelled choice or a failed creation, launches nothing.
        ILaunchConfiguration config = findLaunchConfiguration(elt, getConfigurationType());
        if (config != null) {
            // Dirty editors are saved first, with a confirmation prompt. Cancelling that prompt
            // cancels the launch.
            if (!PlatformUI.getWorkbench().saveAllEditors(true)) {
                    return;
            }
            DebugUITools.launch(config, mode);
        }
    }

    /**
	 * Locate a configuration to relaunch for the given project element. If there are
	 * no existing configurations, a new one is created. If there is more than
	 * one existing configuration the user is asked to choose one.
	 *
     * @param elt
	 * @param configType
	 * @return a configuration to use for launching the given element, or <code>null</code>
	 */
	public static ILaunchConfiguration findLaunchConfiguration(IloProjectElement elt,
                                                               ILaunchConfigurationType configType) {
        assert elt != null;
		// Stays empty if listing the configurations fails, so a new configuration is then created.
		List<ILaunchConfiguration> candidateConfigs = Collections.emptyList();
		try {
			ILaunchConfiguration[] configs = DebugPlugin.getDefault().getLaunchManager().getLaunchConfigurations(configType);
			candidateConfigs = new ArrayList<ILaunchConfiguration>(configs.length);
			IloProject project = elt.getProjectElement();
			for (int i = 0; i < configs.length; i++) {
				ILaunchConfiguration config = configs[i];
				String projectName = config.getAttribute("opl.debugModel.ATTR_PROJECT", "");
				String rcName = config.getAttribute("opl.debugModel.ATTR_RUN_CONFIG", "");
				// A configuration matches only when both the project name and the element name
				// match. A renamed project or element therefore stops matching.
				if (project.getElementName().equals(projectName) 
					&& elt.getElementName().equals(rcName)) {
					candidateConfigs.add(config);
				}
			}
		} catch (CoreException e) {
			IloUIPlugin.getPlugin().getLogStatusHandler().handle(e);
		}

		// If there are no existing configs associated with the element,
		// create one. If there is more than one config associated with
		// the element, then we should ask. If there is exactly one config
		// associated with the element, return it.
		int candidateCount = candidateConfigs.size();
		if (candidateCount < 1) {
			// Can also return null if creation fails.
			return createConfiguration(elt);
		} else if (candidateCount == 1) {
			return candidateConfigs.get(0);
		} else {
			// Prompt the user to choose a config.  A null result means the user
			// cancelled the dialog, in which case this method returns null,
			// since cancelling the dialog should also cancel launching anything.
			ILaunchConfiguration config = chooseConfiguration(candidateConfigs);
			if (config != null) {
				return config;
			}
		}
				
		return null;
	}
    
    /**
     * Create a new launch configuration.
     * @param elt
     * @return the saved configuration, or <code>null</code> on failure
     */
    public static ILaunchConfiguration createConfiguration(IloProjectElement elt) {
        assert elt != null;
        ILaunchConfiguration config = null;
        try {
            ILaunchConfigurationType configType = getConfigurationType();
            IloProject project = elt.getProjectElement();
            // A null container stores the configuration in workspace metadata. The generated name
            // is derived from the full element name and is not already in use.
            ILaunchConfigurationWorkingCopy wc = configType.newInstance(null, getLaunchManager().generateLaunchConfigurationName(elt.getFullElementName()));
            wc.setAttribute("opl.debugModel.ATTR_PROJECT", project.getElementName());
            wc.setAttribute("opl.debugModel.ATTR_RUN_CONFIG", elt.getElementName());
            // The handle identifier is stored along with both names; matching above uses only the
            // names.
            wc.setAttribute("opl.debugModel.ATTR_ELEMENT_ID", elt.getHandleIdentifier());
            // Maps the configuration to the project resource rather than to the element itself.
            wc.setMappedResources(new IResource[] {project.getResource()});
            config = wc.doSave();
        } catch (CoreException e) {
        	IloUIPlugin.getPlugin().getLogStatusHandler().handle(e);
        }
        return config;
    }

    /**
     * Convenience method to get the active workbench shell.
     */
    protected static Shell getShell() {
            return IloUIPlugin.getActiveWorkbenchShell();
    }
    
    /**
     * Show a selection dialog that allows the user to choose one of the specified
     * launch configurations.  Return the chosen config, or <code>null</code>
     * if the user cancelled the dialog.
     */
    protected static ILaunchConfiguration chooseConfiguration(List<ILaunchConfiguration> configList) {
            IDebugModelPresentation labelProvider = DebugUITools.newDebugModelPresentation();
            ElementListSelectionDialog dialog= new ElementListSelectionDialog(getShell(), labelProvider);
            dialog.setElements(configList.toArray());
            dialog.setTitle(IloMessages.launchChooseConfigurationTitle);
            dialog.setMessage(IloMessages.launchChooseConfigurationMessage);
            // Single selection makes getFirstResult the only choice.
            dialog.setMultipleSelection(false);
            int result = dialog.open();
            // The label provider is disposed whether the dialog was confirmed or cancelled.
            labelProvider.dispose();
            if (result == Window.OK) {
                    return (ILaunchConfiguration) dialog.getFirstResult();
            }
            return null;
    }

}
