/*
 * Builds the launch dialog tabs for a mode: the main tab, which receives the mode to decide on its
 * debug checkbox, and then the JVM arguments tab.
 */
package ilog.odms.ide.ui.run.launcher;

import org.eclipse.debug.ui.AbstractLaunchConfigurationTabGroup;
import org.eclipse.debug.ui.ILaunchConfigurationDialog;
import org.eclipse.debug.ui.ILaunchConfigurationTab;

public class IloLaunchTabGroup extends AbstractLaunchConfigurationTabGroup {
	
	public IloLaunchTabGroup() {
		super();
	}

	public void createTabs(ILaunchConfigurationDialog dialog, String mode) {
		ILaunchConfigurationTab[] tabs = new ILaunchConfigurationTab[] {
			new IloLaunchMainTab(mode),
			new IloJVMArgumentsTab()
		};
		setTabs(tabs);
	}

}
