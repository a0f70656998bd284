/*
 * Builds the perspective's starting page layout: folders placed around the editor area, the views
 * and placeholders each folder opens with, and the new-wizard shortcuts, show-view shortcuts and
 * launch action set. createInitialLayout only delegates to defineLayout. A folder is referred to
 * by its id string, so it must be created before another folder is placed relative to it.
 */
package ilog.odms.ide.ui;

import org.eclipse.debug.ui.IDebugUIConstants;
import org.eclipse.ui.IFolderLayout;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

/**
 * The perspective for ODMS projects.
 */

public class IloPerspective implements IPerspectiveFactory
{

	public static final String PERSPECTIVE_ID = "ilog.odms.ide.ui.perspective";

	private static String ID_PROJECT_EXPLORER = "org.eclipse.ui.navigator.ProjectExplorer";//$NON-NLS-1$
	private static String ID_RESOURCE_NAVIGATOR = "org.eclipse.ui.views.ResourceNavigator";//$NON-NLS-1$
	private static String ID_DEBUG_VIEW = "org.eclipse.debug.ui.DebugView";//$NON-NLS-1$
	private static String ID_VARIABLE_VIEW = "org.eclipse.debug.ui.VariableView";//$NON-NLS-1$
	private static String ID_BREAKPOINT_VIEW = "org.eclipse.debug.ui.BreakpointView";//$NON-NLS-1$
	
	
	/*
	 * @see IPerspectiveFactory#createInitialLayout(IPageLayout)
	 */
	public void createInitialLayout(IPageLayout layout) {	
		defineLayout(layout);
	}
	
	public void defineLayout(IPageLayout layout) {

		// Each top-level folder is placed relative to this id. For createFolder, the part on the
		// left or top of the split gets the ratio. With LEFT and 0.25, the new folder takes the
		// left quarter. With BOTTOM and 0.75, the editor keeps the upper 75%.
		String editorArea= layout.getEditorArea();
			
		//Top Left
		IFolderLayout topLeft= layout.createFolder("topLeft", IPageLayout.LEFT, 0.25f, editorArea);//$NON-NLS-1$
		// The placeholders reserve this folder as the spot where the standard explorer and
		// navigator appear if they are opened.
		topLeft.addView(IloUIConstants.PREFIX+"navigator.OplProjectExplorer"); //$NON-NLS-1$
		topLeft.addPlaceholder(ID_PROJECT_EXPLORER);
		topLeft.addPlaceholder(ID_RESOURCE_NAVIGATOR);
		
		
		//bottom
		IFolderLayout bottomRight= layout.createFolder("bottomRight", IPageLayout.BOTTOM, 0.75f, editorArea);//$NON-NLS-1$
		
		//Top Right: outline
		IFolderLayout topRight= layout.createFolder("topRight", IPageLayout.RIGHT, 0.75f, editorArea);//$NON-NLS-1$
		// The bottom folder was split off first, so this split divides only the upper part. The
		// outline gets 0.25 × 0.75 ≈ 19% of the window width, and the bottom folder runs under
		// both the editor and the outline.
		topRight.addView(IPageLayout.ID_OUTLINE);
		
		//properties, below the outline
		IFolderLayout properties= layout.createFolder("projerties", IPageLayout.BOTTOM, 0.8f, "topRight");//$NON-NLS-1$
		// This folder is placed by the topRight id. The outline keeps the upper 80% and properties
		// gets 20%.
		properties.addView(IPageLayout.ID_PROP_SHEET);
		
		//Below the top left panel
		IFolderLayout prjBrowser = layout.createFolder("projBrowser", IPageLayout.BOTTOM, 0.5f, "topLeft");//$NON-NLS-1$;//$NON-NLS-1$
		// The problem browser id is written in full here. The show-view shortcut below builds the
		// same string from PREFIX.
		prjBrowser.addView("ilog.odms.ide.ui.views.ProblemBrowserView");
		
		
		//The bottom views
		bottomRight.addView(IPageLayout.ID_PROBLEM_VIEW);
		bottomRight.addView(IloUIConstants.PREFIX+"views.ScriptLogView"); //$NON-NLS-1$
		bottomRight.addView(IloUIConstants.PREFIX+"views.SolutionsView"); //$NON-NLS-1$
		bottomRight.addView(IloUIConstants.PREFIX+"views.ConflictsView"); //$NON-NLS-1$
		bottomRight.addView(IloUIConstants.PREFIX+"views.RelaxationsView"); //$NON-NLS-1$
		bottomRight.addView(IloUIConstants.PREFIX+"views.EngineLogView"); //$NON-NLS-1$
		bottomRight.addView(IloUIConstants.PREFIX+"views.StatisticsView"); //$NON-NLS-1$
		bottomRight.addView(IloUIConstants.PREFIX+"views.ProfilerView"); //$NON-NLS-1$
		
	
		// The top left views
		topLeft.addView(ID_DEBUG_VIEW);
		
		// the second row views.
		prjBrowser.addView(ID_VARIABLE_VIEW);
		// Together with the debug view added to topLeft, this puts the debug, variable and
		// breakpoint views into the left column as extra tabs.
		prjBrowser.addView(ID_BREAKPOINT_VIEW);

		
		// New wizzard shortcuts.
		layout.addNewWizardShortcut(IloUIConstants.PREFIX+"wizards.NewOplProjectWizard"); //$NON-NLS-1$
		layout.addNewWizardShortcut(IloUIConstants.PREFIX+"wizards.NewRunConfigWizard"); //$NON-NLS-1$
		layout.addNewWizardShortcut(IloUIConstants.PREFIX+"wizards.NewModelWizard"); //$NON-NLS-1$
		layout.addNewWizardShortcut(IloUIConstants.PREFIX+"wizards.NewDataWizard"); //$NON-NLS-1$
		layout.addNewWizardShortcut(IloUIConstants.PREFIX+"wizards.NewSettingsWizard"); //$NON-NLS-1$
		layout.addNewWizardShortcut("org.eclipse.ui.wizards.new.folder"); //$NON-NLS-1$
		layout.addNewWizardShortcut("org.eclipse.ui.wizards.new.file"); //$NON-NLS-1$
		layout.addNewWizardShortcut("org.eclipse.ui.editors.wizards.UntitledTextFileWizard"); //$NON-NLS-1$
	
		// View shortcuts
		layout.addShowViewShortcut(IloUIConstants.PREFIX+"views.ProfilerView");
		// Every plugin view added above, plus the outline, gets a show-view shortcut.
		layout.addShowViewShortcut(IloUIConstants.PREFIX+"views.ConflictsView");
		layout.addShowViewShortcut(IloUIConstants.PREFIX+"views.StatisticsView");
		layout.addShowViewShortcut(IloUIConstants.PREFIX+"views.EngineLogView");
		layout.addShowViewShortcut(IloUIConstants.PREFIX+"views.SolutionsView");
		layout.addShowViewShortcut(IloUIConstants.PREFIX+"views.ScriptLogView");
		layout.addShowViewShortcut(IloUIConstants.PREFIX+"views.ProblemBrowserView"); 
		layout.addShowViewShortcut(IloUIConstants.PREFIX+"views.RelaxationsView");
		layout.addShowViewShortcut(IloUIConstants.PREFIX+"navigator.OplProjectExplorer");
		layout.addShowViewShortcut(IPageLayout.ID_OUTLINE);
		
		layout.addActionSet(IDebugUIConstants.LAUNCH_ACTION_SET);
	}

}
