/*
 * Runs a wizard that creates a new OPL project from a single creation page. The constructor binds
 * a persistent dialog-settings section; createPageControls fills the page's root directory from
 * that section, or from a default "opl" folder. performFinish runs a project-creation operation
 * configured from the page's choices. On failure it deletes the project from the workspace and
 * keeps the wizard open; on success it updates the perspective, saves the root directory, reveals
 * the project and notifies SegmentClient.
 */
package ilog.odms.ide.ui.wizards;

import ilog.odms.ide.core.IloProjectModelException;
import ilog.odms.ide.ui.IloMessages;
import ilog.odms.ide.ui.IloUIPlugin;
import ilog.odms.ide.ui.IloUIPluginImages;
import ilog.odms.ide.ui.instrumentation.SegmentClient;
import ilog.odms.ide.ui.operations.IloCreateBasicOplProjectOperation;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExecutableExtension;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.osgi.service.datalocation.Location;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.wizards.newresource.BasicNewProjectResourceWizard;
import org.eclipse.ui.wizards.newresource.BasicNewResourceWizard;

/**
 * Wizard to create a new OPL project
 */
public class IloNewOplProjectWizard extends Wizard implements INewWizard,
        IExecutableExtension {

    private static final String DIALOG_SETTINGS_SECTION = "IloNewOplProjectWizard";
    /**
     * Key under which the last used root directory is stored, so later runs of the wizard can
     * start from it.
     */
    private static final String STORE_ROOT_DIRECTORY = DIALOG_SETTINGS_SECTION
            + ".STORE_ROOT_DIRECTORY";

    private IloNewProjectCreationPage _mainPage;
    private IWorkbench _workbench;
    /**
     * Set by setInitializationData and only read by updatePerspective.
     */
    private IConfigurationElement _configElement;

    /**
     * Constructor
     */
    public IloNewOplProjectWizard() {
        super();
        IDialogSettings workbenchSettings = IloUIPlugin.getPlugin().getDialogSettings();
        // Reuses the existing section when there is one, so values saved by earlier runs stay
        // visible; a new section is created only the first time.
        IDialogSettings wizardSettings = workbenchSettings.getSection(DIALOG_SETTINGS_SECTION);
        if (wizardSettings == null) {
            wizardSettings = workbenchSettings.addNewSection(DIALOG_SETTINGS_SECTION);
        }
        setDialogSettings(wizardSettings);
        setDefaultPageImageDescriptor(IloUIPluginImages.DESC_WIZBAN_NEWPROJECT);
    }

    @Override
    public void createPageControls(Composite pageContainer) {
        super.createPageControls(pageContainer);
        // Runs only after super has built the page controls, so the page exists when its root
        // directory is set.
        restoreWidgetValues(pageContainer);
    }

    @Override
    public boolean performFinish() {
        IProject currProject = _mainPage.getProjectHandle();
        // A default location maps to the workspace root from Platform.getLocation(); otherwise the
        // folder chosen on the page is used.
        IPath currProjectLocation = _mainPage.isDefaultLocation() ? Platform
                .getLocation() : _mainPage.getProjectFolderPath();
        String description = _mainPage.getProjectDescription();

        // create the new project operation
        try {
            IloCreateBasicOplProjectOperation op = new IloCreateBasicOplProjectOperation(
                    currProject, currProjectLocation);
            op.setAddDefaultRunConfig(_mainPage.isAddRunConfigEnabled());
            op.setCreateModelEnabled(_mainPage.isCreateModelEnabled());
            op.setCreateSettingsEnabled(_mainPage.isCreateSettingsEnabled());
            op.setCreateDataEnabled(_mainPage.isCreateDataEnabled());
            op.setProjectDescription(description);

            // Passes no progress monitor.
            op.runOperation(null);
        } catch (IloProjectModelException e) {
            _mainPage.setErrorMessage(e.getMessage());
            IloUIPlugin.getPlugin().getLogStatusHandler().handle(e);
            // Deletes the partly created project; returning false keeps the wizard open with the
            // error message shown on the page.
            removeProjectFromWorkspace(currProject);
            return false;
        }

        // These steps run only after the operation succeeded, so a failed creation neither saves
        // the root directory nor notifies SegmentClient.
        updatePerspective();
        saveWidgetValues();
        _mainPage.setRootDirectory(_mainPage.getRootDirectory());

        BasicNewResourceWizard.selectAndReveal(currProject,
                _workbench.getActiveWorkbenchWindow());

        SegmentClient.getClient().createProject();
        SegmentClient.getClient().identifyAnonymousAndUser();

        return true;
    }

    /**
     * Remove the project from the Eclipse workspace.
     */
    private void removeProjectFromWorkspace(IProject project) {
        if (project == null)
            return;
        try {
            // With deleteContent false and force true, the project leaves the workspace but its
            // files stay on disk.
            project.delete(false, true, null);
        } catch (CoreException e) {
            IloUIPlugin.getPlugin().getLogStatusHandler().handle(e);
        }
    }

    @Override
    public void addPages() {
        _mainPage = new IloNewProjectCreationPage("basicNewProjectPage");
        _mainPage.setTitle(IloMessages.IloNewOplProjectWizard_title);
        _mainPage.setDescription(IloMessages.IloNewOplProjectWizard_description);
        addPage(_mainPage);

    }

    public void init(IWorkbench workbench, IStructuredSelection selection) {
        _workbench = workbench;
        setWindowTitle(IloMessages.IloNewOplProjectWizard_windowTitle);
    }

    /**
     * Restore widget values to the values that they held last time this wizard
     * was used to completion.
     */
    private void restoreWidgetValues(Composite pageContainer) {
        IDialogSettings settings = getDialogSettings();
        // Index 0 is the only page that addPages adds.
        IloNewProjectCreationPage wizardPage = (IloNewProjectCreationPage) getPages()[0];
        // A root directory already present on the page is left unchanged.
        if (settings != null && wizardPage != null && !wizardPage.hasRootDirectory()) {
            String stored = settings.get(STORE_ROOT_DIRECTORY);
            if (stored == null) {
                IPath homePath = null;
                Location user = Platform.getUserLocation();
                if (user != null) {
                    IPath path = new Path(user.getURL().getPath());
                    // Takes the parent of the user location, so "/a/b/user" becomes "/a/b" and
                    // then "/a/b/opl" below.
                    homePath = path.removeLastSegments(1);
                } else {
                    // Falls back to the user.home property, or an empty path if it is unset.
                    homePath = new Path(System.getProperty("user.home", "")); //$NON-NLS-1$ //$NON-NLS-2$
                }
                IPath path = homePath.append("opl");
                wizardPage.setRootDirectory(path.toOSString());
            } else {
                wizardPage.setRootDirectory(stored);
            }
        }
    }

    /**
     * Saves the root directory of the page into the dialog settings.
     */
    private void saveWidgetValues() {
        IDialogSettings settings = getDialogSettings();
        IloNewProjectCreationPage wizardPage = (IloNewProjectCreationPage) getPages()[0];
        if (settings != null && wizardPage != null && wizardPage.hasRootDirectory()) {
            // Stored only when the page has a root directory; restoreWidgetValues reads this key
            // the next time the wizard opens.
            settings.put(STORE_ROOT_DIRECTORY, wizardPage.getRootDirectory());
        }
    }

    public void setInitializationData(IConfigurationElement cfig,
            String propertyName, Object data) {
        // Called by the platform with the wizard's configuration element, which updatePerspective
        // needs.
        this._configElement = cfig;

    }

    /**
     * Updates the perspective for the active page within the configuration
     * element.
     */
    protected void updatePerspective() {
        BasicNewProjectResourceWizard.updatePerspective(_configElement);
    }
}
