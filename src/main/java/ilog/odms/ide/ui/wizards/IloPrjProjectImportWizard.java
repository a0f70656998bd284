/*
 * Eclipse import wizard that turns selected old-format projects into workspace projects. The
 * constructor binds the wizard to its own section of the plugin's dialog settings, and init sets
 * the title and banner image. addPages creates the single main page through an overridable
 * factory. performFinish asks that page to create the projects and then updates the perspective
 * using the configuration element the platform passed to setInitializationData. addPages must
 * therefore run before finishing, or the page field is still null.
 */
package ilog.odms.ide.ui.wizards;

import ilog.odms.ide.ui.IloMessages;
import ilog.odms.ide.ui.IloUIPlugin;
import ilog.odms.ide.ui.IloUIPluginImages;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExecutableExtension;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.IImportWizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.wizards.newresource.BasicNewProjectResourceWizard;

/**
 * Displays a wizard able to import old projects
 */
public class IloPrjProjectImportWizard extends Wizard implements IImportWizard, IExecutableExtension {

  private static final String EXTERNAL_PROJECT_SECTION = "IloPrjProjectImportWizard";//$NON-NLS-1$

  // the source group page.
  private IloPrjProjectsImportWizardPage _mainPage;

  // The config element for the wizard
  private IConfigurationElement _configElement;

  public IloPrjProjectImportWizard() {
    // Enables the dialog's progress area for long operations run in the wizard container.
    setNeedsProgressMonitor(true);
    IDialogSettings workbenchSettings = IloUIPlugin.getPlugin().getDialogSettings();
    IDialogSettings wizardSettings = workbenchSettings.getSection(EXTERNAL_PROJECT_SECTION);
    // The section does not exist on first use; creating it lets page settings persist across later
    // runs of the wizard.
    if (wizardSettings == null) {
      wizardSettings = workbenchSettings.addNewSection(EXTERNAL_PROJECT_SECTION);
    }
    setDialogSettings(wizardSettings);
  }

  /*
   * (non-Javadoc) Method declared on IWorkbenchWizard.
   */
  @Override
  public void init(IWorkbench workbench, IStructuredSelection currentSelection) {
    setWindowTitle(IloMessages.IloExternalPrjProjectWizard_Title);
    setDefaultPageImageDescriptor(IloUIPluginImages.DESC_WIZBAN_IMPORT_OLD_PROJECT);
  }

  /*
   * (non-Javadoc) Method declared on IWizard.
   */
  @Override
  public void addPages() {
    super.addPages();
    _mainPage = createMainPage();
    addPage(_mainPage);
  }

  /**
   * Subclasses can override this factory to supply a different main page.
   */
  protected IloPrjProjectsImportWizardPage createMainPage() {
    return new IloPrjProjectsImportWizardPage();
  }

  @Override
  public boolean performCancel() {
    return true;
  }

  /**
   * Creates the selected projects and updates the perspective.
   */
  @Override
  public boolean performFinish() {
    // The perspective is updated even when project creation reports failure; returning false keeps
    // the wizard open.
    boolean finish = _mainPage.createProjects();
    BasicNewProjectResourceWizard.updatePerspective(_configElement);
    return finish;
  }

  @Override
  public void setInitializationData(IConfigurationElement config, String propertyName, Object data)
      throws CoreException {
    // Kept only so performFinish can hand it to updatePerspective, which reads the perspective
    // attributes of the extension declaration.
    _configElement = config;
  }
}
