/*
 * Relaunches the last configuration of the browse launch group in "browse" mode. Its label and
 * description switch depending on whether context launching is enabled, and its tooltip text is
 * empty.
 */
package ilog.odms.ide.ui.run.launcher;

import ilog.odms.ide.ui.IloMessages;

import org.eclipse.debug.internal.ui.contextlaunching.LaunchingResourceManager;
import org.eclipse.debug.ui.actions.RelaunchLastAction;

/**
 * Action that re-launches with the last launched configuration
 * changes name and description based on 'Context Launching' enablement
 * 
 */
public class IloBrowseLastAction extends RelaunchLastAction {

	public IloBrowseLastAction() {
		super();
	}

	public String getMode() {
		return "browse"; //$NON-NLS-1$
	}

	public String getLaunchGroupId() {
		return "ilog.odms.ide.ui.launchGroup.browse"; //$NON-NLS-1$
	}

	protected String getText() {
		// With context launching on, the action browses the current selection, so it uses the
		// plain browse label instead of "browse last".
		if(LaunchingResourceManager.isContextLaunchEnabled()) {
			return IloMessages.IloBrowseLastAction_browse;
		}
		return IloMessages.IloBrowseLastAction_browseLast;
	}

	protected String getTooltipText() {
		return ""; //$NON-NLS-1$
	}

	protected String getCommandId() {
		return "ilog.odms.ide.ui.run.launcher.IloBrowseLastAction"; //$NON-NLS-1$
	}

	protected String getDescription() {
		if(LaunchingResourceManager.isContextLaunchEnabled()) {
			return IloMessages.IloBrowseLastAction_browsePrevious;
		}
		return IloMessages.IloBrowseLastAction_browseSelected;
	}
}
